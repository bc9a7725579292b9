/*
 * Shows a fragment with two tabs, a news list and an activity list, that share one pull-to-refresh
 * list view, plus a category label, a search entry and four shortcut rows that open other screens.
 * Tab state lives in current_index, paging in currentPage, and the rows of the active tab in
 * recommendjsonarray, which both list adapters read. Switching tabs, pulling down or pulling up
 * sends an HTTP GET through xUtils. Its callback replaces or extends recommendjsonarray, notifies
 * the active adapter and starts FinishRefresh to close the refresh indicator. Tapping some
 * activity rows calls base_coupongrab, whose result opens a dialog that can call base_couponused.
 */
package com.bralevex.ziang.venus.pager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.activity.SearchActivity;
import com.bralevex.ziang.venus.news.NewsActivityActivity;
import com.bralevex.ziang.venus.news.NewsInformationActivity;
import com.bralevex.ziang.venus.news.NewsTypeActivity;
import com.bralevex.ziang.venus.select.SelectCategoryActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPager extends Fragment implements View.OnClickListener {
    /**
     * TAB_COUNT divides the screen width in initImageView to give each tab an equal slot for the
     * indicator image.
     */
    private static final int TAB_COUNT = 2;
    private static final int TAB_0 = 0;
    private static final int TAB_1 = 1;
    View view;
    /**
     * Static reference set in initview, so it points at the most recently initialised NewsPager
     * instance.
     */
    public static NewsPager newspager;
    TextView lostand_found_tab_01;
    TextView lostand_found_tab_02;
    PullToRefreshListView lostand_found_viewpager;
    ImageView lostand_tab_bottom_img;
    private int lineWidth;
    /**
     * Indexed by tab number, so titles[current_index] is the highlighted tab when startanim runs.
     */
    private TextView[] titles;
    /**
     * Horizontal start of the tab indicator, computed once in initImageView and reused by
     * startanim to size each step between tabs.
     */
    private int offset = 0;
    /**
     * 0 means the news tab and 1 the activity tab; the refresh and item-click listeners branch on
     * it.
     */
    private int current_index = 0;
    public int type = 0;
    /**
     * Page requested next. It is reset to 1 on a tab switch or pull-down and incremented on
     * pull-up. The response callbacks read it to choose between replacing and appending rows.
     */
    private int currentPage = 1;
    /**
     * Rows of the active tab as parsed JSON objects. They are replaced on page 1 and appended on
     * later pages, and both adapters and the item-click listener read them.
     */
    JSONArray recommendjsonarray;
    InformationAdapter informationadapter;
    ActivityAdapter activityadapter;
    /**
     * ic and color are indexed together by tag position in InformationAdapter, so the first tag of
     * a row gets ic[0] and "#FF9900", and the second gets ic[1] and "#448aca".
     */
    int[] ic = {R.mipmap.isschool, R.mipmap.isstore, R.mipmap.issex, R.mipmap.isschool, R.mipmap.isstore, R.mipmap.issex};
    String[] color = {"#FF9900", "#448aca", "#29a962", "#FF9900", "#448aca", "#29a962"};

    TextView pager_news_name;
    //搜索
    LinearLayout pager_news_search;
    //政策动态
    LinearLayout pager_news_zcdt;
    //考试报名
    LinearLayout pager_news_kspm;
    //考试大纲
    LinearLayout pager_news_ksdg;
    //考点总结
    LinearLayout pager_news_kszj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView returns the same
        // hierarchy. initview, with its listeners and first request, runs only on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.pager_news, container, false);
            initview();
        }
        return view;
    }

    private void initview() {
        newspager = this;
        lostand_found_tab_01 = (TextView) view.findViewById(R.id.lostand_found_tab_01);
        lostand_found_tab_02 = (TextView) view.findViewById(R.id.lostand_found_tab_02);
        lostand_found_viewpager = (PullToRefreshListView) view.findViewById(R.id.lostand_found_viewpager);
        lostand_tab_bottom_img = (ImageView) view.findViewById(R.id.lostand_tab_bottom_img);

        pager_news_name = (TextView) view.findViewById(R.id.pager_news_name);
        pager_news_search = (LinearLayout) view.findViewById(R.id.pager_news_search);
        pager_news_zcdt = (LinearLayout) view.findViewById(R.id.pager_news_zcdt);
        pager_news_kspm = (LinearLayout) view.findViewById(R.id.pager_news_kspm);
        pager_news_ksdg = (LinearLayout) view.findViewById(R.id.pager_news_ksdg);
        pager_news_kszj = (LinearLayout) view.findViewById(R.id.pager_news_kszj);

        // The fragment itself handles all eight clicks in onClick, switching on the view id.
        lostand_found_tab_01.setOnClickListener(this);
        lostand_found_tab_02.setOnClickListener(this);
        pager_news_name.setOnClickListener(this);
        pager_news_search.setOnClickListener(this);
        pager_news_zcdt.setOnClickListener(this);
        pager_news_kspm.setOnClickListener(this);
        pager_news_ksdg.setOnClickListener(this);
        pager_news_kszj.setOnClickListener(this);
        // Order matches tab index: 0 is lostand_found_tab_01 and 1 is lostand_found_tab_02.
        titles = new TextView[]{lostand_found_tab_01, lostand_found_tab_02};


        // The (false, true) proxy sets the footer labels shown when pulling up to load the next
        // page. The (true, false) proxy below sets the header labels for pulling down to reload.
        lostand_found_viewpager.getLoadingLayoutProxy(false,
                true).setPullLabel("加载更多");
        lostand_found_viewpager.getLoadingLayoutProxy(false,
                true).setReleaseLabel("松手开始加载");
        lostand_found_viewpager.getLoadingLayoutProxy(false,
                true).setRefreshingLabel("正在加载");

        lostand_found_viewpager.getLoadingLayoutProxy(true,
                false).setPullLabel("下拉刷新");
        lostand_found_viewpager.getLoadingLayoutProxy(true,
                false).setReleaseLabel("放开刷新");
        lostand_found_viewpager.getLoadingLayoutProxy(true,
                false).setRefreshingLabel("正在刷新");

        lostand_found_viewpager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 1 for whichever tab is active, and the callback then
                // replaces recommendjsonarray instead of appending to it.
                currentPage = 1;
                if (current_index == 0) {
                    base_news_2getlist();
                } else {
                    base_activitygetlist();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, for example page 2 after the first load, and the
                // callback appends its rows to recommendjsonarray.
                currentPage = currentPage + 1;
                if (current_index == 0) {
                    base_news_2getlist();
                } else {
                    base_activitygetlist();
                }
            }
        });
        lostand_found_viewpager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are read at position - 1, so list position 1 maps to recommendjsonarray
                // entry 0.
                if (current_index == 0) {
                    try {
                        startActivity(new Intent(getActivity(), NewsInformationActivity.class).putExtra("ID", recommendjsonarray.getJSONObject(position - 1).getString("NEWS_2_ID")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // An activity-tab entry with an ID key goes to base_coupongrab, but only
                        // when Utils.isLogin() holds. Entries without it open NewsActivityActivity
                        // with their ACTIVITY_ID. ActivityAdapter also draws these two kinds
                        // differently by the same key.
                        if (recommendjsonarray.getJSONObject(position - 1).has("ID")) {
                            if (Utils.isLogin()) {
                                base_coupongrab(recommendjsonarray.getJSONObject(position - 1).getString("ID"));
                            } else {
                                ToastUtil.showContent(getActivity(), "请先登录!");
                            }
                        } else {
                            startActivity(new Intent(getActivity(), NewsActivityActivity.class).putExtra("ID", recommendjsonarray.getJSONObject(position - 1).getString("ACTIVITY_ID")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // initImageView must run before any call to startanim, because startanim builds its step
        // from offset and lineWidth. information() then loads page 1 of the news tab, the starting
        // tab since current_index begins at 0.
        initImageView();
        updata();
        information();
    }

    /**
     * 初始化动画
     */
    private void initImageView() {
        // The bitmap is decoded only to read its width, which becomes lineWidth, the indicator's
        // width.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                R.mipmap.tab_tag_selected);
        lineWidth = bmp.getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Centres the indicator in one tab's slot, then moves it 90 pixels left. Example:
        // widthPixels 1080 and lineWidth 60 give (540 - 60) / 2 = 240, and then 150.
        offset = (dm.widthPixels / TAB_COUNT - lineWidth) / 2;
        offset = offset - 90;
        Matrix matrix = new Matrix();
        // The start position is applied through the image matrix, so the indicator is drawn at
        // offset before any tab animation runs.
        matrix.postTranslate(offset, 0);
        lostand_tab_bottom_img.setImageMatrix(matrix);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lostand_found_tab_01:
                // Tapping the tab that is already selected does nothing, so the animation does not
                // replay and the list does not reload.
                if (current_index != 0) {
                    startanim(0);
                }
                break;
            case R.id.lostand_found_tab_02:
                if (current_index != 1) {
                    startanim(1);
                }
                break;
            case R.id.pager_news_name:
                // The category label and the search entry open their own screens with a String and
                // an int type extra. The four shortcuts below differ only in the type extra passed
                // to NewsTypeActivity.
                startActivity(new Intent(getActivity(), SelectCategoryActivity.class).putExtra("type", "咨询"));
                break;
            case R.id.pager_news_search:
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("type", 2));
                break;
            case R.id.pager_news_zcdt:
                startActivity(new Intent(getActivity(), NewsTypeActivity.class).putExtra("type", "政策动态"));
                break;
            case R.id.pager_news_kspm:
                startActivity(new Intent(getActivity(), NewsTypeActivity.class).putExtra("type", "考试报名"));
                break;
            case R.id.pager_news_ksdg:
                startActivity(new Intent(getActivity(), NewsTypeActivity.class).putExtra("type", "考试大纲"));
                break;
            case R.id.pager_news_kszj:
                startActivity(new Intent(getActivity(), NewsTypeActivity.class).putExtra("type", "考点总结"));
                break;
        }
    }

    /**
     * Public so other code holding newspager can refresh the label. It shows the saved category
     * name, or an empty label when none is stored.
     */
    public void updata() {
        pager_news_name.setText(PreferenceUtil.getString("category", ""));
    }

    public void startanim(int index) {
        // one is the distance between neighbouring tab positions. With offset 150 and lineWidth 60
        // it is 360, so moving from tab 0 to tab 1 translates the indicator from 0 to 360 pixels.
        int one = offset * 2 + lineWidth;
        Animation animation = new TranslateAnimation(one * current_index, one
                * index, 0, 0);
        // setFillAfter keeps the indicator at its end position after the 500 ms animation, so the
        // next animation starts where this one stopped, at one * current_index.
        animation.setFillAfter(true);
        animation.setDuration(500);
        lostand_tab_bottom_img.startAnimation(animation);
        // Colours are swapped before current_index is updated, so the old tab turns black and the
        // new one is highlighted. After that the list is reset and reloaded for the new tab.
        titles[index].setTextColor(Color.parseColor("#00a0e9"));
        titles[current_index].setTextColor(Color.BLACK);
        current_index = index;
        if (current_index == 0) {
            information();
        } else {
            activity();
        }
    }

    /**
     * Resets the list to page 1 of the news tab: it installs a fresh InformationAdapter and
     * requests the first page, whose callback fills recommendjsonarray.
     */
    private void information() {
        currentPage = 1;
        // Both adapters read recommendjsonarray. Clearing it here makes the news list show no rows
        // until page 1 arrives. activity() clears it the same way.
        recommendjsonarray = new JSONArray();
        informationadapter = new InformationAdapter();
        lostand_found_viewpager.setAdapter(informationadapter);
        base_news_2getlist();
    }

    /**
     * Same reset as information(), but for the activity tab, with a fresh ActivityAdapter and
     * base_activitygetlist.
     */
    private void activity() {
        currentPage = 1;
        recommendjsonarray = new JSONArray();
        activityadapter = new ActivityAdapter();
        lostand_found_viewpager.setAdapter(activityadapter);
        base_activitygetlist();
    }

    /**
     * Held in a field so the base_couponused callback can dismiss the dialog opened by
     * showlijuandialog. Each call to showlijuandialog replaces it.
     */
    Dialog mAlertDialog;

    /**
     * Shows a borderless, centred dialog with the title, the integral value and a validity line
     * that Utils.getDateStr builds from the current date and days. id is passed on to
     * base_couponused when the button is tapped.
     */
    private void showlijuandialog(String title, String integral, int days, final String id) {
        View view = View.inflate(getActivity(), R.layout.showlijuan_dialog, null);
        RelativeLayout showlijuan_dialog = (RelativeLayout) view.findViewById(R.id.lijuan_dialog);
        TextView showlijuan_dialog_integral = (TextView) view.findViewById(R.id.showlijuan_dialog_integral);
        TextView showlijuan_dialog_title = (TextView) view.findViewById(R.id.showlijuan_dialog_title);
        TextView showlijuan_dialog_btn = (TextView) view.findViewById(R.id.showlijuan_dialog_btn);
        TextView showlijuan_dialog_time = (TextView) view.findViewById(R.id.showlijuan_dialog_time);
        showlijuan_dialog_time.setText("有效期至：" + Utils.getDateStr(Utils.getCurrentDate3(), days));
        showlijuan_dialog_title.setText(title);
        showlijuan_dialog_integral.setText(integral);
        showlijuan_dialog_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing VIP preference reads as "0", so only users with a stored VIP value
                // other than "0" reach base_couponused. Everyone else gets a toast.
                if (!PreferenceUtil.getString("VIP", "0").equals("0")) {
                    base_couponused(id);
                } else {
                    ToastUtil.showContent(getActivity(), "仅限V1及以上用户使用！");
                }
            }
        });
        mAlertDialog = new Dialog(getActivity());
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(view);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.show();
        // The window background is made transparent after show(), so only the inflated layout is
        // visible.
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Tapping the outer layout closes the dialog; the button keeps its own handler.
        showlijuan_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * 使用优惠券
     */
    private void base_couponused(String id) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Sends the saved phone number and the item id. Like every request in this class, it also
        // adds a Ziang value from Utils.getrandom().
        params.addQueryStringParameter("phone", PreferenceUtil.getString("PHONE", ""));
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_couponused, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("AppS---使用优惠券", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Status is compared as the string "200". On success the dialog held in
                    // mAlertDialog is dismissed here. Otherwise the server's msg is shown and the
                    // dialog stays open.
                    if ("200".equals(jsonObject.getString("status"))) {
                        ToastUtil.showContent(getActivity(), "使用成功！");
                        mAlertDialog.dismiss();
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("AppF-使用优惠券", s);
            }
        });
    }

    /**
     * 资讯列表
     */
    private void base_news_2getlist() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Filters by the saved category id, or an empty id when none is stored. It asks for 20
        // rows per page, which matches the 20-row check in the callback.
        params.addQueryStringParameter("id", PreferenceUtil.getString("categoryid", ""));
        params.addQueryStringParameter("type", "0");
        params.addQueryStringParameter("count", "20");
        params.addQueryStringParameter("page", currentPage + "");
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_news_2getlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("AppS---资讯", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        // currentPage is read when the response arrives, not when the request was
                        // sent. Page 1 replaces the whole array and any later page is appended.
                        if (currentPage == 1) {
                            recommendjsonarray = jsonObject.getJSONArray("data");
                            informationadapter.notifyDataSetChanged();
                            // A first page of 20 or more rows enables pulling in both directions,
                            // which allows pull-up for more pages. This is the only mode change in
                            // this class.
                            if (recommendjsonarray.length() >= 20) {
                                lostand_found_viewpager.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            // An empty later page shows a toast. The loop below then does not run,
                            // so the adapter is not notified.
                            if (jsonObject.getJSONArray("data").length() == 0) {
                                ToastUtil.showContent(getActivity(), "没有更多了");
                            }
                            for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {
                                recommendjsonarray.put(jsonObject.getJSONArray("data").getJSONObject(i));
                                // The adapter is notified once, after the last row of the page is
                                // appended. Example: a page of 3 rows notifies at i = 2.
                                if (i == jsonObject.getJSONArray("data").length() - 1) {
                                    informationadapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and caught JSON errors, and onFailure does the same, so
                // every response ends the refresh indicator.
                new FinishRefresh().execute();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("AppF-资讯", s);
                new FinishRefresh().execute();
            }
        });
    }

    /**
     * 活动列表
     */
    private void base_activitygetlist() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Unlike the news list, this request sends no category id or type, only count, page and
        // the Ziang value.
        params.addQueryStringParameter("count", "20");
        params.addQueryStringParameter("page", currentPage + "");
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_activitygetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("AppS---活动", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        // Same replace-or-append handling as base_news_2getlist, but it notifies
                        // activityadapter.
                        if (currentPage == 1) {
                            recommendjsonarray = jsonObject.getJSONArray("data");
                            activityadapter.notifyDataSetChanged();
                            if (recommendjsonarray.length() >= 20) {
                                lostand_found_viewpager.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            if (jsonObject.getJSONArray("data").length() == 0) {
                                ToastUtil.showContent(getActivity(), "没有更多了");
                            }
                            for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {
                                recommendjsonarray.put(jsonObject.getJSONArray("data").getJSONObject(i));
                                if (i == jsonObject.getJSONArray("data").length() - 1) {
                                    activityadapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new FinishRefresh().execute();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("AppF-活动", s);
                new FinishRefresh().execute();
            }
        });
    }

    /**
     * 领取优惠券
     */
    private void base_coupongrab(String id) {
        // Sends the phone number and the entry's ID. On status "200" four fields of data are
        // passed to showlijuandialog; a missing field throws JSONException and no dialog is shown.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", PreferenceUtil.getString("PHONE", ""));
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_coupongrab, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("AppS---抢优惠券", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        showlijuandialog(jsonObject.getJSONObject("data").getString("TITLE"), jsonObject.getJSONObject("data").getString("INTEGRAL"), jsonObject.getJSONObject("data").getInt("DAYS"), jsonObject.getJSONObject("data").getString("COUPON_ID"));
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("AppF-抢优惠券", s);
            }
        });
    }

    /**
     * Both adapters read recommendjsonarray directly by position. getItem and getItemId return
     * placeholders, so callers such as the item-click listener index the array themselves.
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
            // A new row is inflated on every call and convertView is ignored, so tags added below
            // never pile up on a reused row.
            View view = View.inflate(getActivity(), R.layout.informationadapterr_item, null);
            LinearLayout let_lieidle_data_psfs = (LinearLayout) view.findViewById(R.id.let_lieidle_data_psfs);
            RelativeLayout informationadapterr_item_rl = (RelativeLayout) view.findViewById(R.id.informationadapterr_item_rl);
            TextView curriculumlvadapter_item_nick = (TextView) view.findViewById(R.id.curriculumlvadapter_item_nick);
            TextView curriculumlvadapter_money = (TextView) view.findViewById(R.id.curriculumlvadapter_money);
            ImageView curriculumlvadapter_item_pic = (ImageView) view.findViewById(R.id.curriculumlvadapter_item_pic);
            TextView curriculumlvadapter_item_ll = (TextView) view.findViewById(R.id.curriculumlvadapter_item_ll);
            // Starts empty so that if a field read throws before the split, the row shows no tags.
            String[] split = new String[0];
            try {
                curriculumlvadapter_item_nick.setText(recommendjsonarray.getJSONObject(position).getString("TITLE"));
                // LEABL is a comma-separated tag list; "a,b" yields two tags, drawn by the loop
                // below.
                split = recommendjsonarray.getJSONObject(position).getString("LEABL").split(",");
                // CREATED is cut to its first 10 characters for display.
                curriculumlvadapter_money.setText(recommendjsonarray.getJSONObject(position).getString("CREATED").substring(0, 10));
                curriculumlvadapter_item_ll.setText(recommendjsonarray.getJSONObject(position).getString("YL1"));
                // Rows with an IMAGE key load it into the picture and show its container. Rows
                // without one hide the container with GONE, so it takes no space.
                if (recommendjsonarray.getJSONObject(position).has("IMAGE")) {
                    Utils.BJSloadImg(getActivity(), recommendjsonarray.getJSONObject(position).getString("IMAGE"), curriculumlvadapter_item_pic);
                    informationadapterr_item_rl.setVisibility(View.VISIBLE);
                } else {
                    informationadapterr_item_rl.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each tag becomes a bold 13 sp TextView with the i-th background and text colour and
            // a 15-pixel right margin. It is appended to the row's tag strip.
            for (int i = 0; i < split.length; i++) {
                TextView textView1 = new TextView(getActivity());
                textView1.setText(split[i]);
                textView1.setBackgroundResource(ic[i]);
                textView1.setTextColor(Color.parseColor(color[i]));
                textView1.setGravity(Gravity.CENTER);
                textView1.setTextSize(13);
                textView1.setPadding(20, 8, 20, 8);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.setMargins(0, 0, 15, 0);
                textView1.setLayoutParams(layoutParams1);
                TextPaint tp2 = textView1.getPaint();
                tp2.setFakeBoldText(true);
                let_lieidle_data_psfs.addView(textView1);
            }
            return view;
        }
    }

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
            View view = View.inflate(getActivity(), R.layout.activity_item, null);
            ImageView activity_item_img = (ImageView) view.findViewById(R.id.activity_item_img);
            TextView activity_item_title = (TextView) view.findViewById(R.id.activity_item_title);
            TextView activity_item_title_time = (TextView) view.findViewById(R.id.activity_item_title_time);
            TextView activity_item_zan = (TextView) view.findViewById(R.id.activity_item_zan);
            try {
                // Entries with an ID key, the ones the item click sends to base_coupongrab, show
                // the text_2 picture and their sum count. Other entries show PAGEVIEWS.
                if (recommendjsonarray.getJSONObject(position).has("ID")) {
                    activity_item_img.setImageResource(R.mipmap.text_2);
                    activity_item_zan.setText(recommendjsonarray.getJSONObject(position).getString("sum"));
                } else {
                    activity_item_zan.setText(recommendjsonarray.getJSONObject(position).getString("PAGEVIEWS"));
                }
                // An IMAGE, when present, is loaded over whichever picture was set above.
                if (recommendjsonarray.getJSONObject(position).has("IMAGE"))
                    Utils.BJSloadImg(getActivity(), recommendjsonarray.getJSONObject(position).getString("IMAGE"), activity_item_img);
                activity_item_title.setText(recommendjsonarray.getJSONObject(position).getString("TITLE"));
                activity_item_title_time.setText(recommendjsonarray.getJSONObject(position).getString("CREATED").substring(0, 10));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Ends a refresh after a pause: the background thread sleeps for about one second, then
     * onPostExecute on the UI thread calls onRefreshComplete.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupted sleep is ignored, and the refresh is still completed.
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
}
