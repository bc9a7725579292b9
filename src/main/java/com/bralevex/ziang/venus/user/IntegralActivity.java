/*
 * Shows the user's point balance and a paged list of point records, each with a title, a date and
 * a signed amount. onCreate wires the pull-to-refresh list and starts two independent GET
 * requests: base_memberfind fills the balance, and base_annalformoneygetlist loads page
 * currentPage of the records into jsonarray, which WalletAdapter reads row by row. Pulling down
 * resets currentPage to 1 and replaces the list. Pulling up increments it and appends, and a later
 * page that returns an error status, fails on the network or comes back empty sets the counter
 * back. After each list response FinishRefresh ends the list's refreshing state one second later.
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
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *积分
 */
public class IntegralActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_integral_back)
    public RelativeLayout activity_integral_back;
    @ViewInject(R.id.activity_integral_lv)
    public PullToRefreshListView activity_integral_lv;
    @ViewInject(R.id.activity_integral_jfnum)
    public TextView activity_integral_jfnum;
    HttpDialog dia;
    /**
     * currentPage is the 1-based page that base_annalformoneygetlist requests next; the pull
     * listeners move it before each call, and the response handlers undo the move when a later
     * page brings nothing.
     */
    private int currentPage = 1;
    /**
     * jsonarray holds every record loaded so far across pages: page 1 replaces it, later pages
     * append to it, and WalletAdapter reads it directly by position.
     */
    JSONArray jsonarray;
    private WalletAdapter walletadapter;

    @ViewInject(R.id.activity_setteing_btn)
    public TextView activity_setteing_btn;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
