/*
 * Shows the signed-in user's orders in a pull-to-refresh list split across three tabs, loading
 * them page by page from a GET endpoint. Tab clicks slide an indicator image, recolour the tab
 * labels and reload page 1 for the chosen tab. Pulling down reloads page 1 and pulling up asks for
 * the next page. Both go through base_ordergetlist, which replaces or extends the shared JSONArray
 * that MyOrderAdapter renders. Each row's buttons open either the evaluation screen or the order
 * detail screen, or ask to confirm a delete that then reloads the list.
 */
package com.bralevex.ziang.venus.user;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.order.PJOrderActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.RoundAngleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the current tab, the current page and the loaded orders as fields that the click handlers,
 * network callbacks and adapter all read on the main thread.
 */
public class MyOrderActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int TAB_COUNT = 3;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy, so other code
     * can reach this screen while it exists.
     */
    public static MyOrderActivity myorderactivity;
    @ViewInject(R.id.activity_my_order_back)
    RelativeLayout activity_my_order_back;
    @ViewInject(R.id.lostand_found_tab_01)
    TextView lostand_found_tab_01;
    @ViewInject(R.id.lostand_found_tab_02)
    TextView lostand_found_tab_02;
    @ViewInject(R.id.lostand_found_tab_03)
    TextView lostand_found_tab_03;
    /**
     * Tab labels indexed by current_index (0 to 2), so startanim can recolour the old and new tab
     * by index.
     */
    private TextView[] titles;

    /**
     * Selected tab, 0 to 2; it also picks the "type" query value sent by base_ordergetlist.
     */
    public int current_index = 0;
    /**
     * Orders backing MyOrderAdapter: replaced when page 1 loads, appended to for later pages.
     */
    JSONArray recommendjsonarray;
    @ViewInject(R.id.myjorderactivity_lv)
    PullToRefreshListView myjorderactivity_lv;
    HttpDialog dia;
    /**
     * Left margin in pixels of the tab indicator, computed in initImageView and used with
     * lineWidth to place the indicator under each tab.
     */
    private int offset = 0;
    /**
     * One-based page number sent with the list request; pull-up increments it, and a failed load
     * rolls it back.
     */
    private int currentPage = 1;

    @ViewInject(R.id.lostand_tab_bottom_img)
    ImageView lostand_tab_bottom_img;
    private int lineWidth;
    private MyOrderAdapter myfindadapter;

    /**
     * setStatusBarColor needs API 21, hence the annotation on onCreate.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        // Fills the @ViewInject fields; every view used below depends on this running right after
        // setContentView.
        ViewUtils.inject(this);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        // Publishes this instance through the static field before any request is sent.
        myorderactivity = this;
        titles = new TextView[]{lostand_found_tab_01, lostand_found_tab_02, lostand_found_tab_03};
        // One shared progress dialog, shown by base_ordergetlist and dismissed by both request
        // callbacks; zero dim keeps the screen behind it undimmed, and touches outside do not
        // cancel it.
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
        // Must run after injection because it sets the matrix of lostand_tab_bottom_img.
        initImageView();
        activity_my_order_back.setOnClickListener(this);
        lostand_found_tab_01.setOnClickListener(this);
        lostand_found_tab_02.setOnClickListener(this);
        lostand_found_tab_03.setOnClickListener(this);

        recommendjsonarray = new JSONArray();
        myfindadapter = new MyOrderAdapter();
        myjorderactivity_lv.setAdapter(myfindadapter);
        // The (false, true) proxy is the pull-up footer and the (true, false) proxy the pull-down
        // header; each gets its own labels.
        myjorderactivity_lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        myjorderactivity_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");
        myjorderactivity_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        myjorderactivity_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        myjorderactivity_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        myjorderactivity_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        // Mode BOTH enables both pull directions, so onPullDownToRefresh and onPullUpToRefresh
        // below can fire.
        myjorderactivity_lv.setMode(PullToRefreshBase.Mode.BOTH);
        myjorderactivity_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                base_ordergetlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances the page before the request; if the load fails, base_ordergetlist's
                // failure callback steps it back.
                currentPage = currentPage + 1;
                base_ordergetlist();
            }
        });
        myjorderactivity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent inttent = new Intent(MyOrderActivity.this, OrderDetailsActivity.class);
                try {
                    // The list reports positions one higher than the array index because of its
                    // leading header row, so position - 1 selects the tapped order; PAYTYPE is
                    // copied only when present, while a missing required key throws and skips the
                    // remaining extras.
                    if (recommendjsonarray.getJSONObject(position - 1).has("PAYTYPE"))
                        inttent.putExtra("PAYTYPE", recommendjsonarray.getJSONObject(position - 1).getString("PAYTYPE"));
                    inttent.putExtra("TITLE", recommendjsonarray.getJSONObject(position - 1).getString("TITLE"));
                    inttent.putExtra("CREATED", recommendjsonarray.getJSONObject(position - 1).getString("CREATED"));
                    inttent.putExtra("OLDSUM", recommendjsonarray.getJSONObject(position - 1).getString("OLDSUM"));
                    inttent.putExtra("NEWSUM", recommendjsonarray.getJSONObject(position - 1).getString("NEWSUM"));
                    inttent.putExtra("INTEGRAL", recommendjsonarray.getJSONObject(position - 1).getString("INTEGRAL"));
                    inttent.putExtra("STATUS", recommendjsonarray.getJSONObject(position - 1).getString("STATUS"));
                    inttent.putExtra("ORDER_ID", recommendjsonarray.getJSONObject(position - 1).getString("ORDER_ID"));
                    inttent.putExtra("CKID", recommendjsonarray.getJSONObject(position - 1).getString("CKID"));
                    inttent.putExtra("VIP", recommendjsonarray.getJSONObject(position - 1).getString("VIP"));
                    inttent.putExtra("IMAGE", recommendjsonarray.getJSONObject(position - 1).getString("IMAGE"));
                    inttent.putExtra("ISASSESS", recommendjsonarray.getJSONObject(position - 1).getString("ISASSESS"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The activity starts even if a JSONException cut the extras short.
                startActivity(inttent);
            }
        });

        // First load for tab 0, page 1.
        base_ordergetlist();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if it still points to this instance, so a newer instance
        // that has already replaced it keeps its reference.
        if (myorderactivity == this) {
            myorderactivity = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_my_order_back:
                finish();
                break;
            case R.id.lostand_found_tab_01:
                // Tapping the tab that is already selected does nothing, so startanim is never
                // called with position equal to current_index.
                if (current_index != 0)
                    startanim(0);
                break;
            case R.id.lostand_found_tab_02:
                if (current_index != 1)
                    startanim(1);
                break;
            case R.id.lostand_found_tab_03:
                if (current_index != 2)
                    startanim(2);
                break;
        }
    }

    /**
     * Slides the indicator from the current tab to the given tab, swaps the label colours, then
     * reloads page 1 for the new tab.
     */
    public void startanim(int position) {
        // Distance between tab slots; with offset 130 and lineWidth 60, one is 320, so moving from
        // tab 0 to tab 2 animates x from 0 to 640.
        int one = offset * 2 + lineWidth;
        float x = current_index * one;
        Animation animation = new TranslateAnimation(x, one * position, 0, 0);
        // Keeps the indicator at its end position after the 500 ms animation; the next animation
        // starts from current_index * one, which is where this one left it.
        animation.setFillAfter(true);
        animation.setDuration(500);
        lostand_tab_bottom_img.startAnimation(animation);
        // The new tab is coloured before current_index changes; the old tab, still indexed by
        // current_index, is reset to black.
        titles[position].setTextColor(Color.parseColor("#00a0e9"));
        titles[current_index].setTextColor(Color.BLACK);
        current_index = position;
        // A tab switch always restarts paging at page 1 before reloading.
        currentPage = 1;
        base_ordergetlist();
        myfindadapter.notifyDataSetChanged();
    }

    /**
     * Works out where the tab indicator sits so that it is centred in the first third of the
     * screen, shifted 20 px left.
     */
    private void initImageView() {
        // The bitmap is decoded only to read its pixel width.
        Bitmap img = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_tag_selected);
        lineWidth = img.getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: on a 1080 px wide screen with a 60 px image, (360 - 60) / 2 - 20 gives an
        // offset of 130.
        offset = ((dm.widthPixels / 3) - lineWidth) / 2 - 20;
        Matrix matrix = new Matrix();
        // Moves the indicator's image right by offset pixels so it starts under the first tab;
        // startanim's translations are relative to this.
        matrix.postTranslate(offset, 0);
        lostand_tab_bottom_img.setImageMatrix(matrix);
    }

    //我的订单
    public void base_ordergetlist() {
        // The dialog stays up until one of the callbacks dismisses it.
        dia.show();
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        // Maps the selected tab to the server's type value: tab 0 sends "2", tab 1 sends "0" and
        // tab 2 sends "1".
        if (current_index == 0)
            rp.addQueryStringParameter("type", "2");
        else if (current_index == 1)
            rp.addQueryStringParameter("type", "0");
        else if (current_index == 2)
            rp.addQueryStringParameter("type", "1");
        // Pages hold 20 orders; the same 20 is the threshold checked after page 1 loads.
        rp.addQueryStringParameter("count", "20");
        rp.addQueryStringParameter("page", currentPage + "");
        // Tab and page are captured at send time so the callbacks can tell whether this response
        // still matches the screen's state.
        final int requestIndex = current_index;
        final int requestPage = currentPage;
        rp.addQueryStringParameter("Ziang", Utils.getrandom()+"");
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_ordergetlist, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                Log.e("ZiangS---我的订单", stringResponseInfo.result);
                // A response for a tab the user has since left is dropped, so it cannot overwrite
                // the other tab's orders.
                if (requestIndex != current_index) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        // Page 1 replaces the whole array, so a pull-down refresh or tab switch
                        // discards earlier pages.
                        if (currentPage == 1) {
                            recommendjsonarray = jsonObject.getJSONArray("data");
                            myfindadapter.notifyDataSetChanged();
                            // A full first page of 20 keeps both pull directions enabled.
                            if (recommendjsonarray.length() >= 20) {
                                myjorderactivity_lv.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            // An empty later page shows a "no more" toast and leaves the list
                            // unchanged.
                            if (jsonObject.getJSONArray("data").length() == 0) {
                                ToastUtil.showContent(MyOrderActivity.this, "没有更多了");
                            } else {
                                for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {
                                    recommendjsonarray.put(jsonObject.getJSONArray("data").getJSONObject(i));
                                    // The adapter is notified once, after the last new item has
                                    // been appended.
                                    if (i == jsonObject.getJSONArray("data").length() - 1) {
                                        myfindadapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } else {
                        ToastUtil.showContent(MyOrderActivity.this, jsonObject.getString("msg"));
                        // A non-200 status on page 1 empties the list, so a failed first load
                        // shows no orders; on later pages the loaded orders stay.
                        if (currentPage == 1) {
                            recommendjsonarray = new JSONArray();
                            myfindadapter.notifyDataSetChanged();
                        }
                        // Steps the page back after a rejected later page, so the next pull-up
                        // requests the same page again; page 1 is never decremented below 1.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the JSON handling, even when parsing threw, so the dialog closes and
                // the pull indicator resets.
                dia.dismiss();
                new FinishRefresh().execute();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-我的订单", s);
                // Rolls back only if no pull-down or tab switch has changed currentPage since the
                // request was sent. Example: a failed page 3 sets currentPage back to 2, so the
                // next pull-up retries page 3.
                if (requestPage > 1 && currentPage == requestPage) {
                    currentPage = requestPage - 1;
                }
                dia.dismiss();
                new FinishRefresh().execute();
            }
        });
    }

    /**
     * Ends the list's refreshing state one second after a load completes: it sleeps off the main
     * thread and then calls onRefreshComplete on the main thread.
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


    /**
     * Renders recommendjsonarray as rows; its count follows the array length, so
     * notifyDataSetChanged is called after every replacement or append.
     */
    class MyOrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recommendjsonarray.length();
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Rows are recycled: a fresh row gets a ViewHolder stored in its tag, and a reused row
            // reads the holder back, so every field set below must be set on each call.
            ViewHolder viewholder;
            if (convertView != null) {
                viewholder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(MyOrderActivity.this, R.layout.myorder_item, null);
                viewholder = new ViewHolder();
                viewholder.myorder_item_ljpj = (TextView) convertView.findViewById(R.id.myorder_item_ljpj);
                viewholder.myorder_item_status = (TextView) convertView.findViewById(R.id.myorder_item_status);
                viewholder.myorder_item_img = (RoundAngleImageView) convertView.findViewById(R.id.myorder_item_img);
                viewholder.myorder_item_title = (TextView) convertView.findViewById(R.id.myorder_item_title);
                viewholder.myorder_item_money = (TextView) convertView.findViewById(R.id.myorder_item_money);
                viewholder.myorder_item_ljdel = (TextView) convertView.findViewById(R.id.myorder_item_ljdel);
                convertView.setTag(viewholder);
            }
            try {
                // STATUS "1" shows the paid label and an evaluate button whose text depends on
                // ISASSESS; any other STATUS shows the pay-now button and the pending label.
                if (recommendjsonarray.getJSONObject(position).getString("STATUS").equals("1")) {
                    if (recommendjsonarray.getJSONObject(position).getString("ISASSESS").equals("0")) {
                        viewholder.myorder_item_ljpj.setBackgroundResource(R.drawable.button_shape_half_white_orangecricle);
                        viewholder.myorder_item_ljpj.setText(" 评   价 ");
                    } else {
                        viewholder.myorder_item_ljpj.setBackgroundResource(R.drawable.button_shape_half_white_orangecricle);
                        viewholder.myorder_item_ljpj.setText(" 已评价 ");
                    }
                    viewholder.myorder_item_status.setText("已付款");
                    viewholder.myorder_item_status.setTextColor(Color.parseColor("#666666"));
                } else {
                    viewholder.myorder_item_ljpj.setBackgroundResource(R.drawable.button_shape_cricle_blue);
                    viewholder.myorder_item_ljpj.setText("立即付款");
                    viewholder.myorder_item_status.setText("待付款");
                    viewholder.myorder_item_status.setTextColor(Color.parseColor("#38b074"));
                }
                viewholder.myorder_item_title.setText(recommendjsonarray.getJSONObject(position).getString("TITLE"));
                viewholder.myorder_item_money.setText(recommendjsonarray.getJSONObject(position).getString("NEWSUM"));
                // Image loading is handed to Utils.BJSloadImg with the row's IMAGE value and
                // target view.
                Utils.BJSloadImg(MyOrderActivity.this, recommendjsonarray.getJSONObject(position).getString("IMAGE"), viewholder.myorder_item_img);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Listeners are set on each getView call, so a recycled row's button acts on its new
            // position.
            viewholder.myorder_item_ljpj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Of paid orders, only unevaluated ones (ISASSESS "0") open
                        // PJOrderActivity with type 0, and evaluated ones ignore the tap; unpaid
                        // orders open the detail screen.
                        if (recommendjsonarray.getJSONObject(position).getString("STATUS").equals("1")) {
                            if (recommendjsonarray.getJSONObject(position).getString("ISASSESS").equals("0")) {
                                Intent inttent = new Intent(MyOrderActivity.this, PJOrderActivity.class);
                                try {
                                    if (recommendjsonarray.getJSONObject(position).has("PAYTYPE"))
                                        inttent.putExtra("PAYTYPE", recommendjsonarray.getJSONObject(position).getString("PAYTYPE"));
                                    inttent.putExtra("TITLE", recommendjsonarray.getJSONObject(position).getString("TITLE"));
                                    inttent.putExtra("ORDER_ID", recommendjsonarray.getJSONObject(position).getString("ORDER_ID"));
                                    inttent.putExtra("CKID", recommendjsonarray.getJSONObject(position).getString("CKID"));
                                    inttent.putExtra("IMAGE", recommendjsonarray.getJSONObject(position).getString("IMAGE"));
                                    inttent.putExtra("type", 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                startActivity(inttent);
                            }
                        } else {
                            Intent inttent = new Intent(MyOrderActivity.this, OrderDetailsActivity.class);
                            try {
                                if (recommendjsonarray.getJSONObject(position).has("PAYTYPE"))
                                    inttent.putExtra("PAYTYPE", recommendjsonarray.getJSONObject(position).getString("PAYTYPE"));
                                inttent.putExtra("TITLE", recommendjsonarray.getJSONObject(position).getString("TITLE"));
                                inttent.putExtra("CREATED", recommendjsonarray.getJSONObject(position).getString("CREATED"));
                                inttent.putExtra("OLDSUM", recommendjsonarray.getJSONObject(position).getString("OLDSUM"));
                                inttent.putExtra("NEWSUM", recommendjsonarray.getJSONObject(position).getString("NEWSUM"));
                                inttent.putExtra("INTEGRAL", recommendjsonarray.getJSONObject(position).getString("INTEGRAL"));
                                inttent.putExtra("STATUS", recommendjsonarray.getJSONObject(position).getString("STATUS"));
                                inttent.putExtra("ORDER_ID", recommendjsonarray.getJSONObject(position).getString("ORDER_ID"));
                                inttent.putExtra("CKID", recommendjsonarray.getJSONObject(position).getString("CKID"));
                                inttent.putExtra("IMAGE", recommendjsonarray.getJSONObject(position).getString("IMAGE"));
                                inttent.putExtra("ISASSESS", recommendjsonarray.getJSONObject(position).getString("ISASSESS"));
                                inttent.putExtra("VIP", recommendjsonarray.getJSONObject(position).getString("VIP"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(inttent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Deleting an order asks for confirmation first: the left button only closes the
            // dialog, and the right button sends the delete for this row's ORDER_ID.
            viewholder.myorder_item_ljdel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final UIAlertView uiAlertView = new UIAlertView(MyOrderActivity.this, "温馨提示", "是否删除该订单?", "取消", "确定");
                    uiAlertView.show();
                    uiAlertView.setClicklistener(new UIAlertView.ClickListenerInterface() {
                        @Override
                        public void doLeft() {
                            uiAlertView.dismiss();
                        }

                        @Override
                        public void doRight() {
                            try {
                                base_orderdel(recommendjsonarray.getJSONObject(position).getString("ORDER_ID"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            uiAlertView.dismiss();
                        }
                    });
                    // Styles the message text after the dialog is shown and its listener is set.
                    uiAlertView.tvMessagecoloe();
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView myorder_item_ljpj;
        RoundAngleImageView myorder_item_img;
        TextView myorder_item_title, myorder_item_money, myorder_item_status, myorder_item_ljdel;
    }

    /**
     * This request does not show the dialog itself; it only dismisses it. On success the list is
     * requested again with the current tab, from page 1.
     */
    private void base_orderdel(String orderid) {
        // Only the order id and a random value are sent; the user id is not part of this request.
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("orderid", orderid);
        rp.addQueryStringParameter("Ziang", Utils.getrandom()+"");
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_orderdel, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                Log.e("ZiangS---删除订单", stringResponseInfo.result);
                // Dismisses the dialog before parsing, on both success and failure paths.
                dia.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        ToastUtil.showContent(MyOrderActivity.this, "订单删除成功！");
                        // A successful delete resets paging and reloads page 1 of the current tab,
                        // which shows the dialog again and replaces the array.
                        currentPage = 1;
                        base_ordergetlist();
                    } else {
                        ToastUtil.showContent(MyOrderActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-删除订单", s);
                // On a network failure the list is left as it was, with only a retry-later toast.
                ToastUtil.showContent(MyOrderActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

}
