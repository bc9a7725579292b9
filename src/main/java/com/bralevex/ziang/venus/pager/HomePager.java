/*
 * Drives a home screen: it inflates its layout once, sends taps on its shortcut views to other
 * activities, and fills its sections from HTTP GET requests whose JSON replies carry a "status"
 * string. The banner carousel, its indicator dots and the auto-paging timer are built only after
 * the ad request succeeds, because all three read bannerarray. The lower list is loaded per tab
 * through the url array, and tabposion records the selected tab so a tapped row can be mapped to
 * the matching id field. Shared preferences supply the user id, category and progress counts that
 * most requests and views read. A successful daily check-in writes today's date back to
 * preferences so later calls to updata skip it.
 */
package com.bralevex.ziang.venus.pager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.activity.AdvertisementActivity;
import com.bralevex.ziang.venus.activity.SearchActivity;
import com.bralevex.ziang.venus.answer.AnswerActivity;
import com.bralevex.ziang.venus.answer.EverydayActivity;
import com.bralevex.ziang.venus.answer.GPKDActivity;
import com.bralevex.ziang.venus.answer.NoteAnswerActivity;
import com.bralevex.ziang.venus.answer.PayJMYTActivity;
import com.bralevex.ziang.venus.answer.WrongQuestionsActivity;
import com.bralevex.ziang.venus.answer.ZJLXActivity;
import com.bralevex.ziang.venus.bean.FixedSpeedScroller;
import com.bralevex.ziang.venus.bean.ScaleAlphaPageTransformer;
import com.bralevex.ziang.venus.bean.ViewPagerAdapter;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.select.SelectCategoryActivity;
import com.bralevex.ziang.venus.user.CollectionActivity;
import com.bralevex.ziang.venus.user.VipCenterActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.NoScrollListView;
import com.bralevex.ziang.venus.views.RoundAngleImageView;
import com.bralevex.ziang.venus.views.RoundProgressBar;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用户主页Fragment
 *
 * */

public class HomePager extends Fragment implements View.OnClickListener {
    /**
     * Static handle to the most recently initialized instance. It is assigned only in initview and
     * is never cleared in this class, so it keeps pointing at this fragment after onDestroy.
     */
    public static HomePager homepager;
    /**
     * Root view kept across onCreateView calls so the layout is inflated, bound and given
     * listeners only once per fragment instance.
     */
    View view;
    /**
     * Auto-paging timer. It stays null until the banner request succeeds, which is why onDestroy
     * checks it before cancelling.
     */
    private TimeCount time;
    Dialog mAlertDialog;
    RelativeLayout vpLayout;
    LinearLayout homepager_vip_btn;
    LinearLayout pager_home_zjlx;
    LinearLayout pager_home_answer;
    LinearLayout pager_home_gpkd;
    LinearLayout pager_home_mrdt;
    LinearLayout pager_home_collection;
    LinearLayout pager_home_search;
    LinearLayout homepager_wrongquestions_btn;
    LinearLayout homepager_note_btn;
    LinearLayout home_rp_daguo;
    NoScrollListView home_bottom_nslv;
    TextView home_bottom_tab_01;
    TextView home_bottom_tab_02;
    TextView home_bottom_tab_03;
    View home_bottom_tabview_01;
    View home_bottom_tabview_02;
    View home_bottom_tabview_03;
    TextView pager_home_name;
    TextView homepager_wrongquestions_tv;//错题数量
    TextView homepager_note_tv;//笔记数量
    TextView home_rp_daguo_name;
    TextView home_rp_daguo_pass;
    TextView home_rp_meiyoudaguo;
    TextView home_rp_num;
    ImageView home_bottom_jmyt;//绝密押题
    /**
     * Rows of the lower list from the last successful tab request. WorkAdapter and base_memberfind
     * both index into it by row position, so its contents have to belong to the tab recorded in
     * tabposion.
     */
    JSONArray historylist;
    /**
     * Scroller placed into the ViewPager by reflection in rollPagerViewSet. onTick sets its
     * duration on every automatic page turn.
     */
    FixedSpeedScroller mScroller;
    /**
     * Banner ad entries from base_adgetlist. Their count sets the number of carousel pages, the
     * number of dots and the point where onTick wraps back to page 0.
     */
    JSONArray bannerarray;

