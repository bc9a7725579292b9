/*
 * Shows the user's wallet balance and a paged list of balance records. onCreate publishes the
 * instance in a static field, sets up the loading window and a pull-to-refresh list, then calls
 * updata. updata fires two independent GET requests, one for the balance and one for page
 * currentPage of the records, 20 per page. Records collect in jsonarray, which WalletAdapter reads
 * directly: page 1 replaces it and later pages append to it. Each records response, successful or
 * not, ends with FinishRefresh closing the pull indicator.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class BlanceActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_blance_money)
    public TextView activity_blance_money;
    @ViewInject(R.id.activity_wallet_lv)
    public PullToRefreshListView activity_wallet_lv;
    @ViewInject(R.id.activity_blance_back)
    public RelativeLayout activity_blance_back;
    @ViewInject(R.id.activity_setteing_btn)
    public TextView activity_setteing_btn;
    /**
     * The adapter's only data. It is swapped for a new array on page 1 or on a page-1 error, and
     * appended to on later pages; each change is followed by notifyDataSetChanged.
     */
    JSONArray jsonarray;
    /**
     * 1-based. Pull-down resets it to 1. Pull-up raises it before the request, and the handlers
     * lower it again when a later page fails.
     */
    private int currentPage=1;//当前页数
    //加载窗口
    HttpDialog dia;
    /**
     * Holds the most recently created instance so it can be reached statically, e.g. to call
     * updata(). It is cleared when that instance is destroyed.
     */
    public static BlanceActivity blanceactivity;
    private WalletAdapter walletadapter;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blance);
        ViewUtils.inject(this);

        blanceactivity=this;

        // 获取当前activity的Window
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏背景色
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        //初始化加载窗口
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        activity_blance_back.setOnClickListener(this);
        activity_setteing_btn.setOnClickListener(this);

        // The (false, true) proxy is the footer shown on pull-up; the (true, false) proxy below is
        // the header shown on pull-down.
        activity_wallet_lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 上拉时，显示的提示
        activity_wallet_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");// 上拉到一定距离时，显示的提示
        activity_wallet_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");// 加载时

        activity_wallet_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 下拉时，显示的提示
        activity_wallet_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");// 下拉到一定距离时，显示的提示
        activity_wallet_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");// 刷新时

        // BOTH enables pull-down refresh and pull-up loading together.
        activity_wallet_lv.setMode(PullToRefreshBase.Mode.BOTH);
        activity_wallet_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes the response replace the list instead of appending to
                // it.
                currentPage = 1;
                base_adddriverbackdata();
            }

            // The page is raised before the request, so the response handler sees the new value;
            // for example, two pull-ups after the first load ask for page 3.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //获取更多数据
                currentPage = currentPage+1;
                base_adddriverbackdata();
            }
        });

        // The array and the adapter must exist before updata runs, since getCount reads jsonarray
        // as soon as the list asks for rows.
        jsonarray = new JSONArray();
        walletadapter = new WalletAdapter();
        activity_wallet_lv.setAdapter(walletadapter);

        updata();
    }

    /**
     * Public so another screen can reload this one through the static blanceactivity field. Both
     * requests call dia.show on the same dialog and dismiss it when they finish.
     */
    public void updata(){
        //查询用户余额
        base_memberfind();
        //查询余额记录
        base_adddriverbackdata();
    }

    /**
     * Sends the user id as "id", not "userid" as the records request does. On status "200" the
     * balance text is data.WALLET exactly as the server sent it.
     */
    private void base_memberfind(){

        dia.show();

        //请求参数列表
        RequestParams params = new RequestParams();

        //从SP读取用户信息
        params.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID","") );
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());

        //联网请求
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberfind, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("ZiangS---获取用户信息",info.result);
                try {
                    JSONObject jbo=new JSONObject(info.result);
                    if("200".equals(jbo.getString("status"))){

                        activity_blance_money.setText(jbo.getJSONObject("data").getString("WALLET"));
                    }else{
                        ToastUtil.showContent(BlanceActivity.this,jbo.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A parse error is only printed: no toast, and the balance text keeps its
                    // previous value.
                    e.printStackTrace();
                }
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-获取用户信息",msg);
                // Unlike the parse error path, a network failure tells the user with a toast.
                ToastUtil.showContent(BlanceActivity.this,"请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.activity_blance_back:
                //返回操作
                finish();
                break;

            case R.id.activity_setteing_btn:
                //充值操作
                Intent intent = new Intent(this, RechargeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points at this instance, so destroying an older screen
        // does not clear a newer one that has since replaced it.
        if(blanceactivity==this){
            blanceactivity=null;
        }
    }

    //拉取余额记录
    private void base_adddriverbackdata(){

        dia.show();

        //请求参数列表
        RequestParams params = new RequestParams();

        //从SP读取用户信息
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID","") );
        // Asks for 20 records per page; currentPage picks which page.
        params.addQueryStringParameter("count", "20");
        params.addQueryStringParameter("page", currentPage+"");
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());

        //联网请求
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_adddriverbackdata, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("ZiangS---余额记录",info.result);
                try {
                    JSONObject jbo=new JSONObject(info.result);
                    if("200".equals(jbo.getString("status"))){

                        // Page 1 replaces the whole list. A first page of 20 or more sets
                        // Mode.BOTH again; a shorter page leaves the current mode as it is.
                        if(currentPage==1){
                            jsonarray = jbo.getJSONArray("data");
                            walletadapter.notifyDataSetChanged();
                            if(jsonarray.length()>=20){
                                activity_wallet_lv.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }else{
                            // An empty later page only shows the "no more" toast; nothing is
                            // appended and currentPage is not stepped back here.
                            if(jbo.getJSONArray("data").length()==0){
                                ToastUtil.showContent(BlanceActivity.this,"没有更多了");
                            }else{
                                // Each record of the page is appended in order, and the adapter is
                                // notified once, after the last one.
                                for (int i=0; i<jbo.getJSONArray("data").length(); i++){
                                    jsonarray.put(jbo.getJSONArray("data").getJSONObject(i));
                                    if(i==jbo.getJSONArray("data").length()-1){
                                        walletadapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }else{
                        // A non-200 status empties the list only for the first page. A later page
                        // keeps the loaded records and steps the page counter back.
                        if(currentPage==1){
                            jsonarray = new JSONArray();
                            walletadapter.notifyDataSetChanged();
                        }else{
                            currentPage = currentPage-1;
                        }
                        ToastUtil.showContent(BlanceActivity.this,jbo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The loading window and the pull indicator are closed on every path through
                // onSuccess, including after a JSONException.
                dia.dismiss();
                new FinishRefresh().execute();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-余额记录",msg);
                // Stepping back happens only above page 1, so the counter never drops below 1; for
                // example, a failed load of page 3 returns it to 2, and the next pull-up asks for
                // page 3 again.
                if(currentPage>1){
                    currentPage = currentPage-1;
                }
                dia.dismiss();
                new FinishRefresh().execute();
            }
        });
    }

    /**
     * Waits about one second on a background thread; onPostExecute then runs on the UI thread and
     * ends the list's refreshing state. An interrupt just cuts the wait short, and the refresh
     * still completes.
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
            activity_wallet_lv.onRefreshComplete();
        }
    }

    /**
     * Reads rows straight from jsonarray by position. getItem and getItemId return fixed values,
     * and getView inflates a new row on every call instead of reusing the recycled view.
     */
    class WalletAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return jsonarray.length();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int index, View arg1, ViewGroup arg2) {
            View view = View.inflate(BlanceActivity.this, R.layout.wallet_item, null);
            TextView look_item_username=(TextView) view.findViewById(R.id.look_item_username);
            TextView look_item_describe=(TextView) view.findViewById(R.id.look_item_describe);
            TextView wallet_item_money=(TextView) view.findViewById(R.id.wallet_item_money);
            try {
                look_item_username.setText(jsonarray.getJSONObject(index).getString("TITLE"));//标题
                // Shows only the first 10 characters of CREATED, so this field must be at least 10
                // characters long.
                look_item_describe.setText(jsonarray.getJSONObject(index).getString("CREATED").substring(0,10));
                wallet_item_money.setText(jsonarray.getJSONObject(index).getString("MONEY"));
                // Any "-" in the MONEY text turns it black; otherwise it is green. For example,
                // "-5.00" shows black and "5.00" shows green.
                if(jsonarray.getJSONObject(index).getString("MONEY").contains("-")){
                    wallet_item_money.setTextColor(Color.parseColor("#000000"));
                }else{
                    wallet_item_money.setTextColor(Color.parseColor("#32CD32"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
