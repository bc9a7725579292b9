/*
 * Shows a pull-to-refresh list of today's live sessions fetched from the server, and routes each
 * row's taps to live viewing, booking or replay. base_livegettodaylist loads the reply's JSON
 * "data" array into a fresh LivebroadcastPagerAdapter, and FinishRefresh closes the refresh
 * spinner about a second after each reply. getView reads the saved TYPE preference and each row's
 * STATUS, ISRESERVE and ROOMNUM to choose the button text and the click handlers. The handlers
 * call the request methods, which either open LiveDataActivity directly or log in to the live or
 * replay SDK and open CCLivebroadcastActivity from the login callback. Booking and cancelling
 * reload the whole list, so the button state follows the server.
 */
package com.bralevex.ziang.venus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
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
import com.bralevex.ziang.venus.live.CCLivebroadcastActivity;
import com.bralevex.ziang.venus.live.LiveDataActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日直播点击跳转页面
 */

public class TodayZhiBoActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until that call has run; its clicks go
     * to this activity's onClick, which closes the screen.
     */
    @ViewInject(R.id.activity_today_zhi_bo_back)
    RelativeLayout activity_today_zhi_bo_back;

    /**
     * Also filled by ViewUtils.inject; its adapter is replaced on each successful list load rather
     * than updated in place.
     */
    @ViewInject(R.id.activity_more_lv)
    PullToRefreshListView activity_more_lv;
    /**
     * Progress dialog created once in onCreate and shown, in the code here, only while
     * base_livegethf waits for its server reply.
     */
    HttpDialog dia;

    /**
     * Builds the screen, wires the list and starts the first load; setStatusBarColor below needs
     * API 21, which is what the annotation states.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_zhi_bo);
        // Must run after setContentView, because injection looks the annotated ids up in the
        // inflated layout, and the injected fields are used just below.
        ViewUtils.inject(this);
        dia = new HttpDialog(TodayZhiBoActivity.this);
        // A dim amount of zero keeps the screen behind the dialog fully visible while the dialog
        // is up.
        dia.getWindow().setDimAmount(0.0f);
        // Taps outside the dialog do not close it, so it stays until base_livegethf dismisses it.
        dia.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        //设置状态栏颜色
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        activity_today_zhi_bo_back.setOnClickListener(this);

        // getLoadingLayoutProxy(false, true) addresses the footer shown when pulling up at the
        // bottom of the list; these three calls set its pull, release and busy labels (load more,
        // release to load, loading).
        activity_more_lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        activity_more_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");
        activity_more_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        // getLoadingLayoutProxy(true, false) addresses the header shown when pulling down at the
        // top; its labels read pull to refresh, release to refresh and refreshing.
        activity_more_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        activity_more_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        activity_more_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");

        // OnRefreshListener2 gives separate callbacks for the two pull directions, so pull-down
        // and pull-up can behave differently.
        activity_more_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads the whole list; the request callbacks start FinishRefresh,
                // which ends the spinner.
                base_livegettodaylist();
            }

            // Pull-up has no action here, and no further pages are ever requested; the load
            // already asks for page 1 with a count of 100000.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // The list-level item listener is empty; row taps are handled by the listeners that
        // getView puts on each row view or on its button.
        activity_more_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


        // First load, made without any pull, so the list fills as soon as the screen opens.
        base_livegettodaylist();

    }

    /**
     * Fetches today's sessions with a GET and shows them; it is called from onCreate, on
     * pull-down, and after a booking is made or cancelled.
     */
    private void base_livegettodaylist() {
        RequestParams params = new RequestParams();
        // A fresh Utils.getrandom() value is sent as "Tavi" on this request; every other request
        // method here does the same.
        params.addQueryStringParameter("Tavi", Utils.getrandom() + "");
        // Page 1 with a count of 100000 is requested, so one call returns everything the list will
        // show.
        params.addQueryStringParameter("count", "100000");
        params.addQueryStringParameter("page", "1");
        // The user id comes from saved preferences; when none is saved an empty string is sent.
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_livegettodaylist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TaviS---今日直播", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only a status of "200" replaces the adapter; any other status, a missing
                    // "status" key or a reply that is not valid JSON leaves the rows already
                    // shown. getString turns a numeric 200 into "200", so either form matches.
                    if ("200".equals(jsonObject.getString("status"))) {
                        // A new adapter over the "data" array is built on each success, so getView
                        // always reads the latest JSON; a missing "data" key throws and is caught
                        // below.
                        activity_more_lv.setAdapter(new LivebroadcastPagerAdapter(jsonObject.getJSONArray("data")));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on each success path, including a non-200 status or bad JSON, so the
                // pull-down spinner is stopped in every case.
                new FinishRefresh().execute();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("TaviF-今日直播", s);
                // Failures also stop the spinner; the message is only logged and the list keeps
                // its old rows.
                new FinishRefresh().execute();
            }
        });
    }

    /**
     * Renders rows straight from the JSON array it holds; it keeps no parsed model, so each
     * getView call and each click handler reads fields again by position.
     */
    class LivebroadcastPagerAdapter extends BaseAdapter {
        /**
         * Session objects from the reply's "data" key; getView and the handlers read keys such as
         * NUM, TITLE, NICK, ZONGSHU, TIMES, DURATION, AVATAR, STATUS, ISRESERVE, ROOMNUM, LIVE_ID,
         * ROOMID, LIVEKCID, AD1 to AD5 and YL2.
         */
        JSONArray jsonarray;

        public LivebroadcastPagerAdapter(JSONArray jsonarray) {
            this.jsonarray = jsonarray;
        }

        @Override
        public int getCount() {
            // Row count equals the array length; an empty array gives an empty list.
            return jsonarray.length();
        }

        @Override
        public Object getItem(int i) {
            // getItem returns null and getItemId returns 0 for every row, so callers of those
            // methods get no row data; nothing in this class relies on them.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Builds one row and attaches its click handlers; the handlers capture position and read
         * the same array element when tapped.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call instead of reusing convertView, so listeners set on
            // an earlier row view never carry over to this one.
            View view = View.inflate(TodayZhiBoActivity.this, R.layout.livebroadcastpageradapter_item, null);
            ImageView livebroadcastpageradapter_item_headpic = (ImageView) view.findViewById(R.id.livebroadcastpageradapter_item_headpic);
            TextView livebroadcastpageradapter_item_title = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_title);
            TextView curriculumlvadapter_item_type = (TextView) view.findViewById(R.id.curriculumlvadapter_item_type);
            TextView livebroadcastpageradapter_item_username = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_username);
            TextView livebroadcastpageradapter_item_time = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_time);
            TextView livebroadcastpageradapter_item_num = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_num);
            final TextView livebroadcastpageradapter_item_btn = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_btn);
            TextView livebroadcastpageradapter_item_zhibozhong = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_zhibozhong);
            TextView curriculumlvadapter_item_money = (TextView) view.findViewById(R.id.curriculumlvadapter_item_money);
            TextView curriculumlvadapter_item_vip = (TextView) view.findViewById(R.id.curriculumlvadapter_item_vip);
            try {
                // NUM "0" shows the money label and hides the VIP label; any other NUM value shows
                // the VIP label and hides the money label.
                if (jsonarray.getJSONObject(position).getString("NUM").equals("0")) {
                    curriculumlvadapter_item_money.setVisibility(View.VISIBLE);
                    curriculumlvadapter_item_vip.setVisibility(View.GONE);
                } else {
                    curriculumlvadapter_item_vip.setVisibility(View.VISIBLE);
                    curriculumlvadapter_item_money.setVisibility(View.GONE);
                }
                Log.e("TaviNUM", jsonarray.getJSONObject(position).getString("NUM"));
                // The bracketed category comes from saved preferences, not from the row, so every
                // row shows the same category.
                curriculumlvadapter_item_type.setText("【" + PreferenceUtil.getString("category", "") + "】");
                livebroadcastpageradapter_item_title.setText(jsonarray.getJSONObject(position).getString("TITLE"));
                livebroadcastpageradapter_item_username.setText(jsonarray.getJSONObject(position).getString("NICK"));
                livebroadcastpageradapter_item_num.setText(jsonarray.getJSONObject(position).getString("ZONGSHU"));
                // Builds the time text from TIMES: its first ten characters go to Utils.getWeek,
                // then a space, characters 10 to 15, a dash, and Utils.getlongmintime of TIMES and
                // DURATION. TIMES must be at least 16 characters long for substring(10, 16). The
                // same expression is repeated in the click handlers so the next screen gets
                // identical text.
                String time = Utils.getWeek(jsonarray.getJSONObject(position).getString("TIMES").substring(0, 10)) + " " + jsonarray.getJSONObject(position).getString("TIMES").substring(10, 16) + "-" + Utils.getlongmintime(jsonarray.getJSONObject(position).getString("TIMES"), jsonarray.getJSONObject(position).getLong("DURATION"));
                livebroadcastpageradapter_item_time.setText(time);
                // Utils.BJSloadImg is given the row's AVATAR value and the head picture view.
                Utils.BJSloadImg(TodayZhiBoActivity.this, jsonarray.getJSONObject(position).getString("AVATAR"), livebroadcastpageradapter_item_headpic);
                // A saved TYPE of "1" selects the STATUS-driven layout; any other TYPE, including
                // no saved value, falls to the final else, where only the button starts a session.
                if (PreferenceUtil.getString("TYPE", "").equals("1")) {
                    // STATUS "0": the row shows the green "进入直播" (enter live) button and the
                    // on-air label in place of the time, and a tap anywhere on the row starts the
                    // session.
                    if (jsonarray.getJSONObject(position).getString("STATUS").equals("0")) {
                        livebroadcastpageradapter_item_btn.setBackgroundResource(R.drawable.button_shape_half_green_cricle);
                        livebroadcastpageradapter_item_btn.setText("进入直播");
                        livebroadcastpageradapter_item_time.setVisibility(View.GONE);
                        livebroadcastpageradapter_item_zhibozhong.setVisibility(View.VISIBLE);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // A ROOMNUM shorter than 10 characters goes through
                                    // base_livestart2 and LiveDataActivity; one of 10 or more
                                    // characters goes through the CC live SDK login in
                                    // base_livestart2cc.
                                    if (jsonarray.getJSONObject(position).getString("ROOMNUM").length() < 10) {
                                        // Joins the non-empty AD1 to AD5 fields with commas in key
                                        // order, skipping missing or empty ones; for example AD1
                                        // "a", no AD2 and AD3 "c" give "a,c", and no ad fields at
                                        // all give an empty string. The same block is repeated in
                                        // each handler below.
                                        String AD = "";
                                        if (jsonarray.getJSONObject(position).has("AD1") && !jsonarray.getJSONObject(position).getString("AD1").equals("")) {
                                            // AD is still empty when AD1 is checked, so AD1 always
                                            // takes this first branch.
                                            if (AD.equals("")) {
                                                AD = jsonarray.getJSONObject(position).getString("AD1");
                                            } else {
                                                AD = "," + jsonarray.getJSONObject(position).getString("AD1");
                                            }
                                        }
                                        if (jsonarray.getJSONObject(position).has("AD2") && !jsonarray.getJSONObject(position).getString("AD2").equals("")) {
                                            if (AD.equals("")) {
                                                AD = jsonarray.getJSONObject(position).getString("AD2");
                                            } else {
                                                AD = AD + "," + jsonarray.getJSONObject(position).getString("AD2");
                                            }
                                        }
                                        if (jsonarray.getJSONObject(position).has("AD3") && !jsonarray.getJSONObject(position).getString("AD3").equals("")) {
                                            if (AD.equals("")) {
                                                AD = jsonarray.getJSONObject(position).getString("AD3");
                                            } else {
                                                AD = AD + "," + jsonarray.getJSONObject(position).getString("AD3");
                                            }
                                        }
                                        if (jsonarray.getJSONObject(position).has("AD4") && !jsonarray.getJSONObject(position).getString("AD4").equals("")) {
                                            if (AD.equals("")) {
                                                AD = jsonarray.getJSONObject(position).getString("AD4");
                                            } else {
                                                AD = AD + "," + jsonarray.getJSONObject(position).getString("AD4");
                                            }
                                        }
                                        if (jsonarray.getJSONObject(position).has("AD5") && !jsonarray.getJSONObject(position).getString("AD5").equals("")) {
                                            if (AD.equals("")) {
                                                AD = jsonarray.getJSONObject(position).getString("AD5");
                                            } else {
                                                AD = AD + "," + jsonarray.getJSONObject(position).getString("AD5");
                                            }
                                        }
                                        // Passes the row's fields together with the joined AD and
                                        // the time text; the play address itself is fetched by
                                        // base_livestart2 before LiveDataActivity opens.
                                        base_livestart2(jsonarray.getJSONObject(position).getString("LIVE_ID"), jsonarray.getJSONObject(position).getString("ROOMNUM"), jsonarray.getJSONObject(position).getString("TITLE"), jsonarray.getJSONObject(position).getString("ROOMID"), jsonarray.getJSONObject(position).getString("AVATAR"), AD,jsonarray.getJSONObject(position).getString("LIVEKCID"),jsonarray.getJSONObject(position).getString("STATUS"),Utils.getWeek(jsonarray.getJSONObject(position).getString("TIMES").substring(0, 10)) + " " + jsonarray.getJSONObject(position).getString("TIMES").substring(10, 16) + "-" + Utils.getlongmintime(jsonarray.getJSONObject(position).getString("TIMES"), jsonarray.getJSONObject(position).getLong("DURATION")),jsonarray.getJSONObject(position).getString("ZONGSHU"));
                                    } else {
                                        // Only the room fields are passed here; the CC path opens
                                        // its player from the SDK login callback.
                                        base_livestart2cc(jsonarray.getJSONObject(position).getString("ROOMNUM"),jsonarray.getJSONObject(position).getString("TITLE"),jsonarray.getJSONObject(position).getString("ROOMID"),jsonarray.getJSONObject(position).getString("AVATAR"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (jsonarray.getJSONObject(position).getString("STATUS").equals("1")) {
                        // ISRESERVE "0" gives a "立即预约" (book now) button that calls
                        // base_reservecreat; any other value gives "已预约" (booked) and a button
                        // that calls base_reservecancle.
                        if (jsonarray.getJSONObject(position).getString("ISRESERVE").equals("0")) {
                            livebroadcastpageradapter_item_btn.setBackgroundResource(R.drawable.button_shape_cricle_blue);
                            livebroadcastpageradapter_item_btn.setText("立即预约");
                            livebroadcastpageradapter_item_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // After a successful booking the list is reloaded, which
                                        // rebuilds this row with the cancel button.
                                        base_reservecreat(jsonarray.getJSONObject(position).getString("LIVE_ID"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            livebroadcastpageradapter_item_btn.setBackgroundResource(R.drawable.button_shape_cricle_blue);
                            livebroadcastpageradapter_item_btn.setText("已预约");
                            livebroadcastpageradapter_item_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        base_reservecancle(jsonarray.getJSONObject(position).getString("LIVE_ID"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        // The row listener is separate from the button listener, so a tap on the
                        // button books or cancels while a tap elsewhere on the row navigates.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("TaviZZZ", "预约");
                                try {
                                    // A short ROOMNUM opens LiveDataActivity directly with no
                                    // server call; a long one fetches CC replay data through
                                    // base_livegethf.
                                    if (jsonarray.getJSONObject(position).getString("ROOMNUM").length() < 10) {
                                        String AD = "";
                                        if (jsonarray.getJSONObject(position).has("AD1") && !jsonarray.getJSONObject(position).getString("AD1").equals("")) {
                                            if (AD.equals("")) {
                                                AD = jsonarray.getJSONObject(position).getString("AD1");
                                            } else {
                                                AD = "," + jsonarray.getJSONObject(position).getString("AD1");
                                            }
                                        }
                                        if (jsonarray.getJSONObject(position).has("AD2") && !jsonarray.getJSONObject(position).getString("AD2").equals("")) {
                                            if (AD.equals("")) {
                                                AD = jsonarray.getJSONObject(position).getString("AD2");
                                            } else {
                                                AD = AD + "," + jsonarray.getJSONObject(position).getString("AD2");
                                            }
                                        }
                                        if (jsonarray.getJSONObject(position).has("AD3") && !jsonarray.getJSONObject(position).getString("AD3").equals("")) {
                                            if (AD.equals("")) {
                                                AD = jsonarray.getJSONObject(position).getString("AD3");
                                            } else {
                                                AD = AD + "," + jsonarray.getJSONObject(position).getString("AD3");
                                            }
                                        }
                                        if (jsonarray.getJSONObject(position).has("AD4") && !jsonarray.getJSONObject(position).getString("AD4").equals("")) {
                                            if (AD.equals("")) {
                                                AD = jsonarray.getJSONObject(position).getString("AD4");
                                            } else {
                                                AD = AD + "," + jsonarray.getJSONObject(position).getString("AD4");
                                            }
                                        }
                                        if (jsonarray.getJSONObject(position).has("AD5") && !jsonarray.getJSONObject(position).getString("AD5").equals("")) {
                                            if (AD.equals("")) {
                                                AD = jsonarray.getJSONObject(position).getString("AD5");
                                            } else {
                                                AD = AD + "," + jsonarray.getJSONObject(position).getString("AD5");
                                            }
                                        }

                                        // Unlike the other LiveDataActivity intents, this one also
                                        // carries ISRESERVE, sends BOFANG empty and sets type to
                                        // "预约".
                                        Intent intent = new Intent(TodayZhiBoActivity.this, LiveDataActivity.class);
                                        intent.putExtra("ISRESERVE", jsonarray.getJSONObject(position).getString("ISRESERVE"));
                                        intent.putExtra("LIVE_ID", jsonarray.getJSONObject(position).getString("LIVE_ID"));
                                        intent.putExtra("BOFANG", "");
                                        intent.putExtra("TITLE", jsonarray.getJSONObject(position).getString("TITLE"));
                                        intent.putExtra("ROOMID", jsonarray.getJSONObject(position).getString("ROOMID"));
                                        intent.putExtra("AVATAR", jsonarray.getJSONObject(position).getString("AVATAR"));
                                        intent.putExtra("type", "预约");
                                        intent.putExtra("AD", AD);
                                        intent.putExtra("LIVEKCID", jsonarray.getJSONObject(position).getString("LIVEKCID"));
                                        intent.putExtra("STATUS", jsonarray.getJSONObject(position).getString("STATUS"));
                                        intent.putExtra("TIME", Utils.getWeek(jsonarray.getJSONObject(position).getString("TIMES").substring(0, 10)) + " " + jsonarray.getJSONObject(position).getString("TIMES").substring(10, 16) + "-" + Utils.getlongmintime(jsonarray.getJSONObject(position).getString("TIMES"), jsonarray.getJSONObject(position).getLong("DURATION")));
                                        intent.putExtra("ZONGSHU", jsonarray.getJSONObject(position).getString("ZONGSHU"));
                                        startActivity(intent);
                                    }else{
                                        base_livegethf(jsonarray.getJSONObject(position).getString("ROOMNUM"),jsonarray.getJSONObject(position).getString("TITLE"),jsonarray.getJSONObject(position).getString("ROOMID"),jsonarray.getJSONObject(position).getString("AVATAR"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Any STATUS other than "0" or "1" shows "观看重播" (watch replay), and a tap
                        // anywhere on the row opens the replay.
                        livebroadcastpageradapter_item_btn.setBackgroundResource(R.drawable.button_shape_cricle_blue);
                        livebroadcastpageradapter_item_btn.setText("观看重播");
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (jsonarray.getJSONObject(position).getString("ROOMNUM").length() < 10) {
                                        String AD = "";
                                        if (jsonarray.getJSONObject(position).has("AD1") && !jsonarray.getJSONObject(position).getString("AD1").equals("")) {
                                            if (AD.equals("")) {
                                                AD = jsonarray.getJSONObject(position).getString("AD1");
                                            } else {
                                                AD = "," + jsonarray.getJSONObject(position).getString("AD1");
                                            }
                                        }
                                        if (jsonarray.getJSONObject(position).has("AD2") && !jsonarray.getJSONObject(position).getString("AD2").equals("")) {
                                            if (AD.equals("")) {
                                                AD = jsonarray.getJSONObject(position).getString("AD2");
                                            } else {
                                                AD = AD + "," + jsonarray.getJSONObject(position).getString("AD2");
                                            }
                                        }
                                        if (jsonarray.getJSONObject(position).has("AD3") && !jsonarray.getJSONObject(position).getString("AD3").equals("")) {
                                            if (AD.equals("")) {
                                                AD = jsonarray.getJSONObject(position).getString("AD3");
                                            } else {
                                                AD = AD + "," + jsonarray.getJSONObject(position).getString("AD3");
                                            }
                                        }
                                        if (jsonarray.getJSONObject(position).has("AD4") && !jsonarray.getJSONObject(position).getString("AD4").equals("")) {
                                            if (AD.equals("")) {
                                                AD = jsonarray.getJSONObject(position).getString("AD4");
                                            } else {
                                                AD = AD + "," + jsonarray.getJSONObject(position).getString("AD4");
                                            }
                                        }
                                        if (jsonarray.getJSONObject(position).has("AD5") && !jsonarray.getJSONObject(position).getString("AD5").equals("")) {
                                            if (AD.equals("")) {
                                                AD = jsonarray.getJSONObject(position).getString("AD5");
                                            } else {
                                                AD = AD + "," + jsonarray.getJSONObject(position).getString("AD5");
                                            }
                                        }
                                        // The replay needs the YL2 field, which is sent as BOFANG;
                                        // a row without YL2 shows the "转存中....." toast and opens
                                        // nothing.
                                        if (jsonarray.getJSONObject(position).has("YL2")) {
                                            Intent intent = new Intent(TodayZhiBoActivity.this, LiveDataActivity.class);
                                            intent.putExtra("LIVE_ID", jsonarray.getJSONObject(position).getString("LIVE_ID"));
                                            intent.putExtra("BOFANG", jsonarray.getJSONObject(position).getString("YL2"));
                                            intent.putExtra("TITLE", jsonarray.getJSONObject(position).getString("TITLE"));
                                            intent.putExtra("ROOMID", jsonarray.getJSONObject(position).getString("ROOMID"));
                                            intent.putExtra("AVATAR", jsonarray.getJSONObject(position).getString("AVATAR"));
                                            intent.putExtra("type", "重播");
                                            intent.putExtra("AD", AD);
                                            intent.putExtra("LIVEKCID", jsonarray.getJSONObject(position).getString("LIVEKCID"));
                                            intent.putExtra("STATUS", jsonarray.getJSONObject(position).getString("STATUS"));
                                            intent.putExtra("TIME", Utils.getWeek(jsonarray.getJSONObject(position).getString("TIMES").substring(0, 10)) + " " + jsonarray.getJSONObject(position).getString("TIMES").substring(10, 16) + "-" + Utils.getlongmintime(jsonarray.getJSONObject(position).getString("TIMES"), jsonarray.getJSONObject(position).getLong("DURATION")));
                                            intent.putExtra("ZONGSHU", jsonarray.getJSONObject(position).getString("ZONGSHU"));
                                            startActivity(intent);
                                        } else {
                                            ToastUtil.showContent(TodayZhiBoActivity.this, "转存中.....");
                                        }
                                    } else {
                                        // A long ROOMNUM replay goes through the CC replay SDK,
                                        // the same as a long ROOMNUM on a STATUS "1" row.
                                        base_livegethf(jsonarray.getJSONObject(position).getString("ROOMNUM"),jsonarray.getJSONObject(position).getString("TITLE"),jsonarray.getJSONObject(position).getString("ROOMID"),jsonarray.getJSONObject(position).getString("AVATAR"));

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    // With TYPE not "1", every row shows the same "进入直播" button whatever its
                    // STATUS, and only the button, not the whole row, reacts to taps.
                    livebroadcastpageradapter_item_btn.setBackgroundResource(R.drawable.button_shape_half_blue_jiushicricle);
                    livebroadcastpageradapter_item_btn.setText("进入直播");
                    livebroadcastpageradapter_item_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Same ROOMNUM split and AD joining as the STATUS "0" row handler
                                // above.
                                if (jsonarray.getJSONObject(position).getString("ROOMNUM").length() < 10) {
                                    String AD = "";
                                    if (jsonarray.getJSONObject(position).has("AD1") && !jsonarray.getJSONObject(position).getString("AD1").equals("")) {
                                        if (AD.equals("")) {
                                            AD = jsonarray.getJSONObject(position).getString("AD1");
                                        } else {
                                            AD = "," + jsonarray.getJSONObject(position).getString("AD1");
                                        }
                                    }
                                    if (jsonarray.getJSONObject(position).has("AD2") && !jsonarray.getJSONObject(position).getString("AD2").equals("")) {
                                        if (AD.equals("")) {
                                            AD = jsonarray.getJSONObject(position).getString("AD2");
                                        } else {
                                            AD = AD + "," + jsonarray.getJSONObject(position).getString("AD2");
                                        }
                                    }
                                    if (jsonarray.getJSONObject(position).has("AD3") && !jsonarray.getJSONObject(position).getString("AD3").equals("")) {
                                        if (AD.equals("")) {
                                            AD = jsonarray.getJSONObject(position).getString("AD3");
                                        } else {
                                            AD = AD + "," + jsonarray.getJSONObject(position).getString("AD3");
                                        }
                                    }
                                    if (jsonarray.getJSONObject(position).has("AD4") && !jsonarray.getJSONObject(position).getString("AD4").equals("")) {
                                        if (AD.equals("")) {
                                            AD = jsonarray.getJSONObject(position).getString("AD4");
                                        } else {
                                            AD = AD + "," + jsonarray.getJSONObject(position).getString("AD4");
                                        }
                                    }
                                    if (jsonarray.getJSONObject(position).has("AD5") && !jsonarray.getJSONObject(position).getString("AD5").equals("")) {
                                        if (AD.equals("")) {
                                            AD = jsonarray.getJSONObject(position).getString("AD5");
                                        } else {
                                            AD = AD + "," + jsonarray.getJSONObject(position).getString("AD5");
                                        }
                                    }
                                    base_livestart2(jsonarray.getJSONObject(position).getString("LIVE_ID"), jsonarray.getJSONObject(position).getString("ROOMNUM"), jsonarray.getJSONObject(position).getString("TITLE"), jsonarray.getJSONObject(position).getString("ROOMID"), jsonarray.getJSONObject(position).getString("AVATAR"), AD,jsonarray.getJSONObject(position).getString("LIVEKCID"),jsonarray.getJSONObject(position).getString("STATUS"),Utils.getWeek(jsonarray.getJSONObject(position).getString("TIMES").substring(0, 10)) + " " + jsonarray.getJSONObject(position).getString("TIMES").substring(10, 16) + "-" + Utils.getlongmintime(jsonarray.getJSONObject(position).getString("TIMES"), jsonarray.getJSONObject(position).getLong("DURATION")),jsonarray.getJSONObject(position).getString("ZONGSHU"));
                                } else {
                                    base_livestart2cc(jsonarray.getJSONObject(position).getString("ROOMNUM"),jsonarray.getJSONObject(position).getString("TITLE"),jsonarray.getJSONObject(position).getString("ROOMID"),jsonarray.getJSONObject(position).getString("AVATAR"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            } catch (JSONException e) {
                // A missing or malformed field ends the row setup here; the row is still returned
                // with whatever was filled before the failure, and its later handlers may be
                // unset.
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Ends the pull-to-refresh state after a fixed pause; it is started once after each list
     * reply, success or failure.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sleeps one second off the main thread, so the spinner stays visible about that
                // long after the reply; an interrupted sleep is ignored and the refresh completes
                // early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, where the list view may be updated.
            activity_more_lv.onRefreshComplete();
        }
    }

    /**
     * Only the back button is registered with this listener; its tap closes the activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_today_zhi_bo_back:
                finish();
                break;
        }
    }

    /**
     * Asks the server to start the live session for roomNum and, on status "200", opens
     * LiveDataActivity with the reply's BOFANG value plus the row data passed in. The parameters
     * are final so the callback can use them after this method returns.
     */
    private void base_livestart2(final String LIVE_ID, String roomNum, final String title, final String roomid, final String ava, final String AD, final String LIVEKCID, final String STATUS, final String TIME, final String ZONGSHU) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("roomnum", roomNum);
        params.addQueryStringParameter("Tavi", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_livestart, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TaviS---开始直播", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        Intent intent = new Intent(TodayZhiBoActivity.this, LiveDataActivity.class);
                        intent.putExtra("LIVE_ID", LIVE_ID);
                        intent.putExtra("BOFANG", jsonObject.getString("BOFANG"));
                        intent.putExtra("TITLE", title);
                        intent.putExtra("ROOMID", roomid);
                        intent.putExtra("AVATAR", ava);
                        // The type extra is always "重播" on this path, and every extra except
                        // BOFANG comes from the row rather than the reply.
                        intent.putExtra("type", "重播");
                        intent.putExtra("AD", AD);
                        intent.putExtra("LIVEKCID", LIVEKCID);
                        intent.putExtra("STATUS",STATUS);
                        intent.putExtra("TIME",TIME);
                        intent.putExtra("ZONGSHU",ZONGSHU);
                        startActivity(intent);
                    }else {
                        // A non-200 status shows the server's "msg" text; a reply without "msg"
                        // throws, is caught, and shows nothing.
                        ToastUtil.showContent(TodayZhiBoActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is only logged; the user gets no message and stays on the
                // list.
                Log.e("TaviF-开始直播", s);
            }
        });
    }
    /**
     * Asks the server to start the room and, on status "200", logs in to the CC live SDK as the
     * saved user; the player screen opens only from the login callback.
     */
    private void base_livestart2cc(final String roomnum, final String title, final String roomid, final String ava) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("roomnum", roomnum);
        params.addQueryStringParameter("Tavi", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_livestartcc, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                Log.e("TaviS---开始直播", responseInfo.result);
                try {
                    // Declared final so the login listener can read TYPE from it later, after
                    // onSuccess has returned.
                    final JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        LoginInfo info = new LoginInfo();
                        info.setUserId("YOUR_CC_USER_ID");//用户id
                        info.setRoomId(roomnum);//房间号
                        info.setViewerName(PreferenceUtil.getString("USERNAME", ""));//用户名
                        info.setViewerToken("YOUR_VIEWER_TOKEN");//用户校验码
                        // The listener and login info are registered on the DWLive singleton
                        // before startLogin is called, so the login uses them.
                        DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
                            @Override
                            public void onLogin(TemplateInfo templateInfo, Viewer viewer,RoomInfo roomInfo, PublishInfo publishInfo) {
                                //登录成功，执行跳转到直播播放页面逻辑
                                Log.e("Tavi","登录成功了，跳转到直播播放页面");
                                // The live response supplies an upper-case TYPE key, while the
                                // replay response below supplies a lower-case "type" key. Both are
                                // forwarded as the "Type" extra. If the key is missing, an empty
                                // Type is forwarded.
                                String type = "";
                                try {
                                    type = jsonObject.getString("TYPE");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.e("TaviType",type);
                                //页面跳转
                                startActivity(new Intent(TodayZhiBoActivity.this, CCLivebroadcastActivity.class).putExtra("ROOMNUM",roomnum).putExtra("TITLE",title).putExtra("TITLE",title).putExtra("ROOMID",roomid).putExtra("AVATAR",ava).putExtra("Type",type));

                            }

                            /**
                             * 登录异常回调
                             */
                            @Override
                            public void onException(DWLiveException e) {
                                // A failed login is only logged, so the user stays on the list
                                // with no message.
                                Log.e("Tavi","登录失败，添加告知用户登录失败的逻辑");
                            }
                        }, info);
                        //开始登录
                        DWLive.getInstance().startLogin();
                    }else {
                        ToastUtil.showContent(TodayZhiBoActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is only logged; no message is shown and no login starts.
                Log.e("TaviF-开始直播", s);
            }
        });
    }
    /**
     * Fetches CC replay ids for roomnum, then logs in to the replay SDK and opens
     * CCLivebroadcastActivity in replay mode. The dialog covers the wait for the server reply.
     */
    private void base_livegethf(final String roomnum, final String TITLE, final String ROOMID, final String AVATAR) {
        // Shown before the request is sent; both callbacks dismiss it.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("roomnum", roomnum);
        params.addQueryStringParameter("Tavi", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_livegethf, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                Log.e("TaviS---看CC重播", responseInfo.result);
                try {
                    final JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only a "200" status starts the replay login; otherwise the server's "msg" is
                    // shown.
                    if ("200".equals(jsonObject.getString("status"))) {
                        ReplayLoginInfo info = new ReplayLoginInfo();
                        info.setUserId("YOUR_CC_USER_ID");//用户 id
                        info.setRoomId(roomnum);//房间号
                        // liveId and hfId come from the reply and go into the replay login; if
                        // either key is missing the JSONException skips the login entirely.
                        info.setLiveId(jsonObject.getString("liveId"));//直播 id
                        info.setRecordId(jsonObject.getString("hfId"));//回放 id
                        info.setViewerName(PreferenceUtil.getString("USERNAME", ""));//用户名
                        info.setViewerToken("YOUR_VIEWER_TOKEN");//用户校验码
                        // Registered on the DWLiveReplay singleton before startLogin, in the same
                        // order as the live path.
                        DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
                            @Override
                            public void onException(DWLiveException e) {
                                Log.e("Tavi"," 登录失败，添加告知用户登录失败的逻辑");
                            }

                            @Override
                            public void onLogin(TemplateInfo templateInfo) {
                                //登录成功，执行跳转到直播播放页面逻辑
                                Log.e("Tavi","登录成功了，跳转到直播播放页面");
                                String type = "";
                                try {
                                    type = jsonObject.getString("type");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.e("TaviType",type);
                                //页面跳转
                                startActivity(new Intent(TodayZhiBoActivity.this, CCLivebroadcastActivity.class).putExtra("ROOMNUM",roomnum).putExtra("TITLE",TITLE).putExtra("ROOMID",ROOMID).putExtra("AVATAR",AVATAR).putExtra("type", "重播").putExtra("Type",type));
                            }
                        }, info);
                        DWLiveReplay.getInstance().startLogin();
                    }else{
                        ToastUtil.showContent(TodayZhiBoActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed once the reply is handled, whether the status was 200 or not and
                // whether the JSON parsed.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("TaviF-看CC重播", s);
                // Failures also dismiss the dialog, so it never stays up after the request ends.
                dia.dismiss();
            }
        });
    }

    /**
     * Books session liveid for the saved user; on status "200" it reloads the list so the row
     * switches to "已预约", then shows a success toast.
     */
    private void base_reservecreat(String liveid) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("liveid", liveid);
        params.addQueryStringParameter("Tavi", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_reservecreat, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TaviS---预约直播", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        // The reload is what changes the button text and listener, since rows are
                        // rebuilt from the new JSON.
                        base_livegettodaylist();
                        ToastUtil.showContent(TodayZhiBoActivity.this,"预约直播成功！");
                    }else{
                        ToastUtil.showContent(TodayZhiBoActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is only logged; the row keeps its current button.
                Log.e("TaviF-预约直播", s);
            }
        });
    }

    /**
     * Cancels the booking; the request has the same shape as base_reservecreat and only the URL
     * and toast text differ, and the reload flips the row back to "立即预约".
     */
    private void base_reservecancle(String liveid) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("liveid", liveid);
        params.addQueryStringParameter("Tavi", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_reservecancle, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TaviS---预约直播", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        base_livegettodaylist();
                        ToastUtil.showContent(TodayZhiBoActivity.this,"预约取消成功！");
                    }else{
                        ToastUtil.showContent(TodayZhiBoActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is only logged; the row keeps its current button.
                Log.e("TaviF-预约直播", s);
            }
        });
    }
}
