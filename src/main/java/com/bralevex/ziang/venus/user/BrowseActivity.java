/*
 * Shows the signed-in user's browse history as a pull-to-refresh list of mixed record kinds. The
 * list is loaded once in onCreate and again on each pull-down: base_curriculumgetlist sends a GET,
 * stores the returned data array in recommendjsonarray and installs a new CurriculumlvAdapter over
 * it. The adapter and the item-click listener both read that shared array and branch on each
 * record's TYPE string. TYPE "1" is a course-style row, "3" a news row, "4" an activity row and
 * "2" an empty view. After every request, successful or failed, the progress dialog is dismissed
 * and FinishRefresh ends the refresh animation about a second later.
 */
package com.bralevex.ziang.venus.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.news.NewsActivityActivity;
import com.bralevex.ziang.venus.news.NewsInformationActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseActivity extends AppCompatActivity implements View.OnClickListener {

    private int comprehensive = 0;

    @ViewInject(R.id.activity_browse_back)
    RelativeLayout activity_browse_back;

    @ViewInject(R.id.activity_browse_lv)
    PullToRefreshListView activity_browse_lv;

    HttpDialog dialog;

    /**
     * Background drawables for the tag labels built in getView; tag i uses icons[i] and color[i],
     * so the two six-entry arrays must stay in step and the first three styles repeat for tags
     * four to six.
     */
    int[] icons = new int[]{
            R.mipmap.isschool,
            R.mipmap.isstore,
            R.mipmap.issex,
            R.mipmap.isschool,
            R.mipmap.isstore,
            R.mipmap.issex};
    String[] color = new String[]{"#FF9900", "#448aca", "#29a962", "#FF9900", "#448aca", "#29a962"};

    /**
     * Filled only by a successful response whose status is "200", and replaced on each later
     * success. The adapter reads it by row index and the click listener by list position minus
     * one.
     */
    JSONArray recommendjsonarray;

    /**
     * Window.setStatusBarColor exists only from Lollipop on, which is why onCreate carries this
     * API requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        // Fills the @ViewInject fields from the layout just set, so it must run after
        // setContentView and before any of those views are used.
        ViewUtils.inject(this);

        // One dialog is kept for the activity's life; it is shown at the start of every request
        // and dismissed in both request callbacks.
        dialog = new HttpDialog(this);
        // A dim amount of zero keeps the screen behind the dialog undimmed, and outside touches
        // cannot close it while a request is running.
        dialog.getWindow().setDimAmount(0);
        dialog.setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        activity_browse_back.setOnClickListener(this);

        // The proxy for (false, true) holds the pull-up footer labels, and the one for (true,
        // false) below holds the pull-down header labels.
        activity_browse_lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        activity_browse_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");
        activity_browse_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        activity_browse_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        activity_browse_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        activity_browse_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");


        // Only pull-down reloads the list; pull-up does nothing, so there is no paging. Both the
        // refresh and the first load in onCreate use the same stored categoryid value.
        activity_browse_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                base_curriculumgetlist(PreferenceUtil.getString("categoryid", ""));

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        activity_browse_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Click positions count one row more than the array indexes used in getView,
                    // so position 1 maps to record 0. Only TYPE "1", "3" and "4" open a screen,
                    // and each passes the id field that fits the target. A TYPE "2" record or an
                    // unknown TYPE does nothing.
                    if (recommendjsonarray.getJSONObject(position - 1).getString("TYPE").equals("1")) {
                        startActivity(new Intent(BrowseActivity.this, WeekDataActivity.class).putExtra("CURRICULUM_ID", recommendjsonarray.getJSONObject(position - 1).getJSONObject("nr").getString("CURRICULUM_ID")));
                    } else if (recommendjsonarray.getJSONObject(position - 1).getString("TYPE").equals("2")) {

                    } else if (recommendjsonarray.getJSONObject(position - 1).getString("TYPE").equals("3")) {
                        startActivity(new Intent(BrowseActivity.this, NewsInformationActivity.class).putExtra("ID", recommendjsonarray.getJSONObject(position - 1).getJSONObject("nr").getString("NEWS_2_ID")));
                    } else if (recommendjsonarray.getJSONObject(position - 1).getString("TYPE").equals("4")) {
                        startActivity(new Intent(BrowseActivity.this, NewsActivityActivity.class).putExtra("ID", recommendjsonarray.getJSONObject(position - 1).getJSONObject("nr").getString("ACTIVITY_ID")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        base_curriculumgetlist(PreferenceUtil.getString("categoryid", ""));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_browse_back) {
            finish();
        }
    }

    /**
     * The parameter is not used; the request carries only the stored USER_ID and a fresh random
     * value under "Nova". If USER_ID was never saved, the empty default is sent.
     */
    private void base_curriculumgetlist(String CURRICULUMCATEGORY_ID) {
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Nova", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_browsegetlist, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("NovaS---浏览记录", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // The status is compared as a string, so a numeric 200 in the JSON
                            // still matches, because getString converts it to "200". Any other
                            // status leaves the previous list and adapter in place and shows the
                            // server's msg.
                            if ("200".equals(jsonObject.getString("status"))) {
                                recommendjsonarray = jsonObject.getJSONArray("data");
                                // A new adapter is set on each success instead of notifying the
                                // old one, so the list rebuilds every row from the new array.
                                activity_browse_lv.setAdapter(new CurriculumlvAdapter());
                            } else {
                                ToastUtil.showContent(BrowseActivity.this, jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These two steps run after the try block, so the dialog closes and the
                        // pull indicator resets even when parsing fails or the status is not 200.
                        dialog.dismiss();
                        new FinishRefresh().execute();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure recommendjsonarray keeps its last value, so a failed refresh
                        // leaves the rows already shown.
                        Log.e("NovaF-浏览记录", s);
                        dialog.dismiss();
                        new FinishRefresh().execute();
                    }
                });
    }

    /**
     * Adapter over recommendjsonarray that builds a different row layout for each TYPE. It is
     * created only after the array has been set, so getCount can read it directly.
     */
    class CurriculumlvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recommendjsonarray.length();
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
            ImageView ivpic = null, activity_item_img = null;
            TextView tvll = null, tvnum = null, tvnick = null, ActivityItemTitle = null, ActivityItemTime = null, ActivityItemZan = null;
            LinearLayout let_lieidle_data_psfs = null;
            RelativeLayout informationadapterr_item_rl = null;


            // The first pass picks the layout and finds its child views by TYPE. The second pass
            // below checks TYPE again and fills only the views found here, so the two branch lists
            // must stay in the same order.
            try {
                if (recommendjsonarray.getJSONObject(position).getString("TYPE").equals("1")) {
                    convertView = View.inflate(BrowseActivity.this, R.layout.curriculumlvadapter_item, null);
                    ivpic = (ImageView) convertView.findViewById(R.id.curriculumlvadapter_item_pic);
                    tvnick = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_nick);
                    tvnum = (TextView) convertView.findViewById(R.id.curriculumlvadapter_money);
                    tvll = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_ll);
                    let_lieidle_data_psfs = (LinearLayout) convertView.findViewById(R.id.let_lieidle_data_psfs);
                } else if (recommendjsonarray.getJSONObject(position).getString("TYPE").equals("2")) {
                    // TYPE "2" gets a bare empty View and no data is bound to it in the second
                    // pass.
                    convertView = new View(BrowseActivity.this);
                } else if (recommendjsonarray.getJSONObject(position).getString("TYPE").equals("3")) {
                    convertView = View.inflate(BrowseActivity.this, R.layout.informationadapterr_item, null);
                    let_lieidle_data_psfs = (LinearLayout) convertView.findViewById(R.id.let_lieidle_data_psfs);
                    tvnick = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_nick);
                    tvnum = (TextView) convertView.findViewById(R.id.curriculumlvadapter_money);
                    tvll = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_ll);
                    ivpic = (ImageView) convertView.findViewById(R.id.curriculumlvadapter_item_pic);
                    informationadapterr_item_rl = (RelativeLayout) convertView.findViewById(R.id.informationadapterr_item_rl);
                } else if (recommendjsonarray.getJSONObject(position).getString("TYPE").equals("4")) {
                    convertView = View.inflate(BrowseActivity.this, R.layout.activity_item, null);
                    activity_item_img = (ImageView) convertView.findViewById(R.id.activity_item_img);
                    ActivityItemTitle = (TextView) convertView.findViewById(R.id.activity_item_title);
                    ActivityItemTime = (TextView) convertView.findViewById(R.id.activity_item_title_time);
                    ActivityItemZan = (TextView) convertView.findViewById(R.id.activity_item_zan);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (recommendjsonarray.getJSONObject(position).getString("TYPE").equals("1")) {
                    Utils.BJSloadImg(BrowseActivity.this, recommendjsonarray.getJSONObject(position).getJSONObject("nr").getString("IMAGE"), ivpic);
                    tvnick.setText(recommendjsonarray.getJSONObject(position).getJSONObject("nr").getString("TITLE"));
                    tvnum.setText(recommendjsonarray.getJSONObject(position).getJSONObject("nr").getString("NUM"));
                    tvll.setText(recommendjsonarray.getJSONObject(position).getJSONObject("nr").getString("BROWSE"));
                    // LEABL is a comma-separated list, and each part becomes one styled tag. For
                    // example, "a,b" adds two tags: the first uses icons[0] with #FF9900, the
                    // second uses icons[1] with #448aca. Each tag has a 15px right margin.
                    if (recommendjsonarray.getJSONObject(position).getJSONObject("nr").has("LEABL")) {
                        String[] projects = recommendjsonarray.getJSONObject(position).getJSONObject("nr").getString("LEABL").split(",");
                        for (int i = 0; i < projects.length; i++) {
                            TextView textView = new TextView(BrowseActivity.this);
                            textView.setText(projects[i]);
                            textView.setBackgroundResource(icons[i]);
                            textView.setTextColor(Color.parseColor(color[i]));
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(13);
                            textView.setPadding(20, 8, 20, 8);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0, 0, 15, 0);
                            textView.setLayoutParams(params);
                            TextPaint paint = textView.getPaint();
                            paint.setFakeBoldText(true);
                            let_lieidle_data_psfs.addView(textView);
                        }
                    }
                } else if (recommendjsonarray.getJSONObject(position).getString("TYPE").equals("2")) {
                } else if (recommendjsonarray.getJSONObject(position).getString("TYPE").equals("3")) {
                    tvnick.setText(recommendjsonarray.getJSONObject(position).getJSONObject("nr").getString("TITLE"));
                    // Only the first ten characters of CREATED are shown. For a value shaped like
                    // yyyy-MM-dd HH:mm:ss, that leaves just the yyyy-MM-dd part.
                    tvnum.setText(recommendjsonarray.getJSONObject(position).getJSONObject("nr").getString("CREATED").substring(0, 10));
                    tvll.setText(recommendjsonarray.getJSONObject(position).getJSONObject("nr").getString("YL1"));
                    // When nr has no IMAGE, the whole image container is hidden so the news row
                    // collapses to text only.
                    if (recommendjsonarray.getJSONObject(position).getJSONObject("nr").has("IMAGE")) {
                        Utils.BJSloadImg(BrowseActivity.this, recommendjsonarray.getJSONObject(position).getJSONObject("nr").getString("IMAGE"), ivpic);
                        informationadapterr_item_rl.setVisibility(View.VISIBLE);
                    } else {
                        informationadapterr_item_rl.setVisibility(View.GONE);
                    }
                } else if (recommendjsonarray.getJSONObject(position).getString("TYPE").equals("4")) {
                    // Records whose nr has an ID show the text_2 drawable and the count from
                    // "sum"; others show PAGEVIEWS. An IMAGE value, when present, then replaces
                    // the drawable either way.
                    if (recommendjsonarray.getJSONObject(position).getJSONObject("nr").has("ID")) {
                        activity_item_img.setImageResource(R.mipmap.text_2);
                        ActivityItemZan.setText(recommendjsonarray.getJSONObject(position).getJSONObject("nr").getString("sum"));
                    } else {
                        ActivityItemZan.setText(recommendjsonarray.getJSONObject(position).getJSONObject("nr").getString("PAGEVIEWS"));
                    }
                    if (recommendjsonarray.getJSONObject(position).getJSONObject("nr").has("IMAGE")) {
                        Utils.BJSloadImg(BrowseActivity.this, recommendjsonarray.getJSONObject(position).getJSONObject("nr").getString("IMAGE"), activity_item_img);
                    }
                    ActivityItemTitle.setText(recommendjsonarray.getJSONObject(position).getJSONObject("nr").getString("TITLE"));
                    ActivityItemTime.setText(recommendjsonarray.getJSONObject(position).getJSONObject("nr").getString("CREATED").substring(0, 10));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Ends the pull-to-refresh animation after a one-second wait. The sleep runs on a background
     * thread, and onRefreshComplete runs in onPostExecute on the main thread, where view calls
     * belong.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupt is swallowed, so the wait can end early but onPostExecute still
                // runs and the refresh still completes.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            activity_browse_lv.onRefreshComplete();
        }

    }
}
