/*
 * A course home screen as a support-library fragment that loads four server lists and renders
 * them: an auto-advancing banner pager with dot indicators, a horizontal strip of news cards,
 * today's live sessions and recommended courses. The first onCreateView inflates the layout, binds
 * views and clicks, then fires parallel GET requests. Each success callback checks for status
 * "200", stores the JSON array in a field or adapter and rebuilds its own part of the screen.
 * Pull-to-refresh reloads only the live and recommended lists, and a static field exposes the live
 * instance until onDestroy clears it.
 */
package com.bralevex.ziang.venus.pager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rey.material.app.BottomSheetDialog;
import com.sunfusheng.marqueeview.MarqueeView;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.activity.AdvertisementActivity;
import com.bralevex.ziang.venus.activity.SearchActivity;
import com.bralevex.ziang.venus.activity.TodayZhiBoActivity;
import com.bralevex.ziang.venus.bean.FixedSpeedScroller;
import com.bralevex.ziang.venus.bean.ScaleAlphaPageTransformer;
import com.bralevex.ziang.venus.bean.ViewPagerAdapter;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.live.LiveDataActivity;
import com.bralevex.ziang.venus.news.NewsActivity;
import com.bralevex.ziang.venus.news.NewsInformationActivity;
import com.bralevex.ziang.venus.user.MyKeChengActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.CircularImage;
import com.bralevex.ziang.venus.views.ColumnHorizontalScrollView;
import com.bralevex.ziang.venus.views.NoScrollListView;
import com.bralevex.ziang.venus.views.RoundAngleImageView;
import com.bralevex.ziang.venus.weekheadlines.MoreWeekActivity;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurriculumPager extends Fragment implements View.OnClickListener {

    /**
     * Set in initview and cleared in onDestroy only while it still points at this instance, so
     * other code can reach the current fragment, for example to call updata.
     */
    public static  CurriculumPager curriculumpager ;
    /**
     * Cached root view: onCreateView inflates and initialises only while this is null, and later
     * calls return the same view with its loaded content.
     */
    View view ;
    ViewPager rollPagerView;
    NoScrollListView curriculum_nsl, curriculum_zhibonsl;
    private MarqueeView home_announcement_a;
    LinearLayout pager_curriculum_search, curriculum_zanwuzhibo, pager_curriculum_news, homepager_wrongquestions_btn, homepager_note_btn, pager_curriculum_jinqizhibo, pager_home_collection, homepager_vip_btn, pager_curriculum_moreweek;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    FixedSpeedScroller mScroller;
    RelativeLayout vpLayout;
    /**
     * Stays null until the banner request succeeds; rollPagerViewSet, initPointer and every
     * TimeCount tick index into it, so none of them may run before that response.
     */
    JSONArray bannerarray = null;
    /**
     * Always the list behind the recommended-course adapter, which reads this field directly on
     * every getCount and getView.
     */
    JSONArray recommendjsonarray = null;
    /**
     * Filled by the news response and read only by initTabColumn.
     */
    JSONArray newsjsonarray = null;
    private List<View> viewList;
    int[] ic = {R.mipmap.isschool, R.mipmap.isstore, R.mipmap.issex, R.mipmap.isschool, R.mipmap.isstore, R.mipmap.issex};

    private ViewGroup group;
    String[] color = {"#FF9900", "#448aca", "#29a962", "#FF9900", "#448aca", "#29a962"};
    private ImageView imageView;
    /**
     * One dot per banner, created by initPointer, so a pager position can index this array
     * directly.
     */
    private ImageView[] imageViews;
    Dialog mAlertDialog;
    private int mScreenWidth = 0;
    /**
     * Auto-advance timer, created and started in rollPagerViewSet and cancelled in onDestroy.
     */
    private TimeCount time;
    /**
     * Created anew on each showBottomDialog call; the close and call-row branches of onClick
     * dismiss it, and those rows only exist once the sheet has been shown.
     */
    public BottomSheetDialog bottomInterPasswordDialog;

    SwipeRefreshLayout refreshLayout;

    RelativeLayout activity_customerservice_dialog_calla, activity_customerservice_dialog_callb;


    /**
     * Reusing the cached view keeps the loaded data and avoids repeating the requests. Because
     * updata runs after initview, the first creation sends the recommended-course request twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.pager_curriculum, container, false);
            initview();
            updata();
        }
        return view;
    }

    /**
     * Binds every view, routes the entry buttons to this class's onClick, configures
     * pull-to-refresh and starts the four initial requests.
     */
    private void initview() {
        curriculumpager = this ;
        // Keeps the field non-null from the start; the list gets its adapter only when a
        // recommended-course response arrives.
        recommendjsonarray = new JSONArray();
        rollPagerView = (ViewPager) view.findViewById(R.id.curriculum_title_mv);
        curriculum_nsl = (NoScrollListView) view.findViewById(R.id.curriculum_nsl);
        home_announcement_a = (MarqueeView) view.findViewById(R.id.home_announcement_a);
        pager_curriculum_search = (LinearLayout) view.findViewById(R.id.pager_curriculum_search);
        mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);
        vpLayout = (RelativeLayout) view.findViewById(R.id.vp_layout);
        group = (ViewGroup) view.findViewById(R.id.viewGroup);
        curriculum_zhibonsl = (NoScrollListView) view.findViewById(R.id.curriculum_zhibonsl);
        curriculum_zanwuzhibo = (LinearLayout) view.findViewById(R.id.curriculum_zanwuzhibo);
        pager_curriculum_news = (LinearLayout) view.findViewById(R.id.pager_curriculum_news);
        pager_curriculum_moreweek = (LinearLayout) view.findViewById(R.id.pager_curriculum_moreweek);
        pager_curriculum_jinqizhibo = (LinearLayout) view.findViewById(R.id.pager_curriculum_jinqizhibo);
        pager_home_collection = (LinearLayout) view.findViewById(R.id.pager_home_collection);
        homepager_wrongquestions_btn = (LinearLayout) view.findViewById(R.id.homepager_wrongquestions_btn);
        homepager_note_btn = (LinearLayout) view.findViewById(R.id.homepager_note_btn);
        homepager_vip_btn = (LinearLayout) view.findViewById(R.id.homepager_vip_btn);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        pager_curriculum_search.setOnClickListener(this);
        pager_curriculum_news.setOnClickListener(this);
        pager_curriculum_moreweek.setOnClickListener(this);
        pager_home_collection.setOnClickListener(this);
        homepager_wrongquestions_btn.setOnClickListener(this);
        homepager_note_btn.setOnClickListener(this);
        homepager_vip_btn.setOnClickListener(this);
        pager_curriculum_jinqizhibo.setOnClickListener(this);
        // After a pull, waits 1500 ms, resends the live and recommended requests and hides the
        // spinner at once without waiting for their answers. Banners and news are not reloaded.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        base_livegettodaylist();
                        base_curriculumgetlist();
                        refreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        refreshLayout.setSize(20);
        // The spinner scales in, travels from offset 0 to 100 px, and a drag of 200 px is needed
        // to trigger a refresh. A null child scroll callback leaves the layout's default
        // can-scroll-up check in place.
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setProgressViewEndTarget(true, 100);
        refreshLayout.setColorSchemeColors(Color.BLACK, Color.GREEN, Color.RED, Color.YELLOW, Color.BLUE);
        refreshLayout.setDistanceToTriggerSync(200);
        refreshLayout.setOnChildScrollUpCallback(null);
        // The four requests run in parallel and can answer in any order, which works because each
        // callback changes only its own section of the screen.
        base_adgetlist();
        base_news_2getlist();
        base_livegettodaylist();
        base_curriculumgetlist();
    }


    /**
     * Runs from the banner success callback. It builds one page per banner entry, wires page taps,
     * configures the pager's look and touch handling, swaps in a controllable scroller, builds the
     * dots and starts auto-advance.
     */
    private void rollPagerViewSet() {
        viewList = new ArrayList<View>();
        for (int i = 0; i < bannerarray.length(); i++) {
            View v = View.inflate(getActivity(), R.layout.item_viewpager, null);
            RoundAngleImageView roundAngleImageView = (RoundAngleImageView) v.findViewById(R.id.iv_icon);
            try {
                // Loads the entry's IMAGE into the page; a missing key only prints the stack
                // trace, and the page stays without an image.
                Utils.BJSloadImg(getActivity(), bannerarray.getJSONObject(i).getString("IMAGE"), roundAngleImageView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A final copy of the index lets the click handler find its own banner entry, whose
            // CONTENT is read when tapped.
            final int finalI = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        startActivity(new Intent(getActivity(), AdvertisementActivity.class)
                                .putExtra("CONTENT", bannerarray.getJSONObject(finalI).getString("CONTENT")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Inserting at index i equals appending, since i always matches the list's current
            // size.
            viewList.add(i, v);
        }
        // Keeps up to three pages on each side built, places 17 px between pages and applies the
        // scale/alpha transformer while drawing pages in reverse order.
        rollPagerView.setOffscreenPageLimit(3);
        rollPagerView.setPageMargin(17);
        ScaleAlphaPageTransformer patt = new ScaleAlphaPageTransformer();
        patt.setType(true, true);
        rollPagerView.setPageTransformer(true, patt);
        // 设置默认第一项
        rollPagerView.setCurrentItem(0);
        // 设置数据适配器
        rollPagerView.setAdapter(new ViewPagerAdapter(viewList, rollPagerView));
        // Only scrolling is handled: every scroll frame redraws the enclosing layout. Selection
        // and state changes are ignored, so dots change only on timer ticks.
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
        // 设置触摸处理，把触摸事件交给ViewPager
        vpLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwarding every touch in the surrounding layout to the pager lets swipes
                // outside the pager's own bounds still move pages.
                v.performClick();
                return rollPagerView.dispatchTouchEvent(event);
            }
        });
        // Ticks every 5000 ms for 100,000,000 ms in total, so auto-advance runs about 27.8 hours,
        // 20,000 ticks, before stopping with nothing done in onFinish.
        time = new TimeCount(100000000, 5000);
        try {
            // Replaces ViewPager's private mScroller through reflection so onTick can set the
            // slide duration. If the lookup or assignment throws, the trace is printed and setup
            // continues.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);

            mScroller = new FixedSpeedScroller(rollPagerView.getContext(), new AccelerateInterpolator());
            mField.set(rollPagerView, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dots must exist before the timer starts, because each tick indexes imageViews.
        initPointer();
        time.start();
    }

    /**
     * Handles the fragment's entry buttons and the customer-service sheet's rows, which
     * showBottomDialog also registers with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pager_curriculum_search:
                // The search and news screens both receive type 2 as an int extra.
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("type",2));
                break ;
            case R.id.pager_curriculum_news:
                startActivity(new Intent(getActivity(), NewsActivity.class).putExtra("type",2));
                break;
            case R.id.pager_home_collection:
                startActivity(new Intent(getActivity(), MyKeChengActivity.class));
                break;
            case R.id.homepager_wrongquestions_btn:
                startActivity(new Intent(getActivity(), MoreWeekActivity.class));
                break;
            case R.id.homepager_note_btn:
                startActivity(new Intent(getActivity(), NewsActivity.class));
                break;
            case R.id.homepager_vip_btn:
                //客服对话框
                showBottomDialog();
                break;
            case R.id.pager_curriculum_moreweek:
                startActivity(new Intent(getActivity(), MoreWeekActivity.class));
                break;
            case R.id.pager_curriculum_jinqizhibo:
                startActivity(new Intent(getActivity(), TodayZhiBoActivity.class));
                break;
            case R.id.customerservice_close:
                bottomInterPasswordDialog.dismiss();
                break;
            // Both call rows dismiss the sheet and ask for confirmation; the left button only
            // closes the prompt, and the right one opens the dialer with MouthpieceUrl.base_phone
            // before closing it.
            case R.id.activity_customerservice_dialog_calla:
            case R.id.activity_customerservice_dialog_callb:
                bottomInterPasswordDialog.dismiss();
                final UIAlertView delDialog = new UIAlertView(getActivity(), "温馨提示", "是否联系客服?",
                        "取消", "确定");
                delDialog.show();
                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog.dismiss();
                    }

                    @Override
                    public void doRight() {
                        call(MouthpieceUrl.base_phone);
                        delDialog.dismiss();
                    }
                });
                delDialog.tvMessagecoloe();
                break;
        }
    }

    /**
     * 每隔一段时间换一个页数
     */
    class TimeCount extends CountDownTimer {

        /**
         * Only onTick does any work; each tick advances the banner pager by one page.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            // 参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() { // 计时完毕时触发
        }

        /**
         * Wraps from the last banner to the first, otherwise moves one page forward, with a 1000
         * ms slide. With three banners the pages run 0, 1, 2, 0. The loop then re-marks the
         * current dot and resets every other dot, so afterwards only the current page's dot looks
         * selected.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程显示
            if (rollPagerView.getCurrentItem() == bannerarray.length() - 1) {
                rollPagerView.setCurrentItem(0);
                mScroller.setmDuration(1000);

            } else {
                rollPagerView.setCurrentItem(rollPagerView.getCurrentItem() + 1);
                mScroller.setmDuration(1000);

            }
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[rollPagerView.getCurrentItem()].setBackgroundResource(R.drawable.button_shape_half_blue_jiushicricle);

                if (rollPagerView.getCurrentItem() != i) {
                    imageViews[i].setBackgroundResource(R.drawable.button_shape_half_toumingwhite_jiushicricle);

                }
            }

        }
    }

    /**
     * Public refresh entry point; it reloads only the recommended-course list.
     */
    public void updata() {
        base_curriculumgetlist();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cancelling the timer stops ticks from moving a pager that is being torn down. The identity
     * check keeps a newer instance's static reference from being wiped.
     */
    @Override
    public void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        if (curriculumpager == this) {
            curriculumpager = null;
        }
        super.onDestroy();
    }

    //推荐课程
    private void base_curriculumgetlist() {
        // Requests the first page of five recommended courses for the stored USER_ID, which is an
        // empty string if none is saved. Ziang carries a new random number on each call, so no two
        // request URLs match.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        params.addQueryStringParameter("count", "5");
        params.addQueryStringParameter("page", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_curriculumgetlist, params, new RequestCallBack<String>() {
            // On status "200" it replaces the array and attaches a fresh adapter. On any other
            // status it shows an empty list and toasts the server's msg. A parse error only prints
            // the trace, and a network failure only logs, so the previous list stays.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("Ziang" + "S---推荐课程", responseInfo.result);
                try {
                    final JSONObject jsonobject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonobject.getString("status"))) {
                        recommendjsonarray = jsonobject.getJSONArray("data");
                        curriculum_nsl.setAdapter(new CurriculumlvAdapter());
                        curriculum_nsl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                try {
                                    startActivity(new Intent(getActivity(), WeekDataActivity.class).putExtra("CURRICULUM_ID", recommendjsonarray.getJSONObject(i).getString("CURRICULUM_ID")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        recommendjsonarray = new JSONArray();
                        curriculum_nsl.setAdapter(new CurriculumlvAdapter());
                        ToastUtil.showContent(getActivity(), jsonobject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("Ziang" + "F-推荐课程", s);

            }
        });
    }

    //课程轮播
    private void base_adgetlist() {
        // Fetches banner entries with type 2. Only a "200" response builds the pager; otherwise no
        // pages, dots or timer are created.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", "2");
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_adgetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("Ziang" + "S---课程轮播", responseInfo.result);
                try {
                    JSONObject jsonobject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonobject.getString("status"))) {
                        bannerarray = jsonobject.getJSONArray("data");
                        rollPagerViewSet();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("Ziang" + "F-课程轮播", s);

            }
        });
    }

    //资讯标题列表
    private void base_news_2getlist() {
        // Fetches the first ten news items with type 0. initTabColumn can throw JSONException,
        // which this callback catches, so a bad item leaves the strip built up to that entry.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", "0");
        params.addQueryStringParameter("count", "10");
        params.addQueryStringParameter("page", "1");
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_news_2getlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("Ziang" + "S---资讯", responseInfo.result);
                try {
                    JSONObject jsonobject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonobject.getString("status"))) {
                        newsjsonarray = jsonobject.getJSONArray("data");
                        initTabColumn();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("Ziang" + "F-资讯", s);

            }
        });
    }


    /**
     * 初始化头部标题
     */
    @SuppressWarnings("deprecation")
    private void initTabColumn() throws JSONException {

        // Clearing first lets a repeated call rebuild the strip instead of appending duplicates.
        mRadioGroup_content.removeAllViews();

        int count = newsjsonarray.length();

        // The strip gets mScreenWidth, which this class leaves at 0, plus null for the other
        // parameters.
        mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, mRadioGroup_content, null, null, null, null);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View view_ = View.inflate(getActivity(), R.layout.pager_curriculum_newsitem, null);

            final ImageView pic = (ImageView) view_.findViewById(R.id.curriculumlvadapter_item_pic);
            final TextView nick = (TextView) view_.findViewById(R.id.curriculumlvadapter_item_nick);
            final TextView curriculumlvadapter_money = (TextView) view_.findViewById(R.id.curriculumlvadapter_money);


            Utils.BJSloadImg(getActivity(), newsjsonarray.getJSONObject(i).getString("IMAGE"), pic);
            nick.setText(newsjsonarray.getJSONObject(i).getString("TITLE"));
            // Shows only the first ten characters of CREATED, so each value must be at least that
            // long; a fifteen-character value loses its last five.
            curriculumlvadapter_money.setText(newsjsonarray.getJSONObject(i).getString("CREATED").substring(0, 10));
            // The item's NEWS_2_ID rides on the date view's tag and is read back as a string when
            // the card is tapped, to open the news detail screen.
            curriculumlvadapter_money.setTag(newsjsonarray.getJSONObject(i).getString("NEWS_2_ID"));
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), NewsInformationActivity.class).putExtra("ID", curriculumlvadapter_money.getTag() + "")
                    );
                }
            });
            // Adding at index i keeps the cards in the same order as the server array.
            mRadioGroup_content.addView(view_, i, params);
        }

    }

    /*
     * 初始化页面下方的小圆点
    */
    private void initPointer() {

        //数组长度
        imageViews = new ImageView[bannerarray.length()];


        // Builds one 60 x 20 px dot per banner with 15 px side margins and appends it to the
        // indicator group; the second layout params replace the first. Only the first dot starts
        // selected, matching the pager's page 0.
        for (int i = 0; i < imageViews.length; i++) {
            imageView = new ImageView(getActivity());
            //设置Imageview 的宽高
            imageView.setLayoutParams(new ViewGroup.LayoutParams(60, 20));
            //设置padding
            imageView.setPadding(20, 0, 20, 0);
            LinearLayout.LayoutParams lp_ = new LinearLayout.LayoutParams(60, 20);
            lp_.setMargins(15, 0, 15, 0);
            imageView.setLayoutParams(lp_);
            imageViews[i] = imageView;
            //判断  默认 第一个选中
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.button_shape_half_blue_jiushicricle);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.button_shape_half_toumingwhite_jiushicricle);
            }
            group.addView(imageViews[i]);
        }
    }

    //今日直播
    private void base_livegettodaylist() {
        // Fetches the first five of today's live sessions. Only a "200" response replaces the
        // adapter; other statuses and failures leave the list unchanged.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        params.addQueryStringParameter("count", "5");
        params.addQueryStringParameter("page", "1");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_livegettodaylist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("Ziang" + "S---今日直播", responseInfo.result);
                try {
                    final JSONObject jsonobject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonobject.getString("status"))) {
                        curriculum_zhibonsl.setAdapter(new ZhiBoAdapter(jsonobject.getJSONArray("data")));
                        // The placeholder is shown exactly when the returned array is empty and
                        // hidden otherwise.
                        if (jsonobject.getJSONArray("data").length()==0){
                            curriculum_zanwuzhibo.setVisibility(View.VISIBLE);

                        }else{
                            curriculum_zanwuzhibo.setVisibility(View.GONE);

                        }
                        // The handler keeps this response's JSON object, so positions map onto the
                        // array that built the current adapter.
                        curriculum_zhibonsl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Intent intent = new Intent(getActivity(), LiveDataActivity.class);
                                try {
                                    // If LIVEKCID or ISRESERVE is missing, the trace is printed
                                    // but the live screen still opens with whatever extras were
                                    // set.
                                    intent.putExtra("LIVEKCID", jsonobject.getJSONArray("data").getJSONObject(i).getString("LIVEKCID"));
                                    intent.putExtra("ISRESERVE", jsonobject.getJSONArray("data").getJSONObject(i).getString("ISRESERVE"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                startActivity(intent);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("Ziang" + "F-今日直播", s);

            }
        });
    }

    /**
     * Inflates a new sheet on each call, shows MouthpieceUrl.base_phone on both rows and routes
     * the close and call rows to onClick. The sheet uses the main activity's screenHeight, 200 ms
     * in and out animations, and can be cancelled.
     */
    private void showBottomDialog() {
        View v = View.inflate(getContext(), R.layout.activity_customerservice_dialog, null);
        TextView customerservice_close = (TextView) v.findViewById(R.id.customerservice_close);
        activity_customerservice_dialog_calla = (RelativeLayout) v.findViewById(R.id.activity_customerservice_dialog_calla);
        activity_customerservice_dialog_callb = (RelativeLayout) v.findViewById(R.id.activity_customerservice_dialog_callb);
        TextView activity_customerservice_dialog_callatv = (TextView) v.findViewById(R.id.activity_customerservice_dialog_callatv);
        TextView activity_customerservice_dialog_calltv = (TextView) v.findViewById(R.id.activity_customerservice_dialog_calltv);

        activity_customerservice_dialog_callatv.setText(MouthpieceUrl.base_phone);
        activity_customerservice_dialog_calltv.setText(MouthpieceUrl.base_phone);

        customerservice_close.setOnClickListener(this);
        activity_customerservice_dialog_calla.setOnClickListener(this);
        activity_customerservice_dialog_callb.setOnClickListener(this);
        bottomInterPasswordDialog = new BottomSheetDialog(getActivity());
        bottomInterPasswordDialog.heightParam(MainActivity.mainactivity.screenHeight).contentView(v).inDuration(200).outDuration(200).cancelable(true).show();

    }

    /**
     * Shows one response's live sessions. getItem returns null and getItemId returns 0, so callers
     * must work from the position alone.
     */
    class ZhiBoAdapter extends BaseAdapter {
        JSONArray data;

        public ZhiBoAdapter(JSONArray data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.length();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call instead of reusing the recycled view, so no old row
            // state can leak in.
            view = View.inflate(getActivity(), R.layout.curriculum_zhibo_item, null);
            TextView livebroadcastpageradapter_item_date = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_date);
            TextView livebroadcastpageradapter_item_username = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_username);
            TextView livebroadcastpageradapter_item_title = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_title);
            TextView livebroadcastpageradapter_item_yuyuenum = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_yuyuenum);
            TextView livebroadcastpageradapter_item_type = (TextView) view.findViewById(R.id.livebroadcastpageradapter_item_type);
            TextView curriculumlvadapter_item_vip = (TextView) view.findViewById(R.id.curriculumlvadapter_item_vip);

            try {
                // Joins characters 5 to 9 and 11 to 15 of TIMES with a line break; TIMES must have
                // at least 16 characters. A value shaped like yyyy-MM-dd HH:mm:ss gives month-day
                // above hour:minute.
                livebroadcastpageradapter_item_date.setText(data.getJSONObject(i).getString("TIMES").substring(5,10)+"\n"+data.getJSONObject(i).getString("TIMES").substring(11,16));
                livebroadcastpageradapter_item_username.setText(data.getJSONObject(i).getString("TITLE") );
                livebroadcastpageradapter_item_title.setText("讲师  " + data.getJSONObject(i).getString("NICK"));
                // The YYS value is shown with a reservation-count suffix.
                livebroadcastpageradapter_item_yuyuenum.setText(data.getJSONObject(i).getString("YYS") + "人 已预约");
                // The comparison is on strings, so only the exact text "0" shows the type label;
                // any other value, even "00", shows the vip label instead.
                if (data.getJSONObject(i).getString("NUM").equals("0")) {
                    livebroadcastpageradapter_item_type.setVisibility(View.VISIBLE);
                    curriculumlvadapter_item_vip.setVisibility(View.GONE);
                } else {
                    curriculumlvadapter_item_vip.setVisibility(View.VISIBLE);
                    livebroadcastpageradapter_item_type.setVisibility(View.GONE);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    //拨打电话
    private void call(String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call starts without
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    //推荐课程adapter
    class CurriculumlvAdapter extends BaseAdapter {


        /**
         * Has no data of its own: count and rows always come from the fragment's
         * recommendjsonarray field.
         */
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

        /**
         * Reuses recycled row views through the ViewHolder stored as their tag, so each branch
         * below must set both visible and hidden states, or a reused row keeps the previous row's
         * labels.
         */
        @Override
        public View getView(final int j, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(getActivity(), R.layout.tuijian_kecheng_item, null);
                viewHolder = new ViewHolder();
                viewHolder.curriculumlvadapter_item_pic = (CircularImage) view.findViewById(R.id.curriculumlvadapter_item_pic);
                viewHolder.curriculumlvadapter_item_nick = (TextView) view.findViewById(R.id.curriculumlvadapter_item_nick);
                viewHolder.curriculumlvadapter_money = (TextView) view.findViewById(R.id.curriculumlvadapter_money);
                viewHolder.curriculumlvadapter_item_ll = (TextView) view.findViewById(R.id.curriculumlvadapter_item_ll);
                viewHolder.curriculumlvadapter_item_type = (TextView) view.findViewById(R.id.curriculumlvadapter_item_type);
                viewHolder.let_lieidle_data_psfs = (LinearLayout) view.findViewById(R.id.let_lieidle_data_psfs);
                viewHolder.curriculumlvadapter_item_jiuaoshi = (TextView) view.findViewById(R.id.curriculumlvadapter_item_jiuaoshi);
                viewHolder.curriculumlvadapter_item_time = (TextView) view.findViewById(R.id.curriculumlvadapter_item_time);
                viewHolder.curriculumlvadapter_item_baifenbi = (TextView) view.findViewById(R.id.curriculumlvadapter_item_baifenbi);

                view.setTag(viewHolder);
            }
            try {
                viewHolder.curriculumlvadapter_item_nick.setText(recommendjsonarray.getJSONObject(j).getString("TITLE"));
                // NUM goes into the money field as plain text, and NAME goes into the type field.
                viewHolder.curriculumlvadapter_money.setText(recommendjsonarray.getJSONObject(j).getString("NUM"));
                viewHolder.curriculumlvadapter_item_type.setText(recommendjsonarray.getJSONObject(j).getString("NAME"));
                // A percentage of "0" shows no text.
                if(!recommendjsonarray.getJSONObject(j).getString("baifenbi").equals("0")) {
                    // Compared as text, so a value such as "0.0" still shows as "0.0%".
                    viewHolder.curriculumlvadapter_item_baifenbi.setText(recommendjsonarray.getJSONObject(j).getString("baifenbi") + "%");
                } else {
                    viewHolder.curriculumlvadapter_item_baifenbi.setText("");
                }

                //头像
                if (recommendjsonarray.getJSONObject(j).has("AVATAR")) {
                    // A missing AVATAR hides the image with INVISIBLE, which keeps its space so
                    // the row's layout does not shift.
                    Utils.BJSloadImg(getActivity(), recommendjsonarray.getJSONObject(j).getString("AVATAR"), viewHolder.curriculumlvadapter_item_pic);
                    viewHolder.curriculumlvadapter_item_pic.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.curriculumlvadapter_item_pic.setVisibility(View.INVISIBLE);

                }
                //教师
                if (recommendjsonarray.getJSONObject(j).has("TEACHER")) {
                    viewHolder.curriculumlvadapter_item_jiuaoshi.setText(recommendjsonarray.getJSONObject(j).getString("TEACHER"));
                    viewHolder.curriculumlvadapter_item_jiuaoshi.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.curriculumlvadapter_item_jiuaoshi.setVisibility(View.INVISIBLE);

                }
                //节数
                if (recommendjsonarray.getJSONObject(j).has("ZJ")) {
                    // An empty ZJ hides the label.
                    if (!recommendjsonarray.getJSONObject(j).getString("ZJ").equals("")) {
                        viewHolder.curriculumlvadapter_item_ll.setText(recommendjsonarray.getJSONObject(j).getString("ZJ") + "节课");
                        viewHolder.curriculumlvadapter_item_ll.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.curriculumlvadapter_item_ll.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.curriculumlvadapter_item_ll.setVisibility(View.INVISIBLE);

                }
                //时长
                if (recommendjsonarray.getJSONObject(j).has("DURATION")) {
                    // DURATION is shown as returned, with no unit or formatting added.
                    viewHolder.curriculumlvadapter_item_time.setText(recommendjsonarray.getJSONObject(j).getString("DURATION") + "");
                    viewHolder.curriculumlvadapter_item_time.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.curriculumlvadapter_item_time.setVisibility(View.INVISIBLE);
                }
                //标签
                viewHolder.let_lieidle_data_psfs.removeAllViews();
                if (recommendjsonarray.getJSONObject(j).has("LEABL")) {
                    //标签个数
                    String let_lieidle_data_psfs = recommendjsonarray.getJSONObject(j).getString("LEABL");
                    // Each comma-separated part becomes one chip: "a,b" gives two, "a,b," also
                    // gives two because split drops trailing empty parts, and an empty LEABL gives
                    // one empty chip.
                    String[] let_lieidle_data_psf = let_lieidle_data_psfs.split(",");
                    for (int i = 0; i < let_lieidle_data_psf.length; i++) {
                        TextView textView = new TextView(getActivity());
                        textView.setText(let_lieidle_data_psf[i]);
                        textView.setBackgroundResource(R.drawable.button_shape_half_qianlan_cricle);
                        textView.setTextColor(Color.parseColor("#00a0e9"));
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(11);
                        // Chips use 30 px horizontal and 10 px vertical padding, a 15 px right
                        // margin, 11sp fake-bold text and a fixed blue text colour.
                        textView.setPadding(30, 10, 30, 10);
                        LinearLayout.LayoutParams params_ = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params_.setMargins(0, 0, 15, 0);
                        textView.setLayoutParams(params_);
                        textView.getPaint().setFakeBoldText(true);
                        viewHolder.let_lieidle_data_psfs.addView(textView);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * Holds one row's subviews, so a recycled view skips its findViewById lookups.
     */
    class ViewHolder {
        CircularImage curriculumlvadapter_item_pic;
        TextView curriculumlvadapter_item_nick, curriculumlvadapter_item_baifenbi;
        TextView curriculumlvadapter_money, curriculumlvadapter_item_jiuaoshi, curriculumlvadapter_item_time;
        LinearLayout let_lieidle_data_psfs;
        TextView curriculumlvadapter_item_ll;
        TextView curriculumlvadapter_item_type;
        ImageView curriculumgvadapter_item_img;
    }
}
