/*
 * Builds the course detail tab: description text, a column of intro images, up to three reviews
 * and a short list of recommended courses. After initData resolves the course id, sizes the screen
 * and finds the views, it fires two independent GET requests that fill different parts of the
 * layout from their callbacks. base_curriculumfind fills the description, images and reviews;
 * base_curriculumgetlist fills the recommendations, whose rows open the same detail screen for
 * another course. The two inner adapters read the JSON arrays stored by those callbacks, so each
 * adapter is set only after its array has been assigned. Tapping the "more" row opens the full
 * review list.
 */
package com.bralevex.ziang.venus.playvideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.NoScrollListView;
import com.bralevex.ziang.venus.weekheadlines.MorePJActivity;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework re-creates fragments with the no-argument constructor; the course id then comes
 * from the host's intent.
 */
@SuppressLint("ValidFragment")
public class PersonBFragment extends Fragment implements View.OnClickListener {
    View view;
    /**
     * Screen size in pixels from initWindow; intro images are laid out to this width.
     */
    public int screenWidth, screenHeight;
    TextView week_data_tent, txt_03_title, planswer_datanull;
    LinearLayout week_data_img;
    NoScrollListView txt_03_lv, curriculum_nsl;
    ScrollView lostand_found_content_sv;
    /**
     * Reviews and recommended courses from the two responses; recommendjsonarray starts empty so
     * item clicks never see null.
     */
    JSONArray assessjsonarray, recommendjsonarray;
    /**
     * Image addresses split from the comma-joined JSONIESHAO field, one entry per image row.
     */
    String[] contentjsonarray;
    RelativeLayout lostand_found_content_comment_more;
    /**
     * Null when built with the no-argument constructor until initData reads it from the host
     * intent.
     */
    String curriculum_id;

    public PersonBFragment(String curriculum_id) {
        this.curriculum_id = curriculum_id;
    }

    public PersonBFragment() {
    }

    HttpDialog dia;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the inflated view means the two requests and their dialog run only on first
        // creation.
        if (view == null) {
            // 防止dialog频繁加载 , 加一个缓存机制
            view = inflater.inflate(R.layout.personbfragment_layout, container, false);
            initData();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the "more reviews" row is registered with this listener; it opens MorePJActivity
        // without passing the course id.
        switch (v.getId()) {
            case R.id.lostand_found_content_comment_more:
                startActivity(new Intent(getActivity(), MorePJActivity.class));
                break;
        }
    }

    /**
     * The id must be resolved before base_curriculumfind, and initWindow must run before that
     * response lays out images at screenWidth.
     */
    private void initData() {
        if (curriculum_id == null) {
            curriculum_id = getActivity().getIntent().getStringExtra("CURRICULUM_ID");
        }
        dia = new HttpDialog(getActivity());
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        initWindow();
        week_data_tent = (TextView) view.findViewById(R.id.week_data_tent);
        week_data_img = (LinearLayout) view.findViewById(R.id.week_data_img);
        txt_03_title = (TextView) view.findViewById(R.id.txt_03_title);
        txt_03_lv = (NoScrollListView) view.findViewById(R.id.txt_03_lv);
        planswer_datanull = (TextView) view.findViewById(R.id.planswer_datanull);
        lostand_found_content_comment_more = (RelativeLayout) view.findViewById(R.id.lostand_found_content_comment_more);
        curriculum_nsl = (NoScrollListView) view.findViewById(R.id.curriculum_nsl);
        lostand_found_content_sv = (ScrollView) view.findViewById(R.id.lostand_found_content_sv);
        recommendjsonarray = new JSONArray();
        // 绑定点击事件
        lostand_found_content_comment_more.setOnClickListener(this);
        base_curriculumfind();
        base_curriculumgetlist();
    }

