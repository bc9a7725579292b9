/*
 * Shows a pull-to-refresh list of courses fetched from MouthpieceUrl.base_curriculumgetlist. Above
 * the list is a tab bar with a sort popup, a three-level category popup and a right-side drawer.
 * Tapping a row opens WeekDataActivity with that record's CURRICULUM_ID. Every course request goes
 * through base_curriculumgetlist. It replaces the shared recommendjsonarray and attaches a fresh
 * CurriculumlvAdapter, and FinishRefresh then stops the pull indicator. The category popup fills
 * its three columns in a cascade through base_getstudentshopbanner, each level's first row
 * starting the next request. The chosen last-level SORT_ID is kept in categoryid for later
 * reloads.
 */
package com.bralevex.ziang.venus.weekheadlines;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.bralevex.ziang.venus.views.CircularImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick handles the back view and the three tab
 * views, which are all registered in onCreate.
 */
public class MoreWeekActivity extends AppCompatActivity implements View.OnClickListener{

    @ViewInject(R.id.activity_more_back)
    RelativeLayout activity_more_back;
    @ViewInject(R.id.activity_more_tab_view)
    LinearLayout activity_more_tab_view;
    @ViewInject(R.id.activity_more_comprehensive)
    TextView activity_more_comprehensive;
    @ViewInject(R.id.activity_more_category)
    TextView activity_more_category;
    @ViewInject(R.id.activity_more_screen)
    TextView activity_more_screen;

    /**
     * Drawer opened from the right by the screen tab; its open and close events restyle that tab
     * in the listener added in onCreate.
     */
    @ViewInject(R.id.main_left)
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    @ViewInject(R.id.activity_more_lv)
    PullToRefreshListView activity_more_lv;

    private ListView mTypeLv;
    private List<String> testData;

    /**
     * Shared by the sort popup and the category popup. Each open replaces it with a new
     * PopupWindow, so a later dismiss acts on whichever popup was built last.
     */
    private PopupWindow typeSelectPopup;
    //综合排序adapter
    private ComprehensiveAdapter testDataAdapter;
    HttpDialog dia;
    /**
     * Index of the chosen sort row, starting at 0; ComprehensiveAdapter colors the row whose
     * position equals this value.
     */
    private int comprehensive = 0;
    /**
     * Course records from the last successful list request, replaced whole on each success and
     * read by both CurriculumlvAdapter and the row click handler.
     */
    JSONArray recommendjsonarray;
    int[] ic={R.mipmap.isschool,R.mipmap.isstore,R.mipmap.issex,R.mipmap.isschool,R.mipmap.isstore,R.mipmap.issex,};
    String[] color={"#FF9900","#448aca","#29a962","#FF9900","#448aca","#29a962"};
    /**
     * SORT_ID of the last category picked in the third column. It starts empty, so the first load
     * and any reload before a pick send an empty id.
     */
    String categoryid="";
    /**
     * Tab arrow icons: drawableup goes with black text for the closed state, drawabledown with the
     * accent color for the open state.
     */
    Drawable drawableup,drawabledown;
    /**
     * Display height in pixels, read at the end of onCreate and passed as the initial height of
     * every popup.
     */
    public int screenHeight;

    /**
     * The three cascading columns inside the category popup, looked up again each time that popup
     * is built.
     */
    ListView select_goods_type_summary,select_goods_type_describe,select_goods_type_03;
    /**
     * Data for columns 0, 1 and 2, each replaced when base_getstudentshopbanner succeeds for that
     * level.
     */
    JSONArray jsonarray1, jsonarray2, jsonarray3;
    SelectSchoolAdapter selectschooladapter1, selectschooladapter2, selectschooladapter3;

