/*
 * Shows the signed-in user's appointment list of live sessions and lets the user start, cancel or
 * replay each one. base_reservegetlist fetches rows from the server in pages of 20 and keeps them
 * in recommendjsonarray, which the inner adapter reads by position; pull-down asks for page 1
 * again and pull-up asks for the next page, and currentPage is shared by both. Each row's button
 * and click action depend on the stored TYPE preference and the row's STATUS. A ROOMNUM shorter
 * than 10 characters opens LiveDataActivity, directly or through a server call; a longer ROOMNUM
 * first logs in through DWLive or DWLiveReplay and then opens CCLivebroadcastActivity. After each
 * list request, FinishRefresh clears the pull indicator one second later.
 */
package com.bralevex.ziang.venus.user;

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
 * The activity is its own click listener only for the back button; every list row registers its
 * own anonymous listeners in the adapter.
 */
public class MyAppointmentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled by ViewUtils.inject in onCreate; these injected views stay null until that call has
     * run.
     */
    @ViewInject(R.id.activity_my_appointment_back)
    RelativeLayout activity_my_appointment_back;
    @ViewInject(R.id.myjorderactivity_lv)
    PullToRefreshListView myjorderactivity_lv;
    /**
     * Loading dialog shown while the list request and the replay-info request are in flight, and
     * dismissed in both of their callbacks.
     */
    HttpDialog dia;
    /**
     * One-based page index sent as the "page" parameter. Pull-up increments it before the request,
     * and the callbacks step it back when a later page comes back empty, with an error status, or
     * fails, so it keeps pointing at the last page that actually loaded.
     */
    private int currentPage = 1;
    /**
     * Reads recommendjsonarray through the outer field on every call, so replacing that field and
     * calling notifyDataSetChanged is enough to show a new list.
     */
    LivebroadcastPagerAdapter myfindadapter;
    /**
     * Rows shown by the adapter. Page 1 or an error response on page 1 replaces it, and later
     * pages append to it.
     */
    JSONArray recommendjsonarray;

    /**
     * setStatusBarColor exists only from API 21, which is why the whole method carries the
     * LOLLIPOP requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appointment);
        // Injection has to follow setContentView, because the annotated views are looked up in the
        // layout it inflated; the listeners set below depend on these fields being filled.
        ViewUtils.inject(this);

        // One dialog instance is reused for every request made while this screen is open.
        dia = new HttpDialog(this);
        // A dim amount of 0 keeps the list visible behind the loading dialog, and touches outside
        // it cannot dismiss it, so only the request callbacks close it.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        Window window = MyAppointmentActivity.this.getWindow();
        // setStatusBarColor has no visible effect unless the window draws the system bar
        // backgrounds, so this flag has to be added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));


        activity_my_appointment_back.setOnClickListener(this);

        // The array must exist before the adapter is attached, because getCount calls length() on
        // it and would throw if the field were still null when the list first lays out.
        recommendjsonarray = new JSONArray();
        myfindadapter = new LivebroadcastPagerAdapter();
        myjorderactivity_lv.setAdapter(myfindadapter);


        // getLoadingLayoutProxy(false, true) addresses only the bottom (pull-up) loading layout,
        // and the (true, false) calls below address only the top (pull-down) one, so each
        // direction gets its own labels.
        myjorderactivity_lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 刚上拉时，显示的提示
        myjorderactivity_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");// 上拉达到一定距离时，显示的提示
        myjorderactivity_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");// 刷新时
        myjorderactivity_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        myjorderactivity_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");// 下拉达到一定距离时，显示的提示
        myjorderactivity_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");// 刷新时
        // BOTH turns on pull-down refresh and pull-up paging together; the two callbacks below
        // tell them apart.
        myjorderactivity_lv.setMode(PullToRefreshBase.Mode.BOTH);
        myjorderactivity_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes the response replace the whole list instead of
                // appending to it.
                currentPage = 1;
                base_reservegetlist();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number goes up before the request is sent. For example, with page 2
                // loaded, pull-up asks for page 3; if page 3 is empty or fails, the callback steps
                // back to 2, so the next pull-up asks for 3 again.
                currentPage++;
                base_reservegetlist();

            }
        });
        // First load for the screen, made with currentPage still at 1, so it fills the list from
        // empty.
        base_reservegetlist();

    }

    @Override
    public void onClick(View v) {
        // Only the back layout is registered with this listener, so the single case is enough.
        switch (v.getId()) {
            case R.id.activity_my_appointment_back:
                finish();
                break;
        }
    }

    /**
     * Asks the server for page currentPage with up to 20 rows for the stored USER_ID. On status
     * "200", page 1 replaces recommendjsonarray and a later page is appended to it. Both callbacks
     * dismiss the dialog and start FinishRefresh, so the pull indicator is cleared whatever the
     * outcome.
     */
    private void base_reservegetlist() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("count", "20");
        params.addQueryStringParameter("page", currentPage + "");
        // Each request gets a fresh Dev value from Utils.getrandom(), sent next to the paging
        // parameters.
        params.addQueryStringParameter("Dev", Utils.getrandom() + "");
        HttpUtils httpUtils = new HttpUtils();
        // The xUtils callbacks are the only places that read the response, and they change
        // currentPage and recommendjsonarray directly.
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_reservegetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw response body is logged before parsing, which helps when a JSONException
                // later drops the response without changing the list.
                Log.e("DevS---我的预约", responseInfo.result);
                try {
                    JSONObject rootjsonobject = new JSONObject(responseInfo.result);
                    if ("200".equals(rootjsonobject.getString("status"))) {
                        if (currentPage == 1) {
                            // Replaces the array reference instead of copying rows, so rows from
                            // earlier pages disappear after a refresh; the adapter picks up the
                            // new array because it reads the field.
                            recommendjsonarray = rootjsonobject.getJSONArray("data");
                            myfindadapter.notifyDataSetChanged();
                            // A full first page (20 or more rows) sets Mode.BOTH, keeping pull-up
                            // paging on; a shorter page leaves the mode as it already was.
                            if (recommendjsonarray.length() >= 20) {
                                myjorderactivity_lv.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                        } else {
                            // An empty later page shows a toast and steps currentPage back, so the
                            // next pull-up asks for the same page again.
                            if (rootjsonobject.getJSONArray("data").length() == 0) {
                                currentPage--;
                                ToastUtil.showContent(MyAppointmentActivity.this, "没有更多了");
                            } else {
                                // Appends each object of the new page in order and calls
                                // notifyDataSetChanged once, at the last index. For example, a
                                // page of 3 rows appends rows 0, 1 and 2 and notifies when i is 2.
                                for (int i = 0; i < rootjsonobject.getJSONArray("data").length(); i++) {
                                    recommendjsonarray.put(rootjsonobject.getJSONArray("data").getJSONObject(i));
                                    if (i == rootjsonobject.getJSONArray("data").length() - 1) {
                                        myfindadapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-200 status shows the server msg. It empties the list only for the
                        // first page; a later page keeps the loaded rows and steps currentPage
                        // back.
                        ToastUtil.showContent(MyAppointmentActivity.this, rootjsonobject.getString("msg"));
                        if (currentPage == 1) {
                            recommendjsonarray = new JSONArray();
                            myfindadapter.notifyDataSetChanged();
                        }
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so the dialog is closed even when parsing failed.
                dia.dismiss();
                // Each call creates a new task, because an AsyncTask instance can be executed only
                // once.
                new FinishRefresh().execute();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("DevF-我的预约", s);
                // Network failure on a later page steps the index back, just as an empty page
                // does; on page 1 the index stays 1 and the list keeps its current rows.
                if (currentPage > 1) {
                    currentPage--;
                }
                dia.dismiss();
                new FinishRefresh().execute();
            }
        });
    }

    /**
     * Sends userid and liveid to the cancel endpoint without showing the dialog. A status of "200"
     * triggers a full reload from page 1 and a toast; another status shows the server msg, and a
     * network failure is only logged.
     */
    private void base_reservecancle(String LIVE_ID) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("liveid", LIVE_ID);
        params.addQueryStringParameter("Dev", Utils.getrandom() + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_reservecancle, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---预约直播", responseInfo.result);
                try {
                    JSONObject rootjsonobject = new JSONObject(responseInfo.result);
                    if ("200".equals(rootjsonobject.getString("status"))) {
                        // The reload starts again from page 1, which replaces the list.
                        currentPage = 1;
                        // The reload is asynchronous, so the toast below appears before the
                        // refreshed list arrives.
                        base_reservegetlist();
                        ToastUtil.showContent(MyAppointmentActivity.this, "预约取消成功！");
                    } else {
                        ToastUtil.showContent(MyAppointmentActivity.this, rootjsonobject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("DevF-预约直播", s);
            }
        });
    }

    /**
     * Same request and response handling as base_reservecancle, but sent to the create endpoint,
     * with its own success toast.
     */
    private void base_reservecreat(String LIVE_ID) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("liveid", LIVE_ID);
        params.addQueryStringParameter("Dev", Utils.getrandom() + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_reservecreat, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---预约直播", responseInfo.result);
                try {
                    JSONObject rootjsonobject = new JSONObject(responseInfo.result);
                    if ("200".equals(rootjsonobject.getString("status"))) {
                        // Starting again from page 1 makes the reload replace the list, so the new
                        // reservation appears in place.
                        currentPage = 1;
                        base_reservegetlist();
                        ToastUtil.showContent(MyAppointmentActivity.this, "预约直播成功！");
                    } else {
                        ToastUtil.showContent(MyAppointmentActivity.this, rootjsonobject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("DevF-预约直播", s);
            }
        });
    }

    /**
     * Handles rows whose ROOMNUM has 10 or more characters. It first asks base_livestartcc about
     * the room; on status "200" it logs into DWLive with the room number and the stored USERNAME,
     * and only when onLogin fires does it open CCLivebroadcastActivity. A non-200 status shows the
     * server msg, and a network failure or login exception is only logged.
     */
    private void base_livestart2cc(final String roomnum, final String title, final String roomid, final String avatar) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("roomnum", roomnum);
        params.addQueryStringParameter("Dev", Utils.getrandom() + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_livestartcc, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---开始直播", responseInfo.result);
                try {
                    // Declared final so that the login listener, which runs later, can still read
                    // the TYPE field from this response.
                    final JSONObject jsonobject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonobject.getString("status"))) {
                        // The DWLive login takes its room from the ROOMNUM passed in, not from the
                        // roomid argument, which only travels on as an intent extra.
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setUserId("YOUR_CC_USER_ID");
                        loginInfo.setRoomId(roomnum);
                        //观看者昵称
                        loginInfo.setViewerName(PreferenceUtil.getString("USERNAME", ""));
                        //观看者验证authtoken，可以预留
                        loginInfo.setViewerToken("123456");
                        //设置登录信息
                        DWLive.getInstance().setDWLiveLoginParams(
                                new DWLiveLoginListener() {
                                    // Called by the SDK after startLogin succeeds; the template,
                                    // viewer, room and publish objects it receives are not used
                                    // here.
                                    @Override
                                    public void onLogin(
                                            TemplateInfo templateInfo,
                                            Viewer viewer,
                                            RoomInfo roomInfo,
                                            PublishInfo publishInfo) {
                                        Log.e("Dev", "登录成功了，跳转到直播播放页面");
                                        // If the response has no "TYPE" key, getString throws, the
                                        // catch below logs it, and the activity still starts with
                                        // an empty Type.
                                        String Type = "";
                                        try {
                                            Type = jsonobject.getString("TYPE");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Log.e("DevType", Type);
                                        // This path reads the upper-case "TYPE" key from the
                                        // response, while the replay path reads lower-case "type";
                                        // both are passed on under the same "Type" extra.
                                        startActivity(new Intent(MyAppointmentActivity.this, CCLivebroadcastActivity.class).putExtra("ROOMNUM", roomnum).putExtra("TITLE", title).putExtra("TITLE", title).putExtra("ROOMID", roomid).putExtra("AVATAR", avatar).putExtra("Type", Type));
                                    }

                                    @Override
                                    public void onException(DWLiveException e) {
                                        // Login failure is only logged, so the user gets no
                                        // message and no screen opens.
                                        Log.e("Dev", "登录失败，添加告知用户登录失败的逻辑");
                                    }
                                },
                                loginInfo);
                        //进行登录动作
                        DWLive.getInstance().startLogin();
                    } else {
                        ToastUtil.showContent(MyAppointmentActivity.this, jsonobject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("DevF-开始直播", s);
            }
        });
    }

    /**
     * Handles replays for rows with ROOMNUM of 10 or more characters. It shows the dialog, fetches
     * liveId and hfId for the room, and logs into DWLiveReplay with them. When onLogin fires it
     * opens CCLivebroadcastActivity with the fixed type "重播". The dialog is dismissed once the
     * response has been handled, without waiting for the login.
     */
    private void base_livegethf(final String roomnum, final String TITLE, final String ROOMID, final String AVATAR) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("roomnum", roomnum);
        params.addQueryStringParameter("Dev", Utils.getrandom() + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_livegethf, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---看CC重播", responseInfo.result);
                try {
                    // Final so the replay login listener can read "type" from this response when
                    // it fires later.
                    final JSONObject jsonobject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonobject.getString("status"))) {
                        // If "liveId" or "hfId" is absent, getString throws before startLogin, and
                        // the catch leaves the screen where it is with the dialog then dismissed.
                        ReplayLoginInfo replayLoginInfo = new ReplayLoginInfo();
                        //请填写您的userId，该用户ID为bokecc平台的用户ID
                        replayLoginInfo.setUserId("YOUR_CC_USER_ID");
                        //请填写您的roomId
                        replayLoginInfo.setRoomId(roomnum);
                        //请填写您的liveId
                        replayLoginInfo.setLiveId(jsonobject.getString("liveId"));
                        //请填写您的recordId
                        replayLoginInfo.setRecordId(jsonobject.getString("hfId"));
                        //观看者昵称
                        replayLoginInfo.setViewerName(PreferenceUtil.getString("USERNAME", ""));
                        //观看者验证authtoken，可以预留
                        replayLoginInfo.setViewerToken("123456");
                        //设置登录信息
                        DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
                            @Override
                            public void onException(DWLiveException e) {
                                Log.e("Dev", " 登录失败，添加告知用户登录失败的逻辑");
                            }

                            @Override
                            public void onLogin(TemplateInfo templateInfo) {
                                Log.e("Dev", "登录成功了，跳转到直播播放页面");
                                String Type = "";
                                try {
                                    // Reads the lower-case "type" key; if the key is absent the
                                    // exception is caught and Type stays empty.
                                    Type = jsonobject.getString("type");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.e("DevType", Type);
                                // Intent extra keys are case-sensitive, so "type" (fixed to "重播")
                                // and "Type" (taken from the response) arrive as two separate
                                // values.
                                startActivity(new Intent(MyAppointmentActivity.this, CCLivebroadcastActivity.class).putExtra("ROOMNUM", roomnum).putExtra("TITLE", TITLE).putExtra("ROOMID", ROOMID).putExtra("AVATAR", AVATAR).putExtra("type", "重播").putExtra("Type", Type));


                            }
                        }, replayLoginInfo);
                        //登录动作
                        DWLiveReplay.getInstance().startLogin();

                    } else {
                        ToastUtil.showContent(MyAppointmentActivity.this, jsonobject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog closes on both success and parse
                // failure; onFailure closes it separately.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("DevF-看CC重播", s);
                dia.dismiss();
            }
        });
    }

    /**
     * Handles rows whose ROOMNUM has fewer than 10 characters. It asks base_livestart about the
     * room and, on status "200", opens LiveDataActivity with the BOFANG value from the response
     * plus the row values the caller passed in. No dialog is shown, and a failure is only logged.
     */
    private void base_livestart2(final String LIVE_ID, final String roomnum, final String title, final String roomid, final String avatar, final String AD, final String LIVEKCID, final String STATUS, final String TIME, final String ZONGSHU) {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("roomnum", roomnum);
        params.addQueryStringParameter("Dev", Utils.getrandom() + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_livestart, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---开始直播", responseInfo.result);
                try {
                    JSONObject rootjsonobject = new JSONObject(responseInfo.result);
                    if ("200".equals(rootjsonobject.getString("status"))) {
                        Intent intent = new Intent(MyAppointmentActivity.this, LiveDataActivity.class);
                        intent.putExtra("LIVE_ID", LIVE_ID);
                        // BOFANG comes from this response; if the key is absent, getString throws
                        // and the catch below means no activity is started.
                        intent.putExtra("BOFANG", rootjsonobject.getString("BOFANG"));
                        intent.putExtra("TITLE", title);
                        intent.putExtra("ROOMID", roomid);
                        intent.putExtra("AVATAR", avatar);
                        // The type extra is fixed to "重播" here, even though callers reach this
                        // method from rows with STATUS "0" as well.
                        intent.putExtra("type", "重播");
                        intent.putExtra("AD", AD);
                        intent.putExtra("LIVEKCID", LIVEKCID);
                        intent.putExtra("STATUS", STATUS);
                        intent.putExtra("TIME", TIME);
                        intent.putExtra("ZONGSHU", ZONGSHU);
                        startActivity(intent);
                    } else {
                        ToastUtil.showContent(MyAppointmentActivity.this, rootjsonobject.getString("msg"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("DevF-开始直播", s);
            }
        });
    }

    // 等待一秒后结束列表的刷新状态
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        /**
         * Sleeps on the background thread, so the one-second wait does not block the UI; an
         * interrupt just ends the wait early.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, where the list view may be changed; this
            // clears the spinner of whichever pull started the request.
            myjorderactivity_lv.onRefreshComplete();
        }
    }


    /**
     * Builds each row straight from recommendjsonarray by index. getItem and getItemId return
     * fixed values, so anything that needs a row's data must read the array as getView does.
     */
    class LivebroadcastPagerAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // The list length follows the current array, so a replaced or appended array changes
            // the row count after notifyDataSetChanged.
            return recommendjsonarray.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position; no shown code reads items through the adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call and ignores the recycled view, so each bind
            // creates new views and attaches new click listeners.
            View item = View.inflate(MyAppointmentActivity.this, R.layout.livebroadcastpageradapter_item, null);
            ImageView livebroadcastpageradapter_item_headpic = (ImageView) item.findViewById(R.id.livebroadcastpageradapter_item_headpic);
            TextView livebroadcastpageradapter_item_title = (TextView) item.findViewById(R.id.livebroadcastpageradapter_item_title);
            TextView curriculumlvadapter_item_type = (TextView) item.findViewById(R.id.curriculumlvadapter_item_type);
            TextView livebroadcastpageradapter_item_username = (TextView) item.findViewById(R.id.livebroadcastpageradapter_item_username);
            TextView livebroadcastpageradapter_item_time = (TextView) item.findViewById(R.id.livebroadcastpageradapter_item_time);
            TextView livebroadcastpageradapter_item_num = (TextView) item.findViewById(R.id.livebroadcastpageradapter_item_num);
            TextView livebroadcastpageradapter_item_btn = (TextView) item.findViewById(R.id.livebroadcastpageradapter_item_btn);
            TextView livebroadcastpageradapter_item_zhibozhong = (TextView) item.findViewById(R.id.livebroadcastpageradapter_item_zhibozhong);
            TextView curriculumlvadapter_item_money = (TextView) item.findViewById(R.id.curriculumlvadapter_item_money);
            TextView curriculumlvadapter_item_vip = (TextView) item.findViewById(R.id.curriculumlvadapter_item_vip);
            try {
                // A NUM of "0" shows the money label and hides the vip label; any other NUM does
                // the reverse.
                if (recommendjsonarray.getJSONObject(i).getString("NUM").equals("0")) {
                    curriculumlvadapter_item_money.setVisibility(View.VISIBLE);
                    curriculumlvadapter_item_vip.setVisibility(View.GONE);
                } else {
                    curriculumlvadapter_item_vip.setVisibility(View.VISIBLE);
                    curriculumlvadapter_item_money.setVisibility(View.GONE);
                }
                // The category NAME is shown wrapped in 【】 brackets.
                curriculumlvadapter_item_type.setText("【" + recommendjsonarray.getJSONObject(i).getString("NAME") + "】");
                livebroadcastpageradapter_item_title.setText(recommendjsonarray.getJSONObject(i).getString("TITLE"));
                livebroadcastpageradapter_item_username.setText(recommendjsonarray.getJSONObject(i).getString("NICK"));
                livebroadcastpageradapter_item_num.setText(recommendjsonarray.getJSONObject(i).getString("ZONGSHU"));
                // Builds the time text from TIMES: Utils.getWeek gets its first ten characters,
                // then a space and characters 10 to 15 are added, then a dash and the result of
                // Utils.getlongmintime with TIMES and DURATION. A TIMES shorter than 16 characters
                // makes substring throw an exception that this catch does not handle, since it is
                // not a JSONException.
                livebroadcastpageradapter_item_time.setText(Utils.getWeek(recommendjsonarray.getJSONObject(i).getString("TIMES").substring(0, 10))+" " + recommendjsonarray.getJSONObject(i).getString("TIMES").substring(10, 16) + "-" + Utils.getlongmintime(recommendjsonarray.getJSONObject(i).getString("TIMES"), recommendjsonarray.getJSONObject(i).getLong("DURATION")));
                Utils.BJSloadImg(MyAppointmentActivity.this, recommendjsonarray.getJSONObject(i).getString("AVATAR"), livebroadcastpageradapter_item_headpic);
                // A stored TYPE of "1" picks the STATUS-dependent buttons below; any other TYPE
                // falls to the final else, which always shows "进入直播" on the button.
                if (PreferenceUtil.getString("TYPE", "").equals("1")) {
                    // STATUS "0" marks a row that is live now: the time is hidden, the live label
                    // is shown, and a tap anywhere on the row starts playback.
                    if (recommendjsonarray.getJSONObject(i).getString("STATUS").equals("0")) {
                        livebroadcastpageradapter_item_btn.setBackgroundResource(R.drawable.button_shape_half_green_cricle);
                        livebroadcastpageradapter_item_btn.setText("进入直播");
                        livebroadcastpageradapter_item_time.setVisibility(View.GONE);
                        livebroadcastpageradapter_item_zhibozhong.setVisibility(View.VISIBLE);
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // ROOMNUM length picks the route. For example, an 8-character
                                    // room number goes through base_livestart2 to
                                    // LiveDataActivity, while a 10-character one goes through
                                    // base_livestart2cc and the DWLive login.
                                    if (recommendjsonarray.getJSONObject(i).getString("ROOMNUM").length() < 10) {
                                        // AD joins the non-empty values of AD1 to AD5 with commas,
                                        // skipping keys that are absent or empty. For example, AD1
                                        // "a", AD2 "" and AD3 "c" give "a,c". AD is still empty
                                        // when AD1 is checked, so AD1 is always stored as it
                                        // stands.
                                        String AD = "";
                                        if (recommendjsonarray.getJSONObject(i).has("AD1") && !recommendjsonarray.getJSONObject(i).getString("AD1").equals("")) {
                                            if (AD.equals("")) {
                                                AD = recommendjsonarray.getJSONObject(i).getString("AD1");
                                            } else {
                                                AD = "," + recommendjsonarray.getJSONObject(i).getString("AD1");
                                            }
                                        }
                                        if (recommendjsonarray.getJSONObject(i).has("AD2") && !recommendjsonarray.getJSONObject(i).getString("AD2").equals("")) {
                                            if (AD.equals("")) {
                                                AD = recommendjsonarray.getJSONObject(i).getString("AD2");
                                            } else {
                                                AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD2");
                                            }
                                        }
                                        if (recommendjsonarray.getJSONObject(i).has("AD3") && !recommendjsonarray.getJSONObject(i).getString("AD3").equals("")) {
                                            if (AD.equals("")) {
                                                AD = recommendjsonarray.getJSONObject(i).getString("AD3");
                                            } else {
                                                AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD3");
                                            }
                                        }
                                        if (recommendjsonarray.getJSONObject(i).has("AD4") && !recommendjsonarray.getJSONObject(i).getString("AD4").equals("")) {
                                            if (AD.equals("")) {
                                                AD = recommendjsonarray.getJSONObject(i).getString("AD4");
                                            } else {
                                                AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD4");
                                            }
                                        }
                                        if (recommendjsonarray.getJSONObject(i).has("AD5") && !recommendjsonarray.getJSONObject(i).getString("AD5").equals("")) {
                                            if (AD.equals("")) {
                                                AD = recommendjsonarray.getJSONObject(i).getString("AD5");
                                            } else {
                                                AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD5");
                                            }
                                        }
                                        // Sends the same time text the row shows, built from TIMES
                                        // and DURATION in the same way, as the TIME extra.
                                        base_livestart2(recommendjsonarray.getJSONObject(i).getString("LIVE_ID"), recommendjsonarray.getJSONObject(i).getString("ROOMNUM"), recommendjsonarray.getJSONObject(i).getString("TITLE"), recommendjsonarray.getJSONObject(i).getString("ROOMID"), recommendjsonarray.getJSONObject(i).getString("AVATAR"), AD, recommendjsonarray.getJSONObject(i).getString("LIVEKCID"), recommendjsonarray.getJSONObject(i).getString("STATUS"),Utils.getWeek(recommendjsonarray.getJSONObject(i).getString("TIMES").substring(0, 10))+" " + recommendjsonarray.getJSONObject(i).getString("TIMES").substring(10, 16) + "-" + Utils.getlongmintime(recommendjsonarray.getJSONObject(i).getString("TIMES"), recommendjsonarray.getJSONObject(i).getLong("DURATION")),recommendjsonarray.getJSONObject(i).getString("ZONGSHU"));
                                    } else {
                                        // Long room numbers go through the DWLive login path,
                                        // which opens CCLivebroadcastActivity only after the SDK
                                        // reports the login.
                                        base_livestart2cc(recommendjsonarray.getJSONObject(i).getString("ROOMNUM"), recommendjsonarray.getJSONObject(i).getString("TITLE"), recommendjsonarray.getJSONObject(i).getString("ROOMID"), recommendjsonarray.getJSONObject(i).getString("AVATAR"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // STATUS "1" marks a reserved session: the button cancels the reservation
                        // and a tap on the rest of the row opens the session details.
                        if (recommendjsonarray.getJSONObject(i).getString("STATUS").equals("1")) {
                            livebroadcastpageradapter_item_btn.setBackgroundResource(R.drawable.button_shape_cricle_blue);
                            livebroadcastpageradapter_item_btn.setText("已预约");
                            // The button has its own listener, so tapping it cancels the
                            // reservation and does not also run the row's listener below.
                            livebroadcastpageradapter_item_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                                base_reservecancle(recommendjsonarray.getJSONObject(i).getString("LIVE_ID"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // The row listener handles taps outside the button; the log line only
                            // marks that this path ran.
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Log.e("DevZZZ", "预约");
                                    try {
                                        // A short ROOMNUM opens LiveDataActivity directly, with no
                                        // server call first; a long one asks for replay info
                                        // through base_livegethf.
                                        if (recommendjsonarray.getJSONObject(i).getString("ROOMNUM").length() < 10) {
                                            String AD = "";
                                            if (recommendjsonarray.getJSONObject(i).has("AD1") && !recommendjsonarray.getJSONObject(i).getString("AD1").equals("")) {
                                                if (AD.equals("")) {
                                                    AD = recommendjsonarray.getJSONObject(i).getString("AD1");
                                                } else {
                                                    AD = "," + recommendjsonarray.getJSONObject(i).getString("AD1");
                                                }
                                            }
                                            if (recommendjsonarray.getJSONObject(i).has("AD2") && !recommendjsonarray.getJSONObject(i).getString("AD2").equals("")) {
                                                if (AD.equals("")) {
                                                    AD = recommendjsonarray.getJSONObject(i).getString("AD2");
                                                } else {
                                                    AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD2");
                                                }
                                            }
                                            if (recommendjsonarray.getJSONObject(i).has("AD3") && !recommendjsonarray.getJSONObject(i).getString("AD3").equals("")) {
                                                if (AD.equals("")) {
                                                    AD = recommendjsonarray.getJSONObject(i).getString("AD3");
                                                } else {
                                                    AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD3");
                                                }
                                            }
                                            if (recommendjsonarray.getJSONObject(i).has("AD4") && !recommendjsonarray.getJSONObject(i).getString("AD4").equals("")) {
                                                if (AD.equals("")) {
                                                    AD = recommendjsonarray.getJSONObject(i).getString("AD4");
                                                } else {
                                                    AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD4");
                                                }
                                            }
                                            if (recommendjsonarray.getJSONObject(i).has("AD5") && !recommendjsonarray.getJSONObject(i).getString("AD5").equals("")) {
                                                if (AD.equals("")) {
                                                    AD = recommendjsonarray.getJSONObject(i).getString("AD5");
                                                } else {
                                                    AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD5");
                                                }
                                            }
                                            Intent intent = new Intent(MyAppointmentActivity.this, LiveDataActivity.class);
                                            intent.putExtra("LIVE_ID", recommendjsonarray.getJSONObject(i).getString("LIVE_ID"));
                                            // BOFANG is empty here because no playback request is
                                            // made before opening the details.
                                            intent.putExtra("BOFANG", "");
                                            intent.putExtra("TITLE", recommendjsonarray.getJSONObject(i).getString("TITLE"));
                                            intent.putExtra("ROOMID", recommendjsonarray.getJSONObject(i).getString("ROOMID"));
                                            intent.putExtra("AVATAR", recommendjsonarray.getJSONObject(i).getString("AVATAR"));
                                            // type "预约" and the ISRESERVE extra are sent only on
                                            // this reserved-row path; the other LiveDataActivity
                                            // intents do not carry ISRESERVE.
                                            intent.putExtra("type", "预约");
                                            intent.putExtra("AD", AD);
                                            intent.putExtra("LIVEKCID", recommendjsonarray.getJSONObject(i).getString("LIVEKCID"));
                                            intent.putExtra("STATUS", recommendjsonarray.getJSONObject(i).getString("STATUS"));
                                            intent.putExtra("TIME", Utils.getWeek(recommendjsonarray.getJSONObject(i).getString("TIMES").substring(0, 10))+" " + recommendjsonarray.getJSONObject(i).getString("TIMES").substring(10, 16) + "-" + Utils.getlongmintime(recommendjsonarray.getJSONObject(i).getString("TIMES"), recommendjsonarray.getJSONObject(i).getLong("DURATION")));
                                            intent.putExtra("ZONGSHU", recommendjsonarray.getJSONObject(i).getString("ZONGSHU"));
                                            // If the row has no ISRESERVE key, getString throws,
                                            // the catch logs it, and nothing starts.
                                            intent.putExtra("ISRESERVE", recommendjsonarray.getJSONObject(i).getString("ISRESERVE"));
                                            startActivity(intent);
                                        } else {
                                            // A long room number goes to the replay login even for
                                            // a reserved session, the same call the replay branch
                                            // below uses.
                                            base_livegethf(recommendjsonarray.getJSONObject(i).getString("ROOMNUM"), recommendjsonarray.getJSONObject(i).getString("TITLE"), recommendjsonarray.getJSONObject(i).getString("ROOMID"), recommendjsonarray.getJSONObject(i).getString("AVATAR"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // Any STATUS other than "0" or "1" is treated as finished and offers a
                            // replay; only the row, not the button, gets a click listener here.
                            livebroadcastpageradapter_item_btn.setBackgroundResource(R.drawable.button_shape_cricle_blue);
                            livebroadcastpageradapter_item_btn.setText("观看重播");
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        if (recommendjsonarray.getJSONObject(i).getString("ROOMNUM").length() < 10) {
                                            String AD = "";
                                            if (recommendjsonarray.getJSONObject(i).has("AD1") && !recommendjsonarray.getJSONObject(i).getString("AD1").equals("")) {
                                                if (AD.equals("")) {
                                                    AD = recommendjsonarray.getJSONObject(i).getString("AD1");
                                                } else {
                                                    AD = "," + recommendjsonarray.getJSONObject(i).getString("AD1");
                                                }
                                            }
                                            if (recommendjsonarray.getJSONObject(i).has("AD2") && !recommendjsonarray.getJSONObject(i).getString("AD2").equals("")) {
                                                if (AD.equals("")) {
                                                    AD = recommendjsonarray.getJSONObject(i).getString("AD2");
                                                } else {
                                                    AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD2");
                                                }
                                            }
                                            if (recommendjsonarray.getJSONObject(i).has("AD3") && !recommendjsonarray.getJSONObject(i).getString("AD3").equals("")) {
                                                if (AD.equals("")) {
                                                    AD = recommendjsonarray.getJSONObject(i).getString("AD3");
                                                } else {
                                                    AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD3");
                                                }
                                            }
                                            if (recommendjsonarray.getJSONObject(i).has("AD4") && !recommendjsonarray.getJSONObject(i).getString("AD4").equals("")) {
                                                if (AD.equals("")) {
                                                    AD = recommendjsonarray.getJSONObject(i).getString("AD4");
                                                } else {
                                                    AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD4");
                                                }
                                            }
                                            if (recommendjsonarray.getJSONObject(i).has("AD5") && !recommendjsonarray.getJSONObject(i).getString("AD5").equals("")) {
                                                if (AD.equals("")) {
                                                    AD = recommendjsonarray.getJSONObject(i).getString("AD5");
                                                } else {
                                                    AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD5");
                                                }
                                            }
                                            // YL2 present means a replay source exists; its value
                                            // is passed as BOFANG. Without YL2 the user only sees
                                            // the "转存中" toast and nothing opens.
                                            if (recommendjsonarray.getJSONObject(i).has("YL2")) {
                                                Intent intent = new Intent(MyAppointmentActivity.this, LiveDataActivity.class);
                                                intent.putExtra("LIVE_ID", recommendjsonarray.getJSONObject(i).getString("LIVE_ID"));
                                                intent.putExtra("BOFANG", recommendjsonarray.getJSONObject(i).getString("YL2"));
                                                intent.putExtra("TITLE", recommendjsonarray.getJSONObject(i).getString("TITLE"));
                                                intent.putExtra("ROOMID", recommendjsonarray.getJSONObject(i).getString("ROOMID"));
                                                intent.putExtra("AVATAR", recommendjsonarray.getJSONObject(i).getString("AVATAR"));
                                                intent.putExtra("type", "重播");
                                                intent.putExtra("AD", AD);
                                                intent.putExtra("LIVEKCID", recommendjsonarray.getJSONObject(i).getString("LIVEKCID"));
                                                intent.putExtra("STATUS", recommendjsonarray.getJSONObject(i).getString("STATUS"));
                                                intent.putExtra("TIME", Utils.getWeek(recommendjsonarray.getJSONObject(i).getString("TIMES").substring(0, 10))+" " + recommendjsonarray.getJSONObject(i).getString("TIMES").substring(10, 16) + "-" + Utils.getlongmintime(recommendjsonarray.getJSONObject(i).getString("TIMES"), recommendjsonarray.getJSONObject(i).getLong("DURATION")));
                                                intent.putExtra("ZONGSHU", recommendjsonarray.getJSONObject(i).getString("ZONGSHU"));
                                                startActivity(intent);
                                            } else {
                                                ToastUtil.showContent(MyAppointmentActivity.this, "转存中.....");
                                            }

                                        } else {
                                            // A long room number takes the replay login path,
                                            // whatever YL2 holds.
                                            base_livegethf(recommendjsonarray.getJSONObject(i).getString("ROOMNUM"), recommendjsonarray.getJSONObject(i).getString("TITLE"), recommendjsonarray.getJSONObject(i).getString("ROOMID"), recommendjsonarray.getJSONObject(i).getString("AVATAR"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // When TYPE is not "1", every row shows "进入直播" whatever its STATUS, and only
                    // the button is clickable; it takes the same route as a STATUS "0" row.
                    livebroadcastpageradapter_item_btn.setBackgroundResource(R.drawable.button_shape_half_blue_jiushicricle);
                    livebroadcastpageradapter_item_btn.setText("进入直播");
                    livebroadcastpageradapter_item_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Same split as above: under 10 characters goes through
                                // base_livestart2 to LiveDataActivity, 10 or more through
                                // base_livestart2cc.
                                if (recommendjsonarray.getJSONObject(i).getString("ROOMNUM").length() < 10) {
                                    // Built from AD1 to AD5 with the same comma-joining rule as
                                    // the STATUS "0" branch.
                                    String AD = "";
                                    if (recommendjsonarray.getJSONObject(i).has("AD1") && !recommendjsonarray.getJSONObject(i).getString("AD1").equals("")) {
                                        if (AD.equals("")) {
                                            AD = recommendjsonarray.getJSONObject(i).getString("AD1");
                                        } else {
                                            AD = "," + recommendjsonarray.getJSONObject(i).getString("AD1");
                                        }
                                    }
                                    if (recommendjsonarray.getJSONObject(i).has("AD2") && !recommendjsonarray.getJSONObject(i).getString("AD2").equals("")) {
                                        if (AD.equals("")) {
                                            AD = recommendjsonarray.getJSONObject(i).getString("AD2");
                                        } else {
                                            AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD2");
                                        }
                                    }
                                    if (recommendjsonarray.getJSONObject(i).has("AD3") && !recommendjsonarray.getJSONObject(i).getString("AD3").equals("")) {
                                        if (AD.equals("")) {
                                            AD = recommendjsonarray.getJSONObject(i).getString("AD3");
                                        } else {
                                            AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD3");
                                        }
                                    }
                                    if (recommendjsonarray.getJSONObject(i).has("AD4") && !recommendjsonarray.getJSONObject(i).getString("AD4").equals("")) {
                                        if (AD.equals("")) {
                                            AD = recommendjsonarray.getJSONObject(i).getString("AD4");
                                        } else {
                                            AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD4");
                                        }
                                    }
                                    if (recommendjsonarray.getJSONObject(i).has("AD5") && !recommendjsonarray.getJSONObject(i).getString("AD5").equals("")) {
                                        if (AD.equals("")) {
                                            AD = recommendjsonarray.getJSONObject(i).getString("AD5");
                                        } else {
                                            AD = AD + "," + recommendjsonarray.getJSONObject(i).getString("AD5");
                                        }
                                    }
                                    base_livestart2(recommendjsonarray.getJSONObject(i).getString("LIVE_ID"), recommendjsonarray.getJSONObject(i).getString("ROOMNUM"), recommendjsonarray.getJSONObject(i).getString("TITLE"), recommendjsonarray.getJSONObject(i).getString("ROOMID"), recommendjsonarray.getJSONObject(i).getString("AVATAR"), AD, recommendjsonarray.getJSONObject(i).getString("LIVEKCID"), recommendjsonarray.getJSONObject(i).getString("STATUS"),Utils.getWeek(recommendjsonarray.getJSONObject(i).getString("TIMES").substring(0, 10))+" " + recommendjsonarray.getJSONObject(i).getString("TIMES").substring(10, 16) + "-" + Utils.getlongmintime(recommendjsonarray.getJSONObject(i).getString("TIMES"), recommendjsonarray.getJSONObject(i).getLong("DURATION")),recommendjsonarray.getJSONObject(i).getString("ZONGSHU"));
                                } else {
                                    base_livestart2cc(recommendjsonarray.getJSONObject(i).getString("ROOMNUM"), recommendjsonarray.getJSONObject(i).getString("TITLE"), recommendjsonarray.getJSONObject(i).getString("ROOMID"), recommendjsonarray.getJSONObject(i).getString("AVATAR"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                // A JSONException part-way through binding leaves the row with only the fields set
                // before the failing key and with no click listener, but the row is still returned
                // and shown.
                e.printStackTrace();
            }

            // The new row is returned even when binding stopped early, so the list always gets a
            // view for every index below getCount.
            return item;
        }
    }
}
