/*
 * Shows a screen with an ad banner carousel and a pull-to-refresh list with two tabs. Tab 0 lists
 * news items and tab 1 lists activities and coupons, and each is fetched 20 rows at a time over
 * HTTP GET. The state that ties it together is current_index, currentPage, listRequestSeq and the
 * shared JSONArray recommendjsonarray. Tab switches and pulls set the page, the list requests read
 * it, and their callbacks replace or extend the array, which both adapters read by position. An
 * underline image, placed by an offset computed once from the screen width, slides under the
 * selected tab.
 */
package com.bralevex.ziang.venus.news;

import android.app.Dialog;
import android.content.Intent;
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.activity.AdvertisementActivity;
import com.bralevex.ziang.venus.select.SelectCategoryActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.RoundAngleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity implements View.OnClickListener {
    TextView lostand_found_tab_01, lostand_found_tab_02, pager_news_name;
    PullToRefreshListView lostand_found_viewpager;
    /**
     * The two tab TextViews in tab order, so they can be indexed by current_index or by a target
     * tab position when recolouring.
     */
    private TextView[] titles;
    ImageView lostand_tab_bottom_img;
    private static final int TAB_COUNT = 2; // Tab总数
    private static final int TAB_0 = 0; // Tab位置0
    private static final int TAB_1 = 1; // Tab位置1
    // 底部栏图片偏移量、图片宽度、选中的Tab编号
    public int type = 0;
    /**
     * Horizontal pixel shift of the underline under tab 0, set once by initImageView; startanim
     * also uses it to derive the distance from one tab to the next.
     */
    private int offset = 0;
    /**
     * Width in pixels of the tab_tag_selected bitmap, read once in initImageView.
     */
    private int lineWidth;
    /**
     * Selected tab, 0 or 1.
     */
    private int current_index = 0;
    RollPagerView rollPagerView;
    JSONArray bannerarray;
    /**
     * 1-based page sent as "page". It is set to 1 on pull-down and tab switch and raised by one on
     * pull-up. It is stepped back when a later page fails or comes back empty, so the next pull-up
     * asks for that page again.
     */
    private int currentPage = 1;//当前的页数
    /**
     * Raised by each list request. Each callback keeps its own number and acts only while it still
     * equals this field, so only the latest list request can change the array or the page.
     */
    private int listRequestSeq = 0;
    /**
     * Rows of the tab being shown. A tab switch or a page-1 load assigns a new array, and later
     * pages append to it. Both adapters read this field directly in getCount and getView.
     */
    JSONArray recommendjsonarray;
    InformationAdapter informationadapter;
    ActivityAdapter activityadapter;
    int[] ic = new int[]{R.mipmap.isschool, R.mipmap.isstore, R.mipmap.issex, R.mipmap.isschool, R.mipmap.isstore, R.mipmap.issex};
    LinearLayout pager_news_zcdt, pager_news_kspm, pager_news_ksdg;
    RelativeLayout activity_news_back;
    String[] color = new String[]{"#FF9900", "#448aca", "#29a962", "#FF9900", "#448aca", "#29a962",};

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        ViewUtils.inject(this);
        // setStatusBarColor needs API 21, hence @RequiresApi on onCreate, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the colour to be drawn.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));//状态栏颜色
        initview();
    }

    /**
     * Finds the views, makes this activity their click listener, sets the loading labels and the
     * pull and row-click listeners. Then it places the underline, shows the category name, loads
     * page 1 of tab 0 and requests the banner. titles must be filled before any startanim call,
     * and the list and its listeners must exist before information() sets the adapter.
     */
    private void initview() {
        rollPagerView = (RollPagerView) findViewById(R.id.home_title_mv);//轮播图
        lostand_found_tab_01 = (TextView) findViewById(R.id.lostand_found_tab_01);
        lostand_found_tab_02 = (TextView) findViewById(R.id.lostand_found_tab_02);
        lostand_found_viewpager = (PullToRefreshListView) findViewById(R.id.lostand_found_viewpager);
        lostand_tab_bottom_img = (ImageView) findViewById(R.id.lostand_tab_bottom_img);
        pager_news_name = (TextView) findViewById(R.id.pager_news_name);//切换专业

        pager_news_zcdt = (LinearLayout) findViewById(R.id.pager_news_zcdt);//报考指南
        pager_news_kspm = (LinearLayout) findViewById(R.id.pager_news_kspm);//学习笔记
        pager_news_ksdg = (LinearLayout) findViewById(R.id.pager_news_ksdg);//政策动态
        activity_news_back = (RelativeLayout) findViewById(R.id.activity_news_back);

        lostand_found_tab_01.setOnClickListener(this);
        lostand_found_tab_02.setOnClickListener(this);
        pager_news_name.setOnClickListener(this);
        pager_news_zcdt.setOnClickListener(this);
        pager_news_kspm.setOnClickListener(this);
        pager_news_ksdg.setOnClickListener(this);
        activity_news_back.setOnClickListener(this);
        titles = new TextView[]{lostand_found_tab_01, lostand_found_tab_02};
        // getLoadingLayoutProxy(false, true) addresses the loading layout at the end of the list
        // (pull-up), and (true, false) the one at the start (pull-down).
        lostand_found_viewpager.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");//上拉加载
        lostand_found_viewpager.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");//上拉加载
        lostand_found_viewpager.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");//上拉加载
        lostand_found_viewpager.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");//下拉刷新
        lostand_found_viewpager.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");//下拉刷新
        lostand_found_viewpager.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");//下拉刷新
        // OnRefreshListener2 gives separate callbacks for a pull down from the top and a pull up
        // from the bottom, and current_index picks which list request either one sends.
        lostand_found_viewpager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 makes the response replace the array instead of appending
                // to it.
                currentPage = 1;
                if (current_index == 0) {
                    base_news_2getlist();//访问后台
                } else {
                    base_activitygetlist();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the next page. If that request fails, returns a non-200 status or
                // returns no rows, the callback steps the page back, e.g. 2 becomes 3 and then
                // back to 2.
                currentPage = currentPage + 1;//页面加1
                if (current_index == 0) {
                    base_news_2getlist();//访问后台
                } else {
                    base_activitygetlist();
                }
            }
        });
        lostand_found_viewpager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (current_index == 0) {
                    try {
                        // The clicked position is one more than the array index, so subtracting 1
                        // maps position 1 to array element 0. The news detail screen gets the
                        // row's NEWS_2_ID as "ID".
                        startActivity(new Intent(NewsActivity.this, NewsInformationActivity.class).putExtra("ID", recommendjsonarray.getJSONObject(position - 1).getString("NEWS_2_ID")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Rows with an "ID" key are handled as coupons and all others as
                        // activities keyed by ACTIVITY_ID. ActivityAdapter makes the same test to
                        // choose how a row is drawn.
                        if (recommendjsonarray.getJSONObject(position - 1).has("ID")) {//优惠券
                            // Grabbing needs a login, since the request sends the stored PHONE
                            // value.
                            if (Utils.isLogin()) {
                                base_coupongrab(recommendjsonarray.getJSONObject(position - 1).getString("ID"));
                            } else {
                                ToastUtil.showContent(NewsActivity.this, "请先登录!");
                            }
                        } else {//活动
                            startActivity(new Intent(NewsActivity.this, NewsActivityActivity.class).putExtra("ID", recommendjsonarray.getJSONObject(position - 1).getString("ACTIVITY_ID")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        initImageView();
        updata();
        information();
        base_adgetlist();


    }

    /**
     * Places the underline under tab 0: offset is half the screen width minus the image width,
     * halved, minus 90. For example, a 1080 px screen and a 200 px image give (540 - 200) / 2 - 90
     * = 80. The matrix shifts the image content by that many pixels.
     */
    private void initImageView() {//动画初始化

        // The bitmap is decoded only to read its width.
        lineWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_tag_selected).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率宽度
        int screenW = dm.widthPixels;
        offset = ((screenW / 2 - lineWidth)) / 2 - 90;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        lostand_tab_bottom_img.setImageMatrix(matrix);// 设置动画初始位置

    }

    /**
     * Dispatches on the view id. A tap on the tab already selected is ignored, so it neither
     * animates nor reloads the list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lostand_found_tab_01:
                if (current_index != TAB_0)
                    startanim(TAB_0);
                break;
            case R.id.lostand_found_tab_02:
                if (current_index != TAB_1)
                    startanim(TAB_1);
                break;
            case R.id.pager_news_name://切换专业
                startActivity(new Intent(NewsActivity.this, SelectCategoryActivity.class).putExtra("type", "咨询"));
                break;
            case R.id.pager_news_zcdt://报考指南
                startActivity(new Intent(NewsActivity.this, NewsTypeActivity.class).putExtra("type", "报考指南"));
                break;
            case R.id.pager_news_kspm://学习笔记
                startActivity(new Intent(NewsActivity.this, NewsTypeActivity.class).putExtra("type", "学习笔记"));
                break;
            case R.id.pager_news_ksdg://政策动态
                startActivity(new Intent(NewsActivity.this, NewsTypeActivity.class).putExtra("type", "政策动态"));
                break;
            case R.id.activity_news_back://返回
                finish();
                break;
        }
    }

    /**
     * Shows the stored "category" name, or an empty string if none is stored. The news request
     * reads the matching "categoryid" key.
     */
    public void updata() {
        pager_news_name.setText(PreferenceUtil.getString("category", ""));
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Slides the underline from the current tab to the target one. One tab step is two_offect = 2
     * * offset + lineWidth; with offset 80 and width 200 that is 360, so moving from tab 0 to tab
     * 1 animates x from 0 to 360. setFillAfter keeps the image at the end point after the 500 ms
     * animation.
     */
    public void startanim(int position) {

        int two_offect = offset * 2 + lineWidth;
        float from = current_index * two_offect;
        float to = two_offect * position;
        TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(500);
        lostand_tab_bottom_img.startAnimation(animation);

        // The new tab turns blue and the old one black. Both lines must run before current_index
        // is overwritten, because the second one reads the old index.
        titles[position].setTextColor(Color.parseColor("#00a0e9"));
        titles[current_index].setTextColor(Color.parseColor("#000000"));

        // current_index chooses the adapter, the request method and the click handling. Answers
        // to requests sent before the switch are dropped (listRequestSeq).
        current_index = position;
        // 切换Tab后从第一页开始加载
        currentPage = 1;
        // Rebuilds the list for the new tab and loads its page 1.
        if (current_index == 0) {
            information();
        } else {
            activity();
        }
    }

    /**
     * The empty array is assigned before the new adapter is set, so the list shows zero rows until
     * page 1 of news arrives.
     */
    private void information() {
        recommendjsonarray = new JSONArray();
        informationadapter = new InformationAdapter();
        lostand_found_viewpager.setAdapter(informationadapter);
        base_news_2getlist();
    }

    private void activity() {

        // As in information(), the array is cleared so the news rows are not drawn as
        // activities while page 1 of activities loads.
        recommendjsonarray = new JSONArray();
        activityadapter = new ActivityAdapter();
        lostand_found_viewpager.setAdapter(activityadapter);
        base_activitygetlist();
    }

    /**
     * Builds and shows the dialog for a grabbed coupon: title, the mcont text, and an expiry date
     * `day` days after the current date, both computed by Utils. The button uses the coupon only
     * when the stored VIP value is not "0". A tap on the root layout dismisses the dialog.
     */
    private void showlijuandialog(String title, String mcont, int day, final String id) {
        View view = View.inflate(this, R.layout.showlijuan_dialog, null);
        RelativeLayout linearLayout_root = (RelativeLayout) view.findViewById(R.id.lijuan_dialog);
        TextView showlijuan_dialog_integral = (TextView) view.findViewById(R.id.showlijuan_dialog_integral);
        TextView showlijuan_dialog_title = (TextView) view.findViewById(R.id.showlijuan_dialog_title);
        TextView showlijuan_dialog_btn = (TextView) view.findViewById(R.id.showlijuan_dialog_btn);
        TextView showlijuan_dialog_time = (TextView) view.findViewById(R.id.showlijuan_dialog_time);
        showlijuan_dialog_time.setText("有效期至：" + Utils.getDateStr(Utils.getCurrentDate3(), day));

        showlijuan_dialog_title.setText(title);
        showlijuan_dialog_integral.setText(mcont);
        showlijuan_dialog_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PreferenceUtil.getString("VIP", "0").equals("0")) {
                    base_couponused(id);
                } else {
                    ToastUtil.showContent(NewsActivity.this, "仅限V1及以上用户使用！");
                }
            }
        });
        // Kept in a field so base_couponused can dismiss it on success; each call replaces it with
        // a new dialog.
        mAlertDialog = new Dialog(this);
        //去除标题
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(view);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);//居中布局
        mAlertDialog.show();
        //背景透明
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //点击屏幕消失
        linearLayout_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * Last coupon dialog shown, created by showlijuandialog and dismissed after a successful
     * coupon use.
     */
    Dialog mAlertDialog;

    /**
     * Sends the stored phone, the coupon id and a value from Utils.getrandom as "Ziang". On status
     * "200" it toasts and closes the dialog, on any other status it shows the server's msg, and on
     * network failure it only logs.
     */
    private void base_couponused(String id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", PreferenceUtil.getString("PHONE", ""));
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_couponused, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---使用优惠券", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("status"))) {
                        ToastUtil.showContent(NewsActivity.this, "使用成功！");
                        mAlertDialog.dismiss();
                    } else {
                        ToastUtil.showContent(NewsActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-使用优惠券", s);
            }
        });
    }

    /**
     * Requests page currentPage of 20 news rows (type 0) for the stored category id. The callbacks
     * are the only place the news list's data and paging state change.
     */
    private void base_news_2getlist() {
        // Pre-increment, so this request's number equals the field until another list request
        // starts.
        final int seq = ++listRequestSeq;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("categoryid", ""));
        params.addQueryStringParameter("type", "0");
        params.addQueryStringParameter("count", "20");
        params.addQueryStringParameter("page", currentPage + "");
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_news_2getlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---资讯", responseInfo.result);
                // A stale answer is dropped without ending the refresh state; the newer request's
                // own callback does that.
                if (seq != listRequestSeq) return;
                try {
                    final JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("status"))) {
                        // Only the latest list request gets here (older answers are dropped above),
                        // so these rows belong to the tab shown. Page 1 replaces the shared array,
                        // and any later page appends to it.
                        if (currentPage == 1) {
                            // Replaces the array reference; the adapter reads the field, so
                            // notifyDataSetChanged shows the new rows.
                            recommendjsonarray = json.getJSONArray("data");
                            informationadapter.notifyDataSetChanged();
                            // Pull-up is enabled only when page 1 is full (20 or more rows). A
                            // shorter first page leaves the mode as it was.
                            if (recommendjsonarray.length() >= 20) {
                                lostand_found_viewpager.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                        } else {
                            // An empty later page shows a toast and steps the page back; nothing
                            // is appended and the list is not redrawn.
                            if (json.getJSONArray("data").length() == 0) {//没有更多了
                                // For example, page 3 coming back empty puts currentPage back to
                                // 2.
                                currentPage--;
                                ToastUtil.showContent(NewsActivity.this, "没有更多了");
                            } else {
                                // Appends each new object and notifies the adapter once, after the
                                // last one.
                                for (int i = 0; i < json.getJSONArray("data").length(); i++) {
                                    recommendjsonarray.put(json.getJSONArray("data").getJSONObject(i));
                                    if (i == json.getJSONArray("data").length() - 1) {
                                        informationadapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } else {
                        // On a non-200 status a later page is stepped back so a retry asks for it
                        // again, while page 1 stays 1.
                        if (currentPage > 1) currentPage--;
                        ToastUtil.showContent(NewsActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after success, a non-200 status and a JSON error alike, and onFailure
                // does the same, so the refresh spinner stops once the latest request ends.
                new FinishRefresh().execute();

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-资讯", s);
                if (seq != listRequestSeq) return;
                // A network failure on the latest request steps back in the same way and ends the
                // refresh state.
                if (currentPage > 1) currentPage--;
                new FinishRefresh().execute();
            }
        });
    }

    /**
     * Does the same as base_news_2getlist for the activity tab, but sends no category id or type
     * and notifies activityadapter. It fills the same shared array, so it must run only while tab
     * 1 is selected.
     */
    private void base_activitygetlist() {
        final int seq = ++listRequestSeq;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("count", "20");
        params.addQueryStringParameter("page", currentPage + "");
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_activitygetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---活动", responseInfo.result);
                if (seq != listRequestSeq) return;
                try {
                    final JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("status"))) {
                        if (currentPage == 1) {
                            recommendjsonarray = json.getJSONArray("data");
                            activityadapter.notifyDataSetChanged();
                            if (recommendjsonarray.length() >= 20) {
                                lostand_found_viewpager.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                        } else {
                            if (json.getJSONArray("data").length() == 0) {//没有更多了
                                currentPage--;
                                ToastUtil.showContent(NewsActivity.this, "没有更多了");
                            } else {
                                for (int i = 0; i < json.getJSONArray("data").length(); i++) {
                                    recommendjsonarray.put(json.getJSONArray("data").getJSONObject(i));
                                    if (i == json.getJSONArray("data").length() - 1) {
                                        activityadapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } else {
                        if (currentPage > 1) currentPage--;
                        ToastUtil.showContent(NewsActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new FinishRefresh().execute();

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-活动", s);
                if (seq != listRequestSeq) return;
                if (currentPage > 1) currentPage--;
                new FinishRefresh().execute();
            }
        });
    }

    /**
     * Grabs the coupon with the given row ID for the stored phone. On "200" it shows the dialog
     * built from data's TITLE, INTEGRAL, DAYS and COUPON_ID, and passes a text with INTEGRAL to
     * Utils.base_dacreat. The dialog's use button sends COUPON_ID, not the row's ID.
     */
    private void base_coupongrab(String id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", PreferenceUtil.getString("PHONE", ""));
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_coupongrab, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---抢优惠券", responseInfo.result);
                try {
                    final JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("status"))) {
                        showlijuandialog(json.getJSONObject("data").getString("TITLE"), json.getJSONObject("data").getString("INTEGRAL"), json.getJSONObject("data").getInt("DAYS"), json.getJSONObject("data").getString("COUPON_ID"));
                        Utils.base_dacreat("抢优惠券" + json.getJSONObject("data").getString("INTEGRAL") + "积分");
                    } else {
                        ToastUtil.showContent(NewsActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-抢优惠券", s);
            }
        });
    }

    /**
     * Sets up the carousel with 4000 ms between pages and 500 ms transitions. It runs only after
     * bannerarray is assigned, so the adapter never sees a null array.
     */
    private void rollPagerViewSet() {
        //设置播放时间间隔
        rollPagerView.setPlayDelay(4000);
        //设置切换动画时长
        rollPagerView.setAnimationDurtion(500);
        //设置适配器
        rollPagerView.setAdapter(new rollViewpagerAdapter());
        //设置圆点指示器颜色
        rollPagerView.setHintView(new ColorPointHintView(this, Color.parseColor("#00a0e9"), Color.parseColor("#ffffff")));
        rollPagerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped banner's CONTENT string is passed to AdvertisementActivity; a banner
                // without CONTENT only prints the JSONException.
                try {
                    Intent intent = new Intent(NewsActivity.this, AdvertisementActivity.class);
                    intent.putExtra("CONTENT",
                            bannerarray.getJSONObject(position).getString("CONTENT"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests type 2 ads. Only a "200" answer stores the array and sets up the carousel; any
     * other status or a failure leaves the carousel unset.
     */
    private void base_adgetlist() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", "2");
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_adgetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---课程轮播", responseInfo.result);
                try {
                    final JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("status"))) {
                        bannerarray = json.getJSONArray("data");
                        rollPagerViewSet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-课程轮播", s);
            }
        });
    }

    /**
     * One page per banner object. Each page is a new RoundAngleImageView that gets IMAGE loaded
     * through Utils.BJSloadImg and the text_1 resource set, and is sized to wrap its content.
     */
    private class rollViewpagerAdapter extends StaticPagerAdapter {
        @Override
        public View getView(ViewGroup container, int position) {
            RoundAngleImageView view = new RoundAngleImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            try {
                Utils.BJSloadImg(NewsActivity.this, bannerarray.getJSONObject(position).getString("IMAGE"), view);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            view.setImageResource(R.mipmap.text_1);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        @Override
        public int getCount() {
            // bannerarray is already set when this adapter is created in rollPagerViewSet.
            return bannerarray.length();
        }
    }

    //延迟一秒后调用onRefreshComplete结束刷新状态
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        /**
         * Waits 1000 ms off the UI thread; an interrupt is ignored, so onPostExecute still runs.
         */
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
            // onPostExecute runs on the UI thread, where the list's refreshing state can be ended.
            lostand_found_viewpager.onRefreshComplete();
        }
    }

    /**
     * Draws a news row from the shared array at the given position. getItem returns null and
     * getItemId returns 0, so row clicks read the array directly. Each getView call inflates a new
     * row and leaves convertView unused.
     */
    class InformationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recommendjsonarray.length();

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
            View view = View.inflate(NewsActivity.this, R.layout.informationadapterr_item, null);
            RelativeLayout informationadapterr_item_rl = (RelativeLayout) view.findViewById(R.id.informationadapterr_item_rl);
            TextView curriculumlvadapter_item_nick = (TextView) view.findViewById(R.id.curriculumlvadapter_item_nick);
            TextView curriculumlvadapter_time = (TextView) view.findViewById(R.id.curriculumlvadapter_money);
            RoundAngleImageView curriculumlvadapter_item_pic = (RoundAngleImageView) view.findViewById(R.id.curriculumlvadapter_item_pic);
            TextView curriculumlvadapter_item_ll = (TextView) view.findViewById(R.id.curriculumlvadapter_item_ll);
            try {
                curriculumlvadapter_item_nick.setText(recommendjsonarray.getJSONObject(position).getString("TITLE"));
                // Keeps the first ten characters of CREATED, so that value must be at least ten
                // characters long. YL1 is shown followed by the read-count label.
                curriculumlvadapter_time.setText(recommendjsonarray.getJSONObject(position).getString("CREATED").substring(0, 10));
                curriculumlvadapter_item_ll.setText(recommendjsonarray.getJSONObject(position).getString("YL1") + " 人阅读");
                //如果有img就显示图片
                if (recommendjsonarray.getJSONObject(position).has("IMAGE")) {
                    Utils.BJSloadImg(NewsActivity.this, recommendjsonarray.getJSONObject(position).getString("IMAGE"), curriculumlvadapter_item_pic);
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

    /**
     * Draws activity and coupon rows from the same shared array. It uses the "ID" test from the
     * row-click handler to pick which count to show.
     */
    class ActivityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recommendjsonarray.length();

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
            View view = View.inflate(NewsActivity.this, R.layout.activity_item, null);
            ImageView activity_item_img = (ImageView) view.findViewById(R.id.activity_item_img);
            TextView activity_item_title = (TextView) view.findViewById(R.id.activity_item_title);
            TextView activity_item_title_time = (TextView) view.findViewById(R.id.activity_item_title_time);
            TextView activity_item_zan = (TextView) view.findViewById(R.id.activity_item_zan);
            try {
                // Coupon rows show the fixed text_2 picture and their "sum" value, and activity
                // rows show PAGEVIEWS. In either case an IMAGE key, when present, then loads that
                // picture into the same view.
                if (recommendjsonarray.getJSONObject(position).has("ID")) {
                    activity_item_img.setImageResource(R.mipmap.text_2);
                    activity_item_zan.setText(recommendjsonarray.getJSONObject(position).getString("sum"));
                } else {
                    activity_item_zan.setText(recommendjsonarray.getJSONObject(position).getString("PAGEVIEWS"));
                }
                //如果有img就显示图片
                if (recommendjsonarray.getJSONObject(position).has("IMAGE")) {
                    Utils.BJSloadImg(NewsActivity.this, recommendjsonarray.getJSONObject(position).getString("IMAGE"), activity_item_img);
                }
                activity_item_title.setText(recommendjsonarray.getJSONObject(position).getString("TITLE"));
                activity_item_title_time.setText(recommendjsonarray.getJSONObject(position).getString("CREATED").substring(0, 10));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

}
