/*
 * Shows one comment, whose avatar, nick, time and content arrive as intent extras, above a paged
 * list of its replies, and lets the user post a new reply. onCreate fills the header, attaches an
 * adapter that reads the shared jsonarray, and loads page 1 through base_commentgetlist. Pulling
 * down resets currentPage to 1 and replaces the array, pulling up increments it and appends, and a
 * failed page rolls the counter back. A posted reply goes through base_commentcreat, which on
 * status "200" reloads page 1 and asks the opening screen named by the TYPE extra to reload too.
 * Each load ends with FinishRefresh, which stops the pull indicator.
 */
package com.bralevex.ziang.venus.answer;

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
import com.bralevex.ziang.venus.dialog.PLAlertView;
import com.bralevex.ziang.venus.news.NewsInformationActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复详情的界面
 *
 */

public class HFAnswerActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_hfanswer_back)//返回
    RelativeLayout activity_hfanswer_back;
    @ViewInject(R.id.activity_hfanswer_lv)//加载更多的lv
    PullToRefreshListView activity_hfanswer_lv;
    @ViewInject(R.id.activity_hfanswer_pic)//评论人头像
    ImageView activity_hfanswer_pic;
    @ViewInject(R.id.activity_hfanswer_username)//评论人昵称
    TextView activity_hfanswer_username;
    @ViewInject(R.id.comment_itme_time)//评论时间
    TextView comment_itme_time;
    @ViewInject(R.id.comment_itme_content)//评论内容
    TextView comment_itme_content;
    @ViewInject(R.id.activity_hfanswer_title)//回复%d
    TextView activity_hfanswer_title;
    @ViewInject(R.id.activity_hfanswer_hf)//回复
    LinearLayout activity_hfanswer_hf;
    @ViewInject(R.id.activity_hfanswer_datanull)//数据为空显示界面
    LinearLayout activity_hfanswer_datanull;


    /**
     * Progress dialog shown at the start of every request and dismissed in both the success and
     * failure callbacks.
     */
    HttpDialog dia;
    //当前页数
    private int currentPage = 1;
    //回复的数组
    private JSONArray jsonarray;
    /**
     * The adapter has no list of its own and reads jsonarray directly, so swapping or appending to
     * jsonarray followed by notifyDataSetChanged is all a reload needs.
     */
    HFAnswerAdapter hfansweradapter;

   @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_hfanswer);
        //XUtils注入控件
        ViewUtils.inject(this);
        //dialog
        dia = new HttpDialog(HFAnswerActivity.this);
        // A dim amount of 0 keeps the screen behind the loading dialog undimmed.
        dia.getWindow().setDimAmount(0f);//背景透明
        dia.setCanceledOnTouchOutside(false);//点击外部不消失
        //透明状态栏
        Window window = this.getWindow();
        // setStatusBarColor only takes effect with this flag set, and both calls need API 21,
        // which is why onCreate carries RequiresApi.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        //显示评论信息
        Utils.BJSloadImg(HFAnswerActivity.this,getIntent().getStringExtra("AVATAR"),activity_hfanswer_pic);
        activity_hfanswer_username.setText(getIntent().getStringExtra("NICK"));
        comment_itme_time.setText(getIntent().getStringExtra("CREATEDATE"));
        comment_itme_content.setText(getIntent().getStringExtra("CONTENT"));
        activity_hfanswer_back.setOnClickListener(this);
        activity_hfanswer_hf.setOnClickListener(this);
        // Starts empty before the adapter is attached so getCount returns 0 until the first page
        // arrives.
        jsonarray = new JSONArray();
        //adapter
        hfansweradapter = new HFAnswerAdapter();
        activity_hfanswer_lv.setAdapter(hfansweradapter);
        // BOTH enables pull-down (refresh) and pull-up (load more) on the same list.
        activity_hfanswer_lv.setMode(PullToRefreshBase.Mode.BOTH);
        activity_hfanswer_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新
                currentPage = 1;
                // With the page back at 1, the success handler replaces jsonarray instead of
                // appending to it.
                base_commentgetlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载更多
                currentPage++;
                // The page is advanced before the request; if the request fails or the status is
                // not "200", the handlers step it back, so moving from page 2 to 3 and failing
                // leaves it at 2 and the next pull asks for page 3 again.
                base_commentgetlist();
            }
        });


        //获取回复
        base_commentgetlist();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_hfanswer_back://返回
                finish();
                break;
            case R.id.activity_hfanswer_hf://回复
                showdialog();
                break;
        }
    }

    /**
     * 写回复弹出框*/
    private void showdialog(){
        final PLAlertView delDialog = new PLAlertView(HFAnswerActivity.this,
                "写回复","回复 ta","取消","确定");

        delDialog.show();
        delDialog.setClicklistener(new PLAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                delDialog.dismiss();
            }

            @Override
            public void doRight(String content) {

                // Only an exactly empty string is rejected here; any other text is sent.
                if(content.equals("")){
                    ToastUtil.showContent(HFAnswerActivity.this,"写点东西吧!");
                }else{
                    //写回复
                    base_commentcreat(content,delDialog);
                }

            }
        });
    }

    /**
     * 获取回复*/
    private void base_commentgetlist(){

        // The dialog is shown for every load, including pull-to-refresh and the reload after
        // posting.
        dia.show();

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id",getIntent().getStringExtra("COMMENT_ID"));
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        params.addQueryStringParameter("page",""+currentPage);
        // Pages hold 20 replies; a later page that comes back empty shows the "没有更多了" toast
        // instead of appending.
        params.addQueryStringParameter("count","20");
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.GET,
                MouthpieceUrl.base_commentgetlist,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---回复", responseInfo.result);

                        try {
                            JSONObject jsonOBJect = new JSONObject(responseInfo.result);
                            //第一页返回500时显示数据为空
                            if(currentPage==1){
                                // On page 1 a "500" status shows the empty-data view and any other
                                // status hides it; for "200" the block below decides again from
                                // the length of data.
                                if("500".equals(jsonOBJect.getString("status"))){
                                    activity_hfanswer_datanull.setVisibility(View.VISIBLE);
                                }else{
                                    activity_hfanswer_datanull.setVisibility(View.GONE);
                                }

                            }

                            // After either branch the title shows the number of replies loaded so
                            // far, not a server total, so two full pages give "回复40".
                            if ("200".equals(jsonOBJect.getString("status"))) {
                                //判断是否第一次加载和刷新
                                if(currentPage==1){

                                    // An empty data array on page 1 shows the empty-data view even
                                    // though the status is "200".
                                    if(jsonOBJect.getJSONArray("data").length()==0){
                                        activity_hfanswer_datanull.setVisibility(View.VISIBLE);
                                    }else{
                                        activity_hfanswer_datanull.setVisibility(View.GONE);
                                    }

                                    //数组第一次加载
                                    jsonarray = jsonOBJect.getJSONArray("data");
                                    // Replacing the array drops every earlier page, which is what
                                    // a pull-down refresh needs.
                                    hfansweradapter.notifyDataSetChanged();
                                }else{
                                    //先对获取到的数据进行判断


                                    if(jsonOBJect.getJSONArray("data").length()==0){
                                        ToastUtil.showContent(HFAnswerActivity.this,"没有更多了");
                                    }else{
                                        //数组
                                        for (int i = 0; i<jsonOBJect.getJSONArray("data").length();i++){
                                            // Each object is appended to the shared array, and the
                                            // adapter is notified once, at the last index, so a
                                            // page of 20 triggers one notify at i = 19.
                                            jsonarray.put(jsonOBJect.getJSONArray("data").getJSONObject(i));
                                            if(i==jsonOBJect.getJSONArray("data").length()-1){
                                                hfansweradapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                                //回复 (%d)
                                activity_hfanswer_title.setText("回复" + jsonarray.length());
                            } else {
                                // Steps back the page advanced by onPullUpToRefresh so a failed
                                // "load more" can be retried; page 1 is never decremented.
                                if (currentPage > 1) {
                                    currentPage = currentPage - 1;
                                }
                                ToastUtil.showContent(HFAnswerActivity.this, jsonOBJect.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A parse error skips the rest of the try block, but the dismiss and
                            // refresh-finish calls below still run.
                            e.printStackTrace();
                        }

                        // Dismissing and finishing the refresh run after every success path, so
                        // the spinner and pull indicator never stay up after a response.
                        dia.dismiss();
                        // Runs after the initial load as well as after pulls; a fresh task is
                        // created each time because an AsyncTask can only be executed once.
                        new HFAnswerActivity.FinishRefresh().execute();

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-回复", msg);
                        // Same page rollback as the non-200 branch, so a network failure on page 3
                        // leaves currentPage at 2.
                        if (currentPage > 1) {
                            currentPage = currentPage - 1;
                        }
                        dia.dismiss();
                        new HFAnswerActivity.FinishRefresh().execute();
                    }
                });


    }


    /**
     * 写回复*/
    private void base_commentcreat(String content,PLAlertView  delDialog){

        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id",getIntent().getStringExtra("COMMENT_ID"));
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        // The author id comes from PreferenceUtil under "USER_ID" with "" as the fallback.
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID",""));
        // The reply text travels as a query-string parameter of a GET request, like the other
        // parameters.
        params.addQueryStringParameter("content",content);


        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.GET,
                MouthpieceUrl.base_commentcreat,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---写回复", responseInfo.result);
                        // Dismissed before parsing; the reload below shows it again.
                        dia.dismiss();

                        try {
                            JSONObject jsonOBJect = new JSONObject(responseInfo.result);
                            if ("200".equals(jsonOBJect.getString("status"))) {
                                // The input dialog closes only on status "200", so on an error
                                // message the typed text stays in it.
                                delDialog.dismiss();
                                currentPage = 1;
                                // Reloads page 1 so the new reply appears, then uses the TYPE
                                // extra to pick which static reference to the opening screen gets
                                // its list reloaded, skipping it when that reference is null.
                                base_commentgetlist();
                                //更新回复
                                if(getIntent().getStringExtra("TYPE").equals("PLAnswerActivity") && PLAnswerActivity.plansweractivity != null){
                                    //评论回复
                                    PLAnswerActivity.plansweractivity.base_commentgetlist();
                                }else if(getIntent().getStringExtra("TYPE").equals("NewsInformationActivity") && NewsInformationActivity.newsinformationactivity != null){
                                    //新闻资讯
                                    NewsInformationActivity.newsinformationactivity.base_commentgetlist();
                                }

                            } else {
                                //msg错误信息
                                ToastUtil.showContent(HFAnswerActivity.this, jsonOBJect.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-写回复", msg);
                        dia.dismiss();
                    }
                });


    }

    /**
     * Inner adapter with no state of its own; its row count and row contents come from the
     * activity's jsonarray at the moment the list asks.
     */
    class HFAnswerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count tracks whatever jsonarray currently holds, including after it is replaced
            // on page 1.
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view passed in is overwritten
            // rather than reused.
            view = View.inflate(HFAnswerActivity.this, R.layout.hfanswer_item,null);
            ImageView comment_item_pic;
            TextView look_item_username;
            TextView comment_itme_time;
            TextView comment_itme_content;
            //回复
            comment_item_pic     = (ImageView) view.findViewById(R.id.look_item_pic);
            look_item_username   = (TextView) view.findViewById(R.id.look_item_username);
            comment_itme_time     = (TextView) view.findViewById(R.id.comment_itme_time);
            comment_itme_content  = (TextView) view.findViewById(R.id.comment_itme_content);

            try {
                // Each row reads AVATAR, NICK, CREATEDATE and CONTENT from the reply at position
                // i; a missing key throws JSONException, which is caught so the row is still
                // returned with whatever was set before it.
                Utils.BJSloadImg(HFAnswerActivity.this,
                        jsonarray.getJSONObject(i).getString("AVATAR"),comment_item_pic);
                look_item_username.setText(jsonarray.getJSONObject(i).getString("NICK"));
                comment_itme_time.setText(jsonarray.getJSONObject(i).getString("CREATEDATE"));
                comment_itme_content.setText(jsonarray.getJSONObject(i).getString("CONTENT"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }
    }


    /**
     * Delays the end of the refresh animation: doInBackground sleeps off the main thread, and
     * onPostExecute runs on the UI thread, where onRefreshComplete may touch the list.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Keeps the pull indicator visible for about one second after the response before
                // onPostExecute hides it; an interrupt simply ends the wait early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            //结束刷新
            activity_hfanswer_lv.onRefreshComplete();
        }

    }

}