    List<ImageView> imagelist = new ArrayList<>();
    ViewPager rollPagerView;
    private List<View> viewList;
    /**
     * Container that receives one indicator dot per banner from initPointer.
     */
    private ViewGroup group;
    private ImageView imageView;
    /**
     * Indicator dots, indexed the same way as the carousel pages, so imageViews[i] stands for page
     * i.
     */
    private ImageView[] imageViews;

    /**
     * Endpoints indexed by tab: index 0, 1 and 2 match tabs 01, 02 and 03 and the tabposion
     * values. For those same indexes base_memberfind reads the MOCKTEST_ID, HISTORYEXAM_ID and
     * SECRET_ID fields.
     */
    String[] url = new String[]{MouthpieceUrl.base_mocktestgetlist, MouthpieceUrl.base_historyexamgetlist, MouthpieceUrl.base_secretgetlist};
    /**
     * Index of the selected lower tab, 0 to 2. updata reloads this tab, and base_memberfind reads
     * it when its reply arrives to choose the id field and screen type.
     */
    int tabposion = 0;
    private RoundProgressBar home_rp_bar;


    /**
     * On the first call this inflates the layout, binds it and loads data. Later calls return the
     * same view object without reloading anything.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** 设置布局 **/
        if (view == null) {
            // attachToRoot is false because the fragment machinery adds the returned view to the
            // container itself.
            view = inflater.inflate(R.layout.pager_home, container, false);
            initview();
            // updata runs after initview because it writes to views that initview binds. Both
            // methods call updataanswer, so the first creation runs it twice.
            updata();
        }
        return view;
    }

    /**
     * Binds every view field, registers this fragment as the click handler for the shortcuts and
     * tabs, then shows the saved progress and starts the banner request.
     */
    private void initview() {
        /** 获取页面控件并添加点击监听 **/
        homepager = this;
        rollPagerView = (ViewPager) view.findViewById(R.id.home_title_mv);
        home_bottom_nslv = (NoScrollListView) view.findViewById(R.id.home_bottom_nslv);
        pager_home_answer = (LinearLayout) view.findViewById(R.id.pager_home_answer);//开始答题
        home_rp_meiyoudaguo = (TextView) view.findViewById(R.id.home_rp_meiyoudaguo);//没有大过
        home_rp_daguo = (LinearLayout) view.findViewById(R.id.home_rp_daguo);//有大过
        home_rp_daguo_name = (TextView) view.findViewById(R.id.home_rp_daguo_name);//大过名字
        home_rp_daguo_pass = (TextView) view.findViewById(R.id.home_rp_daguo_pass);//大过进度
        home_rp_num = (TextView) view.findViewById(R.id.home_rp_num);//大过百分比
        home_bottom_tab_01 = (TextView) view.findViewById(R.id.home_bottom_tab_01);//每日大逃杀
        home_bottom_tab_02 = (TextView) view.findViewById(R.id.home_bottom_tab_02);//历年真题卷
        home_bottom_tab_03 = (TextView) view.findViewById(R.id.home_bottom_tab_03);//绝密押题
        home_bottom_tabview_01 = view.findViewById(R.id.home_bottom_tabview_01);
        home_bottom_tabview_02 = view.findViewById(R.id.home_bottom_tabview_02);
        home_bottom_tabview_03 = view.findViewById(R.id.home_bottom_tabview_03);
        home_rp_bar = (RoundProgressBar) view.findViewById(R.id.home_rp_bar);
        pager_home_name = (TextView) view.findViewById(R.id.pager_home_name);//科目名称
        pager_home_zjlx = (LinearLayout) view.findViewById(R.id.pager_home_zjlx);//章节练习
        pager_home_gpkd = (LinearLayout) view.findViewById(R.id.pager_home_gpkd);//高频考点
        homepager_note_btn = (LinearLayout) view.findViewById(R.id.homepager_note_btn);
        homepager_note_tv = (TextView) view.findViewById(R.id.homepager_note_tv);
        homepager_wrongquestions_btn = (LinearLayout) view.findViewById(R.id.homepager_wrongquestions_btn);//错题
        homepager_wrongquestions_tv = (TextView) view.findViewById(R.id.homepager_wrongquestions_tv);//错题
        homepager_vip_btn = (LinearLayout) view.findViewById(R.id.homepager_vip_btn);//VIP
        pager_home_mrdt = (LinearLayout) view.findViewById(R.id.pager_home_mrdt);//每日大逃杀
        pager_home_search = (LinearLayout) view.findViewById(R.id.pager_home_search);
        pager_home_collection = (LinearLayout) view.findViewById(R.id.pager_home_collection);
        home_bottom_jmyt = (ImageView) view.findViewById(R.id.home_bottom_jmyt);//绝密押题

        vpLayout = (RelativeLayout) view.findViewById(R.id.vp_layout);
        group = (ViewGroup) view.findViewById(R.id.viewGroup);

        home_bottom_tab_01.setOnClickListener(this);
        home_bottom_tab_02.setOnClickListener(this);
        home_bottom_tab_03.setOnClickListener(this);
        pager_home_answer.setOnClickListener(this);
        pager_home_name.setOnClickListener(this);
        pager_home_zjlx.setOnClickListener(this);
        pager_home_gpkd.setOnClickListener(this);
        homepager_note_btn.setOnClickListener(this);
        homepager_wrongquestions_btn.setOnClickListener(this);
        homepager_vip_btn.setOnClickListener(this);
        pager_home_mrdt.setOnClickListener(this);
        pager_home_search.setOnClickListener(this);
        pager_home_collection.setOnClickListener(this);

        // The banner request is asynchronous. The carousel, dots and timer appear only when its
        // success callback calls rollPagerViewSet.
        updataanswer();
        base_adgetlist();

    }

    /**
     * Shows saved progress. If the preference "开始答题历年" is empty or "{}", the not-started view is
     * shown and the ring is reset to 0%. Otherwise the method shows the category name, the
     * answered/total counts and a rounded percentage from the two int preferences.
     */
    public void updataanswer() {
        if (PreferenceUtil.getString("开始答题历年", "").equals("") || PreferenceUtil.getString("开始答题历年", "").equals("{}")) {
            home_rp_meiyoudaguo.setVisibility(View.VISIBLE);
            home_rp_daguo.setVisibility(View.GONE);
            home_rp_bar.setProgress(0);
            home_rp_num.setText("0%");
        } else {
            home_rp_meiyoudaguo.setVisibility(View.GONE);
            home_rp_daguo.setVisibility(View.VISIBLE);
            home_rp_daguo_name.setText("开始闯关—" + PreferenceUtil.getString("category", ""));
            home_rp_daguo_pass.setText("进度：" + PreferenceUtil.getInt("开始答题已答题数", 0) + "/" + PreferenceUtil.getInt("开始答题总题数", 0));

            // Percentage of answered questions, computed in float. For example, 7 answered out of
            // 20 gives 0.35 * 100 = 35.0.
            float jindu = (float) ((float) PreferenceUtil.getInt("开始答题已答题数", 0) / (float) PreferenceUtil.getInt("开始答题总题数", 0)) * 100;
            // DecimalFormat rounds half-even by default, so 12.5 (1 of 8) becomes "12", 37.5 (3 of
            // 8) becomes "38", and 66.67 (2 of 3) becomes "67".
            DecimalFormat df = new DecimalFormat("0");
            // The formatted text is parsed back to an int because setProgress and the percent
            // label take a whole number.
            int cishu = Integer.valueOf(df.format(jindu));
            home_rp_bar.setProgress(cishu);
            home_rp_num.setText("" + cishu + "%");
        }
    }

    /**
     * 根据广告数据设置轮播图
     */
    private void rollPagerViewSet() {
        /** 初始化轮播控件 **/
        viewList = new ArrayList<>();
        // Builds one page per banner entry. The local view hides the fragment's view field and is
        // inflated without a parent because the pager adapter attaches it.
        for (int i = 0; i < bannerarray.length(); i++) {
            View view = View.inflate(getActivity(), R.layout.item_viewpager, null);
            RoundAngleImageView iconView = (RoundAngleImageView) view.findViewById(R.id.iv_icon);
            try {
                // If an entry has no IMAGE, the exception is printed and the page is still added
                // without an image.
                Utils.BJSloadImg(getActivity(), bannerarray.getJSONObject(i).getString("IMAGE"), iconView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This copy of the index is captured by the click listener, so each page opens its own
            // entry's CONTENT.
            final int finalI = i;
            /** 轮播图点击 **/
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(getActivity(), AdvertisementActivity.class);
                        // CONTENT is read from bannerarray when the page is tapped, not when it is
                        // built.
                        intent.putExtra("CONTENT", bannerarray.getJSONObject(finalI).getString("CONTENT"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Adding at index i keeps the page order equal to the banner order, which onTick and
            // the dots rely on.
            viewList.add(i, view);
        }
        // Keeps up to three pages alive on each side of the current one, so neighbouring pages
        // stay built while the transformer scales and fades them.
        rollPagerView.setOffscreenPageLimit(3);
        // A 17-pixel gap between neighbouring pages.
        rollPagerView.setPageMargin(17);
        ScaleAlphaPageTransformer transformer = new ScaleAlphaPageTransformer();
        transformer.setType(true, true);
        // The first argument reverses the drawing order, so pages are drawn from last to first
        // while the transformer is applied.
        rollPagerView.setPageTransformer(true, transformer);
        rollPagerView.setCurrentItem(0);
        rollPagerView.setAdapter(new ViewPagerAdapter(viewList, rollPagerView));
        // Only onPageScrolled does work: it redraws vpLayout during each scroll step so that the
        // wrapper showing the neighbouring pages repaints. The other two callbacks are empty.
        rollPagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (vpLayout != null) {
                    vpLayout.invalidate();
                }

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

        /** 对vplayout进行滑动事件的绑定，后续调用的mvpager页面的滑动事件 **/
        vpLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reports the touch as a click so that accessibility services see one. The return
                // value comes from the pager's own handling.
                v.performClick();
                return rollPagerView.dispatchTouchEvent(event);
            }
        });
        // This runs for 100000000 ms, about 27.8 hours, with a tick every 5000 ms. That gives
        // about 20000 automatic page turns. onFinish is empty, so paging simply stops when the
        // timer runs out or the page is destroyed.
        time = new TimeCount(100000000, 5000);
        /** 改变viewpager动画时间 **/
        try {
            // Replaces the private mScroller field of the support ViewPager with a
            // FixedSpeedScroller, so the page-turn animation time can be controlled. Any
            // reflection failure is printed and setup continues.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(rollPagerView.getContext(),
                    new AccelerateInterpolator());
            // Writes the new scroller into this pager instance only.
            mField.set(rollPagerView, mScroller);

        } catch (Exception e) {
            e.printStackTrace();
        }
        /** 标记点布局加载 **/
        this.initPointer();
        // The timer starts after initPointer because onTick indexes imageViews.
        time.start();

    }

    /**
     * Cancels the auto-paging timer so that ticks stop moving the pager after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (time != null) {
            time.cancel();
        }
    }

    // 轮播图自动翻页计时器
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            // Wraps from the last page to the first. With 4 banners, a tick on page 3 goes to page
            // 0, and a tick on page 1 goes to page 2.
            if (rollPagerView.getCurrentItem() == bannerarray.length() - 1) {
                rollPagerView.setCurrentItem(0);
                mScroller.setmDuration(1000);
            } else {
                rollPagerView.setCurrentItem(rollPagerView.getCurrentItem() + 1);
                mScroller.setmDuration(1000);
            }
            // The current page's dot gets the blue drawable on every pass of the loop and every
            // other dot gets the other drawable, so exactly one dot is highlighted when the loop
            // ends.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[rollPagerView.getCurrentItem()].setBackgroundResource(R.drawable.button_shape_half_blue_jiushicricle);
                if (rollPagerView.getCurrentItem() != i) {
                    imageViews[i].setBackgroundResource(R.drawable.button_shape_half_toumingwhite_jiushicricle);
                }
            }
        }
    }

    /**
     * 初始化底下标志位布局，动态加载
     */
    private void initPointer() {
        /** 初始化布局 **/
        imageViews = new ImageView[bannerarray.length()];
        // Creates one 60x20 pixel dot per banner with 15-pixel side margins. Dot 0 starts
        // highlighted to match the pager's first page.
        for (int i = 0; i < imageViews.length; i++) {
            imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(60, 20));
            imageView.setPadding(20, 0, 20, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(60, 20);
            params.setMargins(15, 0, 15, 0);
            imageView.setLayoutParams(params);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.button_shape_half_blue_jiushicricle);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.button_shape_half_toumingwhite_jiushicricle);
            }
            /** 添加布局 **/
            group.addView(imageViews[i]);
        }
    }

    /**
     * 轮播图页面绘制
     */
    private class rollViewpagerAdapter extends StaticPagerAdapter {
        /**
         * Builds a CENTER_CROP image view for a position, loads that entry's IMAGE into it and
         * then sets the local text_1 resource on the same view.
         */
        @Override
        public View getView(ViewGroup container, final int position) {
            ImageView bannerView = new ImageView(container.getContext());
            bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            try {
                Utils.BJSloadImg(getActivity(), bannerarray.getJSONObject(position).getString("IMAGE"), bannerView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bannerView.setImageResource(R.mipmap.text_1);
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return bannerView;
        }

        @Override
        public int getCount() {
            // The page count follows bannerarray, so bannerarray has to be set before this adapter
            // is asked for a count.
            return bannerarray.length();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.home_bottom_tab_01:
                home_bottom_tab_01.setTextColor(Color.parseColor("#38b074"));
                home_bottom_tab_02.setTextColor(Color.parseColor("#666666"));
                home_bottom_tab_03.setTextColor(Color.parseColor("#666666"));

                home_bottom_tabview_01.setVisibility(View.VISIBLE);
                home_bottom_tabview_02.setVisibility(View.INVISIBLE);
                home_bottom_tabview_03.setVisibility(View.INVISIBLE);

                // The request takes the tab index as its argument, so setting tabposion afterwards
                // does not change which URL is used.
                base_historyexamgetlist(0);
                tabposion = 0;
                // Tabs 01 and 02 hide the unpaid image straight away. Tab 03 leaves it to that
                // tab's reply to decide.
                home_bottom_jmyt.setVisibility(View.GONE);

                break;

            case R.id.home_bottom_tab_02:
                home_bottom_tab_01.setTextColor(Color.parseColor("#666666"));
                home_bottom_tab_02.setTextColor(Color.parseColor("#38b074"));
                home_bottom_tab_03.setTextColor(Color.parseColor("#666666"));

                home_bottom_tabview_01.setVisibility(View.INVISIBLE);
                home_bottom_tabview_02.setVisibility(View.VISIBLE);
                home_bottom_tabview_03.setVisibility(View.INVISIBLE);

                base_historyexamgetlist(1);
                tabposion = 1;
                home_bottom_jmyt.setVisibility(View.GONE);

                break;

            case R.id.home_bottom_tab_03:
                home_bottom_tab_01.setTextColor(Color.parseColor("#666666"));
                home_bottom_tab_02.setTextColor(Color.parseColor("#666666"));
                home_bottom_tab_03.setTextColor(Color.parseColor("#38b074"));

                home_bottom_tabview_01.setVisibility(View.INVISIBLE);
                home_bottom_tabview_02.setVisibility(View.INVISIBLE);
                home_bottom_tabview_03.setVisibility(View.VISIBLE);

                base_historyexamgetlist(2);
                tabposion = 2;


                break;


            case R.id.homepager_note_btn://笔记

                if (Utils.isLogin()) {
                    startActivity(new Intent(getActivity(), NoteAnswerActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
            case R.id.homepager_wrongquestions_btn://错题
                if (!Utils.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    // return ends onClick the same way break would, because nothing follows the
                    // switch.
                    return;
                }
                startActivity(new Intent(getActivity(), WrongQuestionsActivity.class));
                break;
            case R.id.homepager_vip_btn://vip
                // The VIP dialog opens without a login check. Login is checked only when its
                // button is tapped.
                showVIP();
                break;

            case R.id.pager_home_mrdt://每日大逃杀
                startActivity(new Intent(getActivity(), EverydayActivity.class));

                break;

            case R.id.pager_home_answer://开始答题
                if (!Utils.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // After the local login check, the server reply in base_selectqgetlist decides
                // whether the answer screen opens.
                base_selectqgetlist();

                break;

            case R.id.pager_home_name://顶部选择目录
                startActivity(new Intent(getActivity(), SelectCategoryActivity.class).putExtra("type", "题库"));
                break;
            case R.id.pager_home_zjlx://章节练习
                startActivity(new Intent(getActivity(), ZJLXActivity.class));

                break;
            case R.id.pager_home_gpkd://高频考点
                startActivity(new Intent(getActivity(), GPKDActivity.class));
                break;
            case R.id.pager_home_search://搜索
                // Passes "type" as the int 1, while the category picker above receives "type" as a
                // string.
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("type", 1));
                break;
            case R.id.pager_home_collection://收藏

                if (!Utils.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), CollectionActivity.class));
                break;
        }
    }

    /**
     * Refreshes the screen: it shows the category name, reloads the current tab, redraws the
     * progress and, for a logged-in user, reloads the counts and attempts the daily check-in. It
     * is public so it can be called again after the data changes.
     */
    public void updata() {
        pager_home_name.setText(PreferenceUtil.getString("category", ""));
        base_historyexamgetlist(tabposion);
        updataanswer();


        // Here a non-empty USER_ID preference counts as logged in, while onClick uses
        // Utils.isLogin.
        if (!PreferenceUtil.getString("USER_ID", "").equals("")) {
            base_questiongeterrorlist();

            base_errorqgetsum();

            /** 每日签到加积分，当天已签到则跳过 **/
            Log.e("Halvard每日签到", PreferenceUtil.getString(Utils.getCurrentDate3(), ""));
            // The check-in marker is a preference whose key is today's date string from
            // Utils.getCurrentDate3. It is written only when the check-in returns status 200, so a
            // failed check-in is tried again on the next updata.
            if (PreferenceUtil.getString(Utils.getCurrentDate3(), "").equals("")) {
                base_memberaddintegral();
            }
        }


    }

    //获取首页下面信息
    public void base_historyexamgetlist(final int tab) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        requestParams.addQueryStringParameter("id", PreferenceUtil.getString("categoryid", ""));
        // A new random value is sent with every request, so repeated calls to the same endpoint
        // never have the same query string.
        requestParams.addQueryStringParameter("Halvard", Utils.getrandom() + "");

        httpUtils.send(HttpRequest.HttpMethod.GET, url[tab], requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("HalvardS---首页下面数据", info.result);
                try {
                    JSONObject obj = new JSONObject(info.result);
                    // A successful reply replaces historylist and installs a new adapter and click
                    // listener, instead of notifying the old adapter.
                    if ("200".equals(obj.getString("status"))) {
                        historylist = obj.getJSONArray("data");
                        home_bottom_nslv.setAdapter(new WorkAdapter());
                        home_bottom_nslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView,
                                                    int position, long id) {

                                if (!Utils.isLogin()) {
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                    return;
                                }

                                // Row taps first fetch the member record. base_memberfind decides
                                // between the VIP dialog and the answer screen for this row
                                // position.
                                base_memberfind(position);

                            }
                        });
                        home_bottom_jmyt.setVisibility(View.GONE);
                    } else if ("未购买".equals(obj.getString("msg"))) {
                        historylist = new JSONArray();
                        home_bottom_nslv.setAdapter(new WorkAdapter());

                        home_bottom_jmyt.setVisibility(View.VISIBLE);
                        home_bottom_jmyt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final UIAlertView payDialog = new UIAlertView(getActivity(), "绝密押题需收费", "是否付费?", "取消", "支付");
                                payDialog.show();
                                payDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                                    @Override
                                    public void doLeft() {
                                        payDialog.dismiss();
                                    }

                                    @Override
                                    public void doRight() {

                                        Intent intent = new Intent(getActivity(), PayJMYTActivity.class);
                                        intent.putExtra("title", "绝密押题");
                                        // The pay screen gets a fixed price string, an empty image
                                        // URL and the current category id as the course id.
                                        intent.putExtra("money", "99");
                                        intent.putExtra("imgurl", "");
                                        intent.putExtra("curriculum_id", PreferenceUtil.getString("categoryid", ""));
                                        startActivity(intent);
                                        payDialog.dismiss();
                                    }
                                });
                                payDialog.tvMessagecoloe();

                            }
                        });
                        // This dialog is shown as soon as the reply arrives, without waiting for a
                        // tap on the image.
                        final UIAlertView delDialog = new UIAlertView(getActivity(), "绝密押题需收费", "是否付费?", "取消", "支付");
                        delDialog.show();
                        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                            @Override
                            public void doLeft() {
                                delDialog.dismiss();
                            }

                            @Override
                            public void doRight() {

                                Intent intent = new Intent(getActivity(), PayJMYTActivity.class);
                                intent.putExtra("title", "绝密押题");
                                intent.putExtra("money", "99");
                                intent.putExtra("imgurl", "");
                                intent.putExtra("curriculum_id", PreferenceUtil.getString("categoryid", ""));
                                startActivity(intent);
                                delDialog.dismiss();
                            }
                        });
                        delDialog.tvMessagecoloe();
                    } else if ("300".equals(obj.getString("status"))) {
                        home_bottom_jmyt.setVisibility(View.GONE);
                        historylist = new JSONArray();
                        home_bottom_nslv.setAdapter(new WorkAdapter());
                    } else {
                        // For any other reply only the server's msg is shown, and historylist and
                        // the current adapter stay as they were.
                        ToastUtil.showContent(getActivity(), obj.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request is only logged, and the list keeps its previous rows.
                Log.e("HalvardF-首页下面数据", msg);
            }
        });
    }

    // 下面嵌套listview
    class WorkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historylist.length();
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
        public View getView(int position, View view, ViewGroup parent) {
            // Builds a fresh row on every call rather than reusing the view passed in.
            View convertView = View.inflate(getActivity(), R.layout.workadapter_item, null);
            TextView workadapter_item_text = (TextView) convertView.findViewById(R.id.workadapter_item_text);
            TextView activity_answer_nownum = (TextView) convertView.findViewById(R.id.activity_answer_nownum);
            TextView activity_answer_num = (TextView) convertView.findViewById(R.id.activity_answer_num);


            try {
                workadapter_item_text.setText(historylist.getJSONObject(position).getString("TITLE"));
                // The answered and total counts go into separate views, so DTS 5 and sum 20 show
                // as "5" and "/20".
                activity_answer_nownum.setText(historylist.getJSONObject(position).getString("DTS"));
                activity_answer_num.setText("/" + historylist.getJSONObject(position).getString("sum"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * 获取笔记数量
     */
    private void base_questiongeterrorlist() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        requestParams.addQueryStringParameter("count", "1000");
        requestParams.addQueryStringParameter("page", "1");
        requestParams.addQueryStringParameter("Halvard", Utils.getrandom() + "");

        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_notesgetlist, requestParams, new RequestCallBack<String>() {
            // RequiresApi only informs lint. It adds no version check at run time.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("HalvardS---我的笔记", info.result + "");
                try {
                    JSONObject obj = new JSONObject(info.result);

                    if ("200".equals(obj.getString("status"))) {
                        homepager_note_tv.setText("笔记" + obj.getJSONArray("data").length());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("HalvardF-我的笔记", msg);
                // Unlike the list and banner requests, a failure here shows a toast.
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
            }
        });
    }

    /**
     * 获取错题数量
     */
    private void base_errorqgetsum() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        requestParams.addQueryStringParameter("Halvard", Utils.getrandom() + "");
        Log.e("Halvard", PreferenceUtil.getString("USER_ID", ""));

        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_errorqgetsum, requestParams, new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("HalvardS---我的错题", info.result + "");
                try {

                    JSONObject obj = new JSONObject(info.result);

                    if ("200".equals(obj.getString("status"))) {

                        // The wrong-question figure is the sum of three counters, so 3 + 2 + 1
                        // shows as "错题6".
                        int list = obj.getJSONObject("data").getInt("wzwsum") + obj.getJSONObject("data").getInt("yzwsum") + obj.getJSONObject("data").getInt("dqhsum");

                        homepager_wrongquestions_tv.setText("错题" + list);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("HalvardF-我的错题", msg);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
            }
        });
    }


    /**
     * 展示VIP弹窗
     */
    private void showVIP() {
        View view = View.inflate(getActivity(), R.layout.vip_dialog, null);
        TextView vipBtn = (TextView) view.findViewById(R.id.content_version_btn);
        mAlertDialog = new Dialog(getActivity());
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(view);
        Window dialogWindow = mAlertDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        mAlertDialog.show();
        // The transparent window background lets the layout's own shape show, with no default
        // dialog frame around it.
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        vipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), VipCenterActivity.class));
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * 首页开始答题判断
     */
    private void base_selectqgetlist() {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("belongid", PreferenceUtil.getString("categoryid", ""));
        requestParams.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        requestParams.addQueryStringParameter("Halvard", Utils.getrandom() + "");

        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_selectqgetlist, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("HalvardS---答题闯关", info.result);
                try {
                    JSONObject object = new JSONObject(info.result);

                    if ("200".equals(object.getString("status"))) {

                        if (object.getJSONArray("data").length() != 0) {
                            Utils.base_dacreat("进入答题闯关！");
                            startActivity(new Intent(getActivity(), AnswerActivity.class)
                                    .putExtra("TITLE", "答题闯关")
                                    .putExtra("id", "id").putExtra("type", "答题闯关"));
                        }

                    } else if ("500".equals(object.getString("status"))) {
                        final UIAlertView delDialog = new UIAlertView(getActivity(), "温馨提示", "你还没有完成练习题，暂时不能闯关哦", "取消", "确定");
                        delDialog.show();
                        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                            @Override
                            public void doLeft() {
                                delDialog.dismiss();

                            }

                            @Override
                            public void doRight() {
                                delDialog.dismiss();
                            }
                        });
                    } else {
                        // Any status other than 200 or 500 shows the server's msg as a toast.
                        ToastUtil.showContent(getActivity(), object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("HalvardF-答题闯关", msg);

            }
        });
    }

    /**
     * 每日签到
     */
    private void base_memberaddintegral() {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        requestParams.addQueryStringParameter("integral", "10");
        requestParams.addQueryStringParameter("title", "每日签到");
        requestParams.addQueryStringParameter("Halvard", Utils.getrandom() + "");

        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberaddintegral, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("HalvardS---每日签到", info.result);
                try {
                    JSONObject object = new JSONObject(info.result);

                    if ("200".equals(object.getString("status"))) {

                        // Key and value are both today's date string, so updata finds a non-empty
                        // value and skips the check-in for the rest of that day.
                        PreferenceUtil.putString(Utils.getCurrentDate3(), Utils.getCurrentDate3());

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("HalvardF-每日签到", msg);
            }
        });
    }

    /**
     * 首页轮播广告
     */
    private void base_adgetlist() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("type", "1");
        requestParams.addQueryStringParameter("Halvard", Utils.getrandom() + "");

        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_adgetlist, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("HalvardS---首页轮播", info.result);
                try {
                    JSONObject object = new JSONObject(info.result);

                    if ("200".equals(object.getString("status"))) {
                        bannerarray = object.getJSONArray("data");
                        rollPagerViewSet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("HalvardF-首页轮播", msg);
            }
        });
    }

    /**
     * 个人信息
     */

    private void base_memberfind(final int position) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        requestParams.addQueryStringParameter("Halvard", Utils.getrandom() + "");

        httpUtils.send(HttpRequest.HttpMethod.GET,
                MouthpieceUrl.base_memberfind, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Log.e("HalvardS---获取用户信息", info.result);
                        try {
                            JSONObject object = new JSONObject(info.result);

                            if ("200".equals(object.getString("status"))) {

                                // Any non-zero VIP value counts as a member.
                                if (object.getJSONObject("data").getInt("VIP") == 0) {

                                    showVIP();

                                } else {

                                    // tabposion is read when the reply arrives, so it selects the
                                    // id field for the tab shown at that moment.
                                    if (tabposion == 0) {

                                        try {
                                            startActivity(new Intent(getActivity(),
                                                    AnswerActivity.class)
                                                    .putExtra("TITLE",
                                                            "北辰学堂·" + historylist.getJSONObject(position).getString("TITLE"))
                                                    .putExtra("id",
                                                            historylist.getJSONObject(position).getString("MOCKTEST_ID"))
                                                    .putExtra("type", "每日竞赛"));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // This reads historylist outside the inner try, so a
                                        // missing TITLE falls through to the outer catch after the
                                        // activity has already been started.
                                        Utils.base_dacreat("进入模拟考试：" + historylist.getJSONObject(position).getString("TITLE"));

                                    } else if (tabposion == 1) {

                                        try {
                                            startActivity(new Intent(getActivity(),
                                                    AnswerActivity.class)
                                                    .putExtra("TITLE",
                                                            "北辰学堂·" + historylist.getJSONObject(position).getString("TITLE"))
                                                    .putExtra("id",
                                                            historylist.getJSONObject(position).getString("HISTORYEXAM_ID"))
                                                    .putExtra("type", "章节练习"));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Utils.base_dacreat("进入历年真题：" + historylist.getJSONObject(position).getString("TITLE"));


                                    } else {

                                        try {
                                            startActivity(new Intent(getActivity(),
                                                    AnswerActivity.class)
                                                    .putExtra("TITLE",
                                                            "北辰学堂·" + historylist.getJSONObject(position).getString("TITLE"))
                                                    .putExtra("id",
                                                            historylist.getJSONObject(position).getString("SECRET_ID"))
                                                    .putExtra("type", "章节练习"));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Utils.base_dacreat("进入绝密押题：" + historylist.getJSONObject(position).getString("TITLE"));

                                    }

                                }

                            } else {
                                ToastUtil.showContent(getActivity(), object.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("HalvardF-获取用户信息", msg);
                        // A network failure shows a toast and nothing opens.
                        ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                    }
                });
    }

}
