/*
 * Shows a paged list of news items for the category stored under the "categoryid" preference and
 * the type passed in the "type" extra, and opens a detail screen for a tapped row. Pulling down
 * sets currentPage to 1 and pulling up advances it; both then call base_news_2getlist, which asks
 * the server for 20 items of that page. Page 1 replaces recommendjsonarray and later pages are
 * appended to it. InformationAdapter reads that field directly, so each change only needs
 * notifyDataSetChanged. currentPage is raised before a request goes out, and the callbacks step it
 * back when a later page comes back empty, fails or cannot be parsed.
 */
package com.bralevex.ziang.venus.news;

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

public class NewsTypeActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_news_type_back)
    RelativeLayout activity_news_type_back;
    @ViewInject(R.id.activity_news_title)
    TextView activity_news_title;

    HttpDialog dia;
    private int currentPage = 1;
    @ViewInject(R.id.lostand_found_viewpager)
    PullToRefreshListView lostand_found_viewpager;
    InformationAdapter informationadapter;
    JSONArray recommendjsonarray;

    int[] ic = {R.mipmap.isschool, R.mipmap.isstore, R.mipmap.issex, R.mipmap.isschool, R.mipmap.isstore, R.mipmap.issex};
    String[] color = {"#FF9900", "#448aca", "#29a962", "#FF9900", "#448aca", "#29a962"};

    /**
     * Window.setStatusBarColor exists only from API 21 (Lollipop), so onCreate is marked as
     * needing that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_type);
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        // A dim amount of zero keeps the screen behind the loading dialog from darkening, and
        // touches outside the dialog do not close it.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        activity_news_type_back.setOnClickListener(this);
        activity_news_title.setText(getIntent().getStringExtra("type"));

        // The proxy for (false, true) styles the pull-up footer, which loads more rows, and the
        // proxy for (true, false) styles the pull-down header, which refreshes the list.
        lostand_found_viewpager.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        lostand_found_viewpager.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");
        lostand_found_viewpager.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        lostand_found_viewpager.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lostand_found_viewpager.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        lostand_found_viewpager.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        // BOTH turns on both gestures; onSuccess sets this mode again only when a first page holds
        // 20 or more rows.
        lostand_found_viewpager.setMode(PullToRefreshBase.Mode.BOTH);
        lostand_found_viewpager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes onSuccess replace the array instead of appending to
                // it.
                currentPage = 1;
                base_news_2getlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request, so a failed or empty load has to lower it
                // again, which the callbacks do.
                currentPage++;
                base_news_2getlist();
            }
        });
        lostand_found_viewpager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Row positions are one higher than array indexes because the list's header
                    // takes position 0, so position 1 reads index 0. The NEWS_2_ID value is passed
                    // on as the "ID" extra.
                    startActivity(new Intent(NewsTypeActivity.this, NewsInformationActivity.class)
                            .putExtra("ID", recommendjsonarray.getJSONObject(position - 1).getString("NEWS_2_ID")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        information();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_news_type_back:
                finish();
                break;
        }
    }

    /**
     * 资讯
     */
    private void information() {
        // The array is created before the adapter is attached, so getCount never reads a null
        // field.
        recommendjsonarray = new JSONArray();
        informationadapter = new InformationAdapter();
        lostand_found_viewpager.setAdapter(informationadapter);
        base_news_2getlist();
    }

    private void base_news_2getlist() {
        // The blocking dialog appears for every load, pull refreshes included. Both callbacks
        // dismiss it.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("categoryid", ""));
        params.addQueryStringParameter("type", getIntent().getStringExtra("type"));
        // The page size of 20 matches the length check in onSuccess that decides whether to keep
        // both pull modes.
        params.addQueryStringParameter("count", "20");
        params.addQueryStringParameter("page", currentPage + "");
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_news_2getlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---资讯", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("status"))) {
                        // On page 1 the array reference is swapped for the server's "data" array.
                        // The adapter picks it up because it reads the field on every call.
                        if (currentPage == 1) {
                            recommendjsonarray = json.getJSONArray("data");
                            informationadapter.notifyDataSetChanged();
                            // Fewer than 20 rows leaves the mode as it already was.
                            if (recommendjsonarray.length() >= 20) {
                                lostand_found_viewpager.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            // An empty later page shows a toast and steps the page back; the list
                            // stays as it was.
                            if (json.getJSONArray("data").length() == 0) {
                                currentPage--;
                                ToastUtil.showContent(NewsTypeActivity.this, "没有更多了");
                            } else {
                                // Each object of the new page is appended to the existing array.
                                // notifyDataSetChanged fires once, on the last index; for example,
                                // with 5 new rows it fires at i = 4.
                                for (int i = 0; i < json.getJSONArray("data").length(); i++) {
                                    recommendjsonarray.put(json.getJSONArray("data").getJSONObject(i));
                                    if (i == json.getJSONArray("data").length() - 1) {
                                        informationadapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                    } else {
                        // The server's "msg" text is shown as is.
                        ToastUtil.showContent(NewsTypeActivity.this, json.getString("msg"));
                        // A non-200 status clears the list for page 1; a later page is stepped back.
                        if (currentPage == 1) {
                            recommendjsonarray = new JSONArray();
                            informationadapter.notifyDataSetChanged();
                        } else {
                            currentPage--;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON rolls back a later page so the next
                    // pull-up asks for it again. Page 1 is never lowered below 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                }
                dia.dismiss();
                // Completion goes through FinishRefresh, so the refresh header stays visible for
                // about a second after the response.
                new FinishRefresh().execute();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-资讯", msg);
                if (currentPage > 1) {
                    currentPage--;
                }
                dia.dismiss();
                new FinishRefresh().execute();
            }
        });
    }

    /**
     * Sleeps one second on a background thread, then calls onRefreshComplete on the UI thread to
     * hide the header or footer. An interrupted sleep just ends the wait early.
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
            lostand_found_viewpager.onRefreshComplete();
        }
    }

    class InformationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count follows whichever array the field holds at the moment, including an empty
            // one after a non-200 page 1.
            return recommendjsonarray.length();
        }

        @Override
        public Object getItem(int position) {
            // Row clicks use the position and read the array directly, so getItem and getItemId
            // are not consulted by this class.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for every call; convertView is not reused.
            View view = View.inflate(NewsTypeActivity.this, R.layout.informationadapterr_item, null);
            RelativeLayout informationadapterr_item_rl = (RelativeLayout) view.findViewById(R.id.informationadapterr_item_rl);
            TextView curriculumlvadapter_item_nick = (TextView) view.findViewById(R.id.curriculumlvadapter_item_nick);
            TextView curriculumlvadapter_money = (TextView) view.findViewById(R.id.curriculumlvadapter_money);
            ImageView curriculumlvadapter_item_pic = (ImageView) view.findViewById(R.id.curriculumlvadapter_item_pic);
            TextView curriculumlvadapter_item_ll = (TextView) view.findViewById(R.id.curriculumlvadapter_item_ll);
            try {
                curriculumlvadapter_item_nick.setText(recommendjsonarray.getJSONObject(position).getString("TITLE"));
                // Only the first ten characters of CREATED are shown; for example, "yyyy-MM-dd
                // HH:mm:ss" shows as "yyyy-MM-dd".
                curriculumlvadapter_money.setText(recommendjsonarray.getJSONObject(position).getString("CREATED").substring(0, 10));
                curriculumlvadapter_item_ll.setText(recommendjsonarray.getJSONObject(position).getString("YL1"));
                // The image block is shown and loaded only when the item has an IMAGE key.
                // Otherwise it is removed from the layout with GONE.
                if (recommendjsonarray.getJSONObject(position).has("IMAGE")) {
                    Utils.BJSloadImg(NewsTypeActivity.this, recommendjsonarray.getJSONObject(position).getString("IMAGE"), curriculumlvadapter_item_pic);
                    informationadapterr_item_rl.setVisibility(View.VISIBLE);
                } else {
                    informationadapterr_item_rl.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
