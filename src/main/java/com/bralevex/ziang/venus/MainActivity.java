/*
 * Runs the app's main screen, where a bottom RadioGroup picks which of four fragment pages a
 * ViewPager shows, and a one-time guide image is laid over the screen the first time some tabs are
 * opened. On create it makes the status bar transparent and, after a two-second delay, fades and
 * zooms the welcome image away. When that animation ends it sends the user to login or profile
 * setup if needed, fetches version and service-phone data, and starts polling for answered
 * questions. Each successful poll starts a ten-second TimeCount that calls the poll again, and the
 * destroyed flag plus the cancel in onDestroy end that chain. The single main_welcome ImageView
 * serves the splash and every guide, and welcomeStep records which guide image is showing.
 */
package com.bralevex.ziang.venus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.adapter.MyFragmentPagerAdapter;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.login.SelectTypeActivity;
import com.bralevex.ziang.venus.login.SetUserDataActivity;
import com.bralevex.ziang.venus.pager.CurriculumPager;
import com.bralevex.ziang.venus.pager.HomePager;
import com.bralevex.ziang.venus.pager.LivebroadcastPager;
import com.bralevex.ziang.venus.pager.UserPager;
import com.bralevex.ziang.venus.user.MyTiWenActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.CounterRadioButton;
import com.bralevex.ziang.venus.views.NoAnimViewpager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * main_welcome starts with this activity as its click listener (set in onCreate); each guide flow
 * later replaces it with its own listener.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.rg_content_fragment)
    public RadioGroup rg_content_fragment;
    /**
     * Page order matters: index 0 is curriculum, 1 home, 2 live broadcast and 3 user, matching the
     * setCurrentItem values chosen in MyOnCheckedChangeListener.
     */
    private ArrayList<Fragment> fragmentsList;
    @ViewInject(R.id.vp_content_fragment)
    public NoAnimViewpager vp_content_fragment;
    /**
     * Bottom tab whose value base_squaregetmemberlist3 sets to the count of answered questions.
     */
    @ViewInject(R.id.rb_bottom_personal)
    public CounterRadioButton rb_bottom_personal;
    /**
     * Full-screen image reused for the splash animation and for every first-run guide; each flow
     * swaps its image, visibility and click listener.
     */
    @ViewInject(R.id.main_welcome)
    public ImageView main_welcome;
    boolean isshowdialog = true;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;
    /**
     * Collects permissions found not granted, which checkRequiredPermission then requests.
     */
    private List<String> permissionsList = new ArrayList<String>();
    private static final String[] permissionsArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.SEND_SMS};
    /**
     * Public static reference to the most recently created instance, set in onCreate.
     */
    public static MainActivity mainactivity;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    /**
     * Count of answered questions from the last successful poll; a larger new count triggers the
     * alert. Example: weidu 2 and a poll counting 3 shows the dialog, then weidu becomes 3.
     */
    public int weidu = 0;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fills the @ViewInject fields from the layout, so it must run after setContentView and
        // before any of those fields is touched.
        ViewUtils.inject(this);

        initWindow();

        mainactivity = this;
        fragmentsList = new ArrayList<>();
        HomePager mHomePager = new HomePager();
        CurriculumPager mCurriculumPager = new CurriculumPager();
        LivebroadcastPager mLivebroadcastPager = new LivebroadcastPager();
        UserPager mUserPager = new UserPager();
        fragmentsList.add(mCurriculumPager);
        fragmentsList.add(mHomePager);
        fragmentsList.add(mLivebroadcastPager);
        fragmentsList.add(mUserPager);
        // The news tab is checked before the listener is attached, so this first selection runs no
        // tab logic; page 0 is set directly below instead.
        rg_content_fragment.check(R.id.rb_bottom_news);
        rg_content_fragment.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        vp_content_fragment.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        vp_content_fragment.setNoScroll(true);
        vp_content_fragment.setCurrentItem(0);

        // The splash click listener; the startup and tab guide flows each replace it.
        main_welcome.setOnClickListener(this);

        // 状态栏设置透明
        Window window = getWindow();
        // A translucent status flag plus a fully transparent status bar colour let the content
        // draw behind the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00000000"));
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            // Turning off fitsSystemWindows on the root child stops it from padding itself below
            // the status bar, so the layout starts at the top edge.
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }

        // Starts the delayed splash animation; the login check and the network work run only when
        // it ends.
        startanim();
    }

    /**
     * Screen size in pixels, set only by initWindow during onCreate.
     */
    public int screenWidth, screenHeight;
    private void initWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Fetches the version list and offers an update when the first entry's ID is greater than the
     * installed version code. Example: installed code 5 with date[0].ID 6 calls downApk with that
     * entry's PATH and CONTENT, while ID 5 does nothing. A missing key or an empty date array
     * throws inside the try and is only logged.
     */
    private void base_versiongetlist() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_versiongetlist, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---获取版本", responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            if ("200".equals(json.getString("status"))) {
                                if (json.getJSONArray("date").getJSONObject(0).getInt("ID") > Utils.getVersionCode(MainActivity.this)) {
                                    downApk(json.getJSONArray("date").getJSONObject(0).getString("PATH"), json.getJSONArray("date").getJSONObject(0).getString("CONTENT"));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-获取版本", msg);
                        // A network failure shows a retry toast; no retry is scheduled.
                        ToastUtil.showContent(MainActivity.this, "请求异常，请稍后重试");
                    }
                });
    }

    /**
     * Loads the customer-service phone into the static MouthpieceUrl.base_phone; a non-200 status
     * or a parse error leaves the previous value there.
     */
    private void base_joinfind() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_joinfind, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---获取客服电话", responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            if ("200".equals(json.getString("status"))) {
                                MouthpieceUrl.base_phone = json.getString("data");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-获取客服电话", msg);
                        ToastUtil.showContent(MainActivity.this, "请求异常，请稍后重试");
                    }
                });
    }

    /**
     * Shared by every dialog in this class. Each show replaces the reference; the agreement
     * button dismisses its own dialog (xieYiDialog).
     */
    Dialog mAlertDialog;

    /**
     * 版本更新
     */
    private void downApk(final String path, String content) {
        // Shows the release notes in an untitled, centred dialog; its button opens the download
        // path with an ACTION_VIEW intent.
        final View view = View.inflate(this, R.layout.version_dialog, null);
        TextView content_version_code = view.findViewById(R.id.content_version_code);
        TextView content_version_brief = view.findViewById(R.id.content_version_brief);
        TextView content_version_btn = view.findViewById(R.id.content_version_btn);
        content_version_brief.setText(content);
        mAlertDialog = new Dialog(this);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(view);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.show();
        // With a transparent window background, only the inflated layout is visible and not the
        // default dialog frame.
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        content_version_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Outside-touch cancelling is changed only when the button is clicked, and the
                // dialog is not dismissed, so it stays open behind the opened link.
                mAlertDialog.setCanceledOnTouchOutside(false);
                Uri uri = Uri.parse(path);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * 6.0 以上权限设置
     */
    private void checkRequiredPermission(final Activity activity) {
        // Every permission in permissionsArray that isn't granted is added to the list, and the
        // list is requested in one call with REQUEST_CODE_ASK_PERMISSIONS.
        for (String permission : permissionsArray) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        ActivityCompat.requestPermissions(activity,
                permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
    }


    /**
     * Maps each bottom tab to a pager page and shows that tab's one-time guide. A guide is shown
     * while its preference flag (pager_home_welcome2, 3 or 4) is empty, and the guide's final tap
     * writes that flag.
     */
    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_bottom_home:
                    // Two-image guide: the first tap swaps welcome3 for welcome4, and the second
                    // stores the flag and hides the image. welcomeStep is reset to 0 first because
                    // the startup guide leaves it at 1.
                    if (PreferenceUtil.getString("pager_home_welcome2", "").equals("")) {
                        welcomeStep = 0;
                        main_welcome.setImageResource(R.mipmap.welcome3);
                        main_welcome.setVisibility(View.VISIBLE);
                        main_welcome.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (welcomeStep == 0) {
                                    welcomeStep = 1;
                                    main_welcome.setImageResource(R.mipmap.welcome4);
                                } else if (welcomeStep == 1) {
                                    PreferenceUtil.putString("pager_home_welcome2", "pager_home_welcome2");
                                    main_welcome.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        main_welcome.setVisibility(View.GONE);
                    }
                    // Home is page 1, because curriculum was added to fragmentsList first.
                    vp_content_fragment.setCurrentItem(1);
                    break;
                case R.id.rb_bottom_livebroadcast:
                    // Same two-step guide as the home tab, using welcome6 then welcome7 and the
                    // flag pager_home_welcome3.
                    if (PreferenceUtil.getString("pager_home_welcome3", "").equals("")) {
                        welcomeStep = 0;
                        main_welcome.setImageResource(R.mipmap.welcome6);
                        main_welcome.setVisibility(View.VISIBLE);
                        main_welcome.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (welcomeStep == 0) {
                                    welcomeStep = 1;
                                    main_welcome.setImageResource(R.mipmap.welcome7);
                                } else if (welcomeStep == 1) {
                                    PreferenceUtil.putString("pager_home_welcome3", "pager_home_welcome3");
                                    main_welcome.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        main_welcome.setVisibility(View.GONE);
                    }
                    vp_content_fragment.setCurrentItem(2);
                    break;
                case R.id.rb_bottom_news:
                    if (isshowdialog) {
                        isshowdialog = false;
                    }
                    // The news tab shows the curriculum page at index 0 and has no guide.
                    vp_content_fragment.setCurrentItem(0);
                    break;
                case R.id.rb_bottom_personal:
                    // One-image guide: the first tap stores pager_home_welcome4 and hides the
                    // image.
                    if (PreferenceUtil.getString("pager_home_welcome4", "").equals("")) {
                        welcomeStep = 0;
                        main_welcome.setImageResource(R.mipmap.welcome5);
                        main_welcome.setVisibility(View.VISIBLE);
                        main_welcome.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (welcomeStep == 0) {
                                    PreferenceUtil.putString("pager_home_welcome4", "pager_home_welcome4");
                                    main_welcome.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        main_welcome.setVisibility(View.GONE);
                    }
                    // A logged-out user is sent to login and the group is switched to the home
                    // tab. That check runs this listener again for home, which moves the pager to
                    // page 1 and replaces or hides the personal guide just shown. The return then
                    // skips setCurrentItem(3).
                    if (!Utils.isLogin()) {
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        rg_content_fragment.check(R.id.rb_bottom_home);
                        return;
                    }
                    vp_content_fragment.setCurrentItem(3);
                    break;
            }
        }
    }

    /**
     * 实现两次点击返回，回到桌面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms send the user to the home screen without finishing the
        // activity. Example: a hint at t=10000 followed by a press at 11500 (1500 ms later) goes
        // home, while a press at 12500 (2500 ms later) shows the hint again and restarts the
        // window. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtil.showContent(MainActivity.this, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the coupon layout in an untitled, centred dialog; its button shows a toast and
     * dismisses through the shared mAlertDialog field, read at click time.
     */
    private void showCoupon() {
        final View view = View.inflate(this, R.layout.pager_curriculum_coupon, null);
        TextView content_btn = view.findViewById(R.id.content_btn);
        mAlertDialog = new Dialog(this);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(view);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.show();
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        content_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ToastUtil.showContent(MainActivity.this, "领取");
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * Polls the user's question list and counts the entries whose STATUS is "1"; that count drives
     * the badge, an alert when it rises, and a refresh of the user page. When the user is logged
     * out it returns at once and starts no TimeCount, which ends the polling chain. count=10000
     * with page=1 asks for up to 10000 items in a single page.
     */
    public void base_squaregetmemberlist3() {
        if (!Utils.isLogin()) return;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("count", "10000");
        params.addQueryStringParameter("page", "1");
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_wdgetlist, params,
                new RequestCallBack<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Drops responses that arrive after onDestroy, so no dialog appears on a
                        // destroyed activity and no new timer starts.
                        if (destroyed) return;
                        Log.e("ZiangS---我的问答", "" + responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            if ("200".equals(json.getString("status"))) {
                                JSONArray array = json.getJSONArray("data");
                                // Example: STATUS values [1, 0, 1] give status 2; with weidu at 1
                                // the alert is shown and weidu becomes 2.
                                int status = 0;
                                for (int i = 0; i < array.length(); i++) {
                                    if (array.getJSONObject(i).getString("STATUS").equals("1")) {
                                        status++;
                                    }
                                }
                                // Only a rise triggers the alert; an equal or smaller count just
                                // overwrites weidu, so the same answers don't alert again on later
                                // polls.
                                if (status > weidu) {
                                    final UIAlertView delDialog = new UIAlertView(MainActivity.this, "温馨提示",
                                            "您的提问已被回答", "稍后查看", "前往查看");
                                    delDialog.show();
                                    delDialog.tvMessagecoloe();
                                    delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                                        @Override
                                        public void doLeft() {
                                            delDialog.dismiss();
                                        }

                                        @Override
                                        public void doRight() {
                                            delDialog.dismiss();
                                            startActivity(new Intent(MainActivity.this, MyTiWenActivity.class));
                                        }
                                    });
                                }

                                weidu = status;
                                rb_bottom_personal.setValue(weidu);
                                // Refreshes the user page only while its static instance is set.
                                if (null != UserPager.userpager) {
                                    UserPager.userpager.upUserPager();
                                }
                                // A new 10-second timer is created only after a 200 response
                                // parses. Its onFinish calls this method again, so a failed
                                // request, a non-200 status or a JSONException stops the polling.
                                // Each timer replaces the stored reference, and onDestroy cancels
                                // only the latest one.
                                time = new TimeCount(10000, 1000);// 构造CountDownTimer对象
                                time.start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-我的问答", msg);
                    }
                });
    }

    /**
     * Latest poll timer, kept so that onDestroy can cancel it.
     */
    private TimeCount time;
    /**
     * Set in onDestroy and checked first in the poll response.
     */
    private boolean destroyed;

    /**
     * Sets the delay between polls: onTick is empty, and onFinish starts the next request once the
     * full duration has passed.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            base_squaregetmemberlist3();
        }// 计时完毕时触发

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Step of the guide now on main_welcome: 0 for the first image and 1 for the second. Each
     * guide resets it to 0 before it is shown.
     */
    int welcomeStep = 0;

    /**
     * Waits 2 s on a background thread, then on the UI thread fades main_welcome out while scaling
     * it to 1.5x about its centre over 500 ms. AnimationSet(false) lets each child animation keep
     * its own interpolator. When the set ends, the splash image is hidden and startup continues.
     */
    private void startanim() {
        final AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(500);
        final ScaleAnimation animationScale = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//参数：xFrom, xTo, yFrom, yTo, pivotXtype, pivotXValue, pivotYType, pivotYValue
        animationScale.setDuration(500);
        final AnimationSet animatorSet = new AnimationSet(false);
        // 给AnimationSet添加动画
        animatorSet.addAnimation(alpha);
        animatorSet.addAnimation(animationScale);
        //开启线程让动画稍微延迟点
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 线程等待2秒
                    Thread.sleep(2000);
                    // Views may be changed only on the UI thread, so the animation is posted back
                    // there after the sleep.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 缩放动画
                            main_welcome.startAnimation(animatorSet);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
            }
        }).start();

        // The listener is attached just after the thread starts, long before the 2 s sleep ends,
        // so it is in place when the animation runs.
        animatorSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Sends the user to the first missing step: login, then profile data (checked through
            // SEX), then category. Only one of these screens opens. The steps below still run,
            // because startActivity returns at once: the version and phone fetches, the category
            // default, the first poll, the startup guide and the agreement dialog.
            public void onAnimationEnd(Animation animation) {
                main_welcome.setVisibility(View.GONE);
                if (!Utils.isLogin()) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else if (PreferenceUtil.getString("SEX", "").equals("")) {
                    startActivity(new Intent(MainActivity.this, SetUserDataActivity.class).putExtra("phone", PreferenceUtil.getString("PHONE", "")));
                } else if (PreferenceUtil.getString("category", "").equals("")) {
                    startActivity(new Intent(MainActivity.this, SelectTypeActivity.class));
                }
                PreferenceUtil.getString("USER_ID", "").equals("");
                base_versiongetlist();
                base_joinfind();
                // Defaults the category only when categoryid is empty. The SelectTypeActivity
                // choice above read category before this default is written.
                if (PreferenceUtil.getString("categoryid", "").equals("")) {
                    PreferenceUtil.putString("category", "保教知识与能力");
                    PreferenceUtil.putString("categoryid", "s1548135054819742");
                }
                // Starts the first poll; each later poll comes from TimeCount.
                base_squaregetmemberlist3();
                // Startup guide: welcome1, then welcome2, then the flag pager_home_welcome1 is
                // stored and the image is hidden.
                if (PreferenceUtil.getString("pager_home_welcome1", "").equals("")) {
                    welcomeStep = 0;
                    main_welcome.setImageResource(R.mipmap.welcome1);
                    main_welcome.setVisibility(View.VISIBLE);
                    main_welcome.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (welcomeStep == 0) {
                                welcomeStep = 1;
                                main_welcome.setImageResource(R.mipmap.welcome2);
                            } else if (welcomeStep == 1) {
                                PreferenceUtil.putString("pager_home_welcome1", "pager_home_welcome1");
                                main_welcome.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    main_welcome.setVisibility(View.GONE);
                }

                // The agreement dialog keeps appearing at startup until YONGHUXIEYI holds any
                // non-empty value.
                if (PreferenceUtil.getString("YONGHUXIEYI", "").equals("")) {
                    showXieYi();
                }
            }
        });
    }

    /**
     * Shows the agreement in the coupon layout. setCancelable(false) stops the back key and
     * outside touches from closing it, so only its button does. The dialog is captured as
     * xieYiDialog because the version response, fetched just before, can call downApk and reassign
     * mAlertDialog while this dialog is still open.
     */
    private void showXieYi() {
        final View view = View.inflate(this, R.layout.pager_curriculum_coupon, null);
        TextView content_btn = view.findViewById(R.id.content_btn);
        mAlertDialog = new Dialog(this);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(view);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.show();
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mAlertDialog.setCancelable(false);
        final Dialog xieYiDialog = mAlertDialog;
        content_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Accepting stores the flag before the permission request, so the permission
                // prompt follows the agreement and the dialog won't appear again.
                PreferenceUtil.putString("YONGHUXIEYI", "已读");
                checkRequiredPermission(MainActivity.this);
                xieYiDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Set before the timer is cancelled, so a poll response still in flight returns early
        // instead of showing a dialog or starting another timer.
        destroyed = true;
        // time stays null until a poll has succeeded at least once.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
}
