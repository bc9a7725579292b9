/*
 * Implements a search screen with three tabs (question bank, course, and news search) that share
 * one text box and one result list. The int field type records the active tab. Pressing search on
 * the keyboard, or switching to another tab, sends an HTTP GET for that tab. Each successful
 * response replaces the shared jsonArray and then puts that tab's adapter on the list view, so
 * every adapter reads whichever array the last search stored. Tapping a result opens a login
 * screen when the user is not logged in; otherwise it opens a course or news detail screen, found
 * by comparing the list's current adapter by identity.
 */
package com.bralevex.ziang.venus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.news.NewsInformationActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the back button and the three tab labels, all handled by
 * one switch on the view id.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tab labels; the selected tab's text is drawn in #00a0e9 and the others in black.
     */
    @ViewInject(R.id.campus_tab_01)
    TextView campus_tab_01;
    @ViewInject(R.id.campus_tab_02)
    TextView campus_tab_02;
    @ViewInject(R.id.campus_tab_03)
    TextView campus_tab_03;
    /**
     * Indicator views under each tab; only the selected tab's indicator is VISIBLE, the rest are
     * INVISIBLE so the row layout does not shift.
     */
    @ViewInject(R.id.campus_tab_v1)
    View campus_tab_v1;
    @ViewInject(R.id.campus_tab_v2)
    View campus_tab_v2;
    @ViewInject(R.id.campus_tab_v3)
    View campus_tab_v3;
    /**
     * Label backgrounds for course rows, picked by a label's position in its comma list; the three
     * drawables repeat, so labels 0 and 3 get the same one.
     */
    int[] ic = new int[]{R.mipmap.isschool, R.mipmap.isstore, R.mipmap.issex, R.mipmap.isschool, R.mipmap.isstore, R.mipmap.issex};
    /**
     * Text colors paired index for index with ic, so label i uses ic[i] and color[i] together; for
     * example, the first label gets isschool and #FF9900.
     */
    String[] color = new String[]{"#FF9900", "#448aca", "#29a962", "#FF9900", "#448aca", "#29a962"};
    @ViewInject(R.id.homepager_search)
    EditText homepager_search;
    @ViewInject(R.id.activity_search_back)
    TextView activity_search_back;
    @ViewInject(R.id.activity_searchdata_lv)
    ListView activity_searchdata_lv;
    /**
     * Selected tab: 1 is question bank, 2 is course, 3 is news. onCreate overwrites the initial 1
     * with the launch intent's "type" extra, which falls back to 0.
     */
    private int type = 1;
    /**
     * Progress dialog shown for the whole time each request runs and dismissed in both the success
     * and failure callbacks.
     */
    HttpDialog dia;
    /**
     * Results of the most recent search. It is shared by all three adapters and the item-click
     * handler, and it stays null until the first successful response.
     */
    JSONArray jsonArray;
    /**
     * Each adapter is created once in onCreate. Because the same instances are reused, the
     * item-click handler can compare parent.getAdapter() against them with ==.
     */
    GPKDAdapter gpkdAdapter;
    CurriculumlvAdapter curriculumlvadapter;
    InformationAdapter informationadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ViewUtils.inject(this);
        // Created before any search can start, because every search method calls dia.show() right
        // away.
        dia = new HttpDialog(this);
        // A dim amount of 0 keeps the screen behind the dialog undimmed.
        dia.getWindow().setDimAmount(0f);
        // With outside touches ignored, the dialog closes only when a request callback dismisses
        // it.
        dia.setCanceledOnTouchOutside(false);
        activity_search_back.setOnClickListener(this);
        campus_tab_01.setOnClickListener(this);
        campus_tab_02.setOnClickListener(this);
        campus_tab_03.setOnClickListener(this);
        // Moves the cursor to the end of whatever text the field starts with.
        homepager_search.setSelection(homepager_search.getText().toString().length());
        gpkdAdapter = new GPKDAdapter();
        curriculumlvadapter = new CurriculumlvAdapter();
        informationadapter = new InformationAdapter();
        homepager_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH, the keyboard's search key. Other actions
                // return false so the default handling still runs.
                if (actionId == 3) {
                    final String s = homepager_search.getText().toString();
                    // An empty query sends no request, but the event is still consumed.
                    if (TextUtils.isEmpty(s)) {
                        return true;
                    }
                    // The query goes to the search of the tab that is active at the moment the key
                    // is pressed. If type is 0 because the intent had no usable extra, no branch
                    // matches and nothing is sent.
                    if (type == 1) {
                        base_questionfind(s);
                    } else if (type == 2) {
                        base_curriculumfindbytj(s);
                    } else if (type == 3) {
                        base_news_2findbytj(s);
                    }
                    return true;
                }
                return false;
            }
        });
        // Sets the starting tab from the caller. Only the values 1, 2 and 3 highlight a tab; any
        // other value leaves the tabs as the layout defines them.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            type = 1;
            campus_tab_01.setTextColor(Color.parseColor("#00a0e9"));
            campus_tab_02.setTextColor(Color.parseColor("#000000"));
            campus_tab_03.setTextColor(Color.parseColor("#000000"));
            campus_tab_v1.setVisibility(View.VISIBLE);
            campus_tab_v2.setVisibility(View.INVISIBLE);
            campus_tab_v3.setVisibility(View.INVISIBLE);
        } else if (type == 2) {
            type = 2;
            campus_tab_01.setTextColor(Color.parseColor("#000000"));
            campus_tab_02.setTextColor(Color.parseColor("#00a0e9"));
            campus_tab_03.setTextColor(Color.parseColor("#000000"));
            campus_tab_v1.setVisibility(View.INVISIBLE);
            campus_tab_v2.setVisibility(View.VISIBLE);
            campus_tab_v3.setVisibility(View.INVISIBLE);
        } else if (type == 3) {
            type = 3;
            campus_tab_01.setTextColor(Color.parseColor("#000000"));
            campus_tab_02.setTextColor(Color.parseColor("#000000"));
            campus_tab_03.setTextColor(Color.parseColor("#00a0e9"));
            campus_tab_v1.setVisibility(View.INVISIBLE);
            campus_tab_v2.setVisibility(View.INVISIBLE);
            campus_tab_v3.setVisibility(View.VISIBLE);
        }
        // The position indexes jsonArray directly, because getItem in every adapter returns null.
        activity_searchdata_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The login check comes before everything else, so a logged-out user reaches the
                // login screen whichever tab the row came from.
                if (!Utils.isLogin()) {
                    startActivity(new Intent(SearchActivity.this, LoginActivity.class));
                } else {
                    // Question bank results have no detail screen, so tapping one does nothing.
                    if (parent.getAdapter() == gpkdAdapter) {
                    } else if (parent.getAdapter() == curriculumlvadapter) {
                        try {
                            // Passes the row's CURRICULUM_ID to the course screen. If the key is
                            // missing, the JSONException is only printed and no screen opens.
                            startActivity(new Intent(SearchActivity.this, WeekDataActivity.class).putExtra("CURRICULUM_ID", jsonArray.getJSONObject(position).getString("CURRICULUM_ID")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (parent.getAdapter() == informationadapter) {
                        try {
                            // News rows pass NEWS_2_ID under the extra name "ID".
                            startActivity(new Intent(SearchActivity.this, NewsInformationActivity.class).putExtra("ID", jsonArray.getJSONObject(position).getString("NEWS_2_ID")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. A tab click only acts when it is not already the selected tab,
        // so tapping the current tab neither repeats the search nor redraws.
        switch (v.getId()) {
            case R.id.activity_search_back:
                finish();
                break;
            case R.id.campus_tab_01:
                // Switching tabs also searches straight away with the current text. Unlike the
                // keyboard path, this runs even when the text is empty.
                if (type != 1) {
                    type = 1;
                    campus_tab_01.setTextColor(Color.parseColor("#00a0e9"));
                    campus_tab_02.setTextColor(Color.parseColor("#000000"));
                    campus_tab_03.setTextColor(Color.parseColor("#000000"));
                    campus_tab_v1.setVisibility(View.VISIBLE);
                    campus_tab_v2.setVisibility(View.INVISIBLE);
                    campus_tab_v3.setVisibility(View.INVISIBLE);
                    // This call comes after type is set, so the response fills the list for the
                    // tab now highlighted.
                    base_questionfind(homepager_search.getText().toString());
                }
                break;
            case R.id.campus_tab_02:
                if (type != 2) {
                    type = 2;
                    campus_tab_01.setTextColor(Color.parseColor("#000000"));
                    campus_tab_02.setTextColor(Color.parseColor("#00a0e9"));
                    campus_tab_03.setTextColor(Color.parseColor("#000000"));
                    campus_tab_v1.setVisibility(View.INVISIBLE);
                    campus_tab_v2.setVisibility(View.VISIBLE);
                    campus_tab_v3.setVisibility(View.INVISIBLE);
                    base_curriculumfindbytj(homepager_search.getText().toString());
                }
                break;
            case R.id.campus_tab_03:
                if (type != 3) {
                    type = 3;
                    campus_tab_01.setTextColor(Color.parseColor("#000000"));
                    campus_tab_02.setTextColor(Color.parseColor("#000000"));
                    campus_tab_03.setTextColor(Color.parseColor("#00a0e9"));
                    campus_tab_v1.setVisibility(View.INVISIBLE);
                    campus_tab_v2.setVisibility(View.INVISIBLE);
                    campus_tab_v3.setVisibility(View.VISIBLE);
                    base_news_2findbytj(homepager_search.getText().toString());
                }
                break;
        }
    }

    //题库搜索
    private void base_questionfind(String gold) {
        // Shown before the request is built, so it covers the entire time the request runs.
        dia.show();
        RequestParams params = new RequestParams();
        // Filters by the stored categoryid, using "" as the fallback argument. The news and course
        // searches send the same value under the name id.
        params.addQueryStringParameter("belongid", PreferenceUtil.getString("categoryid", ""));
        params.addQueryStringParameter("keywords", gold);
        params.addQueryStringParameter("Lumen", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        // The request runs asynchronously, and the callback methods update the list and dialog.
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_questionfind, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> res) {
                Log.e("LumenS---题库搜索", res.result);
                try {
                    JSONObject json = new JSONObject(res.result);
                    // Success is signalled by the status field being the string "200", not a
                    // number.
                    if ("200".equals(json.getString("status"))) {
                        // jsonArray is replaced before setAdapter, so the question adapter counts
                        // and draws the new data.
                        jsonArray = json.getJSONArray("data");
                        activity_searchdata_lv.setAdapter(gpkdAdapter);
                        // An empty success still sets the adapter (giving an empty list) and also
                        // shows a "no data" toast.
                        if (jsonArray.length() == 0) {
                            ToastUtil.showContent(SearchActivity.this, "暂无数据！");
                        }
                    } else {
                        // On any other status, jsonArray and the adapter are left untouched, so
                        // the earlier results stay on screen and only the server's msg is shown.
                        ToastUtil.showContent(SearchActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the catch so the dialog closes even if the response does not parse.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only logs and closes the dialog, and the list keeps its
                // previous contents.
                Log.e("LumenF-题库搜索", msg);
                dia.dismiss();
            }
        });
    }

    //资讯搜索
    private void base_news_2findbytj(String gold) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("categoryid", ""));
        params.addQueryStringParameter("tj", gold);
        // Asks for the first page with up to 100 items. No further pages are requested.
        params.addQueryStringParameter("page", "1");
        params.addQueryStringParameter("count", "100");
        params.addQueryStringParameter("Lumen", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_news_2findbytj, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> res) {
                Log.e("LumenS---资讯搜索", res.result);
                try {
                    JSONObject json = new JSONObject(res.result);
                    if ("200".equals(json.getString("status"))) {
                        jsonArray = json.getJSONArray("data");
                        // The news adapter reads the fields TITLE, CREATED, YL1 and IMAGE from
                        // each item.
                        activity_searchdata_lv.setAdapter(informationadapter);
                    } else {
                        // Replaced with an empty array so whichever adapter is set afterwards has
                        // a length of 0 and shows no rows.
                        jsonArray = new JSONArray();
                        activity_searchdata_lv.setAdapter(curriculumlvadapter);
                        ToastUtil.showContent(SearchActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so the dialog closes whether or not parsing succeeded.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("LumenF-资讯搜索", msg);
                dia.dismiss();
            }
        });
    }

    //课程搜索
    private void base_curriculumfindbytj(String gold) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("categoryid", ""));
        params.addQueryStringParameter("tj", gold);
        params.addQueryStringParameter("Lumen", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_curriculumfindbytj, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> res) {
                Log.e("LumenS---课程搜索", res.result);
                try {
                    JSONObject json = new JSONObject(res.result);
                    if ("200".equals(json.getString("status"))) {
                        jsonArray = json.getJSONArray("data");
                        // Course results use the recycling adapter, which reads the fields IMAGE,
                        // TITLE, NUM, BROWSE and LEABL.
                        activity_searchdata_lv.setAdapter(curriculumlvadapter);
                    } else {
                        // Unlike the question bank search, a failed status here clears the list
                        // before showing the server's msg.
                        jsonArray = new JSONArray();
                        activity_searchdata_lv.setAdapter(curriculumlvadapter);
                        ToastUtil.showContent(SearchActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("LumenF-课程搜索", msg);
                dia.dismiss();
            }
        });
    }

    /**
     * Row adapter for news results. It inflates a fresh row on every call and ignores convertView,
     * so no view state carries over between rows.
     */
    class InformationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Only valid after a search has stored jsonArray; each search assigns the array before
            // it sets this adapter.
            return jsonArray.length();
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
            convertView = View.inflate(SearchActivity.this, R.layout.informationadapterr_item, null);
            // Container for the picture, hidden when the item has no IMAGE.
            RelativeLayout informationadapterr_item_rl = (RelativeLayout) convertView.findViewById(R.id.informationadapterr_item_rl);
            TextView title = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_nick);
            TextView num = (TextView) convertView.findViewById(R.id.curriculumlvadapter_money);
            ImageView image = (ImageView) convertView.findViewById(R.id.curriculumlvadapter_item_pic);
            TextView read = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_ll);
            try {
                title.setText(jsonArray.getJSONObject(position).getString("TITLE"));
                // Shows only the first ten characters of CREATED.
                num.setText(jsonArray.getJSONObject(position).getString("CREATED").substring(0, 10));
                read.setText(jsonArray.getJSONObject(position).getString("YL1"));
                // The picture area is shown only when an IMAGE key exists; otherwise it is GONE,
                // so the row collapses.
                if (jsonArray.getJSONObject(position).has("IMAGE")) {
                    Utils.BJSloadImg(SearchActivity.this, jsonArray.getJSONObject(position).getString("IMAGE"), image);
                    informationadapterr_item_rl.setVisibility(View.VISIBLE);
                } else {
                    informationadapterr_item_rl.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Row adapter for course results. It reuses rows through a ViewHolder stored as the row's tag,
     * so every field must be reset for each position.
     */
    class CurriculumlvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return jsonArray.length();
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
            ViewHolder holder = null;
            // A recycled row already carries its holder in the tag, so findViewById runs only once
            // per inflated row.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(SearchActivity.this, R.layout.curriculumlvadapter_item, null);
                holder = new ViewHolder();
                holder.curriculumlvadapter_item_pic = (ImageView) convertView.findViewById(R.id.curriculumlvadapter_item_pic);
                holder.curriculumlvadapter_item_nick = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_nick);
                holder.curriculumlvadapter_money = (TextView) convertView.findViewById(R.id.curriculumlvadapter_money);
                holder.curriculumlvadapter_item_ll = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_ll);
                holder.let_lieidle_data_psfs = (LinearLayout) convertView.findViewById(R.id.let_lieidle_data_psfs);
                convertView.setTag(holder);
            }
            try {
                // An item without IMAGE clears the picture, so a recycled row keeps no old image.
                if (jsonArray.getJSONObject(position).has("IMAGE")) {
                    Utils.BJSloadImg(SearchActivity.this, jsonArray.getJSONObject(position).getString("IMAGE"), holder.curriculumlvadapter_item_pic);
                } else {
                    holder.curriculumlvadapter_item_pic.setImageDrawable(null);
                }
                holder.curriculumlvadapter_item_nick.setText(jsonArray.getJSONObject(position).getString("TITLE"));
                // NUM and BROWSE are shown as the text the server sent, with no formatting.
                holder.curriculumlvadapter_money.setText(jsonArray.getJSONObject(position).getString("NUM"));
                holder.curriculumlvadapter_item_ll.setText(jsonArray.getJSONObject(position).getString("BROWSE"));
                // a recycled row still holds the previous item's labels
                holder.let_lieidle_data_psfs.removeAllViews();
                // LEABL holds comma-separated labels, and each label becomes its own styled
                // TextView. For example, "A,B" gives two labels, the first using ic[0] with
                // #FF9900 and the second using ic[1] with #448aca.
                if (jsonArray.getJSONObject(position).has("LEABL")) {
                    String[] arr = jsonArray.getJSONObject(position).getString("LEABL").split(",");
                    for (int i = 0; i < arr.length; i++) {
                        TextView textView = new TextView(SearchActivity.this);
                        textView.setText(arr[i]);
                        // The background and text color come from the label's index i in the split
                        // list, not from its text.
                        textView.setBackgroundResource(ic[i]);
                        textView.setTextColor(Color.parseColor(color[i]));
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(13);
                        // Padding and margins are raw pixel values, so their on-screen size
                        // changes with screen density.
                        textView.setPadding(20, 8, 20, 8);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The 15px right margin spaces the labels apart along the LinearLayout.
                        params.setMargins(0, 0, 15, 0);
                        textView.setLayoutParams(params);
                        TextPaint tp = textView.getPaint();
                        // Draws the label text as fake bold through the paint, without changing
                        // the typeface.
                        tp.setFakeBoldText(true);
                        holder.let_lieidle_data_psfs.addView(textView);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Caches the child views of one course row so that recycled rows skip the view lookups.
     */
    class ViewHolder {
        ImageView curriculumlvadapter_item_pic;
        TextView curriculumlvadapter_item_nick;
        TextView curriculumlvadapter_money;
        ImageView curriculumgvadapter_item_img;
        LinearLayout let_lieidle_data_psfs;
        TextView curriculumlvadapter_item_ll;
    }

    /**
     * Row adapter for question bank results. Like the news adapter, it inflates a new row for
     * every position.
     */
    class GPKDAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return jsonArray.length();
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
            // A fresh inflate means every view starts from its layout defaults, so branches that
            // set nothing leave those defaults in place.
            convertView = View.inflate(SearchActivity.this, R.layout.gpkd_item, null);
            TextView gpkd_item_01 = (TextView) convertView.findViewById(R.id.gpkd_item_01);
            TextView gpkd_item_02 = (TextView) convertView.findViewById(R.id.gpkd_item_02);
            TextView gpkd_item_03 = (TextView) convertView.findViewById(R.id.gpkd_item_03);
            ImageView gpkd_img_01 = (ImageView) convertView.findViewById(R.id.gpkd_img_01);
            View gpkd_item_04 = (View) convertView.findViewById(R.id.gpkd_item_04);
            TextView gpkd_item_05 = (TextView) convertView.findViewById(R.id.gpkd_item_05);
            LinearLayout gpkd_item_06 = (LinearLayout) convertView.findViewById(R.id.gpkd_item_06);
            try {
                if (jsonArray.getJSONObject(position).has("FATHER")) {
                    // The label numbers rows from 1, so the first row reads 【1】, followed by
                    // FATHER·TITLE when FATHER exists.
                    gpkd_item_01.setText("【" + (position + 1) + "】" + jsonArray.getJSONObject(position).getString("FATHER") + "·" + jsonArray.getJSONObject(position).getString("TITLE") + ":");
                } else {
                    // Without FATHER the label is just the number and TITLE, for example 【2】
                    // followed by the title and a colon for the second row.
                    gpkd_item_01.setText("【" + (position + 1) + "】" + jsonArray.getJSONObject(position).getString("TITLE") + ":");
                }
                // The NOTES block and the view paired with it are both shown or both removed as
                // GONE.
                if (jsonArray.getJSONObject(position).has("NOTES")) {
                    gpkd_item_06.setVisibility(View.VISIBLE);
                    gpkd_item_04.setVisibility(View.VISIBLE);
                    gpkd_item_05.setText(jsonArray.getJSONObject(position).getString("NOTES"));
                } else {
                    gpkd_item_06.setVisibility(View.GONE);
                    gpkd_item_04.setVisibility(View.GONE);
                }
                gpkd_item_02.setText(jsonArray.getJSONObject(position).getString("QUESTION"));
                // For TYPE "6", the answer is displayed as an image loaded from the ANSWER_ field
                // of the correct option, and the answer text shows only the TRUEANSWER letters.
                if (jsonArray.getJSONObject(position).getString("TYPE").equals("6")) {
                    gpkd_img_01.setVisibility(View.VISIBLE);
                    // Letters are checked in the order A, B, C, D, and the first one found wins.
                    // For example, TRUEANSWER "BD" loads ANSWER_B.
                    if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("A")) {
                        Utils.BJSloadImg(SearchActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_A"), gpkd_img_01);
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("B")) {
                        Utils.BJSloadImg(SearchActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_B"), gpkd_img_01);
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("C")) {
                        Utils.BJSloadImg(SearchActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_C"), gpkd_img_01);
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("D")) {
                        Utils.BJSloadImg(SearchActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_D"), gpkd_img_01);
                    }
                    gpkd_item_03.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER"));
                } else {
                    // For every other type, the image is removed and the answer text becomes
                    // TRUEANSWER, a space, and the first matching option's text.
                    gpkd_img_01.setVisibility(View.GONE);
                    if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("A")) {
                        // For example, TRUEANSWER "AC" with ANSWER_A "x" shows "AC x". If none of
                        // A to D appears, the text keeps its layout default.
                        gpkd_item_03.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER") + " " + jsonArray.getJSONObject(position).getString("ANSWER_A"));
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("B")) {
                        gpkd_item_03.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER") + " " + jsonArray.getJSONObject(position).getString("ANSWER_B"));
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("C")) {
                        gpkd_item_03.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER") + " " + jsonArray.getJSONObject(position).getString("ANSWER_C"));
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("D")) {
                        gpkd_item_03.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER") + " " + jsonArray.getJSONObject(position).getString("ANSWER_D"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