//        修改状态栏颜色
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        // Injection runs after setContentView and before any @ViewInject field is touched; the
        // fields are null until this call.
        ViewUtils.inject(this);

        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
        activity_integral_back.setOnClickListener(this);
        activity_setteing_btn.setOnClickListener(this);
        // 下拉上拉加载
        activity_integral_lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        activity_integral_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");
        activity_integral_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");

        activity_integral_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        activity_integral_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        activity_integral_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");

        activity_integral_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1, so the response handler replaces jsonarray
                // instead of appending to it.
                currentPage = 1;
                base_annalformoneygetlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; for example, with currentPage at 1 the request
                // goes out with page=2, and if that page is empty the handler sets the counter
                // back to 1.
                currentPage++;
                base_annalformoneygetlist();
            }
        });
        // jsonarray must exist before the adapter is attached, because getCount reads its length
        // as soon as the list asks for rows.
        jsonarray = new JSONArray();
        walletadapter = new WalletAdapter();
        activity_integral_lv.setAdapter(walletadapter);

        // Both requests share dia; each one shows it, and whichever response arrives first
        // dismisses it.
        base_memberfind();
        base_annalformoneygetlist();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_integral_back:
                finish();
                break;
            case R.id.activity_setteing_btn:
                startActivity(new Intent(IntegralActivity.this, CouponActivity.class));

                Map<String,List<String>> map = new HashMap<String, List<String>>();
                List<String> list = new ArrayList<String>();
                list.add("安多县燕石坪");
                map.put("青藏公路", list);
                List<String> list2 = new ArrayList<String>();
                list2.add("芒康县竹巴龙检查站");
                map.put("川藏公路南线", list2);
                List<String> list3 = new ArrayList<String>();
                list3.add("芒康县盐井");
                map.put("川藏公路北线", list3);
                List<String> list4 = new ArrayList<String>();
                list4.add("江达县生达");
                list4.add("江达县邓柯友谊桥");
                list4.add("江达县金沙江大桥");
                map.put("滇藏公路东线", list4);
                List<String> list5 = new ArrayList<String>();
                list5.add("江达县生达");
                list5.add("江达县邓柯友谊桥");
                list5.add("江达县金沙江大桥");
                map.put("滇藏公路西线", list5);

                List<String> list6 = new ArrayList<String>();
                map.put("新藏公路", list6);
                List<String> list7 = new ArrayList<String>();
                map.put("青康公路", list7);

                List<String> list8 = map.get("青康公路");
                for (int i = 0; i < list8.size(); i++) {
                    Log.e("Orrin",list8.get(i));
                }


                break;
        }
    }
    /**
     * Loads one page of up to 20 records for the stored USER_ID at currentPage, with a value from
     * Utils.getrandom() sent under Orrin. On status "200", page 1 replaces jsonarray and later
     * pages append to it; any other status shows the server's msg.
     */
    private void base_annalformoneygetlist() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("count", "20");
        params.addQueryStringParameter("page", currentPage+"");
        params.addQueryStringParameter("Orrin", Utils.getrandom()+"");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_annalformoneygetlist, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("OrrinS---积分记录", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String status = json.getString("status");
                    if ("200".equals(status)){

                        // The first page replaces the whole list. Pulling in both directions is
                        // switched on only when this page fills all 20 slots: 20 records turn on
                        // pull-up, while 12 leave the mode as it was.
                        if (currentPage == 1){
                            jsonarray = json.getJSONArray("data");
                            walletadapter.notifyDataSetChanged();
                            if (jsonarray.length() >= 20){
                                activity_integral_lv.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }else {
                            // An empty later page means the end has been passed, so the counter
                            // goes back, for example from 3 to 2, and the next pull-up asks for
                            // page 3 again.
                            if (json.getJSONArray("data").length() == 0){
                                currentPage--;
                                ToastUtil.showContent(IntegralActivity.this, "没有更多了");
                            }else {
                                // The page's records are appended in order, and the adapter is
                                // notified once, after the last one is put.
                                for (int i=0; i<json.getJSONArray("data").length(); i++){
                                    jsonarray.put(json.getJSONArray("data").getJSONObject(i));
                                    if (i == (json.getJSONArray("data").length()-1)){
                                        walletadapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                    }else {
                        // On an error status for page 1 the list is cleared so no old records
                        // remain; for a later page the records stay and only the counter is set
                        // back.
                        if (currentPage == 1){
                            jsonarray = new JSONArray();
                            walletadapter.notifyDataSetChanged();
                        }
                        ToastUtil.showContent(IntegralActivity.this, json.getString("msg"));
                        if (currentPage > 1){
                            currentPage--;
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException, such as a missing status or data key, is only printed; the
                    // dialog is still dismissed and the refresh still ends below.
                    e.printStackTrace();
                }
                dia.dismiss();
                // onRefreshComplete has to be reached after every response, success or failure, or
                // the list stays in its refreshing state; FinishRefresh calls it one second later
                // on the UI thread.
                new FinishRefresh().execute();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("OrrinF-积分记录", s);
                // A network failure on a later page undoes the pull-up increment; page 1 stays at
                // 1 because there is nothing to undo.
                if (currentPage > 1){
                    currentPage--;
                }
                dia.dismiss();
                new FinishRefresh().execute();
            }
        });
    }
    /**
     * Maps jsonarray position by position onto wallet_item rows; getItem and getItemId return
     * placeholders, and getView reads jsonarray directly.
     */
    class WalletAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return jsonarray.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = View.inflate(IntegralActivity.this, R.layout.wallet_item, null);
            TextView lookItemUsername = (TextView) v.findViewById(R.id.look_item_username);
            TextView lookItemDescribe = (TextView) v.findViewById(R.id.look_item_describe);
            TextView look_item_money = (TextView) v.findViewById(R.id.wallet_item_money);
            try {
                lookItemUsername.setText(jsonarray.getJSONObject(i).getString("TITLE"));
                // Only the first ten characters of CREATED are shown, so that value needs to be at
                // least ten characters long.
                lookItemDescribe.setText(jsonarray.getJSONObject(i).getString("CREATED").substring(0,10));
                look_item_money.setText(jsonarray.getJSONObject(i).getString("INTEGRAL"));
                // The sign decides the colour: a value containing "-", such as "-5", is drawn
                // black, and anything else, such as "10", gets the other colour.
                if (jsonarray.getJSONObject(i).getString("INTEGRAL").contains("-")){
                    look_item_money.setTextColor(Color.parseColor("#000000"));
                }else {
                    look_item_money.setTextColor(Color.parseColor("#32CD32"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return v;
        }
    }
    /**
     * Sleeps one second off the UI thread, then in onPostExecute, which runs on the UI thread,
     * tells the list that its refresh is complete; an interrupt only cuts the wait short.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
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
            activity_integral_lv.onRefreshComplete();
        }
    }
    /**
     * Fetches the member record for the stored USER_ID and shows its INTEGRAL field as the
     * balance. Another status shows the server's msg, and a network failure shows a fixed retry
     * message.
     */
    private void base_memberfind() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Orrin", Utils.getrandom()+"");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberfind, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("OrrinS---获取用户信息", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String status = json.getString("status");
                    if ("200".equals(status)){
                        activity_integral_jfnum.setText(json.getJSONObject("data").getString("INTEGRAL"));
                    }else {
                        ToastUtil.showContent(IntegralActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("OrrinF-获取用户信息", s);
                ToastUtil.showContent(IntegralActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
}
