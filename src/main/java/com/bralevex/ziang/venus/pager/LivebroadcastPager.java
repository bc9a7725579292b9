/*
 * Lists live courses for one category, fetched page by page from base_livegetlist into a
 * pull-to-refresh list. updata and base_livegetlist reset to page 1, and getlist then replaces
 * livearray; a pull-up raises currentPage and getlist appends to livearray, lowering the page
 * again when the request fails or brings nothing. Each row's button and row taps depend on the
 * stored TYPE and the row's STATUS. They lead to booking through base_reserve, to a site room
 * through base_livestart and LiveDataActivity, or to a CC room through a DWLive or DWLiveReplay
 * login and CCLivebroadcastActivity. The static livebroadcastpager field, set in initview, gives
 * code outside this class a handle on the instance.
 */
package com.bralevex.ziang.venus.pager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.live.CCLivebroadcastActivity;
import com.bralevex.ziang.venus.live.LiveDataActivity;
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.select.SelectZhiboActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 直播Fragment（底部第三个标签）
 *
 * 按所选直播分类列出直播课。分类在 SelectZhiboActivity 中选择，它把二级分类的 NAME 存入
 * "LiveName" 并调用 updata(Name)；这里把同一个 NAME 作为 belongid 发给 base_livegetlist。
 * 首次进入的引导图（welcome6、welcome7）由 MainActivity 切换到本标签时显示。
 */
public class LivebroadcastPager extends Fragment implements View.OnClickListener {
    /**
     * Null until the first onCreateView runs initview; afterwards it points at the most recently
     * initialised instance.
     */
    public static LivebroadcastPager livebroadcastpager;
    View view;
    TextView pager_livebroadcast_name;
    TextView pager_livebroadcast_empty;
    PullToRefreshListView pager_livebroadcast_lv;
    /** 当前选择的直播分类名称 **/
    public String Name = "";
    /** 列表请求的分类参数，与 Name 相同，空为全部 **/
    public String belongid = "";
    /**
     * Sent as the "page" parameter. It starts at 1 and is raised before a load-more request. It is
     * lowered again when that request fails, is refused or returns an empty page, so it ends up
     * naming the last page that actually loaded.
     */
    int currentPage = 1;
    /**
     * Every row loaded so far, in server order. A page-1 result replaces it and later pages are
     * appended; the adapter reads rows straight from it by position.
     */
    JSONArray livearray = new JSONArray();
    LivebroadcastPagerAdapter adapter;

