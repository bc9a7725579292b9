/*
 * Shows a paged, pull-to-refresh list of headline items fetched as JSON, and opens a detail screen
 * for the tapped item. onCreate wires up the list, adapter and listeners, then loads page 1.
 * Pulling down resets currentPage to 1 and pulling up advances it; both then call
 * base_newsgetlist. That request replaces (page 1) or extends (later pages) the shared jsonarray,
 * which WeekHeadlinesAadpter reads for rows and the click listener reads for the NEWS_ID it passes
 * on. Both HTTP callbacks dismiss the progress dialog and end the pull gesture through
 * FinishRefresh.
 */
package com.bralevex.ziang.venus.weekheadlines;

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
import com.bralevex.ziang.venus.views.RoundAngleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekHeadlinesActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.week_headlines_back)
    RelativeLayout week_headlines_back;

    @ViewInject(R.id.week_headlines_lv)
    PullToRefreshListView week_headlines_lv;

    HttpDialog dia;

    /**
     * One-based page sent as the "page" query parameter; a pull-down resets it to 1, a pull-up
     * adds one, and a failed or non-200 reply takes that step back so the same page is asked for
     * again, e.g. 3 fails, returns to 2, and the next pull-up requests 3 again.
     */
    private int currentPage = 1;//页数

    /**
     * All rows loaded so far: replaced wholesale by a page-1 reply and appended to by later pages;
     * the adapter and the item click listener both index into it.
     */
    private JSONArray jsonarray;//数据jsonarray

    private WeekHeadlinesAadpter weekheadlinesaadpter;//适配器

    /**
     * setStatusBarColor below exists only from API 21, hence the Lollipop requirement on this
     * method.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_headlines);
        ViewUtils.inject(this);

        dia = new HttpDialog(this);
        // A dim amount of 0 leaves the screen behind the progress dialog undimmed, and outside
        // touches cannot cancel it, so it stays until a callback dismisses it.
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        week_headlines_back.setOnClickListener(this);

        // The (false, true) proxy targets only the end (pull-up, load-more) indicator labels.
        week_headlines_lv.getLoadingLayoutProxy(false, true)
                .setPullLabel("加载更多");
        week_headlines_lv.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("松手开始加载");
        week_headlines_lv.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载");


        // The (true, false) proxy targets only the start (pull-down, refresh) indicator labels.
        week_headlines_lv.getLoadingLayoutProxy(true, false)
                .setPullLabel("下拉刷新");
        week_headlines_lv.getLoadingLayoutProxy(true, false)
                .setReleaseLabel("放开刷新");
        week_headlines_lv.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel("正在刷新");

        // BOTH enables pulling from either end, so both callbacks of the OnRefreshListener2 below
        // can fire.
        week_headlines_lv.setMode(PullToRefreshBase.Mode.BOTH);

        week_headlines_lv
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        currentPage = 1;
                        base_newsgetlist();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        currentPage = currentPage + 1;
                        base_newsgetlist();
                    }
                });

        jsonarray = new JSONArray();
        weekheadlinesaadpter = new WeekHeadlinesAadpter();
        week_headlines_lv.setAdapter(weekheadlinesaadpter);

        week_headlines_lv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        try {
                            // The click position runs one ahead of the jsonarray index, so the row
                            // at position 1 reads element 0; its NEWS_ID becomes the extra the
                            // detail activity uses as its request id.
                            String NEWS_ID = jsonarray.getJSONObject(position - 1).getString("NEWS_ID");
                            Log.e("Robin", NEWS_ID);
                            startActivity(new Intent(WeekHeadlinesActivity.this, WeekHeadlinesDataActivity.class).putExtra("NEWS_ID",NEWS_ID));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


        base_newsgetlist();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.week_headlines_back:
                finish();
                break;
        }
    }

    /**
     * Shows the dialog, then GETs one page of up to 20 items for the stored category; the result
     * is handled asynchronously in the callbacks below, which rely on currentPage having been set
     * by the caller beforehand.
     */
    private void base_newsgetlist() {
        dia.show();
        RequestParams params = new RequestParams();
        // Category id comes from preferences, falling back to an empty string when none is stored.
        params.addQueryStringParameter("id", PreferenceUtil.getString("categoryid", ""));
        params.addQueryStringParameter("page", "" + currentPage);
        params.addQueryStringParameter("count", "20");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_newsgetlist, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> fin) {
                Log.e("RobinS---课程头条", fin.result);
                try {
                    JSONObject json = new JSONObject(fin.result);
                    // The status is compared as a string, so a reply whose status is the text
                    // "200" counts as success.
                    if ("200".equals(json.getString("status"))) {

                        if (currentPage == 1) {
                            // Page 1 swaps in the new array rather than appending, which is what
                            // clears old rows on a pull-down refresh.
                            jsonarray = json.getJSONArray("data");

                            weekheadlinesaadpter.notifyDataSetChanged();
                        } else {
                            // An empty later page leaves the list unchanged and only shows the "no
                            // more" toast.
                            if (json.getJSONArray("data").length() == 0) {
                                ToastUtil.showContent(WeekHeadlinesActivity.this, "没有更多了");

                            } else {

                                // Items are copied one by one onto the existing array, and the
                                // adapter is notified once, after the last item is added.
                                for (int i = 0; i < json.getJSONArray("data").length(); i++) {
                                    jsonarray.put(json.getJSONArray("data").getJSONObject(i));
                                    if (i == json.getJSONArray("data").length() - 1) {

                                        weekheadlinesaadpter.notifyDataSetChanged();


                                    }
                                }

                            }
                        }
                    } else {
                        if (currentPage > 1) {
                            currentPage = currentPage - 1;
                        }
                        ToastUtil.showContent(WeekHeadlinesActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // These run after the try/catch, so the dialog closes and the pull ends even when
                // the reply fails to parse.
                dia.dismiss();
                new FinishRefresh().execute();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("RobinF-课程头条", msg);
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                }
                dia.dismiss();
                new FinishRefresh().execute();
            }
        });
    }

    /**
     * Sleeps one second off the UI thread, then calls onRefreshComplete on the UI thread, so the
     * pull indicator stays visible for about a second after each reply; an interrupted sleep still
     * ends the refresh.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            week_headlines_lv.onRefreshComplete();
        }

    }

    /**
     * Reads the jsonarray field on every call, so it also sees the new array that a page-1 reply
     * assigns.
     */
    class WeekHeadlinesAadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return jsonarray.length();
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
            // Recycled row views carry their ViewHolder as a tag, so findViewById runs only when a
            // row is first inflated.
            ViewHolder mHolder = null;
            if (convertView != null) {
                mHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(WeekHeadlinesActivity.this, R.layout.weekheadlines_item, null);
                mHolder = new ViewHolder();

                mHolder.weekheadlines_item_pic = (RoundAngleImageView) convertView.findViewById(R.id.weekheadlines_item_pic);
                mHolder.weekheadlines_item_title = (TextView) convertView.findViewById(R.id.weekheadlines_item_title);
                mHolder.weekheadlines_item_time = (TextView) convertView.findViewById(R.id.weekheadlines_item_time);
                mHolder.weekheadlines_item_look = (TextView) convertView.findViewById(R.id.weekheadlines_item_look);

                mHolder.weekheadlines_item_bq1 = (TextView) convertView.findViewById(R.id.weekheadlines_item_bq1);
                mHolder.weekheadlines_item_bq2 = (TextView) convertView.findViewById(R.id.weekheadlines_item_bq2);

                convertView.setTag(mHolder);

            }

            try {
                Utils.BJSloadImg(WeekHeadlinesActivity.this, jsonarray.getJSONObject(position).getString("IMAGE"), mHolder.weekheadlines_item_pic);
                mHolder.weekheadlines_item_title.setText(jsonarray.getJSONObject(position).getString("TITLE"));
                // Only the first ten characters of CREATED are shown.
                mHolder.weekheadlines_item_time.setText(jsonarray.getJSONObject(position).getString("CREATED").substring(0, 10));
                mHolder.weekheadlines_item_look.setText(jsonarray.getJSONObject(position).getString("YL1"));

                // Each branch sets both label visibilities, so a recycled row never keeps labels
                // from the item it showed before.
                if (jsonarray.getJSONObject(position).has("LEABL")) {

                    // LEABL is split on commas; for "a,b,c" the two labels show "a" and "b" and
                    // the rest are ignored, while "a" alone shows one label and hides the second.
                    // Each label is padded with two spaces on each side.
                    String[] bq = jsonarray.getJSONObject(position).getString("LEABL").split(",");
                    if (bq.length > 1) {
                        mHolder.weekheadlines_item_bq1.setVisibility(View.VISIBLE);
                        mHolder.weekheadlines_item_bq2.setVisibility(View.VISIBLE);

                        mHolder.weekheadlines_item_bq1.setText("  " + bq[0] + "  ");
                        mHolder.weekheadlines_item_bq2.setText("  " + bq[1] + "  ");
                    } else {
                        mHolder.weekheadlines_item_bq1.setVisibility(View.VISIBLE);
                        mHolder.weekheadlines_item_bq2.setVisibility(View.GONE);

                        mHolder.weekheadlines_item_bq1.setText("  " + bq[0] + "  ");

                    }
                } else {
                    mHolder.weekheadlines_item_bq1.setVisibility(View.GONE);
                    mHolder.weekheadlines_item_bq2.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }

    }

    /**
     * Caches one row's child views, so getView can fill a recycled row without looking them up
     * again.
     */
    class ViewHolder {
        RoundAngleImageView weekheadlines_item_pic;
        TextView weekheadlines_item_title;
        TextView weekheadlines_item_time;
        TextView weekheadlines_item_look;

        TextView weekheadlines_item_bq1;
        TextView weekheadlines_item_bq2;
    }


}
