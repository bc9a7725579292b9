/*
 * Plays one course video at a time through an AliPlayer drawn on a SurfaceView. Around it sit
 * tap-to-toggle overlay controls, horizontal-swipe and progress-bar seeking, a speed picker, a
 * fullscreen toggle and a four-page ViewPager of course fragments. Loading starts in
 * base_playergetplayerauth, which fetches a play credential over HTTP and hands it to playvid;
 * once auto-play starts, playvid records the duration and starts a TimeJiShi timer. That timer,
 * not the player, advances nowtime, which drives the time label, the progress bar and each seek;
 * nowtime is saved under the video id on pause and destroy so the next load of that id resumes
 * there. The bottom sheet from play_video_add opens sharing, comment, question and collect
 * actions, each an HTTP GET whose result updates static instances of WeekDataActivity,
 * PersonCFragment or PersonDFragment.
 */
package com.bralevex.ziang.venus.playvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.VidAuth;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rey.material.app.BottomSheetDialog;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.adapter.MyFragmentPagerAdapter;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.dialog.PLAlertView;
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.utile.ImageUtils;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.NoAnimViewpager;
import com.bralevex.ziang.venus.views.TouchProgressView;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every control registered in onCreate, dispatching on view id, and
 * as the listener of the TouchProgressView drag callbacks.
 */
public class PlayVideoActivity extends AppCompatActivity implements View.OnClickListener, TouchProgressView.OnProgressChangedListener {
    @ViewInject(R.id.play_video_back)
    RelativeLayout play_video_back;
    @ViewInject(R.id.main_viewpager)
    private NoAnimViewpager viewPager;
    @ViewInject(R.id.video_view)
    private SurfaceView surfaceView;
    @ViewInject(R.id.txt_01)
    LinearLayout txt_01;
    @ViewInject(R.id.txt_02)
    LinearLayout txt_02;
    @ViewInject(R.id.txt_03)
    LinearLayout txt_03;
    @ViewInject(R.id.txt_04)
    LinearLayout txt_04;
    @ViewInject(R.id.activity_week_data_touchprogressview)
    private TouchProgressView activity_week_data_touchprogressview;
    @ViewInject(R.id.activity_week_data_chonglian)
    private ImageView activity_week_data_chonglian;
    @ViewInject(R.id.activity_week_data_upkuang)
    private RelativeLayout activity_week_data_upkuang;
    @ViewInject(R.id.activity_week_data_nowtime)
    private TextView activity_week_data_nowtime;
    @ViewInject(R.id.activity_week_data_zongtime)
    private TextView activity_week_data_zongtime;
    @ViewInject(R.id.activity_week_data_downkuang)
    private LinearLayout activity_week_data_downkuang;
    @ViewInject(R.id.activity_week_data_play)
    private ImageView activity_week_data_play;
    @ViewInject(R.id.activity_week_data_quanping)
    private ImageView activity_week_data_quanping;
    @ViewInject(R.id.activity_week_videoname)
    public TextView activity_week_videoname;
    @ViewInject(R.id.activity_week_data_video_rl)
    private RelativeLayout activity_week_data_video_rl;
    @ViewInject(R.id.play_video_add)
    ImageView play_video_add;
    @ViewInject(R.id.main_tab_01_01)
    TextView main_tab_01_01;
    @ViewInject(R.id.main_tab_02_02)
    TextView main_tab_02_02;
    @ViewInject(R.id.main_tab_03_03)
    TextView main_tab_03_03;
    @ViewInject(R.id.main_tab_04_04)
    TextView main_tab_04_04;
    @ViewInject(R.id.rl_sel_speed)
    RelativeLayout rl_sel_speed;
    @ViewInject(R.id.tv_speed)
    TextView tv_speed;
    @ViewInject(R.id.tv_2_0)
    TextView tv_2_0;
    @ViewInject(R.id.tv_1_5)
    TextView tv_1_5;
    @ViewInject(R.id.tv_1_25)
    TextView tv_1_25;
    @ViewInject(R.id.tv_1_0)
    TextView tv_1_0;
    @ViewInject(R.id.tv_0_8)
    TextView tv_0_8;
    @ViewInject(R.id.activity_week_data_back)
    RelativeLayout activity_week_data_back;
    /**
     * Shows the target time only while a swipe or a progress-bar drag is in progress; both gesture
     * paths set it back to GONE when they end.
     */
    @ViewInject(R.id.seek_time)
    TextView seek_time;
    /**
     * Written by the page listener in initVPager; tab styling is not derived from it.
     */
    private int current_index = 0;
    /**
     * These indices must match the order the fragments are added to listViews in initVPager.
     */
    private static final int TAB_0 = 0;
    private static final int TAB_1 = 1;
    private static final int TAB_2 = 2;
    private static final int TAB_3 = 3;
    private ArrayList<Fragment> listViews;
    AliPlayer aliyunVodPlayer;
    /**
     * Starts true, so the first onResume calls start even though no source has been set yet; every
     * later change goes through the play button branch of onClick or the loading-timeout error
     * handler.
     */
    boolean isplay = true;
    /**
     * True while the requested orientation is portrait; flipped by the fullscreen button and reset
     * by the overlay back button.
     */
    boolean isshuping = true;
    /**
     * True while the top and bottom overlay bars are visible; TimeCount.onFinish and a tap on the
     * surface clear it.
     */
    boolean iskuang = true;
    /**
     * Cleared by the loading-timeout error handler and set again at AutoPlayStart; while false,
     * neither onResume nor the play button restarts jishitime.
     */
    boolean iswangluo = true;
    /**
     * Playback position in milliseconds as tracked by TimeJiShi ticks and seeks, not read back
     * from the player.
     */
    long nowtime = 0;
    /**
     * Video length in milliseconds, set at AutoPlayStart; it stays 0 before then, which makes the
     * swipe clamp pin nowtime to 0.
     */
    long zongtime = 0;
    /**
     * Seven-second overlay auto-hide timer; every path that shows the overlay cancels it and
     * creates a new one, so the bars hide seven seconds after the last such action.
     */
    private TimeCount time;
    private TimeCount15 time15;
    /**
     * Position clock for the current video; replaced on each new video and each loop, and compared
     * by identity in TimeJiShi.onFinish.
     */
    private TimeJiShi jishitime;
    /**
     * Static handle to the running instance; onDestroy clears it only if it still points at that
     * instance.
     */
    public static PlayVideoActivity playvideoactivity;
    /**
     * Assigned in showBottomDialog; the sheet's button listeners read it after that assignment to
     * dismiss the sheet.
     */
    public BottomSheetDialog bottomInterPasswordDialog;
    /**
     * Screen height in pixels from initWindow, used as the bottom sheet height.
     */
    public int screenHeight;
    /**
     * X of the last ACTION_DOWN; each ACTION_MOVE measures its offset from here.
     */
    float X = 0;
    private float downX;
    private float downY;
    /**
     * Set once the first move passes the 20-pixel threshold, so the player is paused only once per
     * gesture.
     */
    boolean isMovePause = false;
    /**
     * Records whether a swipe paused a playing video, so ACTION_UP resumes only in that case.
     */
    boolean movePausedPlay = false;
    /**
     * Same role as movePausedPlay, but for a drag on the progress bar.
     */
    boolean dragPausedPlay = false;
    /**
     * Progress dialog shown by the comment, question and collect requests and dismissed on both
     * success and failure.
     */
    HttpDialog dia;
    /**
     * Current video id and the PreferenceUtil key for its saved position; null until playvid runs.
     */
    String vidstr = null;
    /**
     * Player cache directory handed to CacheConfig in initvideo.
     */
    private String sdcardPathName = Environment.getExternalStorageDirectory() + "/slwx/";
    /**
     * Created in onCreate if a PowerManager exists, acquired in onResume and released in onPause.
     */
    PowerManager.WakeLock mWakeLock = null;
    /**
     * Sent as the id of base_baifenbicreat; this class only reads it.
     */
    public String CURRICULUMZJ_ID;
    /**
     * Snapshot of nowtime at ACTION_DOWN, so swipe seeking is relative to where the finger first
     * landed.
     */
    float actionDownTime = 0;
    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        // Must run before any listener is attached below, because it fills the @ViewInject fields.
        ViewUtils.inject(this);
        playvideoactivity = this;
        Window window = this.getWindow();
        // The status bar colour set on the next line only takes effect when the window draws
        // system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#000000"));
        // One shared dialog with no dimming that a touch outside cannot close, so it stays up
        // until a request callback dismisses it.
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
        play_video_back.setOnClickListener(this);
        play_video_add.setOnClickListener(this);
        main_tab_01_01.setOnClickListener(this);
        main_tab_02_02.setOnClickListener(this);
        main_tab_03_03.setOnClickListener(this);
        main_tab_04_04.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        activity_week_data_play.setOnClickListener(this);
        activity_week_data_quanping.setOnClickListener(this);
        activity_week_data_chonglian.setOnClickListener(this);
        activity_week_data_back.setOnClickListener(this);

