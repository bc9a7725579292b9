/*
 * Shows a paged list of question records fetched over HTTP GET and opens a record's detail screen
 * when a row is tapped. Pull-down resets to page 1 and pull-up asks for the next page; both call
 * base_questiongeterrorlist, which sends the stored category and user ids with a page size of 20.
 * Page 1 replaces the shared jsonArray, and later pages append to it; GPKDAdapter and the item
 * click listener both read that array by position. When the server returns a non-200 status, the
 * JSON does not parse or the request fails, currentPage is stepped back, so the next pull-up asks
 * for the same page again. Every response path dismisses the progress dialog and runs
 * FinishRefresh to end the refresh animation.
 */
package com.bralevex.ziang.venus.answer;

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
import com.bralevex.ziang.venus.activity.TopicActivity;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPKDActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_gpkd_back)
    RelativeLayout activity_gpkd_back;
    @ViewInject(R.id.activity_gpkd_lv)
    PullToRefreshListView activity_gpkd_lv;
    /**
     * Holds the rows that the adapter, the click listener and the request callback all read. The
     * page 1 response replaces the whole reference, and later pages append to it.
     */
    JSONArray jsonArray;
    GPKDAdapter gpkdAdapter;
    HttpDialog dialog;
    /**
     * The page number starts at 1. It is raised before a pull-up request and lowered again if that
     * request does not succeed.
     */
    private int currentPage = 1;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpkd);
        ViewUtils.inject(this);
        // Sets the dialog's dim amount to zero and stops outside touches from closing it. It then
        // stays up until one of the request callbacks dismisses it.
        dialog = new HttpDialog(this);
        dialog.getWindow().setDimAmount(0.0f);
        dialog.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // The status bar colour only takes effect when the window draws the system bar
        // backgrounds. setStatusBarColor needs API 21, which is why onCreate carries @RequiresApi.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        activity_gpkd_back.setOnClickListener(this);
        // The (false, true) proxy addresses the pull-up footer, and the (true, false) proxy
        // addresses the pull-down header.
        activity_gpkd_lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        activity_gpkd_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");
        activity_gpkd_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        activity_gpkd_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        activity_gpkd_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        activity_gpkd_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        activity_gpkd_lv.setMode(PullToRefreshBase.Mode.BOTH);
        activity_gpkd_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Resetting to 1 makes the success handler replace the list instead of appending
                // to it.
                currentPage=1;
                base_questiongeterrorlist();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // The page is bumped before sending. If page 3 fails, for example, the callback
                // brings currentPage back to 2.
                currentPage ++;
                base_questiongeterrorlist();
            }
        });
        // Both the array and the adapter must exist before setAdapter, because the list queries
        // getCount, which reads jsonArray.
        jsonArray = new JSONArray();
        gpkdAdapter = new GPKDAdapter();
        activity_gpkd_lv.setAdapter(gpkdAdapter);
        base_questiongeterrorlist();
        activity_gpkd_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The detail screen receives the row's TMID as ID and TYPE as TYPE. If either key
                // is missing, the exception is printed and the activity still starts without that
                // extra.
                Intent intent = new Intent(GPKDActivity.this, TopicActivity.class);
                try {
                    // the pull-to-refresh header takes list position 0
                    intent.putExtra("ID",jsonArray.getJSONObject(i-1).getString("TMID"));
                    intent.putExtra("TYPE",jsonArray.getJSONObject(i-1).getString("TYPE"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled, and it closes the activity.
        switch (view.getId()) {
            case R.id.activity_gpkd_back:
                finish();
                break;
        }
    }
    /**
     * Shows the dialog, then builds a GET request with five query parameters. The current page is
     * always sent; category and user ids come from preferences and fall back to an empty string
     * when they are not stored.
     */
    private void base_questiongeterrorlist() {
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("categoryid",""));
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID",""));
        params.addQueryStringParameter("count", "20");
        params.addQueryStringParameter("page", ""+currentPage);
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_questiongeterrorlist, params, new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---高频考点", "" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String status = jsonObject.getString("status");
                    if ("200".equals(status)) {
                        if (currentPage == 1) {
                            // Swapping the field's reference is enough here, because the adapter
                            // reads jsonArray afresh on each call.
                            jsonArray = jsonObject.getJSONArray("data");
                            gpkdAdapter.notifyDataSetChanged();
                            // The mode is set back to BOTH only when page 1 returns at least 10
                            // rows. With fewer rows, the list keeps whichever mode it already has.
                            if(jsonArray.length() >= 10){
                                activity_gpkd_lv.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            // An empty page only shows a toast, and currentPage stays on that
                            // page. After page 2 comes back empty, for example, the next pull-up
                            // requests page 3.
                            if(jsonObject.getJSONArray("data").length()==0){
                                ToastUtil.showContent(GPKDActivity.this,"没有更多了");
                            }else{
                                // Appends the new rows in server order and notifies the adapter
                                // once, after the last row is added.
                                for(int i=0;i<jsonObject.getJSONArray("data").length();i++){
                                    jsonArray.put(jsonObject.getJSONArray("data").getJSONObject(i));
                                    if(i==jsonObject.getJSONArray("data").length()-1){
                                        gpkdAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-200 status undoes the page bump, but never goes below 1, and then
                        // shows the server's msg text.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        ToastUtil.showContent(GPKDActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the body is not valid JSON or lacks status or data, the page bump is
                    // undone in the same way as for a non-200 status.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    ToastUtil.showContent(GPKDActivity.this, "请求异常，请稍后重试");
                }
                // Runs after every outcome of onSuccess, so the dialog closes and the refresh
                // indicator ends whatever the status was.
                dialog.dismiss();
                new FinishRefresh().execute();//取消刷新
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-高频考点", s);
                // A transport failure also undoes the page bump, so retrying pull-up asks for the
                // same page.
                if (currentPage > 1) {
                    currentPage--;
                }
                ToastUtil.showContent(GPKDActivity.this, "请求异常，请稍后重试");
                dialog.dismiss();
                new FinishRefresh().execute();//取消刷新
            }
        });
    }

    /**
     * Waits one second on a background thread. onPostExecute then calls onRefreshComplete on the
     * UI thread. If the sleep is interrupted, it just ends early.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            activity_gpkd_lv.onRefreshComplete();
        }
    }
    /**
     * Sizes the list from jsonArray.length() and builds each row straight from jsonArray at the
     * same position. getItem and getItemId return constants, so the click listener reads jsonArray
     * itself.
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call; the recycled view passed in is not reused.
            View inflate = View.inflate(GPKDActivity.this, R.layout.gpkd_item, null);
            TextView gpkd_item_01 = (TextView) inflate.findViewById(R.id.gpkd_item_01);
            TextView gpkd_item_02 = (TextView) inflate.findViewById(R.id.gpkd_item_02);
            TextView gpkd_item_03 = (TextView) inflate.findViewById(R.id.gpkd_item_03);
            ImageView gpkd_img = (ImageView) inflate.findViewById(R.id.gpkd_img_01);
            View gpkd_item_04 = inflate.findViewById(R.id.gpkd_item_04);
            TextView gpkd_item_05 = (TextView) inflate.findViewById(R.id.gpkd_item_05);
            LinearLayout gpkd_item_06 = (LinearLayout) inflate.findViewById(R.id.gpkd_item_06);
            try {
                if (jsonArray.getJSONObject(position).has("FATHER")) {
                    // The label numbers rows from 1, so the first row reads 【1】. The
                    // form is FATHER·TITLE: when FATHER exists, otherwise TITLE: alone.
                    gpkd_item_01.setText("【" + (position + 1) + "】" + jsonArray.getJSONObject(position).getString("FATHER") + "·" + jsonArray.getJSONObject(position).getString("TITLE") + ":");
                } else {
                    gpkd_item_01.setText("【" + (position + 1) + "】" + jsonArray.getJSONObject(position).getString("TITLE") + ":");
                }
                // The notes container and gpkd_item_04 are shown or hidden together. When NOTES is
                // missing, gpkd_item_05 is not set.
                if (jsonArray.getJSONObject(position).has("NOTES")) {
                    gpkd_item_06.setVisibility(View.VISIBLE);
                    gpkd_item_04.setVisibility(View.VISIBLE);
                    gpkd_item_05.setText(jsonArray.getJSONObject(position).getString("NOTES"));
                } else {
                    gpkd_item_06.setVisibility(View.GONE);
                    gpkd_item_04.setVisibility(View.GONE);
                }
                gpkd_item_02.setText(jsonArray.getJSONObject(position).getString("QUESTION"));
                // For TYPE "6", the image for the first letter found in TRUEANSWER is loaded,
                // checking in the order A, B, C, D. A TRUEANSWER of "BD", for example, loads
                // ANSWER_B. The text line then shows TRUEANSWER alone.
                if (jsonArray.getJSONObject(position).getString("TYPE").equals("6")) {
                    gpkd_img.setVisibility(View.VISIBLE);
                    if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("A")) {
                        Utils.BJSloadImg(GPKDActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_A"), gpkd_img);
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("B")) {
                        Utils.BJSloadImg(GPKDActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_B"), gpkd_img);
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("C")) {
                        Utils.BJSloadImg(GPKDActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_C"), gpkd_img);
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("D")) {
                        Utils.BJSloadImg(GPKDActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_D"), gpkd_img);
                    }
                    gpkd_item_03.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER"));
                } else {
                    // For other types, the text line shows TRUEANSWER, a space, and the first
                    // matching option. "AC", for example, gives "AC" followed by ANSWER_A. If no
                    // letter matches, gpkd_item_03 keeps the text from the layout.
                    gpkd_img.setVisibility(View.GONE);
                    if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("A")) {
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
                // A missing key stops filling at that point, and the row is returned with only the
                // fields set before the exception.
                e.printStackTrace();
            }
            return inflate;
        }
    }
}