    /**
     * 屏幕窗口
     */
    private void initWindow() {
        // Takes metrics of the default display of the host activity's window.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Requests courses for the category id stored in preferences (empty string when none is
     * saved), with type "1".
     */
    private void base_curriculumgetlist() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("categoryid", ""));
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_curriculumgetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("ZiangS---推荐课程", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        // The array is stored before the adapter and click listener are set, since
                        // both index into it by position.
                        recommendjsonarray = jsonObject.getJSONArray("data");
                        curriculum_nsl.setAdapter(new CurriculumlvAdapter());
                        curriculum_nsl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Opens the detail screen for the tapped course, passing its
                                // CURRICULUM_ID under the same key initData reads.
                                try {
                                    // 跳页传值
                                    startActivity(new Intent(getActivity(), WeekDataActivity.class).putExtra("CURRICULUM_ID", recommendjsonarray.getJSONObject(position).getString("CURRICULUM_ID")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-推荐课程", s);
                dia.dismiss();
            }
        });
    }

    /**
     * Requests this course's details along with the saved user id, which falls back to "ziang"
     * when none is stored.
     */
    private void base_curriculumfind() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", curriculum_id);
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", "ziang"));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_curriculumfind, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("ZiangS---查找课程详细", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        // getString returns the array's text when "assess" is an array, so this
                        // one test separates the placeholder "暂无评价" from real reviews.
                        if (!jsonObject.getString("assess").equals("暂无评价")) {
                            assessjsonarray = jsonObject.getJSONArray("assess");
                            // The title count is the full review total, while the list itself
                            // shows at most three.
                            txt_03_title.setText("评价(" + assessjsonarray.length() + ")");
                            txt_03_lv.setAdapter(new TXT03Adapter());
                            if (assessjsonarray.length() > 0) {
                                planswer_datanull.setVisibility(View.GONE);
                            }
                        } else {
                            // With no reviews, the "more" row is hidden and the empty-data label
                            // keeps its layout default.
                            lostand_found_content_comment_more.setVisibility(View.GONE);
                        }
                        week_data_tent.setText(jsonObject.getJSONObject("data").getString("TENT"));
                        // JSONObject.NULL reads back through getString as the text "null", so that
                        // text is treated as missing images.
                        if (getActivity() != null && jsonObject.getJSONObject("data").has("JIESHAO") && !jsonObject.getJSONObject("data").getString("JIESHAO").equals("null")) {
                            // Images are cleared only when new ones arrive; a response without
                            // JIESHAO leaves earlier images in place.
                            week_data_img.removeAllViews();
                            // Splitting on commas gives one image per entry: "a.jpg,b.jpg" gives
                            // two image rows.
                            contentjsonarray = jsonObject.getJSONObject("data").getString("JIESHAO").split(",");
                            Log.e("ZiangJIESHAO", jsonObject.getJSONObject("data").getString("JIESHAO"));
                            for (int i = 0; i < contentjsonarray.length; i++) {
                                View content_item = View.inflate(getActivity(), R.layout.content_item, null);
                                ImageView content_item_img = (ImageView) content_item.findViewById(R.id.content_item_img);
                                ViewGroup.LayoutParams imgpra = content_item_img.getLayoutParams();
                                // Each image fills the screen width and takes its own height,
                                // capped at five screen widths.
                                imgpra.width = screenWidth;
                                imgpra.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                content_item_img.setLayoutParams(imgpra);
                                content_item_img.setMaxWidth(screenWidth);
                                content_item_img.setMaxHeight(screenWidth * 5);
                                Utils.BJSloadImg(getActivity(), contentjsonarray[i], content_item_img);
                                week_data_img.addView(content_item);
                            }
                        }
                        // Scrolling to the top is posted so it runs after the newly added rows are
                        // laid out.
                        lostand_found_content_sv.post(new Runnable() {
                            @Override
                            public void run() {
                                lostand_found_content_sv.fullScroll(View.FOCUS_UP);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed after both success and parse failure; onFailure dismisses it too.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-查找课程详细", s);
                dia.dismiss();
            }
        });
    }


    /**
     * Adapter for the review preview; rows read assessjsonarray directly by position.
     */
    class TXT03Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Caps the preview at three rows: 5 reviews show 3, 2 reviews show 2.
            return assessjsonarray.length() > 3 ? 3 : assessjsonarray.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh instead of recycling convertView.
            View itme_view = View.inflate(getActivity(), R.layout.txt03adapter_item, null);
            ImageView look_item_pic = (ImageView) itme_view.findViewById(R.id.look_item_pic);
            TextView look_item_username = (TextView) itme_view.findViewById(R.id.look_item_username);
            TextView comment_itme_time = (TextView) itme_view.findViewById(R.id.comment_itme_time);
            TextView comment_itme_content = (TextView) itme_view.findViewById(R.id.comment_itme_content);
            ImageView look_item_star01 = (ImageView) itme_view.findViewById(R.id.look_item_star01);
            ImageView look_item_star02 = (ImageView) itme_view.findViewById(R.id.look_item_star02);
            ImageView look_item_star03 = (ImageView) itme_view.findViewById(R.id.look_item_star03);
            try {
                // Rows without AVATAR keep the layout's default picture.
                if (assessjsonarray.getJSONObject(position).has("AVATAR")) {
                    Utils.BJSloadImg(getActivity(), assessjsonarray.getJSONObject(position).getString("AVATAR"), look_item_pic);
                }
                look_item_username.setText(assessjsonarray.getJSONObject(position).getString("NICK"));
                comment_itme_time.setText(assessjsonarray.getJSONObject(position).getString("CREATED"));
                comment_itme_content.setText(assessjsonarray.getJSONObject(position).getString("ASSESS"));
                // SCREEN is a star count: 1 shows only the third star, 2 the last two, 3 all
                // three; any other value keeps the layout's star visibility.
                if (assessjsonarray.getJSONObject(position).getInt("SCREEN") == 1) {
                    look_item_star01.setVisibility(View.GONE);
                    look_item_star02.setVisibility(View.GONE);
                    look_item_star03.setVisibility(View.VISIBLE);
                } else if (assessjsonarray.getJSONObject(position).getInt("SCREEN") == 2) {
                    look_item_star01.setVisibility(View.GONE);
                    look_item_star02.setVisibility(View.VISIBLE);
                    look_item_star03.setVisibility(View.VISIBLE);
                } else if (assessjsonarray.getJSONObject(position).getInt("SCREEN") == 3) {
                    look_item_star01.setVisibility(View.VISIBLE);
                    look_item_star02.setVisibility(View.VISIBLE);
                    look_item_star03.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return itme_view;
        }
    }

    /**
     * Adapter for recommended courses, reading recommendjsonarray by position.
     */
    class CurriculumlvAdapter extends BaseAdapter {

        class ViewHolder {
            ImageView curriculumlvadapter_item_pic;
            ImageView curriculumgvadapter_item_img;
            TextView curriculumlvadapter_item_nick;
            TextView curriculumlvadapter_item_ll;
            TextView curriculumlvadapter_money;
        }

        // 设置数量
        @Override
        public int getCount() {
            // Shows every course when there are fewer than three, else exactly two: 2 shows 2, 3
            // shows 2, 10 shows 2.
            return recommendjsonarray.length() < 3 ? recommendjsonarray.length() : 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row carries its ViewHolder in its tag, so the views are looked up only
            // when a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getActivity(), R.layout.curriculumlvadapter_item, null);
                holder = new ViewHolder();
                holder.curriculumlvadapter_item_pic = (ImageView) convertView.findViewById(R.id.curriculumlvadapter_item_pic);
                holder.curriculumlvadapter_item_nick = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_nick);
                holder.curriculumlvadapter_money = (TextView) convertView.findViewById(R.id.curriculumlvadapter_money);
                holder.curriculumlvadapter_item_ll = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_ll);
                convertView.setTag(holder);
            }

            // All four fields are reset on every bind so a recycled row does not keep another
            // course's image or text.
            try {
                Utils.BJSloadImg(getActivity(), recommendjsonarray.getJSONObject(position).getString("IMAGE"), holder.curriculumlvadapter_item_pic);
                holder.curriculumlvadapter_item_nick.setText(recommendjsonarray.getJSONObject(position).getString("TITLE"));
                holder.curriculumlvadapter_money.setText(recommendjsonarray.getJSONObject(position).getString("NUM"));
                holder.curriculumlvadapter_item_ll.setText(recommendjsonarray.getJSONObject(position).getString("BROWSE"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }
}