    /**
     * NAME currently selected in each column. SelectSchoolAdapter calls equals on these, so a
     * level's value must be set before its adapter draws rows.
     */
    String comprehen01, comprehen02, comprehen03;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // Fills the @ViewInject fields from the layout set just above; every use of those fields
        // below depends on this call coming after setContentView.
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        // A zero dim amount leaves the screen behind the loading dialog undimmed. Outside taps do
        // not close it, so it stays until a request callback dismisses it.
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // The status bar color set next is drawn only when the window has this flag;
        // setStatusBarColor needs API 21, as the method annotation states.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // The (false, true) proxy sets the labels for the pull-up end of the list, and the (true,
        // false) calls below set the pull-down start.
        activity_more_lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 刚上拉时，显示的提示
        activity_more_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");// 上拉达到一定距离时，显示的提示
        activity_more_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");// 刷新时
        // 下拉刷新的状态
        activity_more_lv.getLoadingLayoutProxy(true, false).setPullLabel(
                "下拉刷新");// 刚下拉时，显示的提示
        activity_more_lv.getLoadingLayoutProxy(true, false).setReleaseLabel(
                "放开刷新");// 下来达到一定距离时，显示的提示
        activity_more_lv.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel("正在刷新");// 刷新时
        activity_more_lv
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        base_curriculumgetlist(categoryid);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                    }
                });
        activity_more_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position is reduced by one before indexing, so a click at position 1
                    // opens the first record. A JSON lookup failure is only printed and nothing
                    // opens.
                    startActivity(new Intent(MoreWeekActivity.this, WeekDataActivity.class).putExtra("CURRICULUM_ID", recommendjsonarray.getJSONObject(position - 1).getString("CURRICULUM_ID")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        activity_more_back.setOnClickListener(this);
        activity_more_comprehensive.setOnClickListener(this);
        activity_more_category.setOnClickListener(this);
        activity_more_screen.setOnClickListener(this);
        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets its
        // intrinsic size here once and is then shared by all three tabs.
        drawableup = getResources().getDrawable(R.mipmap.sjx_gray);
        drawableup.setBounds(0, 0, drawableup.getIntrinsicWidth(), drawableup.getIntrinsicHeight());
        drawabledown = getResources().getDrawable(R.mipmap.sjx_blue);
        drawabledown.setBounds(0, 0, drawabledown.getIntrinsicWidth(), drawabledown.getIntrinsicHeight());

        // Keeps the screen tab's look in step with the drawer: open shows drawabledown in the
        // accent color, closed shows drawableup in black.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                activity_more_screen.setCompoundDrawables(null, null, drawabledown, null);
                activity_more_screen.setTextColor(Color.parseColor("#00a0e9"));
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                activity_more_screen.setCompoundDrawables(null, null, drawableup, null);
                activity_more_screen.setTextColor(Color.parseColor("#000000"));
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // The display height is read before the first load, so screenHeight is already set when a
        // tab is tapped.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        // First load, sent with the empty categoryid.
        base_curriculumgetlist(categoryid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_more_back:
                finish();
                break;
            case R.id.activity_more_comprehensive:
                initSelectPopup();
                activity_more_comprehensive.setCompoundDrawables(null, null, drawabledown, null);
                activity_more_comprehensive.setTextColor(Color.parseColor("#00a0e9"));
                break;
            case R.id.activity_more_category:
                initcategorySelectPopup();
                activity_more_category.setCompoundDrawables(null, null, drawabledown, null);
                activity_more_category.setTextColor(Color.parseColor("#00a0e9"));
                break;
            case R.id.activity_more_screen:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    /**
     * Shows the loading dialog and sends a GET with the given id, fixed type, count and page
     * strings, and the stored USER_ID (empty when none is stored). On status "200" the data array
     * replaces recommendjsonarray and a new CurriculumlvAdapter is attached; any other status
     * toasts the server's msg.
     */
    private void base_curriculumgetlist(String id) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("count", "10000");
        params.addQueryStringParameter("page", "1");
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_curriculumgetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("MarloS---推荐课程", responseInfo.result);
                try {
                    JSONObject o = new JSONObject(responseInfo.result);
                    String status = o.getString("status");
                    // status is read with getString and compared as text, so a numeric 200 in the
                    // JSON also matches after conversion to "200".
                    if ("200".equals(status)) {
                        recommendjsonarray=o.getJSONArray("data");
                        activity_more_lv.setAdapter(new CurriculumlvAdapter());
                    } else {
                        ToastUtil.showContent(MoreWeekActivity.this, o.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a JSON error too, so the dialog always closes. FinishRefresh runs
                // on both this path and the failure path, so the pull indicator is always
                // released.
                dia.dismiss();
                new FinishRefresh().execute();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("MarloF-推荐课程", s);
                dia.dismiss();
                new FinishRefresh().execute();
            }
        });
    }
    /**
     * 初始化综合排序PopupWiondw
     */
    private void initSelectPopup() {
        // Builds a new ListView and adapter on each call, so the highlighted row always reflects
        // the current comprehensive value.
        mTypeLv = new ListView(this);
        TestData();
        testDataAdapter = new ComprehensiveAdapter(testData);
        mTypeLv.setAdapter(testDataAdapter);
        mTypeLv.setDividerHeight(1);
        mTypeLv.setDivider(new ColorDrawable(Color.parseColor("#f1f1f1")));
        mTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the picked index for the next highlight, reloads the list with the
                // unchanged categoryid, shows the picked label on the tab and closes the popup.
                comprehensive=position;
                base_curriculumgetlist(categoryid);
                activity_more_comprehensive.setText(testData.get(position));
                typeSelectPopup.dismiss();
            }
        });
        // The popup is as wide as the tab bar and starts at the full display height; the true flag
        // makes it focusable so it takes touches before the list behind it.
        typeSelectPopup = new PopupWindow(mTypeLv, activity_more_tab_view.getWidth(), screenHeight, true);
        Drawable drawable = ContextCompat.getDrawable(MoreWeekActivity.this, R.drawable.bg_corner);
        typeSelectPopup.setBackgroundDrawable(drawable);
        typeSelectPopup.setFocusable(true);
        // With a background drawable set, taps outside the popup dismiss it, which runs the
        // dismiss listener that restores the tab's closed style.
        typeSelectPopup.setOutsideTouchable(true);
        typeSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeSelectPopup.dismiss();
                activity_more_comprehensive.setCompoundDrawables(null, null, drawableup, null);
                activity_more_comprehensive.setTextColor(Color.parseColor("#000000"));
            }
        });
        if (typeSelectPopup != null && !typeSelectPopup.isShowing()) {
            // Below API 24 the popup keeps its screenHeight height. From API 24 the height becomes
            // the display height minus the bottom of the tab bar's visible rectangle, for example
            // 1920 - 300 = 1620 px, so it fills the area under the bar.
            if (Build.VERSION.SDK_INT < 24) {
                typeSelectPopup.showAsDropDown(activity_more_tab_view, 0, 10);
            } else {
                Rect visibleFrame = new Rect();
                //这个方法就可以获取到view可视区域
                activity_more_tab_view.getGlobalVisibleRect(visibleFrame);
                //获取view在该窗体的高度
                int height = activity_more_tab_view.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                typeSelectPopup.setHeight(height);
                typeSelectPopup.showAsDropDown(activity_more_tab_view, 0, 10);
            }
        }
    }

    /**
     * Inflates the three-column category layout. A click in the first or second column stores that
     * NAME, redraws the column's highlight and loads the next column with the NAME as its id. A
     * click in the third column ends the choice.
     */
    private void initcategorySelectPopup() {
        View moreView = View.inflate(this, R.layout.category_popwindow, null);
        select_goods_type_summary = (ListView) moreView.findViewById(R.id.select_goods_type_summary);
        select_goods_type_describe = (ListView) moreView.findViewById(R.id.select_goods_type_describe);
        select_goods_type_03 = (ListView) moreView.findViewById(R.id.select_goods_type_03);

        select_goods_type_summary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    comprehen01 = jsonarray1.getJSONObject(position).getString("NAME");
                    // notifyDataSetChanged re-runs getView, so the highlight moves to the new
                    // comprehen01 before the next column reloads.
                    selectschooladapter1.notifyDataSetChanged();
                    base_getstudentshopbanner(1, select_goods_type_describe, jsonarray1.getJSONObject(position).getString("NAME"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        select_goods_type_describe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    comprehen02 = jsonarray2.getJSONObject(position).getString("NAME");
                    selectschooladapter2.notifyDataSetChanged();
                    // Loading the third column replaces jsonarray3 and comprehen03 with that
                    // column's first entry.
                    base_getstudentshopbanner(2, select_goods_type_03, jsonarray2.getJSONObject(position).getString("NAME"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        select_goods_type_03.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    comprehen03 = jsonarray3.getJSONObject(position).getString("NAME");
                    // The tab shows the picked name, and its SORT_ID goes into categoryid so
                    // pull-down reloads and sort picks keep this filter.
                    activity_more_category.setText(comprehen03);
                    categoryid=jsonarray3.getJSONObject(position).getString("SORT_ID");
                    base_curriculumgetlist(jsonarray3.getJSONObject(position).getString("SORT_ID"));
                    // At this point typeSelectPopup is the category popup, because it is the last
                    // one built before the column could be clicked.
                    typeSelectPopup.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts the cascade at level 0 before the popup is shown; the columns fill in as each
        // response arrives.
        base_getstudentshopbanner(0, select_goods_type_summary, "");

        // Same sizing, dismiss styling and API 24 height rule as the sort popup, but the dismiss
        // listener restores the category tab.
        typeSelectPopup = new PopupWindow(moreView, activity_more_tab_view.getWidth(), screenHeight, true);
        Drawable drawable = ContextCompat.getDrawable(MoreWeekActivity.this, R.drawable.bg_corner);
        typeSelectPopup.setBackgroundDrawable(drawable);
        typeSelectPopup.setFocusable(true);
        typeSelectPopup.setOutsideTouchable(true);
        typeSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeSelectPopup.dismiss();
                activity_more_category.setCompoundDrawables(null, null, drawableup, null);
                activity_more_category.setTextColor(Color.parseColor("#000000"));
            }
        });
        if (typeSelectPopup != null && !typeSelectPopup.isShowing()) {
            if (Build.VERSION.SDK_INT < 24) {
                typeSelectPopup.showAsDropDown(activity_more_tab_view, 0, 10);
            } else {
                Rect visibleFrame = new Rect();
                //这个方法就可以获取到view可视区域
                activity_more_tab_view.getGlobalVisibleRect(visibleFrame);
                //获取view在该窗体的高度
                int height = activity_more_tab_view.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                typeSelectPopup.setHeight(height);
                typeSelectPopup.showAsDropDown(activity_more_tab_view, 0, 10);
            }
        }
        Log.e("MarloVersion", "" + Build.VERSION.SDK_INT);
    }
    /**
     * 综合排序数据
     */
    private void TestData() {
        // Five fixed labels whose list positions 0 to 4 are the values stored in comprehensive.
        testData = new ArrayList<String>();
        testData.add("人气排序");
        testData.add("综合排序");
        testData.add("好评排序");
        testData.add("价格最高");
        testData.add("价格最低");
    }

    /**
     * Level 0 sends id "1", and levels 1 and 2 send the parent NAME passed in id; any other level
     * sends no id. Each call also adds a Marlo parameter from Utils.getrandom. Each call shows the
     * dialog, and both callbacks dismiss it.
     */
    private void base_getstudentshopbanner(final int current_index, final ListView listView, String id) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Marlo", "" + Utils.getrandom());
        if (current_index == 0) {
            params.addQueryStringParameter("id", "1");
        } else if (current_index == 1) {
            params.addQueryStringParameter("id", "" + id);
        } else if (current_index == 2) {
            params.addQueryStringParameter("id", "" + id);
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sortgetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("MarloS---选择类目", "" + responseInfo.result);
                try {
                    JSONObject o = new JSONObject(responseInfo.result);
                    String status = o.getString("status");
                    if ("200".equals(status)) {
                        // For levels 0 and 1 with non-empty data, the next level is requested for
                        // the first row and the first NAME becomes this level's selection. Opening
                        // the popup therefore shows every column with its first entry highlighted.
                        // An empty array stops the cascade and gives a column with no rows.
                        if (current_index == 0) {
                            jsonarray1 = o.getJSONArray("data");
                            if (jsonarray1.length() != 0) {
                                base_getstudentshopbanner(1, select_goods_type_describe, jsonarray1.getJSONObject(0).getString("NAME"));
                                // comprehen01 is set before the adapter is attached two lines
                                // below, which SelectSchoolAdapter's equals check depends on.
                                comprehen01 = jsonarray1.getJSONObject(0).getString("NAME");
                            }
                            selectschooladapter1 = new SelectSchoolAdapter(jsonarray1, current_index);
                            listView.setAdapter(selectschooladapter1);
                        } else if(current_index==1){
                            jsonarray2 = o.getJSONArray("data");
                            if (jsonarray2.length() != 0) {
                                base_getstudentshopbanner(2, select_goods_type_03, jsonarray2.getJSONObject(0).getString("NAME"));
                                comprehen02 = jsonarray2.getJSONObject(0).getString("NAME");
                            }
                            selectschooladapter2 = new SelectSchoolAdapter(jsonarray2, current_index);
                            listView.setAdapter(selectschooladapter2);
                        }else {
                            jsonarray3 = o.getJSONArray("data");
                            if (jsonarray3.length() != 0) {
                                // On an empty third column comprehen03 keeps its old value, and
                                // the adapter draws no rows.
                                comprehen03 = jsonarray3.getJSONObject(0).getString("NAME");
                            }
                            selectschooladapter3 = new SelectSchoolAdapter(jsonarray3, current_index);
                            listView.setAdapter(selectschooladapter3);
                        }
                    } else {
                        ToastUtil.showContent(MoreWeekActivity.this, o.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("MarloF-选择类目", s);
                // Unlike the course list request, a failure here also shows a retry toast to the
                // user.
                ToastUtil.showContent(MoreWeekActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });

    }
    /**
     * 综合排序Adapter
     */
    class ComprehensiveAdapter extends BaseAdapter {
        List<String> testData;

        public ComprehensiveAdapter(List<String> testData) {
            this.testData = testData;
        }
        @Override
        public int getCount() {
            return testData.size();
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
            // A new row is inflated on every call instead of reusing convertView; the list has
            // only five short rows.
            View inflate = View.inflate(MoreWeekActivity.this, R.layout.popup_text_item, null);
            TextView textTV = (TextView) inflate.findViewById(R.id.text);
            textTV.setText(testData.get(position));
            if (position == comprehensive) {
                textTV.setTextColor(Color.parseColor("#00a0e9"));
            }
            return inflate;
        }
    }
    /**
     * One instance per category column; current_inde selects which of comprehen01, 02 or 03 the
     * rows are compared with.
     */
    class SelectSchoolAdapter extends BaseAdapter {
        JSONArray jsonarray;
        int current_inde;

        public SelectSchoolAdapter(JSONArray j, int current_inde) {
            this.jsonarray = j;
            this.current_inde = current_inde;
        }

        @Override
        public int getCount() {
            // Row count follows the array given at construction; each successful request builds a
            // new adapter instead of changing this one.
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
            View schoolmore_item = View.inflate(MoreWeekActivity.this, R.layout.selectcategory_item, null);
            TextView selectschool_item_name = (TextView) schoolmore_item.findViewById(R.id.selectschool_item_name);
            ImageView selectschool_item_chevk = (ImageView) schoolmore_item.findViewById(R.id.selectschool_item_chevk);

            try {
                if (current_inde == 0) {
                    // equals is called on the stored selection, so that field must be non-null
                    // whenever this column has rows to draw. A row whose NAME is missing prints
                    // the JSONException and is returned without text.
                    if (comprehen01.equals(jsonarray.getJSONObject(position).getString("NAME"))) {
                        selectschool_item_name.setTextColor(Color.parseColor("#00a0e9"));
                    } else {
                        selectschool_item_name.setTextColor(Color.parseColor("#666666"));
                    }
                    selectschool_item_name.setText(jsonarray.getJSONObject(position).getString("NAME"));
                } else if (current_inde == 1) {
                    if (comprehen02.equals(jsonarray.getJSONObject(position).getString("NAME"))) {
                        selectschool_item_name.setTextColor(Color.parseColor("#00a0e9"));
                    } else {
                        selectschool_item_name.setTextColor(Color.parseColor("#666666"));
                    }
                    selectschool_item_name.setText(jsonarray.getJSONObject(position).getString("NAME"));
                } else if (current_inde == 2) {
                    if (comprehen03.equals(jsonarray.getJSONObject(position).getString("NAME"))) {
                        selectschool_item_name.setTextColor(Color.parseColor("#00a0e9"));
                    } else {
                        selectschool_item_name.setTextColor(Color.parseColor("#666666"));
                    }
                    selectschool_item_name.setText(jsonarray.getJSONObject(position).getString("NAME"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return schoolmore_item;
        }
    }
    /**
     * Waits 1000 ms on a background thread, then calls onRefreshComplete on the main thread. An
     * interrupt only ends the wait early.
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
            activity_more_lv.onRefreshComplete();
        }
    }
    /**
     * Course list rows. The count is read from recommendjsonarray when the list draws, and each
     * successful request attaches a new instance.
     */
    class CurriculumlvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return recommendjsonarray.length();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            // A recycled row brings its holder from the tag, so every field below must be
            // rewritten on each call or it would keep the previous record's values.
            if (convertView != null) {
                viewholder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(MoreWeekActivity.this, R.layout.tuijian_kecheng_item, null);
                viewholder = new ViewHolder();
                viewholder.curriculumlvadapter_item_pic = (CircularImage) convertView.findViewById(R.id.curriculumlvadapter_item_pic);
                viewholder.curriculumlvadapter_item_nick = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_nick);
                viewholder.curriculumlvadapter_money = (TextView) convertView.findViewById(R.id.curriculumlvadapter_money);
                viewholder.curriculumlvadapter_item_ll = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_ll);
                viewholder.curriculumlvadapter_item_type = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_type);
                viewholder.let_lieidle_data_psfs = (LinearLayout) convertView.findViewById(R.id.let_lieidle_data_psfs);
                viewholder.curriculumlvadapter_item_jiuaoshi= (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_jiuaoshi);
                viewholder.curriculumlvadapter_item_time = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_time);
                viewholder.curriculumlvadapter_item_baifenbi = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_baifenbi);
                convertView.setTag(viewholder);
            }
            try {
                // TITLE, NUM, NAME and baifenbi are read with getString, which throws when a key
                // is absent. The catch then skips the remaining bindings for that row.
                viewholder.curriculumlvadapter_item_nick.setText(recommendjsonarray.getJSONObject(position).getString("TITLE"));
                viewholder.curriculumlvadapter_money.setText(recommendjsonarray.getJSONObject(position).getString("NUM"));
                viewholder.curriculumlvadapter_item_type.setText(recommendjsonarray.getJSONObject(position).getString("NAME"));
                // Optional keys AVATAR, TEACHER and DURATION hide their view with INVISIBLE when
                // absent, which keeps the row's layout space unchanged.
                if (recommendjsonarray.getJSONObject(position).has("AVATAR")) {
                    Utils.BJSloadImg(MoreWeekActivity.this,recommendjsonarray.getJSONObject(position).getString("AVATAR"),viewholder.curriculumlvadapter_item_pic);
                    viewholder.curriculumlvadapter_item_pic.setVisibility(View.VISIBLE);
                } else {
                    viewholder.curriculumlvadapter_item_pic.setVisibility(View.INVISIBLE);
                }
                // A value of "0" shows empty text; anything else gets a percent sign, so "35" is
                // shown as "35%".
                if (!recommendjsonarray.getJSONObject(position).getString("baifenbi").equals("0")) {
                    viewholder.curriculumlvadapter_item_baifenbi.setText(recommendjsonarray.getJSONObject(position).getString("baifenbi") + "%");
                } else {
                    viewholder.curriculumlvadapter_item_baifenbi.setText("");
                }
                if (recommendjsonarray.getJSONObject(position).has("TEACHER")) {
                    viewholder.curriculumlvadapter_item_jiuaoshi.setText(recommendjsonarray.getJSONObject(position).getString("TEACHER"));
                    viewholder.curriculumlvadapter_item_jiuaoshi.setVisibility(View.VISIBLE);
                } else {
                    viewholder.curriculumlvadapter_item_jiuaoshi.setVisibility(View.INVISIBLE);
                }
                // A present ZJ such as "12" shows "12节课", an empty ZJ shows blank text, and in
                // both cases the view stays visible; an absent ZJ hides it.
                if (recommendjsonarray.getJSONObject(position).has("ZJ")) {
                    if (!recommendjsonarray.getJSONObject(position).getString("ZJ").equals("")) {
                        viewholder.curriculumlvadapter_item_ll.setText(recommendjsonarray.getJSONObject(position).getString("ZJ")+"节课");
                        viewholder.curriculumlvadapter_item_ll.setVisibility(View.VISIBLE);
                    } else {
                        viewholder.curriculumlvadapter_item_ll.setText("");
                    }
                    viewholder.curriculumlvadapter_item_ll.setVisibility(View.VISIBLE);
                } else {
                    viewholder.curriculumlvadapter_item_ll.setVisibility(View.INVISIBLE);
                }
                if (recommendjsonarray.getJSONObject(position).has("DURATION")) {
                    viewholder.curriculumlvadapter_item_time.setText(recommendjsonarray.getJSONObject(position).getString("DURATION") + "");
                    viewholder.curriculumlvadapter_item_time.setVisibility(View.VISIBLE);
                } else {
                    viewholder.curriculumlvadapter_item_time.setVisibility(View.INVISIBLE);
                }
                // Rows are recycled, so old tags are cleared before rebuilding them.
                viewholder.let_lieidle_data_psfs.removeAllViews();
                if (recommendjsonarray.getJSONObject(position).has("LEABL")) {
                    // The comma-separated LEABL value becomes one tag per entry: "a,b" gives two
                    // tags, and an empty value gives one empty tag.
                    String pkcontents[] = recommendjsonarray.getJSONObject(position).getString("LEABL").split(",");
                    for (int i = 0; i < pkcontents.length; i++) {
                        TextView idletv = new TextView(MoreWeekActivity.this);
                        idletv.setText(pkcontents[i]);
                        idletv.setBackgroundResource(R.drawable.button_shape_half_qianlan_cricle);
                        idletv.setTextColor(Color.parseColor("#00a0e9"));
                        idletv.setGravity(Gravity.CENTER);
                        idletv.setTextSize(11);
                        idletv.setPadding(30, 10, 30, 10);
                        // Each tag wraps its text with a 15 px right margin. The padding of 30 and
                        // 10 set above is in pixels, while the text size of 11 is in scaled units.
                        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        buttonParams.setMargins(0, 0, 15, 0);
                        idletv.setLayoutParams(buttonParams);
                        // Bold is faked through the view's paint rather than a bold typeface.
                        TextPaint tp = idletv.getPaint();
                        tp.setFakeBoldText(true);
                        viewholder.let_lieidle_data_psfs.addView(idletv);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Holds the views found once when a row is inflated; it is stored as the row's tag so recycled
     * rows skip findViewById.
     */
    class ViewHolder {
        CircularImage curriculumlvadapter_item_pic;
        ImageView curriculumgvadapter_item_img;
        TextView curriculumlvadapter_item_nick, curriculumlvadapter_money, curriculumlvadapter_item_ll, curriculumlvadapter_item_time, curriculumlvadapter_item_type,curriculumlvadapter_item_baifenbi,curriculumlvadapter_item_jiuaoshi;
        LinearLayout let_lieidle_data_psfs;
    }
}