        tv_0_8.setOnClickListener(this);
        tv_1_0.setOnClickListener(this);
        tv_1_25.setOnClickListener(this);
        tv_1_5.setOnClickListener(this);
        tv_2_0.setOnClickListener(this);
        tv_speed.setOnClickListener(this);
        activity_week_data_touchprogressview.setOnProgressChangedListener(this);

        // Starts the first seven-second countdown that hides the overlay bars if the user does
        // nothing.
        time = new TimeCount(7000, 1000);
        time.start();



        // The player must exist before the surface callback below runs, since that callback uses
        // it.
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
        // A full wake lock keeps the screen on while the activity is resumed.
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        if (null != powerManager) {
            mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        }
        // Binds the player's output to the surface whenever the surface exists and detaches it
        // when the surface goes away.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                // Asks the player to repaint into the resized surface, for example after rotation.
                aliyunVodPlayer.redraw();
                Log.e("aliyunVodPlayer", "更新了");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(null);
            }
        });

        // Order matters only in that the fragments, player config and screen height are ready
        // before the user can act; nothing here loads a video, which waits for
        // base_playergetplayerauth or playvid.
        initVPager();
        initvideo();
        initWindow();

        // Returning false lets a short tap fall through to the surface's click listener, which
        // toggles the overlay; a real swipe returns true on ACTION_UP so that tap toggle does not
        // also fire.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x, y;
                x = event.getX();
                y = event.getY();
                float scrollDistanceX;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        X = event.getX();
                        // A later move offset is added to this value rather than to the live
                        // nowtime, so repeated move events do not compound.
                        actionDownTime=nowtime;
                        downX = x;
                        downY = y;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Positive when the finger has moved left of the down point, negative when
                        // it moved right.
                        float moveX = X - event.getX();

                        // Movements of 20 pixels or less are treated as jitter of a tap and leave
                        // playback alone.
                        if (Math.abs(moveX) > 20) {
                            if (isMovePause == false) {
                                isMovePause = true;
                                // Pausing through the play button keeps isplay, the icon and the
                                // position timer in step, instead of calling the player directly.
                                movePausedPlay = isplay;
                                if (movePausedPlay) {
                                    activity_week_data_play.callOnClick();
                                }
                            }
                            // Each qualifying move recomputes the target from actionDownTime and
                            // seeks immediately.
                            seek_time.setVisibility(View.VISIBLE);
                            setNowTimeWithMoveX(moveX);
                        }

                        break;
                    case MotionEvent.ACTION_UP:

                        // Uses the total horizontal distance from the down point to decide whether
                        // the gesture was a swipe or a tap.
                        scrollDistanceX = x - downX;
                        if (Math.abs(scrollDistanceX) > 20) {  //只识别X轴滑动
                            if (movePausedPlay) {
                                movePausedPlay = false;
                                activity_week_data_play.callOnClick();
                            }
                            isMovePause = false;
                            // Seeks again to the final clamped target after resuming, so playback
                            // continues from where the finger stopped.
                            aliyunVodPlayer.seekTo(nowtime);
                            seek_time.setVisibility(View.GONE);
                            return true;
                        }
                        // A short gesture still resumes playback if an earlier move in the same
                        // gesture paused it.
                        isMovePause = false;
                        if (movePausedPlay) {
                            movePausedPlay = false;
                            activity_week_data_play.callOnClick();
                        }
                        seek_time.setVisibility(View.GONE);

                        return false;
                }
                return false;
            }
        });
    }

    /**
     * Maps horizontal finger travel to time at one second per pixel around the position at touch
     * down, clamps it to 0..zongtime, then updates the labels, the bar and the player. Example:
     * actionDownTime 30000 and moveX -50 (finger 50 px right) give 30000 + 50000 = 80000 ms; with
     * zongtime 60000 it is clamped to 60000.
     */
    private void setNowTimeWithMoveX(float moveX) {
        nowtime = (long)(actionDownTime+-(moveX * 1000));
        if (nowtime <= 0) {
            nowtime = 0;
        }
        if (nowtime >= zongtime) {
            nowtime = zongtime;
        }
        activity_week_data_nowtime.setText(Utils.getTime(nowtime));
        // Percentage for the bar; 15000 of 60000 gives 25. With zongtime 0 the result is 0/0 =
        // NaN, which the int cast turns into 0.
        float abc = (float) nowtime / (float) zongtime * 100;
        activity_week_data_touchprogressview.setProgress((int) (abc));
        seek_time.setText(Utils.getTime(nowtime));
        aliyunVodPlayer.seekTo(nowtime);
    }

    /**
     * Returns a target five seconds after or before nowtime, clamped to the video. Code 114, which
     * getOrientation returns for a rightward move, adds 5000 up to zongtime; code 108, the
     * leftward one, subtracts 5000 down to 0, so nowtime 3000 gives 0.
     */
    private long getSeekToLong(int orientation) {
        long diffX;
        switch (orientation) {
            case 114: // 向右
                if (nowtime + 5000 > zongtime) {
                    diffX = zongtime;
                } else {
                    diffX = nowtime + 5000;
                }
                break;
            case 108: // 向左
                if (nowtime > 5000) {
                    diffX = nowtime - 5000;
                } else {
                    diffX = 0;
                }
                break;
            // Any other code, including the vertical ones from getOrientation, yields 0.
            default:
                diffX = 0;
        }
        return diffX;
    }

    /**
     * Classifies a drag by its dominant axis. Equal magnitudes count as vertical, and a vertical
     * distance of exactly 0 is classed as 116.
     */
    private int getOrientation(float distanceX, float distanceY) {

        //X轴滑动
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            if (distanceX > 0) {
                return 114; // 向右
            } else {
                return 108; // 向左
            }
        }
        //Y轴滑动
        if (distanceY > 0) {
            return 98; // 向下
        } else {
            return 116; // 向上
        }
    }

    /**
     * Stores the display height in pixels so showBottomDialog can size the sheet to the full
     * screen.
     */
    private void initWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
    }

    /**
     * Configures disk caching and network retry, then installs the completion, error, prepared and
     * cache-info listeners; it must run after the player is created in onCreate.
     */
    private void initvideo() {
        CacheConfig cacheConfig = new CacheConfig();
        //开启缓存功能
        cacheConfig.mEnable = true;
        //能够缓存的单个文件最大时长。超过此长度则不缓存
        cacheConfig.mMaxDurationS = 100;
        //缓存目录的位置
        cacheConfig.mDir = sdcardPathName;
        //缓存目录的最大容量
        cacheConfig.mMaxSizeMB = 200;
        //设置缓存配置给到播放器
        aliyunVodPlayer.setCacheConfig(cacheConfig);

        // Reads the player's current config and writes it back after changing two fields, so other
        // settings keep their values.
        PlayerConfig aliPlayerConfig = aliyunVodPlayer.getConfig();
        //设置网络超时时间
        aliPlayerConfig.mNetworkTimeout = 5000;
        //设置最大重试次数
        aliPlayerConfig.mNetworkRetryCount = 2;
        //更新配置
        aliyunVodPlayer.setConfig(aliPlayerConfig);

        //设置播放完成事件监听
        aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                Log.e("aliyunVodPlayer", "播放完成事件");
            }
        });
        //设置出错事件监听
        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            // Only a loading timeout is acted on; any other error code is just logged.
            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.e("aliyunVodPlayer", "出错事件" + errorInfo.getMsg() + "----" + errorInfo.getCode());
                if (errorInfo.getCode() == ErrorCode.ERROR_LOADING_TIMEOUT) {
                    if (jishitime != null) {
                        jishitime.cancel();
                    }
                    ToastUtil.showContent(PlayVideoActivity.this, "网络连接超时，请稍后重试！");
                    // Marks the network as down so onResume and the play button will not restart
                    // the position timer until AutoPlayStart sets it back.
                    iswangluo = false;
                    aliyunVodPlayer.pause();
                    isplay = false;
                    activity_week_data_play.setImageResource(R.mipmap.ali_play);
                    // Shows the reconnect button, whose click in onClick reloads the course
                    // through PersonAFragment.
                    activity_week_data_chonglian.setVisibility(View.VISIBLE);
                    if (jishitime != null) {
                        jishitime.cancel();
                    }
                }
            }
        });
        //设置准备成功事件监听
        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.e("aliyunVodPlayer", "准备成功事件");
            }
        });
        //设置缓存事件监听
        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            // playvid later registers its own info listener through the same setter for the
            // AutoPlayStart event.
            @Override
            public void onInfo(InfoBean infoBean) {
                if (infoBean.getCode() == InfoCode.CacheSuccess) {
                    Log.e("aliyunVodPlayer", "缓存成功事件");
                } else if (infoBean.getCode() == InfoCode.CacheError) {
                    Log.e("aliyunVodPlayer", "缓存失败事件：" + infoBean.getExtraMsg());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies the container size for the current orientation before playback resumes.
        updatePlayerViewMode();
        //界面可见时，恢复播放状态。
        if (aliyunVodPlayer != null) {
            // Restores whatever state the user left: playing resumes both player and timer, paused
            // keeps both stopped.
            if (isplay) {
                aliyunVodPlayer.start();
                if (jishitime != null && iswangluo) {
                    jishitime.start();
                }
            } else {
                aliyunVodPlayer.pause();
                if (jishitime != null) {
                    jishitime.cancel();
                }
            }
            // Acquired on each resume and paired with the release in onPause.
            if (null != mWakeLock) {
                mWakeLock.acquire();
            }
        }
    }

    /**
     * Pauses the player and the position timer together, so nowtime does not run ahead while the
     * activity is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //界面不可见时，暂停播放器。
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.pause();
            if (jishitime != null) {
                jishitime.cancel();
            }
        }
        if (null != mWakeLock) {
            mWakeLock.release();
        }
        // Saves the tracked position under the video id so the next AutoPlayStart for that id
        // resumes from it.
        PreferenceUtil.putLong(vidstr, nowtime);
    }

    /**
     * Stops and releases the player, saves the position once more, and clears the static handle
     * only if no newer instance has replaced it.
     */
    @Override
    protected void onDestroy() {
        //界面销毁时，销毁播放器。
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();
            if (jishitime != null) {
                jishitime.cancel();
            }
        }
        PreferenceUtil.putLong(vidstr, nowtime);
        if (playvideoactivity == this) {
            playvideoactivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_video_back:
                finish();
                break;
            // In portrait this closes the screen; in landscape it only returns to portrait. In
            // both cases the overlay is shown again with a fresh seven-second hide timer.
            case R.id.activity_week_data_back:
                if (isshuping) {
                    finish();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    isshuping = true;
                }
                // Cancels the old hide timer first so it cannot fire early and hide the bars that
                // are shown below.
                time.cancel();
                iskuang = true;
                activity_week_data_upkuang.setVisibility(View.VISIBLE);
                activity_week_data_downkuang.setVisibility(View.VISIBLE);
                tv_speed.setVisibility(View.VISIBLE);
                time = new TimeCount(7000, 1000);
                time.start();
                updatePlayerViewMode();
                break;
            // Asks for login first; the bottom sheet opens only for a logged-in user.
            case R.id.play_video_add:
                if (!Utils.isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                showBottomDialog();
                break;
            // A tap on the video toggles the overlay; hiding also closes the speed panel and
            // cancels the hide timer, and showing starts a new one.
            case R.id.video_view:
                if (iskuang) {
                    iskuang = false;
                    activity_week_data_upkuang.setVisibility(View.GONE);
                    activity_week_data_downkuang.setVisibility(View.GONE);
                    tv_speed.setVisibility(View.GONE);
                    rl_sel_speed.setVisibility(View.GONE);
                    time.cancel();
                } else {
                    iskuang = true;
                    activity_week_data_upkuang.setVisibility(View.VISIBLE);
                    activity_week_data_downkuang.setVisibility(View.VISIBLE);
                    tv_speed.setVisibility(View.VISIBLE);
                    time = new TimeCount(7000, 1000);
                    time.start();
                }
                break;
            // Tab buttons are styled by hand: the chosen one gets the blue shape and white text,
            // the rest white with grey text, and the pager moves only if it is on another page.
            case R.id.main_tab_01_01:
                main_tab_01_01.setBackgroundResource(R.drawable.button_shape_cricle_blue);
                main_tab_02_02.setBackgroundResource(R.drawable.button_white);
                main_tab_03_03.setBackgroundResource(R.drawable.button_white);
                main_tab_04_04.setBackgroundResource(R.drawable.button_white);
                main_tab_01_01.setTextColor(Color.parseColor("#ffffff"));
                main_tab_02_02.setTextColor(Color.parseColor("#666666"));
                main_tab_03_03.setTextColor(Color.parseColor("#666666"));
                main_tab_04_04.setTextColor(Color.parseColor("#666666"));
                if (viewPager.getCurrentItem() != TAB_0) {
                    viewPager.setCurrentItem(TAB_0);
                }
                break;
            case R.id.main_tab_02_02:
                main_tab_01_01.setBackgroundResource(R.drawable.button_white);
                main_tab_02_02.setBackgroundResource(R.drawable.button_shape_cricle_blue);
                main_tab_03_03.setBackgroundResource(R.drawable.button_white);
                main_tab_04_04.setBackgroundResource(R.drawable.button_white);
                main_tab_01_01.setTextColor(Color.parseColor("#666666"));
                main_tab_02_02.setTextColor(Color.parseColor("#ffffff"));
                main_tab_03_03.setTextColor(Color.parseColor("#666666"));
                main_tab_04_04.setTextColor(Color.parseColor("#666666"));
                if (viewPager.getCurrentItem() != TAB_1) viewPager.setCurrentItem(TAB_1);
                break;
            case R.id.main_tab_03_03:
                main_tab_01_01.setBackgroundResource(R.drawable.button_white);
                main_tab_02_02.setBackgroundResource(R.drawable.button_white);
                main_tab_03_03.setBackgroundResource(R.drawable.button_shape_cricle_blue);
                main_tab_04_04.setBackgroundResource(R.drawable.button_white);
                main_tab_01_01.setTextColor(Color.parseColor("#666666"));
                main_tab_02_02.setTextColor(Color.parseColor("#666666"));
                main_tab_03_03.setTextColor(Color.parseColor("#ffffff"));
                main_tab_04_04.setTextColor(Color.parseColor("#666666"));
                if (viewPager.getCurrentItem() != TAB_2) viewPager.setCurrentItem(TAB_2);
                break;
            case R.id.main_tab_04_04:
                main_tab_01_01.setBackgroundResource(R.drawable.button_white);
                main_tab_02_02.setBackgroundResource(R.drawable.button_white);
                main_tab_03_03.setBackgroundResource(R.drawable.button_white);
                main_tab_04_04.setBackgroundResource(R.drawable.button_shape_cricle_blue);
                main_tab_01_01.setTextColor(Color.parseColor("#666666"));
                main_tab_02_02.setTextColor(Color.parseColor("#666666"));
                main_tab_03_03.setTextColor(Color.parseColor("#666666"));
                main_tab_04_04.setTextColor(Color.parseColor("#ffffff"));
                if (viewPager.getCurrentItem() != TAB_3) viewPager.setCurrentItem(TAB_3);
                break;
            // Central play/pause toggle, also triggered by callOnClick from the swipe and drag
            // handlers. CountDownTimer.start restarts from the timer's full length, but nowtime
            // advances on its own field, so a restart only moves when onFinish fires.
            case R.id.activity_week_data_play:
                if (isplay) {
                    aliyunVodPlayer.pause();
                    isplay = false;
                    activity_week_data_play.setImageResource(R.mipmap.ali_play);
                    if (jishitime != null)
                        jishitime.cancel();
                } else {
                    aliyunVodPlayer.start();
                    isplay = true;
                    activity_week_data_play.setImageResource(R.mipmap.ali_stop);
                    // While the network flag is down, resuming starts the player but not the
                    // position timer.
                    if (iswangluo && jishitime != null)
                        jishitime.start();
                }
                break;
            // Toggles between landscape and portrait, shows the overlay with a fresh hide timer
            // and resizes the video container.
            case R.id.activity_week_data_quanping:
                if (isshuping) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    isshuping = false;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    isshuping = true;
                }
                time.cancel();
                iskuang = true;
                activity_week_data_upkuang.setVisibility(View.VISIBLE);
                activity_week_data_downkuang.setVisibility(View.VISIBLE);
                tv_speed.setVisibility(View.VISIBLE);
                time = new TimeCount(7000, 1000);
                time.start();
                updatePlayerViewMode();
                break;
            // Passes this screen's course id from the intent to
            // PersonAFragment.personafragment.base_curriculumfind.
            case R.id.activity_week_data_chonglian:
                PersonAFragment.personafragment.base_curriculumfind(getIntent().getStringExtra("CURRICULUM_ID"));
                break;
            // Each speed option sets the label, the player speed and the speed field that
            // TimeJiShi multiplies each tick by, then closes the panel.
            case R.id.tv_0_8:
                tv_speed.setText("0.8x");
                if (aliyunVodPlayer != null) {
                    speed = 0.8f;
                    aliyunVodPlayer.setSpeed(0.8f);
                }
                rl_sel_speed.setVisibility(View.GONE);
                // The speed label takes the bottom bar's visibility, so it reappears only if the
                // overlay is still showing.
                tv_speed.setVisibility(activity_week_data_downkuang.getVisibility());
                break;
            case R.id.tv_1_0:
                tv_speed.setText("1.0x");
                if (aliyunVodPlayer != null) {
                    speed = 1.0f;
                    aliyunVodPlayer.setSpeed(1.0f);
                }
                rl_sel_speed.setVisibility(View.GONE);
                tv_speed.setVisibility(activity_week_data_downkuang.getVisibility());
                break;
            case R.id.tv_1_25:
                tv_speed.setText("1.25x");
                if (aliyunVodPlayer != null) {
                    speed = 1.25f;
                    aliyunVodPlayer.setSpeed(1.25f);
                }
                rl_sel_speed.setVisibility(View.GONE);
                tv_speed.setVisibility(activity_week_data_downkuang.getVisibility());
                break;
            case R.id.tv_1_5:
                tv_speed.setText("1.5x");
                if (aliyunVodPlayer != null) {
                    speed = 1.5f;
                    aliyunVodPlayer.setSpeed(1.5f);
                }
                rl_sel_speed.setVisibility(View.GONE);
                tv_speed.setVisibility(activity_week_data_downkuang.getVisibility());
                break;
            case R.id.tv_2_0:
                tv_speed.setText("2.0x");
                if (aliyunVodPlayer != null) {
                    speed = 2.0f;
                    aliyunVodPlayer.setSpeed(2.0f);
                }
                rl_sel_speed.setVisibility(View.GONE);
                tv_speed.setVisibility(activity_week_data_downkuang.getVisibility());
                break;
            // Opens the speed panel and hides the label that opened it.
            case R.id.tv_speed:
                rl_sel_speed.setVisibility(View.VISIBLE);
                tv_speed.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the full-height bottom sheet over a blurred image of the current screen. Its four
     * buttons share, open the comment dialog, open the question dialog or toggle the collection
     * state, and each dismisses the sheet first.
     */
    private void showBottomDialog() {
        View view = View.inflate(this, R.layout.activity_advertisement_dialog, null);
        ImageView play_video_add_linearLayout_base = (ImageView) view.findViewById(R.id.linearLayout_base);
        ImageView play_video_add_close = (ImageView) view.findViewById(R.id.playvideo_add_close);

        Button homepager_ridle_goods = (Button) view.findViewById(R.id.homepager_ridlegoods_img);
        Button homepager_rr_lost_and_found = (Button) view.findViewById(R.id.homepager_rlostandfound_img);
        Button homepager_rr_find_a_helper = (Button) view.findViewById(R.id.homepager_rfindahelper_img);
        Button homepager_rr_school_circle_img = (Button) view.findViewById(R.id.homepager_rschoolcircle_img);
        TextView homepager_rr_school_circle_text = (TextView) view.findViewById(R.id.homepager_rschoolcircle_text);
        // Reads the collection flag from the static WeekDataActivity instance, so that instance
        // must exist; "0" shows the collect label, anything else the cancel label.
        if (WeekDataActivity.weekdataactivity.ISCOLLECTION.equals("0")) {
            homepager_rr_school_circle_text.setText("收藏");
        } else {
            homepager_rr_school_circle_text.setText("取消收藏");
        }
        // 点击事件
        play_video_add_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomInterPasswordDialog.dismiss();
            }

        });

        homepager_ridle_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomInterPasswordDialog.dismiss();
                Utils.showShare(PlayVideoActivity.this);
            }
        });

        homepager_rr_lost_and_found.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomInterPasswordDialog.dismiss();
                showdialog();
            }
        });

        homepager_rr_find_a_helper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomInterPasswordDialog.dismiss();
                twshowdialog();

            }
        });

        // The same flag picks the request: "0" adds the course to the collection, anything else
        // removes it.
        homepager_rr_school_circle_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomInterPasswordDialog.dismiss();
                if (WeekDataActivity.weekdataactivity.ISCOLLECTION.equals("0")) {
                    base_collectioncreat(getIntent().getStringExtra("CURRICULUM_ID"));
                } else {
                    base_collectioncancle(getIntent().getStringExtra("CURRICULUM_ID"));
                }
            }
        });
        play_video_add_linearLayout_base.setImageBitmap(ImageUtils.getBlurBackgroundDrawer(this));
        bottomInterPasswordDialog = new BottomSheetDialog(this);
        // The height comes from initWindow, so the sheet covers the whole screen height; a touch
        // outside may cancel it.
        bottomInterPasswordDialog.heightParam(screenHeight).contentView(view).inDuration(200).outDuration(200).cancelable(true).show();
    }

    /**
     * Opens the question input dialog; an empty entry shows a toast and leaves the dialog open,
     * otherwise base_askcreat sends it.
     */
    private void twshowdialog() {

        final PLAlertView delDialog = new PLAlertView(this, "留言", "写下我的问题", "取消", "确定");
        delDialog.show();
        delDialog.setClicklistener(new PLAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                delDialog.dismiss();
            }

            @Override
            public void doRight(String content) {
                if (content.equals("")) {
                    ToastUtil.showContent(PlayVideoActivity.this, "写点东西吧!");
                } else {
                    base_askcreat(content, delDialog);
                }
            }
        });
    }

    /**
     * Same flow as twshowdialog, but the text goes to base_commentcreat as a comment.
     */
    private void showdialog() {

        final PLAlertView delDialog = new PLAlertView(this, "留言", "写下我的看法", "取消", "确定");
        delDialog.show();
        delDialog.setClicklistener(new PLAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                delDialog.dismiss();
            }

            @Override
            public void doRight(String content) {
                if (content.equals("")) {
                    ToastUtil.showContent(PlayVideoActivity.this, "写点东西吧!");
                } else {
                    base_commentcreat(content, delDialog);
                }
            }
        });
    }

    /**
     * Sends the question as a GET with the course id, a value from Utils.getrandom under Ziang,
     * the stored user id and the text, with the progress dialog up.
     */
    private void base_askcreat(final String content, final PLAlertView delDialog) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", getIntent().getStringExtra("CURRICULUM_ID"));
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("content", content);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_askcreat, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---写问题", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only status "200" closes the input dialog, so on any other status the user
                    // keeps the typed text and sees the server's msg.
                    if ("200".equals(jsonObject.getString("status"))) {
                        delDialog.dismiss();
                        Utils.base_dacreat(getIntent().getStringExtra("TITLE") + "   课程提问：" + content);
                        // Refreshes the question list from page 1, but only if that fragment's
                        // static instance exists.
                        if (PersonDFragment.persondfragment != null) {
                            PersonDFragment.persondfragment.currentPage = 1;
                            PersonDFragment.persondfragment.base_askgetlist();
                        }
                    } else {
                        ToastUtil.showContent(PlayVideoActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the progress dialog also closes when the response
                // is not valid JSON.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-写问题", msg);
                dia.dismiss();
            }
        });
    }

    /**
     * Same request shape as base_askcreat, sent to the comment endpoint; on "200" it reloads the
     * comment list in PersonCFragment from page 1.
     */
    private void base_commentcreat(final String content, final PLAlertView delDialog) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", getIntent().getStringExtra("CURRICULUM_ID"));
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("content", content);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_commentcreat, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---写评论", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        delDialog.dismiss();
                        if (PersonCFragment.personcfragment != null) {
                            PersonCFragment.personcfragment.currentPage = 1;
                            PersonCFragment.personcfragment.base_commentgetlist();
                        }
                        Utils.base_dacreat(getIntent().getStringExtra("TITLE") + "   课程评论：" + content);
                    } else {
                        ToastUtil.showContent(PlayVideoActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-评论", msg);
                dia.dismiss();
            }
        });
    }

    /**
     * Requests a play credential for vid without a progress dialog. On status "200" the data
     * string goes to playvid, which parses it as JSON again; a failed request is only logged.
     */
    public void base_playergetplayerauth(final String vid, final String title) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("videoid", vid);
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_playergetplayerauth, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取播放凭证", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        playvid(vid, title, jsonObject.getString("data"));
                    } else {
                        ToastUtil.showContent(PlayVideoActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-获取播放凭证", msg);
            }
        });
    }

    /**
     * Resets tracking for any previous video, stores the new id, prepares the player with
     * auto-play and installs the AutoPlayStart handler that starts timing.
     */
    public void playvid(String vidstr, String title, String PlayAuth) {
        // A non-null timer means a video has played before, so its position is zeroed and its
        // timer replaced by an unstarted one; AutoPlayStart replaces it again.
        if (jishitime != null) {
            nowtime = 0;
            activity_week_data_touchprogressview.setProgress(0);
            aliyunVodPlayer.seekTo(nowtime);
            jishitime.cancel();
            jishitime = new TimeJiShi(aliyunVodPlayer.getDuration(), 1000);
        }
        // The parameter shadows the field, which is why the listener below reads
        // PlayVideoActivity.this.vidstr.
        this.vidstr = vidstr;
        //设置是否开启准备成功自动播放。 默认是不自动播放
        aliyunVodPlayer.setAutoPlay(true);
        // If the credential JSON lacks PlayAuth, no source is set and prepare is skipped, but the
        // listener and title below are still applied.
        try {
            JSONObject jsonObject = new JSONObject(PlayAuth);
            VidAuth vidAuth = new VidAuth();
            //设置视频ID和播放凭证
            vidAuth.setVid(vidstr);
            vidAuth.setPlayAuth(jsonObject.getString("PlayAuth"));
            //设置视频播放的标题
            vidAuth.setTitle(title);
            aliyunVodPlayer.setDataSource(vidAuth);
            // 播放器准备
            aliyunVodPlayer.prepare();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // AutoPlayStart is the first point where the duration is known, so zongtime and
                // the position timer are set up here rather than in onPrepared.
                if (infoBean.getCode() == InfoCode.AutoPlayStart) {
                    Log.e("ZiangPlayAuth", "开始了,时长" + aliyunVodPlayer.getDuration() + "ms");
                    activity_week_data_play.setImageResource(R.mipmap.ali_stop);
                    activity_week_data_chonglian.setVisibility(View.GONE);
                    iswangluo = true;
                    activity_week_data_zongtime.setText(Utils.getTime(aliyunVodPlayer.getDuration()));
                    zongtime = aliyunVodPlayer.getDuration();
                    // A saved position of 0 means a fresh start with a timer for the whole
                    // duration.
                    if (PreferenceUtil.getLong(PlayVideoActivity.this.vidstr, 0) == 0) {
                        jishitime = new TimeJiShi(aliyunVodPlayer.getDuration(), 1000);
                        jishitime.start();
                    } else {
                        // Resuming times only the remainder: duration 600000 and saved 120000 give
                        // a 480000 ms timer, with nowtime starting at 120000.
                        jishitime = new TimeJiShi(aliyunVodPlayer.getDuration() - PreferenceUtil.getLong(PlayVideoActivity.this.vidstr, 0), 1000);
                        jishitime.start();
                        nowtime = PreferenceUtil.getLong(PlayVideoActivity.this.vidstr, 0);
                        aliyunVodPlayer.seekTo(nowtime);
                        ToastUtil.showContent(PlayVideoActivity.this, "继续上次观看！");
                        aliyunVodPlayer.start();
                    }
                }
            }
        });
        activity_week_videoname.setText(title);
    }

    /**
     * 初始化ViewPager
     */
    private void initVPager() {
        // tab Fragment
        listViews = new ArrayList<Fragment>();
        // Each fragment gets this screen's course id, and the add order defines pages 0 to 3 used
        // by TAB_0 to TAB_3.
        PersonAFragment aAfragment = new PersonAFragment(getIntent().getStringExtra("CURRICULUM_ID"));
        PersonBFragment bBfragment = new PersonBFragment(getIntent().getStringExtra("CURRICULUM_ID"));
        PersonCFragment cCfragment = new PersonCFragment(getIntent().getStringExtra("CURRICULUM_ID"));
        PersonDFragment dDfragment = new PersonDFragment(getIntent().getStringExtra("CURRICULUM_ID"));
        listViews.add(aAfragment);
        listViews.add(bBfragment);
        listViews.add(cCfragment);
        listViews.add(dDfragment);

        // An offscreen limit of 4 keeps all four pages alive, so the fragment instances reached
        // through their static fields are not torn down by paging.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), listViews));
        // 设置默认打开的页面
        viewPager.setCurrentItem(0);
        // 设置viewpager 预加载页面数
        viewPager.setOffscreenPageLimit(4);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only records the index; the tab button styling from onClick is not touched when
                // the pager changes page by itself.
                current_index = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
    }

    /**
     * Android calls this only when the activity handles the configuration change itself; otherwise
     * the activity is recreated and onResume applies the layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePlayerViewMode();
    }


    /**
     * Sizes the video container by the current orientation: 202 dp tall and full width in
     * portrait, filling the parent in landscape; any other orientation value leaves it unchanged.
     */
    private void updatePlayerViewMode() {
        if (aliyunVodPlayer != null) {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activity_week_data_video_rl.getLayoutParams();
                lp.height = dp2px(202);
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activity_week_data_video_rl.getLayoutParams();
                lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
        }
    }

    /**
     * Adds the course to the user's collection with type "1". On success it flips
     * WeekDataActivity's flag to "1" and restyles its collection icon and label, so that static
     * instance must exist.
     */
    private void base_collectioncreat(final String id) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        params.addQueryStringParameter("type", "1");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_collectioncreat, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---添加收藏", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        ToastUtil.showContent(PlayVideoActivity.this, "收藏成功！");
                        WeekDataActivity.weekdataactivity.ISCOLLECTION = "1";
                        WeekDataActivity.weekdataactivity.renting_data_collection_img.setImageResource(R.mipmap.answer_scl_blue);
                        WeekDataActivity.weekdataactivity.renting_data_collection_tv.setText("已收藏");
                        WeekDataActivity.weekdataactivity.renting_data_collection_tv.setTextColor(Color.parseColor("#00a0e9"));
                        Utils.base_dacreat(getIntent().getStringExtra("TITLE") + "   课程收藏");
                    } else {
                        ToastUtil.showContent(PlayVideoActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-添加收藏", msg);
                dia.dismiss();
            }
        });
    }

    /**
     * Reverse of base_collectioncreat: removes the course, and on success sets the flag back to
     * "0" and restores the plain icon, label and black text.
     */
    private void base_collectioncancle(final String id) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_collectioncancle, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---取消收藏", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        ToastUtil.showContent(PlayVideoActivity.this, "取消收藏成功！");
                        WeekDataActivity.weekdataactivity.ISCOLLECTION = "0";
                        WeekDataActivity.weekdataactivity.renting_data_collection_img.setImageResource(R.mipmap.ic_collection);
                        WeekDataActivity.weekdataactivity.renting_data_collection_tv.setText("收藏");
                        WeekDataActivity.weekdataactivity.renting_data_collection_tv.setTextColor(Color.parseColor("#000000"));
                        Utils.base_dacreat(getIntent().getStringExtra("TITLE") + "   课程取消收藏");
                    } else {
                        ToastUtil.showContent(PlayVideoActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-取消收藏", msg);
                dia.dismiss();
            }
        });
    }

    /**
     * Reports a watched amount for CURRICULUMZJ_ID under the times parameter; the response is only
     * logged, and neither status branch changes any state.
     */
    private void base_baifenbicreat(final String times) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", CURRICULUMZJ_ID);
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("times", times);
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_baifenbicreat, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---保存进度", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                    } else {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-获取公告", msg);
            }
        });
    }

    /**
     * Converts dp to whole pixels, rounding to nearest for positive values: 202 dp at density 3.0
     * gives 606.5, which truncates to 606.
     */
    public int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Multiplier applied to each TimeJiShi tick; the speed options in onClick set it, and it
     * starts at 1.
     */
    float speed = 1;

    /**
     * Position clock: each one-second tick adds 1000 × speed to nowtime and refreshes the label
     * and bar, and reaching zongtime loops playback to the start with a new timer.
     */
    class TimeJiShi extends CountDownTimer {
        public TimeJiShi(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); //参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Only the current timer may restart itself, and only while playing with the network
            // up; a timer already replaced by playvid or a loop fails the identity test and does
            // nothing.
            if (jishitime == this && isplay && iswangluo) {
                jishitime = new TimeJiShi(aliyunVodPlayer.getDuration(), 1000);
                jishitime.start();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // At speed 1.5, ten ticks add 15000 ms, which keeps the estimate roughly in line with
            // the faster player.
            nowtime = (long) (nowtime + 1000 * speed);
            activity_week_data_nowtime.setText(Utils.getTime(nowtime));
            // Percentage for the bar: nowtime 90000 of zongtime 600000 gives 15.
            float abc = (float) nowtime / (float) zongtime * (float) 100;
            activity_week_data_touchprogressview.setProgress((int) (abc));
            // At the end, position and bar go back to 0, the player seeks to the start and a
            // full-length timer replaces this one.
            if (nowtime >= zongtime) {
                nowtime = 0;
                activity_week_data_touchprogressview.setProgress(0);
                aliyunVodPlayer.seekTo(nowtime);
                jishitime.cancel();
                jishitime = new TimeJiShi(aliyunVodPlayer.getDuration(), 1000);
                jishitime.start();
            }
        }
    }

    /**
     * Overlay auto-hide: only onFinish acts, hiding both bars, the speed label and the speed panel
     * and clearing iskuang so the next tap shows them again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); //参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            iskuang = false;
            activity_week_data_upkuang.setVisibility(View.GONE);
            activity_week_data_downkuang.setVisibility(View.GONE);
            tv_speed.setVisibility(View.GONE);
            rl_sel_speed.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Countdown whose finish reports "100" through base_baifenbicreat; each tick only logs the
     * time remaining.
     */
    class TimeCount15 extends CountDownTimer {
        public TimeCount15(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); //参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            base_baifenbicreat("100");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("Ziang", millisUntilFinished + "");
        }
    }

    /**
     * Only user drags seek; other progress updates fall through untouched.
     */
    @Override
    public void onProgressChanged(View seekBar, boolean fromUser, int pro) {
        Log.e("ZiangLLL",fromUser+"");
        if (fromUser) {
            // pro is a percentage, and the long multiply happens before the divide: zongtime
            // 600000 and pro 25 give 15000000 / 100 = 150000 ms.
            aliyunVodPlayer.seekTo(zongtime * pro / 100);
            nowtime = zongtime * pro / 100;
            activity_week_data_nowtime.setText(Utils.getTime(nowtime));
            seek_time.setText(Utils.getTime(nowtime));
        }
    }

    @Override
    public void onProgressChangeStart(View seekBar) {
        // Pauses through the play button only if playing, remembering that so onProgressChangeEnd
        // resumes only in that case.
        dragPausedPlay = isplay;
        if (dragPausedPlay) {
            activity_week_data_play.callOnClick();
        }
        seek_time.setVisibility(View.VISIBLE);
    }

    /**
     * Resumes playback if the drag paused it and hides the seek-time label.
     */
    @Override
    public void onProgressChangeEnd(View seekBar) {
        if (dragPausedPlay) {
            dragPausedPlay = false;
            activity_week_data_play.callOnClick();
        }
        seek_time.setVisibility(View.GONE);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