    /**
     * The layout is inflated and initialised only while view is null. Later calls return the same
     * view, so the loaded rows and chosen category survive and no new first-page request is sent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** 设置布局 **/
        if (view == null) {
            view = inflater.inflate(R.layout.pager_livebroadcast, container, false);
            initview();
        }
        return view;
    }

    private void initview() {
        livebroadcastpager = this;
        pager_livebroadcast_name = (TextView) view.findViewById(R.id.pager_livebroadcast_name);//直播分类
        pager_livebroadcast_empty = (TextView) view.findViewById(R.id.pager_livebroadcast_empty);//暂无直播
        pager_livebroadcast_lv = (PullToRefreshListView) view.findViewById(R.id.pager_livebroadcast_lv);
        pager_livebroadcast_name.setOnClickListener(this);

        // getLoadingLayoutProxy(false, true) addresses the footer shown on pull-up, and (true,
        // false) addresses the header shown on pull-down, so each gets its own labels.
        pager_livebroadcast_lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        pager_livebroadcast_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");
        pager_livebroadcast_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        pager_livebroadcast_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        pager_livebroadcast_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        pager_livebroadcast_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        // Pull-down reloads page 1 of the current belongid, dropping appended pages. Pull-up asks
        // for the next page with the same belongid.
        pager_livebroadcast_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                base_livegetlist(belongid);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request; getlist's callbacks undo this if the page turns out
                // empty or the request fails.
                currentPage = currentPage + 1;
                getlist();
            }
        });
        adapter = new LivebroadcastPagerAdapter();
        pager_livebroadcast_lv.setAdapter(adapter);

        // 恢复上次选择的直播分类
        updata(PreferenceUtil.getString("LiveName", ""));
    }

    /**
     * 选择直播分类后刷新（SelectZhiboActivity 调用）
     */
    public void updata(String name) {
        // A null name is turned into "" so the equals checks here and in the adapter never see
        // null.
        Name = name == null ? "" : name;
        if (Name.equals("")) {
            pager_livebroadcast_name.setText("全部直播");
        } else {
            pager_livebroadcast_name.setText(Name);
        }
        // Name is passed on as belongid, so after this call both fields hold the same value.
        base_livegetlist(Name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pager_livebroadcast_name:
                startActivity(new Intent(getActivity(), SelectZhiboActivity.class));
                break;
        }
    }

    /**
     * 直播列表第一页（预约或取消预约后 LiveDataActivity 也调用它）
     */
    public void base_livegetlist(String belongid) {
        // Resetting to page 1 makes getlist's success handler replace livearray instead of
        // appending to it.
        this.belongid = belongid == null ? "" : belongid;
        currentPage = 1;
        getlist();
    }

    private void getlist() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("belongid", belongid);
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("page", currentPage + "");
        // Pages hold at most 20 rows; page n asks the server for the n-th block of 20.
        params.addQueryStringParameter("count", "20");
        params.addQueryStringParameter("Lumen", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_livegetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("LumenS---直播列表", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // status is compared as a string. A response without "status" throws
                    // JSONException and goes to the catch below.
                    if ("200".equals(jsonObject.getString("status"))) {
                        // optJSONArray gives null when "data" is missing or not an array; that
                        // case is handled as an empty page.
                        JSONArray data = jsonObject.optJSONArray("data");
                        if (data == null) {
                            data = new JSONArray();
                        }
                        // Example: after page 1 with 20 rows, a pull-up loads page 2 with 20 rows
                        // and livearray grows to 40. A later pull-down sets it back to the fresh
                        // page 1 alone.
                        if (currentPage == 1) {
                            livearray = data;
                        } else {
                            if (data.length() == 0) {
                                // An empty later page marks the end. With currentPage 3 and no
                                // rows, it drops back to 2, so the next pull-up asks for page 3
                                // again.
                                currentPage = currentPage - 1;
                                ToastUtil.showContent(getActivity(), "没有更多了");
                            }
                            for (int i = 0; i < data.length(); i++) {
                                livearray.put(data.getJSONObject(i));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The empty hint depends on the whole accumulated list, so an empty later
                        // page never shows it.
                        pager_livebroadcast_empty.setVisibility(livearray.length() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                        // Only load-more requests are rolled back; page 1 is never lowered below
                        // 1.
                        if (currentPage > 1) {
                            currentPage = currentPage - 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (currentPage > 1) {
                        currentPage = currentPage - 1;
                    }
                }
                // Reached after a good page, a refused status and a parse error alike, so the
                // refresh indicator is closed in each case.
                new FinishRefresh().execute();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("LumenF-直播列表", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                }
                // The network-failure path closes the indicator the same way.
                new FinishRefresh().execute();
            }
        });
    }

    /**
     * 直播列表adapter（与今日直播相同的行）
     */
    class LivebroadcastPagerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is read live from livearray, so notifyDataSetChanged after a replace or
            // append shows the new length.
            return livearray.length();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId are not called by the code shown. getView takes its row from
            // livearray by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call, so no listener, visibility or label from
            // an earlier row carries over.
            View view = View.inflate(getActivity(), R.layout.livebroadcastpageradapter_item, null);
            ImageView livebroadcastpageradapter_item_headpic = (ImageView) view.findViewById(R.id.livebroadcastpageradapter_item_headpic);
            TextView livebroadcastpageradapter_item_title = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_title);
            TextView curriculumlvadapter_item_type = (TextView) view.findViewById(R.id.curriculumlvadapter_item_type);
            TextView livebroadcastpageradapter_item_username = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_username);
            TextView livebroadcastpageradapter_item_time = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_time);
            TextView livebroadcastpageradapter_item_num = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_num);
            TextView livebroadcastpageradapter_item_btn = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_btn);
            TextView livebroadcastpageradapter_item_zhibozhong = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_zhibozhong);
            TextView curriculumlvadapter_item_money = (TextView) view.findViewById(R.id.curriculumlvadapter_item_money);
            TextView curriculumlvadapter_item_vip = (TextView) view.findViewById(R.id.curriculumlvadapter_item_vip);
            try {
                final JSONObject row = livearray.getJSONObject(position);
                // NUM "0" shows the money label and any other value shows the vip label. Exactly
                // one of the two is visible.
                if (row.getString("NUM").equals("0")) {
                    curriculumlvadapter_item_money.setVisibility(View.VISIBLE);
                    curriculumlvadapter_item_vip.setVisibility(View.GONE);
                } else {
                    curriculumlvadapter_item_vip.setVisibility(View.VISIBLE);
                    curriculumlvadapter_item_money.setVisibility(View.GONE);
                }
                // With no category chosen (Name empty), the tag falls back to the stored
                // "category" preference. Example: Name "" and category "A" give "【A】".
                curriculumlvadapter_item_type.setText("【" + (Name.equals("") ? PreferenceUtil.getString("category", "") : Name) + "】");
                livebroadcastpageradapter_item_title.setText(row.getString("TITLE"));
                livebroadcastpageradapter_item_username.setText(row.getString("NICK"));
                livebroadcastpageradapter_item_num.setText(row.getString("ZONGSHU"));
                livebroadcastpageradapter_item_time.setText(gettime(row));
                Utils.BJSloadImg(getActivity(), row.getString("AVATAR"), livebroadcastpageradapter_item_headpic);
                // TYPE "1" takes the student branch. Any other value, including "" when nothing is
                // stored, takes the lecturer branch.
                if (PreferenceUtil.getString("TYPE", "").equals("1")) {
                    // 学员：直播中整行进入，未开始可预约，其余看重播
                    if (row.getString("STATUS").equals("0")) {
                        livebroadcastpageradapter_item_btn.setBackgroundResource(R.drawable.button_shape_half_green_cricle);
                        livebroadcastpageradapter_item_btn.setText("进入直播");
                        livebroadcastpageradapter_item_time.setVisibility(View.GONE);
                        livebroadcastpageradapter_item_zhibozhong.setVisibility(View.VISIBLE);
                    } else if (row.getString("STATUS").equals("1")) {
                        livebroadcastpageradapter_item_btn.setBackgroundResource(R.drawable.button_shape_cricle_blue);
                        // Any ISRESERVE other than "0" counts as booked. The flag picks the label
                        // here and chooses the cancel or create endpoint in base_reserve.
                        final boolean reserved = !row.getString("ISRESERVE").equals("0");
                        livebroadcastpageradapter_item_btn.setText(reserved ? "已预约" : "立即预约");
                        livebroadcastpageradapter_item_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without a login the tap opens LoginActivity and no booking
                                // request is sent.
                                if (!Utils.isLogin()) {
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                    return;
                                }
                                try {
                                    base_reserve(row.getString("LIVE_ID"), reserved);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Any STATUS other than "0" and "1" gets the replay label; the row
                        // listener below decides what a tap does.
                        livebroadcastpageradapter_item_btn.setBackgroundResource(R.drawable.button_shape_cricle_blue);
                        livebroadcastpageradapter_item_btn.setText("观看重播");
                    }
                    // Every student row gets this listener whatever its STATUS; openlive chooses
                    // the route from STATUS and room type.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openlive(row);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // 讲师：按钮进入直播
                    livebroadcastpageradapter_item_btn.setBackgroundResource(R.drawable.button_shape_half_blue_jiushicricle);
                    livebroadcastpageradapter_item_btn.setText("进入直播");
                    livebroadcastpageradapter_item_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                startlive(row);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                // A missing field stops the remaining setup, and the partly filled row is still
                // returned.
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * 周几 HH:mm-结束时间，与今日直播相同
     */
    private String gettime(JSONObject row) throws JSONException {
        // TIMES must hold at least 16 characters or substring throws. The first 10 go to
        // Utils.getWeek; characters 10 to 15 are appended, keeping the separator before the hour.
        // The end time comes from Utils.getlongmintime with DURATION.
        String times = row.getString("TIMES");
        return Utils.getWeek(times.substring(0, 10)) + " " + times.substring(10, 16) + "-" + Utils.getlongmintime(times, row.getLong("DURATION"));
    }

    /**
     * ROOMNUM 不少于10位的是CC直播间
     */
    private boolean iscc(JSONObject row) throws JSONException {
        // Only the length counts. Example: a 10-character ROOMNUM is a CC room and a 9-character
        // one is a site room.
        return row.getString("ROOMNUM").length() >= 10;
    }

    /**
     * 点击一行：直播中进入直播；CC直播间其余看重播（与今日直播相同）；本站直播间未开始进入详情（可预约），其余看重播
     */
    private void openlive(JSONObject row) throws JSONException {
        // The checks run in order. A live row starts the live for either room type. A CC room that
        // is not live always goes to replay, even with STATUS "1". A site room with STATUS "1"
        // opens the detail page for booking. Any other site row plays the YL2 replay address, or
        // shows a toast when YL2 is absent.
        String status = row.getString("STATUS");
        if (status.equals("0")) {
            startlive(row);
        } else if (iscc(row)) {
            base_livegethf(row);
        } else if (status.equals("1")) {
            // There is no stream address before the live starts, so BOFANG is passed empty.
            startActivity(livedataintent(row, "", "预约"));
        } else if (row.has("YL2")) {
            startActivity(livedataintent(row, row.getString("YL2"), "重播"));
        } else {
            ToastUtil.showContent(getActivity(), "转存中.....");
        }
    }

    private void startlive(JSONObject row) throws JSONException {
        // The room type decides which start request and which player screen are used.
        if (iscc(row)) {
            base_livestartcc(row);
        } else {
            base_livestart(row);
        }
    }

    /**
     * 直播详情页的参数（LiveDataActivity 读取的全部字段）
     */
    private Intent livedataintent(JSONObject row, String bofang, String type) throws JSONException {
        // AD1 to AD5 are joined in order, skipping missing or empty ones, with commas between.
        // Example: AD1 "a", AD2 absent, AD3 "b" gives "a,b".
        String AD = "";
        for (int i = 1; i <= 5; i++) {
            if (row.has("AD" + i) && !row.getString("AD" + i).equals("")) {
                AD = AD.equals("") ? row.getString("AD" + i) : AD + "," + row.getString("AD" + i);
            }
        }
        Intent intent = new Intent(getActivity(), LiveDataActivity.class);
        intent.putExtra("LIVE_ID", row.getString("LIVE_ID"));
        intent.putExtra("BOFANG", bofang);
        intent.putExtra("TITLE", row.getString("TITLE"));
        intent.putExtra("ROOMID", row.getString("ROOMID"));
        intent.putExtra("AVATAR", row.getString("AVATAR"));
        intent.putExtra("type", type);
        intent.putExtra("AD", AD);
        intent.putExtra("LIVEKCID", row.getString("LIVEKCID"));
        intent.putExtra("STATUS", row.getString("STATUS"));
        // ISRESERVE alone is optional and defaults to "0". Every other field read with getString
        // or getLong throws when missing, and no intent is returned.
        intent.putExtra("ISRESERVE", row.optString("ISRESERVE", "0"));
        intent.putExtra("TIME", gettime(row));
        intent.putExtra("ZONGSHU", row.getString("ZONGSHU"));
        intent.putExtra("DURATION", row.getLong("DURATION"));
        return intent;
    }

    /**
     * 开始直播（本站直播间）：取得播放地址后进入直播详情
     */
    private void base_livestart(final JSONObject row) throws JSONException {
        // row is kept by the callback; the detail intent is built only after the server returns
        // BOFANG.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("roomnum", row.getString("ROOMNUM"));
        params.addQueryStringParameter("Lumen", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_livestart, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("LumenS---开始直播", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        // A missing field in row or a missing BOFANG throws here; the catch below
                        // only prints it, and no screen opens.
                        startActivity(livedataintent(row, jsonObject.getString("BOFANG"), "直播"));
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("LumenF-开始直播", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
            }
        });
    }

    /**
     * 开始直播（CC直播间）：登录CC后进入播放页
     */
    private void base_livestartcc(JSONObject row) throws JSONException {
        final String roomnum = row.getString("ROOMNUM");
        // The intent is built before the request, so a row lacking ROOMNUM, TITLE, ROOMID or
        // AVATAR fails before any network call.
        final Intent cc = ccintent(row);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("roomnum", roomnum);
        params.addQueryStringParameter("Lumen", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_livestartcc, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("LumenS---开始直播", responseInfo.result);
                try {
                    final JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        LoginInfo info = new LoginInfo();
                        info.setUserId("YOUR_CC_USER_ID");//用户id
                        info.setRoomId(roomnum);//房间号
                        info.setViewerName(PreferenceUtil.getString("USERNAME", ""));//用户名
                        info.setViewerToken("YOUR_VIEWER_TOKEN");//用户校验码
                        // The listener and login data are registered first, then startLogin begins
                        // the login. onLogin opens the player with the response's TYPE.
                        // onException only logs, so the user sees nothing on a failed login.
                        DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
                            @Override
                            public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                                startActivity(cc.putExtra("Type", jsonObject.optString("TYPE", "")));
                            }

                            @Override
                            public void onException(DWLiveException e) {
                                Log.e("Lumen", "CC直播登录失败");
                            }
                        }, info);
                        DWLive.getInstance().startLogin();
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("LumenF-开始直播", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
            }
        });
    }

    /**
     * 看重播（CC直播间）：取得回放id，登录CC回放后进入播放页
     */
    private void base_livegethf(JSONObject row) throws JSONException {
        final String roomnum = row.getString("ROOMNUM");
        // Like base_livestartcc, but this response must also carry liveId and hfId for the replay
        // login. A missing one throws before the login begins.
        final Intent cc = ccintent(row);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("roomnum", roomnum);
        params.addQueryStringParameter("Lumen", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_livegethf, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("LumenS---看CC重播", responseInfo.result);
                try {
                    final JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        ReplayLoginInfo info = new ReplayLoginInfo();
                        info.setUserId("YOUR_CC_USER_ID");//用户 id
                        info.setRoomId(roomnum);//房间号
                        info.setLiveId(jsonObject.getString("liveId"));//直播 id
                        info.setRecordId(jsonObject.getString("hfId"));//回放 id
                        info.setViewerName(PreferenceUtil.getString("USERNAME", ""));//用户名
                        info.setViewerToken("YOUR_VIEWER_TOKEN");//用户校验码
                        DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
                            @Override
                            public void onException(DWLiveException e) {
                                Log.e("Lumen", "CC回放登录失败");
                            }

                            @Override
                            public void onLogin(TemplateInfo templateInfo) {
                                // "type" marks the screen as a replay. "Type" comes from the
                                // response's lowercase "type" field, where the live path reads
                                // uppercase "TYPE".
                                startActivity(cc.putExtra("type", "重播").putExtra("Type", jsonObject.optString("type", "")));
                            }
                        }, info);
                        DWLiveReplay.getInstance().startLogin();
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("LumenF-看CC重播", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
            }
        });
    }

    /**
     * CC直播间播放页的 Intent（房间号、标题、房间id、头像），登录成功后再加上类型
     */
    private Intent ccintent(JSONObject row) throws JSONException {
        // Type (and, for replays, type) is added only after a CC login succeeds, by the caller's
        // callback.
        return new Intent(getActivity(), CCLivebroadcastActivity.class).putExtra("ROOMNUM", row.getString("ROOMNUM"))
                .putExtra("TITLE", row.getString("TITLE")).putExtra("ROOMID", row.getString("ROOMID")).putExtra("AVATAR", row.getString("AVATAR"));
    }

    /**
     * 预约直播 / 取消预约，成功后刷新列表
     */
    private void base_reserve(String liveid, final boolean cancle) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("liveid", liveid);
        params.addQueryStringParameter("Lumen", Utils.getrandom() + "");
        // cancle true sends to the cancel endpoint and false to the create endpoint; the
        // parameters are the same for both.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, cancle ? MouthpieceUrl.base_reservecancle : MouthpieceUrl.base_reservecreat, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("LumenS---预约直播", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        // Reloads page 1 of the current category so booking labels update; rows
                        // from later pages are dropped until pulled again.
                        base_livegetlist(belongid);
                        ToastUtil.showContent(getActivity(), cancle ? "预约取消成功！" : "预约直播成功！");
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("LumenF-预约直播", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
            }
        });
    }

    /**
     * 一秒后收起下拉刷新
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        /**
         * Waits one second on a background thread, then closes the refresh indicator on the UI
         * thread in onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupt is ignored and onRefreshComplete still runs.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pager_livebroadcast_lv.onRefreshComplete();
        }
    }
}
