/*
 * Shows the user's coupons in a pull-to-refresh list split into three tabs, and the tab index is
 * sent to the server as the coupon status. Clicking a tab slides the indicator image and reloads
 * page 1 for that tab. Pulling down reloads page 1 and pulling up asks for the next page, both
 * through base_coupongetcouponlist, which replaces or extends the shared jsonarray that
 * CouponAdapter renders. currentPage moves forward before each page request and is rolled back
 * when that request fails. Rows on the first tab carry a button that spends the coupon through
 * base_couponused and then reloads page 1.
 */
package com.bralevex.ziang.venus.user;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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

public class CouponActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_coupon_back)
    RelativeLayout activity_coupon_back;
    @ViewInject(R.id.lostand_found_tab_01)
    TextView lostand_found_tab_01;
    @ViewInject(R.id.lostand_found_tab_02)
    TextView lostand_found_tab_02;
    @ViewInject(R.id.lostand_found_tab_03)
    TextView lostand_found_tab_03;
    @ViewInject(R.id.lostand_tab_bottom_img)
    ImageView lostand_tab_bottom_img;
    @ViewInject(R.id.myjorderactivity_lv)
    PullToRefreshListView myjorderactivity_lv;

    /**
     * Holds the tab labels in tab-index order, so titles[current_index] is always the highlighted
     * label.
     */
    private TextView[] titles;
    private final static int TAB_COUNT = 3;
    private int lineWidth;
    /**
     * Selected tab, 0 to 2. It is sent as the status query value, and getView reads it to pick
     * each row's button style.
     */
    public int current_index = 0;
    /**
     * Left margin in pixels that centres the indicator under the first tab, set once in
     * initImageView.
     */
    private int offset = 0;
    private int currentPage = 1; //默认请求第一页
    /**
     * Rows for the selected tab. Page 1 replaces the whole array and later pages append to it; the
     * adapter reads this field on every call, so replacing it is enough.
     */
    private JSONArray jsonarray;
    HttpDialog dia;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        ViewUtils.inject(this);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        titles = new TextView[]{lostand_found_tab_01, lostand_found_tab_02, lostand_found_tab_03};

        // Loading dialog shown for each list request. Touches outside it do not close it, and it
        // adds no dimming behind itself.
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        initImageView();

        activity_coupon_back.setOnClickListener(this);
        lostand_found_tab_01.setOnClickListener(this);
        lostand_found_tab_02.setOnClickListener(this);
        lostand_found_tab_03.setOnClickListener(this);

        // The array must exist before the adapter is attached, because getCount reads its length
        // straight away.
        jsonarray = new JSONArray();
        adapter = new CouponAdapter();
        myjorderactivity_lv.setAdapter(adapter);
        myjorderactivity_lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        myjorderactivity_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");
        myjorderactivity_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        myjorderactivity_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        myjorderactivity_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        myjorderactivity_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");

        myjorderactivity_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
                // Pull-down starts over from page 1, so the reply replaces the list instead of
                // being appended.
                currentPage = 1; //将当前页数还原成1 否则会接着上一次的页数+1接着加载的
                base_coupongetcouponlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载
                // The page is advanced before the request; each failure path in
                // base_coupongetcouponlist takes it back by one so the next pull retries the same
                // page.
                currentPage++;
                base_coupongetcouponlist();
            }

        });

        // First load, for tab 0 and page 1.
        base_coupongetcouponlist();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_coupon_back:
                finish();
                break;
            case R.id.lostand_found_tab_01:
                // The guard matters: startanim paints the new tab blue and then the old one black,
                // so re-selecting the current tab would leave it black.
                if (current_index != 0) {
                    startanim(0);
                }
                break;
            case R.id.lostand_found_tab_02:
                if (current_index != 1) {
                    startanim(1);
                }
                break;
            case R.id.lostand_found_tab_03:
                if (current_index != 2) {
                    startanim(2);
                }
                break;
        }
    }

    private void initImageView() {
        // The indicator's width is taken from the selected-tab bitmap.
        lineWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_tag_selected).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Centres the indicator within one third of the screen width, then shifts it 20 pixels
        // left. Example: width 1080 and lineWidth 120 give (360 - 120) / 2 - 20 = 100.
        offset = (dm.widthPixels / TAB_COUNT - lineWidth) / 2 - 20;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        lostand_tab_bottom_img.setImageMatrix(matrix);
    }


    /**
     * Spends one coupon for the phone stored in preferences. On status "200" it reloads page 1 of
     * the current tab; otherwise it shows the server's msg. A network failure is only logged.
     */
    private void base_couponused(final String couponid) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", PreferenceUtil.getString("PHONE", ""));
        params.addQueryStringParameter("id", couponid);
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_couponused, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---使用优惠券", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("status"))) {
                        ToastUtil.showContent(CouponActivity.this, "使用成功！");
                        // Reset the page before reloading, so the reply replaces the list with
                        // fresh data.
                        currentPage = 1;
                        base_coupongetcouponlist();
                    } else {
                        ToastUtil.showContent(CouponActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-使用优惠券", msg);
            }
        });
    }

    public void startanim(int index) {
        // Distance between tab positions. Example: offset 100 and lineWidth 120 give a step of 320
        // pixels, so going from tab 0 to tab 2 slides from 0 to 640.
        int vScrollX = offset * 2 + lineWidth;
        float fromX = vScrollX * current_index;
        int toX = vScrollX * index;
        Animation mAni = new TranslateAnimation(fromX, toX, 0, 0);
        // The animation never moves the view itself. It only holds the end frame, so the next
        // animation must start from the old tab's offset, which is why fromX is computed from
        // current_index.
        mAni.setFillAfter(true);
        mAni.setDuration(500);
        lostand_tab_bottom_img.startAnimation(mAni);
        titles[index].setTextColor(Color.parseColor("#00a0e9"));
        titles[current_index].setTextColor(Color.BLACK);
        // The tab index has to be updated before the reload, because the request reads
        // current_index for its status value and stale-reply check.
        current_index = index;
        type = index;
        currentPage = 1;
        base_coupongetcouponlist();
        // Redraws the rows at once with the old data but the new tab's button style; the reply for
        // the new tab then replaces the data.
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches one page of 20 coupons for the current tab and page. A reply for a tab no longer
     * shown is dropped; otherwise the loading dialog and the pull-to-refresh state are closed on
     * every outcome.
     */
    private void base_coupongetcouponlist() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("PHONE", ""));
        // Tab index doubles as the status filter.
        params.addQueryStringParameter("status", current_index + "");
        params.addQueryStringParameter("count", "20");
        params.addQueryStringParameter("page", "" + currentPage);
        // Captures the tab this request belongs to, so onSuccess can drop the reply if the user
        // has switched tabs since.
        final int requestIndex = current_index;
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_coupongetcouponlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---用户优惠券", responseInfo.result);
                if (requestIndex != current_index) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("status"))) {
                        // Page 1 replaces the array; later pages append.
                        if (currentPage == 1) {
                            jsonarray = json.getJSONArray("data");
                            adapter.notifyDataSetChanged();
                            // A full page of 20 suggests more rows exist, so pull-up loading is
                            // enabled by switching to BOTH; nothing here switches the mode back.
                            if (jsonarray.length() >= 20) {
                                myjorderactivity_lv.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            // An empty later page only shows a toast. currentPage stays advanced,
                            // so the next pull-up asks for the page after it.
                            if (json.getJSONArray("data").length() == 0) {
                                ToastUtil.showContent(CouponActivity.this, "没有更多了");
                            } else {
                                // Appends each new row and notifies the adapter once, after the
                                // last one.
                                for (int i = 0; i < json.getJSONArray("data").length(); i++) {
                                    jsonarray.put(json.getJSONArray("data").getJSONObject(i));
                                    if (i == json.getJSONArray("data").length() - 1) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } else {
                        // On the first page, any status other than "200" clears the list before the
                        // server's message is shown.
                        if (currentPage == 1) {
                            jsonarray = new JSONArray();
                            adapter.notifyDataSetChanged();
                        }
                        ToastUtil.showContent(CouponActivity.this, json.getString("msg"));
                        // Rolls back the page advanced by the pull-up, so a retry asks for the
                        // same page again.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON also counts as a failed page.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                }
                // Reached whenever the reply belongs to the current tab, whether it parsed or not.
                dia.dismiss();
                new FinishRefresh().execute();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-用户优惠券", msg);
                // Network failure: roll back the page and close the loading state, as on the other
                // failure paths.
                if (currentPage > 1) {
                    currentPage--;
                }
                dia.dismiss();
                new FinishRefresh().execute();
            }
        });
    }

    int type = 0;//0是未使用  1是已使用  2是过期
    CouponAdapter adapter;

    /**
     * Builds one coupon row from jsonarray[position]. Its button and stamp image depend on the
     * selected tab.
     */
    class CouponAdapter extends BaseAdapter {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows carry a ViewHolder in their tag, which saves repeating the
            // findViewById lookups.
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(CouponActivity.this, R.layout.couponadapter_item, null);
                holder = new ViewHolder();
                holder.couponadapter_item_btn = (TextView) convertView.findViewById(R.id.couponadapter_item_btn);
                holder.couponadapter_item_sx = (ImageView) convertView.findViewById(R.id.couponadapter_item_sx);
                holder.couponadapter_item_num = (TextView) convertView.findViewById(R.id.couponadapter_item_num);
                holder.couponadapter_item_title = (TextView) convertView.findViewById(R.id.couponadapter_item_title);
                holder.couponadapter_item_time = (TextView) convertView.findViewById(R.id.couponadapter_item_time);
                convertView.setTag(holder);
            }
            try {
                holder.couponadapter_item_num.setText(jsonarray.getJSONObject(position).getString("INTEGRAL"));
                holder.couponadapter_item_title.setText(jsonarray.getJSONObject(position).getString("TITLE"));
                // Keeps only the first ten characters of CREATED.
                holder.couponadapter_item_time.setText(jsonarray.getJSONObject(position).getString("CREATED").substring(0, 10));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every branch sets the visibility of both the button and the image, because a
            // recycled row may still hold another tab's state.
            if (current_index == 0) {
                holder.couponadapter_item_btn.setVisibility(View.VISIBLE);
                holder.couponadapter_item_btn.setBackgroundResource(R.drawable.button_shape_half_blue_jiushicricle);
                holder.couponadapter_item_btn.setText("立即使用");
                holder.couponadapter_item_sx.setVisibility(View.GONE);

                // The position is captured when the row is bound; COUPON_ID is read from jsonarray
                // only when the button is clicked.
                holder.couponadapter_item_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only users whose stored VIP value is not "0" may spend a coupon;
                        // everyone else gets a toast and no request is sent.
                        if (!PreferenceUtil.getString("VIP", "0").equals("0")) {
                            try {
                                base_couponused(jsonarray.getJSONObject(position).getString("COUPON_ID"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showContent(CouponActivity.this, "仅限V1及以上用户使用！");
                        }
                    }
                });

            } else if (current_index == 1) {
                holder.couponadapter_item_btn.setVisibility(View.VISIBLE);
                holder.couponadapter_item_btn.setBackgroundResource(R.drawable.button_shape_half_gray_jiushicricle);
                holder.couponadapter_item_btn.setText("已使用");
                // Clears the listener left by a recycled first-tab row, so a used coupon cannot be
                // spent again.
                holder.couponadapter_item_btn.setOnClickListener(null);
                holder.couponadapter_item_sx.setVisibility(View.GONE);
            } else if (current_index == 2) {
                // The third tab hides the button and shows the image instead.
                holder.couponadapter_item_btn.setVisibility(View.GONE);
                holder.couponadapter_item_sx.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView couponadapter_item_title;
        TextView couponadapter_item_num;
        TextView couponadapter_item_time;
        ImageView couponadapter_item_sx;
        TextView couponadapter_item_btn;
    }

    /**
     * Ends the pull-to-refresh animation one second after a reply. The wait runs on a background
     * thread, and onPostExecute brings the call back to the UI thread.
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
            myjorderactivity_lv.onRefreshComplete();
        }
    }
}
