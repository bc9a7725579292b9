/*
 * Shows a paged, pull-to-refresh list of rows from the base_competitiongetlist endpoint, split
 * into two tabs by whether a row's ISANSWER is "0", and lets a logged-in user open AnswerActivity
 * for an unanswered row whose CREATED prefix matches Utils.getCurrentDate3(). At start the server
 * is asked to create a competition for the stored categoryid, and page 1 loads when that succeeds;
 * onResume also loads page 1 on every return to the screen. List responses build up in
 * jsonArrayAll, screendata splits that into jsonArrayLeft and jsonArrayRight, and jsonArray, the
 * array the adapter reads, is repointed to the tab that index selects. Tapping a tab only swaps
 * jsonArray and redraws. The icon runs a request and then opens a share dialog.
 */
package com.bralevex.ziang.venus.answer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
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
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick tells the back view, both tabs and the icon apart by
 * view id.
 */
public class EverydayActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_everyday_back)
    RelativeLayout activity_everyday_back;
    @ViewInject(R.id.activity_everyday_left)
    TextView activity_everyday_left;
    @ViewInject(R.id.activity_everyday_lv)
    PullToRefreshListView activity_everyday_lv;
    @ViewInject(R.id.activity_everyday_mrjs_ic)
    ImageView activity_everyday_mrjs_ic;
    @ViewInject(R.id.activity_everyday_right)
    TextView activity_everyday_right;
    @ViewInject(R.id.activity_everyday_stuse)
    TextView activity_everyday_stuse;

    /**
     * Created once in onCreate and redrawn through notifyDataSetChanged whenever jsonArray is
     * repointed.
     */
    EverydayAdapter everydayadapter;
    /**
     * One-based page number sent as "page": pull-down and onResume reset it to 1, pull-up adds
     * one, and a failed request subtracts one only when it is above 1.
     */
    private int currentPage = 1;
    /**
     * One loading dialog, shared by the list request and the icon request, each of which dismisses
     * it in both callbacks.
     */
    HttpDialog dia;
    /**
     * The array the adapter and the item click read. It is always an alias of jsonArrayAll,
     * jsonArrayLeft, jsonArrayRight or the empty array made in onCreate, so repointing it and
     * calling notifyDataSetChanged changes what the list shows.
     */
    JSONArray jsonArray;
    /**
     * jsonArrayLeft and jsonArrayRight stay empty until the first successful list response reaches
     * screendata.
     */
    JSONArray jsonArrayLeft = new JSONArray();
    JSONArray jsonArrayRight = new JSONArray();
    /**
     * Every row loaded so far, across all pages, before the split into tabs.
     */
    JSONArray jsonArrayAll = new JSONArray();
    /**
     * Selected tab: 0 for left (unanswered rows) and 1 for right; screendata uses it to choose
     * which subset jsonArray ends up pointing at.
     */
    int index = 0;
    /**
     * Replaced by a new Dialog on each showmrjsic call, so the button's dismiss acts on the latest
     * one.
     */
    Dialog mAlertDialog;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday);
        // Must come after setContentView so the @ViewInject fields can be found in the inflated
        // layout; every listener set below depends on those fields.
        ViewUtils.inject(this);

        dia = new HttpDialog(this);
        // No dimming behind the loading dialog, and a touch outside it does not close it, so only
        // the request callbacks dismiss it.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        // setStatusBarColor has effect only with this flag set; both are API 21 calls, hence
        // @RequiresApi(LOLLIPOP) on onCreate.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        activity_everyday_back.setOnClickListener(this);
        activity_everyday_left.setOnClickListener(this);
        activity_everyday_right.setOnClickListener(this);
        activity_everyday_mrjs_ic.setOnClickListener(this);

        // getLoadingLayoutProxy(false, true) addresses the pull-up footer, and (true, false) in
        // the three calls below addresses the pull-down header.
        activity_everyday_lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 刚下拉时，显示的提示
        activity_everyday_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");// 下来达到一定距离时，显示的提示
        activity_everyday_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        activity_everyday_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        activity_everyday_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示
        activity_everyday_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        activity_everyday_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over from page 1, and the page-1 branch of onSuccess then
                // replaces jsonArrayAll rather than appending to it.
                currentPage = 1;
                base_competitiongetlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request; onFailure rolls it back, but it is not
                // rolled back if the request returns no rows.
                currentPage = currentPage + 1;
                base_competitiongetlist();
            }
        });


        // Starts empty so getCount returns 0 until the first list response arrives.
        jsonArray = new JSONArray();
        everydayadapter = new EverydayAdapter();
        activity_everyday_lv.setAdapter(everydayadapter);
        activity_everyday_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Users who are not logged in are sent to LoginActivity, and no row data is read.
                if (!Utils.isLogin()) {
                    EverydayActivity.this.startActivity(new Intent(EverydayActivity.this, LoginActivity.class));
                    return;
                }
                // 列表头部占一个位置，数据下标需减一
                try {
                    // A row acts only when its CREATED prefix matches: an ISANSWER of "0" opens
                    // AnswerActivity with the row's COMPETITION_ID, and any other value shows the
                    // once-per-day toast. Rows that don't match do nothing. On the left tab every
                    // row has ISANSWER "0", so only the first outcome can occur there.
                    if (jsonArray.getJSONObject(position - 1).getString("CREATED").substring(0, 10).equals(Utils.getCurrentDate3())) {
                        if (jsonArray.getJSONObject(position - 1).getString("ISANSWER").equals("0")) {
                            startActivity(new Intent(EverydayActivity.this, AnswerActivity.class)
                                    .putExtra("TITLE", "学阶教育·每日竞赛")
                                    .putExtra("id", jsonArray.getJSONObject(position - 1).getString("COMPETITION_ID"))
                                    .putExtra("type", "每日竞赛"));
                        } else {
                            ToastUtil.showContent(EverydayActivity.this, "已完成答题（每日仅可参加一次竞赛！）");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 创建竞赛
        base_competitioncreat();
    }

    @Override
    public void onClick(View v) {
        // The tab cases do not re-split the data; they reuse the jsonArrayLeft and jsonArrayRight
        // made by the last screendata call.
        switch (v.getId()) {
            case R.id.activity_everyday_back:
                finish();
                break;

            case R.id.activity_everyday_left:
                // The selected tab gets the image background and blue text, and the other is made
                // transparent with white text.
                activity_everyday_left.setBackgroundResource(R.mipmap.activity_everyday_l1);
                activity_everyday_right.setBackgroundColor(Color.parseColor("#00000000"));
                activity_everyday_left.setTextColor(Color.parseColor("#00a0e9"));
                activity_everyday_right.setTextColor(Color.parseColor("#ffffff"));
                index = 0;
                jsonArray = jsonArrayLeft;
                everydayadapter.notifyDataSetChanged();
                break;

            case R.id.activity_everyday_right:
                activity_everyday_right.setBackgroundResource(R.mipmap.activity_everyday_l2);
                activity_everyday_left.setBackgroundColor(Color.parseColor("#00000000"));
                activity_everyday_right.setTextColor(Color.parseColor("#00a0e9"));
                activity_everyday_left.setTextColor(Color.parseColor("#ffffff"));
                index = 1;
                jsonArray = jsonArrayRight;
                everydayadapter.notifyDataSetChanged();
                break;

            case R.id.activity_everyday_mrjs_ic:
                base_annalforintegralfind();
                break;

        }
    }

    private void base_competitiongetlist() {
        // Each call shows the loading dialog; onSuccess and onFailure both dismiss it and end the
        // pull-to-refresh spinner.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("belongid", PreferenceUtil.getString("categoryid", ""));
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        // Page size sent to the server is 20 rows.
        params.addQueryStringParameter("count", "20");
        params.addQueryStringParameter("page", currentPage + "");
        // Every request carries a fresh Utils.getrandom() value as "Kelo".
        params.addQueryStringParameter("Kelo", "" + Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                MouthpieceUrl.base_competitiongetlist,
                params,
                new RequestCallBack<String>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("KeloS---每日竞赛列表", responseInfo.result + "");
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            // Any status other than "200" shows the server's msg and leaves all
                            // arrays unchanged.
                            if ("200".equals(jsonObject.getString("status"))) {
                                if (currentPage == 1) {
                                    // Page 1 replaces jsonArrayAll with the response's own data
                                    // array, which later pages then append to.
                                    jsonArrayAll = jsonObject.getJSONArray("data");
                                    jsonArray = jsonArrayAll;
                                    screendata();
                                    // screendata has already repointed jsonArray at the selected
                                    // tab, so this counts that tab's rows. For example, 20 rows
                                    // with 4 unanswered on the left tab gives 4, and the mode
                                    // stays as set in the layout. Nothing here sets the mode back.
                                    if (jsonArray.length() >= 10) {
                                        activity_everyday_lv.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                } else {
                                    // An empty later page leaves jsonArrayAll and both tabs as
                                    // they were.
                                    if (jsonObject.getJSONArray("data").length() == 0) {
                                        ToastUtil.showContent(EverydayActivity.this, "没有更多了");
                                    } else {
                                        // New rows go into the full list, which jsonArray then
                                        // points at. Then screendata re-splits it, once, after
                                        // the last row.
                                        jsonArray = jsonArrayAll;
                                        for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {
                                            jsonArray.put(jsonObject.getJSONArray("data").getJSONObject(i));
                                            if (i == jsonObject.getJSONArray("data").length() - 1) {
                                                screendata();
                                            }
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.showContent(EverydayActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached after every success path, including a JSON parse error, so the
                        // dialog and the spinner never stay up.
                        dia.dismiss();
                        new FinishRefresh().execute();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("KeloF-每日竞赛列表", s);
                        // Undoes the increment from onPullUpToRefresh, so the next pull-up asks
                        // for the same page again; page 1 is never lowered.
                        if (currentPage > 1) {
                            currentPage = currentPage - 1;
                        }
                        ToastUtil.showContent(EverydayActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                        new FinishRefresh().execute();
                    }
                });
    }

    /**
     * Ends the pull-to-refresh animation about one second after a response. The wait runs off the
     * main thread, and onRefreshComplete runs back on it in onPostExecute.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If the sleep is interrupted, the exception is ignored and onPostExecute still
                // runs, only sooner.
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            activity_everyday_lv.onRefreshComplete();
        }
    }

    private void base_competitioncreat() {
        // Runs once from onCreate with the stored categoryid. Only a "200" status chains into
        // base_competitiongetlist; onResume also loads page 1, so on first start the list is
        // requested twice.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("categoryid", ""));
        params.addQueryStringParameter("Kelo", "" + Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                MouthpieceUrl.base_competitioncreat,
                params,
                new RequestCallBack<String>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("KeloS---创建每日竞赛", responseInfo.result + "");
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            // Other statuses and failures only show a toast and never show the
                            // loading dialog.
                            if ("200".equals(jsonObject.getString("status"))) {
                                base_competitiongetlist();
                            } else {
                                ToastUtil.showContent(EverydayActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("KeloF-创建每日竞赛", s);
                        ToastUtil.showContent(EverydayActivity.this, "请求异常，请稍后重试");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen, for example after AnswerActivity, reloads from page 1 so the
        // ISANSWER states are current.
        currentPage = 1;
        base_competitiongetlist();
    }

    // 按是否已答题分成左右两组，并统计今日已参赛次数
    private void screendata() {
        // Reads jsonArray as input, so it must point at the full list when called. New arrays are
        // made each time, so rows from an earlier split never carry over.
        jsonArrayLeft = new JSONArray();
        jsonArrayRight = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Rows whose ISANSWER is exactly "0" go left, and every other value goes right; a
                // row that fails to parse is skipped.
                if (jsonArray.getJSONObject(i).getString("ISANSWER").equals("0")) {
                    jsonArrayLeft.put(jsonArray.getJSONObject(i));
                } else {
                    jsonArrayRight.put(jsonArray.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // jsonArray is repointed to the selected tab; callers point it back at the full list
        // before the next split.
        if (index == 0) {
            jsonArray = jsonArrayLeft;
        } else {
            jsonArray = jsonArrayRight;
        }
        Log.e("Kelo",jsonArray.length()+"++++"+jsonArrayLeft.length()+"++++"+jsonArrayRight.length());
        everydayadapter.notifyDataSetChanged();
        // Counts right-tab rows whose CREATED prefix matches Utils.getCurrentDate3(). For example,
        // 3 answered rows with 2 matching gives "今日已参赛2次".
        int num = 0;
        for (int i = 0; i < jsonArrayRight.length(); i++) {
            try {
                if (jsonArrayRight.getJSONObject(i).getString("CREATED").substring(0, 10).equals(Utils.getCurrentDate3())) {
                    if (!jsonArrayRight.getJSONObject(i).getString("ISANSWER").equals("0")) {
                        num++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A count of 0 leaves the text as it was, so an earlier count or the layout's text stays
        // visible.
        if (num != 0) {
            activity_everyday_stuse.setText("今日已参赛" + num + "次");
        }

    }

    /**
     * Reads the outer jsonArray on every call, so whichever array it points at is what the list
     * shows.
     */
    class EverydayAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            // Neither getItem nor getItemId is used for lookups; the item click reads jsonArray
            // directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call, with convertView unused, so no stale label state
            // can carry over between rows.
            View view = View.inflate(EverydayActivity.this, R.layout.everyday_item, null);
            TextView everyday_iten_item = (TextView) view.findViewById(R.id.everyday_item_item);
            TextView everyday_item_name = (TextView) view.findViewById(R.id.everyday_item_name);
            TextView everyday_item_num = (TextView) view.findViewById(R.id.everyday_item_num);
            TextView everyday_item_personnum = (TextView) view.findViewById(R.id.everyday_item_personnum);
            TextView everyday_item_tv = (TextView) view.findViewById(R.id.everyday_item_tv);
            try {
                everyday_iten_item.setText(jsonArray.getJSONObject(position).getString("CREATED"));
                everyday_item_name.setText("每日竞赛");
                // The question count is the number of comma-separated parts of QUESTION; for
                // example "12,15,40" gives 题数：3.
                everyday_item_num.setText("题数：" + jsonArray.getJSONObject(position).getString("QUESTION").split(",").length);
                everyday_item_personnum.setText("参赛人数：" + jsonArray.getJSONObject(position).getString("num"));
                // Rows with a matching CREATED prefix get a blue label and other rows a gray one.
                // ISANSWER "0" gives 参赛 or 未参赛, and ISANSWER equal to the stored USER_ID gives
                // 已参赛. Any other value leaves the label as the layout defines it.
                if (jsonArray.getJSONObject(position).getString("CREATED").substring(0, 10).equals(Utils.getCurrentDate3())) {
                    if (jsonArray.getJSONObject(position).getString("ISANSWER").equals("0")) {
                        everyday_item_tv.setText("参赛");
                        everyday_item_tv.setTextColor(Color.parseColor("#00a0e9"));
                        everyday_item_tv.setBackgroundResource(R.drawable.button_shape_half_white_cricle_shank_blue);

                    } else if (jsonArray.getJSONObject(position).getString("ISANSWER").equals(PreferenceUtil.getString("USER_ID", ""))) {
                        everyday_item_tv.setText("已参赛");
                        everyday_item_tv.setTextColor(Color.parseColor("#00a0e9"));
                        everyday_item_tv.setBackgroundResource(R.drawable.button_shape_half_white_cricle_shank_blue);

                    }
                } else {
                    if (jsonArray.getJSONObject(position).getString("ISANSWER").equals("0")) {
                        everyday_item_tv.setText("未参赛");
                        everyday_item_tv.setTextColor(Color.parseColor("#666666"));
                        everyday_item_tv.setBackgroundResource(R.drawable.button_shape_half_gray_cricle);
                    } else if (jsonArray.getJSONObject(position).getString("ISANSWER").equals(PreferenceUtil.getString("USER_ID", ""))) {
                        everyday_item_tv.setText("已参赛");
                        everyday_item_tv.setTextColor(Color.parseColor("#666666"));
                        everyday_item_tv.setBackgroundResource(R.drawable.button_shape_half_gray_cricle);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    private void showmrjsic() {
        // Builds a centered, untitled dialog from showmrjsic_dialog whose one button closes it and
        // calls Utils.showShare.
        View view = View.inflate(EverydayActivity.this, R.layout.showmrjsic_dialog, null);//加载布局
        TextView content_version_btn = (TextView) view.findViewById(R.id.content_version_btn);
        mAlertDialog = new Dialog(EverydayActivity.this);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(view);
        Window dialogWindow = mAlertDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        mAlertDialog.show();
        // The transparent background is applied after show(), to the dialog's window.
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        content_version_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                Utils.showShare(EverydayActivity.this);
            }
        });
    }

    private void base_annalforintegralfind() {

        // Called from the icon click and shares the loading dialog with the list request.
        dia.show();
        RequestParams params = new RequestParams();
        // Falls back to "kelo" when no USER_ID is stored.
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", "kelo"));
        params.addQueryStringParameter("Kelo", "" + Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                MouthpieceUrl.base_annalforintegralfind,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("KeloS---获取每日竞赛积分和昨日排名", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Any response that parses as JSON opens the dialog; a non-"200"
                            // status first shows the server's msg. A parse error opens nothing.
                            if ("200".equals(jsonObject.getString("status"))) {
                                showmrjsic();
                            } else {
                                ToastUtil.showContent(EverydayActivity.this, jsonObject.getString("msg"));
                                showmrjsic();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("KeloF-获取每日竞赛积分和昨日排名", s);
                        // Network failure only closes the loading dialog, with no toast and no
                        // dialog.
                        dia.dismiss();
                    }
                });
    }


}
