/*
 * Runs one live or replay lecture room: it plays the stream chosen by the launching intent, keeps
 * a discussion feed and a personal question list beside the video, and reports how long the viewer
 * stayed. onCreate wires every clickable view to onClick, starts the timers, builds the player
 * through initvideo, and fetches the discussion and question lists. The discussion fetch
 * reschedules a four-second TimeCount15, which fetches both lists and the announcements again, so
 * the lists refresh in a loop until onDestroy sets isdestroyed. For replays, playvid starts
 * TimeJiShi, which moves nowtime forward once a second; the progress bar, the swipe gesture and
 * the saved resume point all read and write that field. TimeCount2 counts watched seconds into
 * times, and onDestroy turns that count into a percentage that it sends to the server.
 */
package com.bralevex.ziang.venus.live;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sunfusheng.marqueeview.MarqueeView;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.dialog.PLAlertView;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.CircularImage;
import com.bralevex.ziang.venus.views.TouchProgressView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click, keyboard-send and progress-drag listener for its own views, so onCreate
 * registers this with each of them.
 */
@SuppressLint("ClickableViewAccessibility")
public class LivebroadcastActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener, TouchProgressView.OnProgressChangedListener {
    @ViewInject(R.id.activity_livebroadcast_v)
    private View activity_livebroadcast_v;
    @ViewInject(R.id.buju)
    private LinearLayout buju;
    /**
     * Marquee for the announcement lines, filled from the intent's "AD" extra and refreshed later
     * by base_livefind.
     */
    private MarqueeView home_announcement_a;
    @ViewInject(R.id.activity_news_information_plbtnet)
    private EditText activity_news_information_plbtnet;

    @ViewInject(R.id.activity_week_data_video_rl)
    private RelativeLayout activity_week_data_video_rl;

    @ViewInject(R.id.video_view)
    private SurfaceView surfaceView;
    @ViewInject(R.id.activity_week_data_play)
    private ImageView activity_week_data_play;
    @ViewInject(R.id.activity_week_data_quanping)
    private ImageView activity_week_data_quanping;
    @ViewInject(R.id.activity_week_data_chonglian)
    private ImageView activity_week_data_chonglian;
    @ViewInject(R.id.activity_livebroadcast_taolun)
    private TextView activity_livebroadcast_taolun;
    @ViewInject(R.id.activity_livebroadcast_tiwen)
    private TextView activity_livebroadcast_tiwen;
    @ViewInject(R.id.lostand_found_content_comment)
    private LinearLayout lostand_found_content_comment;
    @ViewInject(R.id.lostand_found_content_ti)
    private LinearLayout lostand_found_content_ti;
    @ViewInject(R.id.lostand_found_content_sv)
    private ScrollView lostand_found_content_sv;
    @ViewInject(R.id.activity_livebroadcast_gonggao)
    private LinearLayout activity_livebroadcast_gonggao;
    @ViewInject(R.id.activity_news_information_plbtn)
    private LinearLayout activity_news_information_plbtn;
    @ViewInject(R.id.activity_week_data_back)
    RelativeLayout activity_week_data_back;
    @ViewInject(R.id.activity_week_data_nowtime)
    private TextView activity_week_data_nowtime;
    @ViewInject(R.id.activity_week_data_zongtime)
    private TextView activity_week_data_zongtime;
    @ViewInject(R.id.activity_week_data_upkuang)
    private RelativeLayout activity_week_data_upkuang;
    @ViewInject(R.id.activity_week_data_downkuang)
    private LinearLayout activity_week_data_downkuang;
    @ViewInject(R.id.activity_week_videoname)
    public TextView activity_week_videoname;
    @ViewInject(R.id.activity_week_data_touchprogressview)
    private TouchProgressView activity_week_data_touchprogressview;

    /**
     * Runs on the main thread; the discussion fetch posts its scroll-to-bottom through it so the
     * scroll happens after the new rows are laid out.
     */
    Handler mHandler = new Handler();
    /**
     * Auto-hide timer for the top and bottom control bars; each action that shows the bars again
     * replaces it with a new seven-second instance.
     */
    private TimeCount time;
    /**
     * Thirty-minute timer whose one-second ticks add to times and whose finish shows the
     * arithmetic check dialog.
     */
    private TimeCount2 time2;
    /**
     * Four-second delay between list refreshes, created lazily by restarttime15.
     */
    private TimeCount15 time15;
    /**
     * Playback-position counter, created only in playvid and TimeJiShi; in live mode it stays
     * null, which is why each use checks for null first.
     */
    private TimeJiShi jishitime;

    @ViewInject(R.id.seek_time)
    TextView seek_time;
    /**
     * Created once in onCreate and released in onDestroy; every playback call in this class goes
     * through this instance.
     */
    AliPlayer aliyunVodPlayer;
    public int screenWidth, screenHeight;
    /**
     * Selected chat tab: 0 shows the discussion feed and sends through base_memberfind, 1 shows
     * the question list and sends through base_wdcreat.
     */
    int index = 0;
    /**
     * Last discussion list drawn on screen; base_talkegetlist compares its length with each new
     * response to decide whether to redraw.
     */
    private JSONArray jsonarray = new JSONArray();
    /**
     * Number of announcement lines now in the marquee, so base_livefind restarts the marquee only
     * when that count changes.
     */
    int ADsize = 0;
    /**
     * Seconds counted by TimeCount2 ticks, capped at 900; onDestroy reports times / 900 as a
     * percentage.
     */
    int times = 0;
    /**
     * True while playback is wanted; onResume, the play button and the drag and swipe handlers all
     * read it to restore or toggle the state.
     */
    boolean isplay = true;
    /**
     * True in portrait; the back and full-screen buttons read it to pick the next orientation.
     */
    boolean isshuping = true;
    /**
     * True while the control bars are visible; a tap on the video flips it and the hide timer
     * clears it.
     */
    boolean iskuang = true;
    /**
     * Cleared by a loading timeout and set again when playback auto-starts; while false, resuming
     * does not restart the position counter.
     */
    boolean iswangluo = true;
    /**
     * Current playback position in milliseconds, advanced by TimeJiShi and overwritten by seeks;
     * it is also the value saved as the resume point.
     */
    long nowtime = 0;
    /**
     * Replay duration in milliseconds, set from the player once auto-play starts; it stays 0 in
     * live mode.
     */
    long zongtime = 0;
    //播放类型，"重播"为点播回放，否则为直播
    private String videoType;

    @ViewInject(R.id.rl_sel_speed)
    RelativeLayout rl_sel_speed;
    @ViewInject(R.id.tv_speed)
    TextView tv_speed;

    @ViewInject(R.id.tv_0_8)
    TextView tv_0_8;
    @ViewInject(R.id.tv_1_0)
    TextView tv_1_0;
    @ViewInject(R.id.tv_1_25)
    TextView tv_1_25;
    @ViewInject(R.id.tv_1_5)
    TextView tv_1_5;
    @ViewInject(R.id.tv_2_0)
    TextView tv_2_0;

    @ViewInject(R.id.txt_01)
    LinearLayout txt_01;
    @ViewInject(R.id.txt_02)
    LinearLayout txt_02;
    @ViewInject(R.id.txt_03)
    LinearLayout txt_03;
    @ViewInject(R.id.txt_04)
    LinearLayout txt_04;

    /**
     * Blocking progress dialog shown during posting requests; its dim is set to 0 and it cannot be
     * closed by an outside touch.
     */
    HttpDialog dia;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole session, in addition to the wake lock taken in
        // onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
        setContentView(R.layout.activity_livebroadcast);
        ViewUtils.inject(this);
        // Created once here and reused, so each send request shows and dismisses the same dialog.
        dia = new HttpDialog(LivebroadcastActivity.this);
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#000000"));

        // Looked up by hand because this field has no ViewInject annotation, unlike the views
        // ViewUtils.inject filled in the line above.
        home_announcement_a = (MarqueeView) findViewById(R.id.home_announcement_a);
        activity_livebroadcast_v.setOnClickListener(this);
        activity_news_information_plbtnet.setOnEditorActionListener(this);
        activity_livebroadcast_taolun.setOnClickListener(this);
        activity_livebroadcast_tiwen.setOnClickListener(this);
        //点击显示或隐藏控制栏
        surfaceView.setOnClickListener(this);
        //点击播放
        activity_week_data_play.setOnClickListener(this);
        //切换全屏
        activity_week_data_quanping.setOnClickListener(this);
        //重连
        activity_week_data_chonglian.setOnClickListener(this);
        //返回
        activity_week_data_back.setOnClickListener(this);
        activity_week_data_touchprogressview.setOnProgressChangedListener(this);
        // Read before the speed and touch setup, because those only apply when it equals "重播".
        videoType = getIntent().getStringExtra("type");
        tv_0_8.setOnClickListener(this);
        tv_1_0.setOnClickListener(this);
        tv_1_25.setOnClickListener(this);
        tv_1_5.setOnClickListener(this);
        tv_2_0.setOnClickListener(this);
        tv_speed.setOnClickListener(this);

        Log.e("Ziang", getIntent().getStringExtra("ROOMID"));
        Log.e("Ziangtype", getIntent().getStringExtra("type"));

        // An empty "AD" extra hides the announcement strip; otherwise each comma-separated part
        // becomes one marquee line, so "a,b,c" gives three lines and ADsize 3.
        if (getIntent().getStringExtra("AD").equals("")) {
            activity_livebroadcast_gonggao.setVisibility(View.GONE);
        } else {
            activity_livebroadcast_gonggao.setVisibility(View.VISIBLE);
            List<String> strings = new ArrayList<>();
            for (int i = 0; i < getIntent().getStringExtra("AD").split(",").length; i++) {
                strings.add(getIntent().getStringExtra("AD").split(",")[i]);
            }
            // Recorded so base_livefind can tell later whether the server's announcement count
            // differs from what the marquee shows.
            ADsize = strings.size();
            home_announcement_a.startWithList(strings);
        }


        //30分钟统计一次
        time2 = new TimeCount2(30 * 60 * 1000, 1000);
        // Counts in one-second steps over thirty minutes, so its ticks also feed the
        // watched-seconds counter times.
        time2.start();

        //7秒隐藏顶部和底部
        time = new TimeCount(7000, 1000);
        // Starts the first auto-hide of the control bars seven seconds after opening.
        time.start();


        // 创建player对象
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
        // The wake lock is only created here; onResume acquires it and onPause releases it, each
        // guarded against a null PowerManager.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        }
        // Binds the player's output to the surface only while the surface exists and detaches it
        // on destroy, so the player never draws into a released surface.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Asks the player to redraw when the surface size changes, such as after an
                // orientation switch.
                aliyunVodPlayer.redraw();
                Log.e("aliyunVodPlayer", "更新了");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(null);
            }
        });
        // Screen size is read before initvideo so the metrics are set before any playback starts.
        initWindow();
        initvideo();
        // Starts the discussion fetch, which in turn starts the four-second refresh loop through
        // restarttime15.
        base_talkegetlist();
        base_wdgetlist();
        // Horizontal swipe seeking is added only for replays; live streams keep just the tap that
        // shows and hides the controls.
        if ("重播".equals(videoType)) {
            // Returns false except on the end of a swipe, so the view's own touch handling still
            // sees taps and turns them into clicks on video_view.
            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    float e_x = event.getX();
                    float e_y = event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Stores the press point and the position at that moment; every later
                            // move is measured against both.
                            X = event.getX();
                            actionDownTime = nowtime;
                            downX = e_x;
                            downY = e_y;
                            break;
                        // A release farther than 20 px sideways from the press ends a swipe;
                        // anything shorter counts as a tap.
                        case MotionEvent.ACTION_UP:
                            float dx = e_x - downX;
                            float dy = e_y - downY;

                            //小于20   点击
                            //大于20   左右


                            if (Math.abs(dx) > 20) {
                                //左右滑
                                if (movePausedPlay) {
                                    // Resumes playback through the play button only if the swipe
                                    // itself paused it.
                                    movePausedPlay = false;
                                    activity_week_data_play.callOnClick();
                                }
                                isMovePause = false;
                                aliyunVodPlayer.seekTo(nowtime);
                                seek_time.setVisibility(View.GONE);
                                // Consuming the release stops the view from also treating the
                                // swipe as a tap, which would toggle the control bars.
                                return true;
                            }
                            // A short release still clears the swipe state, in case a move had
                            // passed 20 px before the finger came back.
                            isMovePause = false;
                            if (movePausedPlay) {
                                movePausedPlay = false;
                                activity_week_data_play.callOnClick();
                            }
                            seek_time.setVisibility(View.GONE);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moves within 20 px of the press point are ignored, so a small wobble
                            // during a tap does not seek.
                            if (Math.abs(X - event.getX()) > 20) {
                                // Pauses once per swipe and remembers whether playback was
                                // running, so the release resumes only what the swipe paused.
                                if (!isMovePause) {
                                    isMovePause = true;
                                    movePausedPlay = isplay;
                                    if (movePausedPlay) {
                                        activity_week_data_play.callOnClick();
                                    }
                                }
                                seek_time.setVisibility(View.VISIBLE);
                                // Passes press x minus current x, so a drag to the right gives a
                                // negative value and moves the position forward.
                                setNowTimeWithMoveX(X - event.getX());
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Position in milliseconds at the press, stored as a float and used as the base for swipe
     * seeking.
     */
    float actionDownTime = 0;
    private float downX, downY;
    private static final int ACTION_UP = 116;
    private static final int ACTION_LEFT = 108;
    private static final int ACTION_DOWN = 98;
    private static final int ACTION_RIGHT = 114;
    /**
     * True from the first sideways move past 20 px until release, so the pause step runs only once
     * per swipe.
     */
    boolean isMovePause = false;
    /**
     * Remembers whether the swipe paused a running player, so the release knows whether to press
     * play again.
     */
    boolean movePausedPlay = false;
    /**
     * Same role as movePausedPlay but for dragging the progress bar.
     */
    boolean dragPausedPlay = false;

    /**
     * Horizontal press point from ACTION_DOWN, compared with each move to measure the swipe
     * distance.
     */
    private float X;

    /**
     * Video id of the current replay; it also serves as the PreferenceUtil key under which nowtime
     * is saved and read back as the resume point.
     */
    String vidstr = null;
    /**
     * Cache folder handed to the player's CacheConfig in initvideo.
     */
    private String sdcardPathName = Environment.getExternalStorageDirectory() + "/slwx/";

    /**
     * Maps swipe distance to position at one second per pixel, clamps the result to 0..zongtime,
     * updates the labels and bar, and seeks. Example: pressed at 60000 ms, dragged 30 px right
     * (value -30), giving 90000 ms; with zongtime 600000 the bar shows 15.
     */
    private void setNowTimeWithMoveX(float value) {
        nowtime = (long) (actionDownTime + -value * 1000f);
        if (nowtime <= 0) {
            nowtime = 0;
        }
        if (nowtime >= zongtime) {
            nowtime = zongtime;
        }
        activity_week_data_nowtime.setText(Utils.getTime(nowtime));
        float percent = (float) nowtime / (float) zongtime * 100f;
        activity_week_data_touchprogressview.setProgress((int) percent);
        seek_time.setText(Utils.getTime(nowtime));
        // Seeks on every move so the picture follows the finger; the release seeks once more to
        // the final nowtime.
        aliyunVodPlayer.seekTo(nowtime);

    }

    private long getSeekToLong(int orientation) {
        long currentTime = 0;
        switch (orientation) {
            case ACTION_UP:

                break;
            case ACTION_LEFT:
                if (nowtime > 5 * 1000) {
                    currentTime = nowtime - 5 * 1000;
                }
                break;
            case ACTION_DOWN:

                break;
            case ACTION_RIGHT:
                if (nowtime + 5 * 1000 > zongtime) {
                    currentTime = zongtime;
                } else {
                    currentTime = nowtime + 5 * 1000;
                }
                break;
        }
        return currentTime;
    }

    private int getOrientation(float dx, float dy) {
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? ACTION_RIGHT : ACTION_LEFT;
        } else {
            return dy > 0 ? ACTION_DOWN : ACTION_UP;
        }
    }

    /**
     * Re-applies the video box size whenever the activity is told about a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePlayerViewMode();
    }

    /**
     * Sizes the video container from the current orientation: 202 dp high and full width in
     * portrait, the full parent in landscape.
     */
    private void updatePlayerViewMode() {
        if (aliyunVodPlayer != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity_week_data_video_rl.getLayoutParams();
                // Example: with a display density of 3.0, dp2px(202f) gives 606 pixels.
                params.height = dp2px(202f);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity_week_data_video_rl.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }


    /**
     * Stores the display size in pixels in screenWidth and screenHeight.
     */
    private void initWindow() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Configures caching and network limits, registers logging and error listeners, then starts
     * either the replay path through base_playergetplayerauth or the live path through
     * changePlayLocalSource, depending on the intent's "type".
     */
    private void initvideo() {
        //启用缓存
        CacheConfig cacheConfig = new CacheConfig();
        //开启缓存功能
        cacheConfig.mEnable = true;
        //能够缓存的单个文件最大时长。超过此长度则不缓存
        cacheConfig.mMaxDurationS = 100;
        //缓存目录
        cacheConfig.mDir = sdcardPathName;
        //缓存目录的最大大小。超过此大小，将会删除最旧的缓存文件
        cacheConfig.mMaxSizeMB = 200;
        //设置缓存配置给到player对象。
        aliyunVodPlayer.setCacheConfig(cacheConfig);

        // Reads the current config, changes the timeout and retry count, then writes it back so
        // the other settings stay as they were.
        PlayerConfig config = aliyunVodPlayer.getConfig();
        // 访问服务器最大超时时间。单位ms
        config.mNetworkTimeout = 5000;
        // 网络重试次数
        config.mNetworkRetryCount = 2;
        aliyunVodPlayer.setConfig(config);

        aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                Log.e("aliyunVodPlayer", "播放完成事件");
            }
        });

        // Only a loading timeout changes the screen: it pauses, shows the play icon and the
        // reconnect button, and clears iswangluo so resuming will not restart the position
        // counter.
        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.e("aliyunVodPlayer", "出错事件" + errorInfo.getMsg() + "----" + errorInfo.getCode());
                if (errorInfo.getCode() == ErrorCode.ERROR_LOADING_TIMEOUT) {
                    if (jishitime != null) {
                        jishitime.cancel();
                    }
                    ToastUtil.showContent(LivebroadcastActivity.this, "网络连接超时，请稍后重试！");
                    iswangluo = false;
                    aliyunVodPlayer.pause();
                    isplay = false;
                    activity_week_data_play.setImageResource(R.mipmap.ali_play);
                    activity_week_data_chonglian.setVisibility(View.VISIBLE);
                    if (jishitime != null) {
                        jishitime.cancel();
                    }
                }
            }
        });
        // Only logs; playback begins through setAutoPlay(true) rather than from this callback.
        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.e("aliyunVodPlayer", "准备成功事件");
            }
        });
        // Logs cache success and failure; changePlayLocalSource and playvid later set their own
        // info listener for AutoPlayStart.
        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                if (infoBean.getCode() == InfoCode.CacheSuccess) {
                    Log.e("aliyunVodPlayer", "缓存成功事件");
                } else if (infoBean.getCode() == InfoCode.CacheError) {
                    Log.e("aliyunVodPlayer", "缓存失败事件：" + infoBean.getExtraMsg());
                }
            }
        });


        // Without a "BOFANG" extra nothing is prepared, and the screen stays on the empty player.
        if (getIntent().getStringExtra("BOFANG") != null) {
            // "重播" means a replay, which first needs a play credential from the server; any other
            // type is treated as a direct stream address.
            if (getIntent().getStringExtra("type").equals("重播")) {
                base_playergetplayerauth(getIntent().getStringExtra("BOFANG"), getIntent().getStringExtra("TITLE"));
            } else {
                changePlayLocalSource(getIntent().getStringExtra("BOFANG"), getIntent().getStringExtra("TITLE"));
                // Live streams cannot be sought or paused here, so the progress bar, both time
                // labels and the play button are hidden.
                activity_week_data_touchprogressview.setVisibility(View.GONE);
                activity_week_data_nowtime.setVisibility(View.GONE);
                activity_week_data_zongtime.setVisibility(View.GONE);
                activity_week_data_play.setVisibility(View.GONE);
            }

        }
    }


    //播放实时事件
    private void changePlayLocalSource(String URL, String title) {
        // Builds a URL source from the intent's address and prepares it with auto-play on; the
        // same method runs again when the reconnect button is pressed.
        UrlSource localSource = new UrlSource();
        localSource.setTitle(title);
        //播放地址。
        localSource.setUri(URL);
        aliyunVodPlayer.setAutoPlay(true);
        aliyunVodPlayer.setDataSource(localSource);
        aliyunVodPlayer.prepare();

        // When auto-play starts, marks playback on, switches the play icon, hides the reconnect
        // button and restores iswangluo.
        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                if (infoBean.getCode() == InfoCode.AutoPlayStart) {
                    Log.e("ZiangPlayAuth", "开始了,直播");
                    isplay = true;
                    activity_week_data_play.setImageResource(R.mipmap.ali_stop);
                    activity_week_data_chonglian.setVisibility(View.GONE);
                    iswangluo = true;
                }
            }
        });
        activity_week_videoname.setText(title);
    }

    /**
     * Stops and releases the player, saves the replay position, stops the refresh loop and the
     * thirty-minute timer, logs the exit, and sends the watched percentage.
     */
    @Override
    protected void onDestroy() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();
            if (jishitime != null) {
                jishitime.cancel();
            }
        }
        // Saves the position under the replay's video id, which playvid reads to resume next time.
        PreferenceUtil.putLong(vidstr, nowtime);
        // Set before time15 is cancelled, so a fetch that finishes later cannot restart the
        // refresh loop through restarttime15.
        isdestroyed = true;
        if (time15 != null) {
            time15.cancel();
        }
        time2.cancel();
        Utils.base_dacreat(getIntent().getStringExtra("TITLE") + "   关闭直播间");
        // At most two decimals: times 450 gives 450 / 900 * 100 = 50, and times 300 gives 33.33.
        NumberFormat numberFormat = NumberFormat.getInstance();
        // 设置精确到小数点后2位
        numberFormat.setMaximumFractionDigits(2);
        base_baifenbicreat(numberFormat.format((float) (times / 900f) * 100));
        super.onDestroy();
    }

    /**
     * Restores the play or pause state the user left, restarts the position counter only when
     * playing and the network flag is set, and takes the wake lock.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updatePlayerViewMode();
        if (aliyunVodPlayer != null) {
            //回到界面时按之前的状态继续播放或保持暂停
            if (isplay) {
                // CountDownTimer.start begins the countdown again from its full length; nowtime is
                // not reset, so counting continues from the saved position.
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
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }
        Utils.base_dacreat(getIntent().getStringExtra("TITLE") + "   进入直播间");
    }

    /**
     * Pauses the player and the position counter, releases the wake lock and saves the position,
     * so a later open resumes from here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //进入后台，停止播放，节省开支
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.pause();
            if (jishitime != null) {
                jishitime.cancel();
            }
        }
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        PreferenceUtil.putLong(vidstr, nowtime);
        Utils.base_dacreat(getIntent().getStringExtra("TITLE") + "   离开直播间");
    }

    /**
     * Handles all buttons of the screen by view id; the play case also serves as the shared pause
     * and resume toggle called by the swipe and drag handlers.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Switching tabs restyles both tabs, clears the input, changes its hint and swaps
            // which list is visible; tapping the tab already chosen does nothing.
            case R.id.activity_livebroadcast_taolun:
                if (index != 0) {
                    activity_livebroadcast_taolun.setBackgroundColor(Color.parseColor("#424242"));
                    activity_livebroadcast_taolun.setTextColor(Color.parseColor("#00a0e9"));
                    activity_livebroadcast_tiwen.setBackgroundColor(Color.parseColor("#595959"));
                    activity_livebroadcast_tiwen.setTextColor(Color.parseColor("#ffffff"));
                    index = 0;
                    activity_news_information_plbtnet.setText("");
                    activity_news_information_plbtnet.setHint("欢迎畅所欲言");
                    lostand_found_content_comment.setVisibility(View.VISIBLE);
                    lostand_found_content_ti.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_livebroadcast_tiwen:
                if (index != 1) {
                    activity_livebroadcast_tiwen.setBackgroundColor(Color.parseColor("#424242"));
                    activity_livebroadcast_tiwen.setTextColor(Color.parseColor("#00a0e9"));
                    activity_livebroadcast_taolun.setBackgroundColor(Color.parseColor("#595959"));
                    activity_livebroadcast_taolun.setTextColor(Color.parseColor("#ffffff"));
                    index = 1;
                    activity_news_information_plbtnet.setText("");
                    activity_news_information_plbtnet.setHint("向老师提问吧");
                    lostand_found_content_comment.setVisibility(View.GONE);
                    lostand_found_content_ti.setVisibility(View.VISIBLE);
                }
                break;
            // Reconnect repeats the same source choice as initvideo, using the intent extras
            // again.
            case R.id.activity_week_data_chonglian:
                if (getIntent().getStringExtra("BOFANG") != null) {
                    if (getIntent().getStringExtra("type").equals("重播")) {
                        base_playergetplayerauth(getIntent().getStringExtra("BOFANG"), getIntent().getStringExtra("TITLE"));
                    } else {
                        changePlayLocalSource(getIntent().getStringExtra("BOFANG"), getIntent().getStringExtra("TITLE"));
                    }
                }
                break;
            // Toggles pause and play, keeping isplay, the icon and the position counter in step;
            // the counter restarts only if iswangluo is set and a counter exists.
            case R.id.activity_week_data_play:
                if (isplay) {
                    aliyunVodPlayer.pause();
                    isplay = false;
                    activity_week_data_play.setImageResource(R.mipmap.ali_play);
                    if (jishitime != null) {
                        jishitime.cancel();
                    }
                } else {
                    aliyunVodPlayer.start();
                    isplay = true;
                    activity_week_data_play.setImageResource(R.mipmap.ali_stop);
                    if (iswangluo && jishitime != null) {
                        jishitime.start();
                    }
                }
                break;
            // A tap on the video toggles both control bars; the speed button comes back only for
            // replays.
            case R.id.video_view:
                //surfaceView   视频点击事件
                if (iskuang) {
                    // Hiding by tap also cancels the auto-hide timer, since there is nothing left
                    // to hide.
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
                    if ("重播".equals(videoType)) {
                        tv_speed.setVisibility(View.VISIBLE);
                    }
                    // Showing the bars again uses a fresh seven-second timer, because a finished
                    // CountDownTimer does not fire again on its own.
                    time = new TimeCount(7000, 1000);
                    time.start();
                }
                break;

            // In portrait, back closes the screen; in landscape it only returns to portrait.
            case R.id.activity_week_data_back:  //返回
                if (isshuping) {
                    finish();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    isshuping = true;
                }
                // After the back and full-screen actions the bars are forced visible and the
                // seven-second auto-hide starts over.
                time.cancel();
                iskuang = true;
                activity_week_data_upkuang.setVisibility(View.VISIBLE);
                activity_week_data_downkuang.setVisibility(View.VISIBLE);
                if ("重播".equals(videoType)) {
                    tv_speed.setVisibility(View.VISIBLE);
                }
                time = new TimeCount(7000, 1000);
                time.start();
                updatePlayerViewMode();
                break;
            // Flips between landscape and portrait and records the new state in isshuping before
            // resizing the video box.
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
                if ("重播".equals(videoType)) {
                    tv_speed.setVisibility(View.VISIBLE);
                }
                time = new TimeCount(7000, 1000);
                time.start();
                updatePlayerViewMode();
                break;
            // Each speed choice labels the button, applies the rate, closes the picker, and then
            // gives the speed button the same visibility as the bottom bar, so it stays hidden if
            // the bars were hidden meanwhile.
            case R.id.tv_0_8:
                tv_speed.setText("0.8x");
                if (aliyunVodPlayer != null) {
                    // speed is read by TimeJiShi, so the position counter advances 800 ms per tick
                    // at 0.8x.
                    speed = 0.8f;
                    aliyunVodPlayer.setSpeed(speed);
                }
                rl_sel_speed.setVisibility(View.GONE);
                tv_speed.setVisibility(activity_week_data_downkuang.getVisibility());
                break;
            case R.id.tv_1_0:
                tv_speed.setText("1.0x");
                if (aliyunVodPlayer != null) {
                    speed = 1.0f;
                    aliyunVodPlayer.setSpeed(speed);
                }
                rl_sel_speed.setVisibility(View.GONE);
                tv_speed.setVisibility(activity_week_data_downkuang.getVisibility());
                break;
            case R.id.tv_1_25:
                tv_speed.setText("1.25x");
                if (aliyunVodPlayer != null) {
                    speed = 1.25f;
                    aliyunVodPlayer.setSpeed(speed);
                }
                rl_sel_speed.setVisibility(View.GONE);
                tv_speed.setVisibility(activity_week_data_downkuang.getVisibility());
                break;
            case R.id.tv_1_5:
                tv_speed.setText("1.5x");
                if (aliyunVodPlayer != null) {
                    speed = 1.5f;
                    aliyunVodPlayer.setSpeed(speed);
                }
                rl_sel_speed.setVisibility(View.GONE);
                tv_speed.setVisibility(activity_week_data_downkuang.getVisibility());
                break;
            case R.id.tv_2_0:
                tv_speed.setText("2.0x");
                if (aliyunVodPlayer != null) {
                    speed = 2.0f;
                    aliyunVodPlayer.setSpeed(speed);
                }
                rl_sel_speed.setVisibility(View.GONE);
                tv_speed.setVisibility(activity_week_data_downkuang.getVisibility());
                break;
            // Opening the picker hides the speed button until a rate is chosen.
            case R.id.tv_speed:
                //调出选择倍速布局
                rl_sel_speed.setVisibility(View.VISIBLE);
                tv_speed.setVisibility(View.GONE);
                break;
            case R.id.activity_news_information_plbtn:
                showdialog();
                break;
        }
    }

    //播放倍速
    float speed = 1.0f;

    /**
     * Shows the comment dialog; an empty entry shows a prompt and keeps the dialog open, otherwise
     * the text is posted straight through base_talkecreat and the dialog closes.
     */
    private void showdialog() {
        final PLAlertView delDialog = new PLAlertView(LivebroadcastActivity.this, "发言", "写下我的看法", "取消", "确定");
        delDialog.show();
        delDialog.setClicklistener(new PLAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                delDialog.dismiss();
            }

            @Override
            public void doRight(final String str) {
                if (str.equals("")) {
                    ToastUtil.showContent(LivebroadcastActivity.this, "写点东西吧!");
                } else {
                    base_talkecreat(str);
                    delDialog.dismiss();
                }
            }
        });
    }


    //重播准备播放
    public void playvid(String vid, String title, String str) {
        // Sets the video id first, since it is both the key for the saved position and the id sent
        // to the player.
        vidstr = vid;
        aliyunVodPlayer.setAutoPlay(true);
        try {
            JSONObject jsonObject = new JSONObject(str);
            VidAuth vidAuth = new VidAuth();
            //使用点播的vid数据。
            vidAuth.setVid(vid);
            // The "PlayAuth" value comes from the credential response; if it is missing, the JSON
            // error is caught, so no source is set and nothing is prepared.
            vidAuth.setPlayAuth(jsonObject.getString("PlayAuth"));
            vidAuth.setTitle(title);
            aliyunVodPlayer.setDataSource(vidAuth);
            aliyunVodPlayer.prepare();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When auto-play starts, reads the duration into zongtime and starts the position counter,
        // resuming from a saved position when one exists.
        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                if (infoBean.getCode() == InfoCode.AutoPlayStart) {
                    Log.e("ZiangPlayAuth", "开始了,时长" + aliyunVodPlayer.getDuration() + "ms");
                    isplay = true;
                    activity_week_data_play.setImageResource(R.mipmap.ali_stop);
                    activity_week_data_chonglian.setVisibility(View.GONE);
                    iswangluo = true;
                    activity_week_data_zongtime.setText(Utils.getTime(aliyunVodPlayer.getDuration()));
                    zongtime = aliyunVodPlayer.getDuration();
                    // Cancels any counter left from an earlier start, such as after reconnecting,
                    // so two counters never run at once.
                    if (jishitime != null) {
                        jishitime.cancel();
                    }
                    // A saved value of 0, or no saved value, starts from the beginning; any other
                    // value is treated as a resume point.
                    if (PreferenceUtil.getLong(vidstr, 0) == 0) {
                        nowtime = 0;
                        jishitime = new TimeJiShi(aliyunVodPlayer.getDuration(), 1000);
                        jishitime.start();
                    } else {
                        // The counter only runs for the remaining time. Example: saved 30000 ms of
                        // a 120000 ms video gives a 90000 ms countdown, then a seek to 30000.
                        jishitime = new TimeJiShi(aliyunVodPlayer.getDuration() - PreferenceUtil.getLong(vidstr, 0), 1000);
                        jishitime.start();
                        nowtime = PreferenceUtil.getLong(vidstr, 0);
                        aliyunVodPlayer.seekTo(nowtime);
                        ToastUtil.showContent(LivebroadcastActivity.this, "继续上次观看！");
                        aliyunVodPlayer.start();
                    }

                }
            }
        });

        activity_week_videoname.setText(title);
    }

    //获取视频凭证
    public void base_playergetplayerauth(final String aliyun, final String title) {
        // Fetches the play credential for a replay; a "200" status passes the response's "data" to
        // playvid, any other status shows the server message.
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("videoid", aliyun);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_playergetplayerauth, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取播放凭证", "onSuccess");
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        playvid(aliyun, title, jsonObject.getString("data"));
                    } else {
                        ToastUtil.showContent(LivebroadcastActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-获取播放凭证", s);
                // A failed request leaves the reconnect button visible so the user can retry the
                // same request.
                activity_week_data_chonglian.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Back asks for confirmation first; only the confirm button finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final UIAlertView delDialog = new UIAlertView(LivebroadcastActivity.this, "温馨提示", "是否退出当前直播？", "取消", "确定");
            delDialog.show();
            delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                @Override
                public void doLeft() {
                    delDialog.dismiss();
                }

                @Override
                public void doRight() {
                    delDialog.dismiss();
                    finish();
                }
            });
            // Returning true consumes the key, so back does not close the screen before the dialog
            // is answered.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the keyboard send action; other editor actions are still reported as handled.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (i) {
            case EditorInfo.IME_ACTION_SEND:
                // Empty input only shows a prompt and sends nothing.
                if (activity_news_information_plbtnet.getText().toString().equals("")) {
                    ToastUtil.showContent(LivebroadcastActivity.this, "写点东西吧!");
                } else {
                    // Discussion posts first check the member's mute flag through base_memberfind;
                    // questions are sent straight to base_wdcreat.
                    if (index == 0) {
                        base_memberfind(activity_news_information_plbtnet.getText().toString());
                    } else {
                        base_wdcreat(activity_news_information_plbtnet.getText().toString());
                    }
                }


                break;
        }
        return true;
    }


    /**
     * Adds one row for another user's message to the discussion list; the time label ends up
     * showing created.
     */
    private void putlistdata(String avatar, String nick, String text, String created) {
        View itemView = View.inflate(this, R.layout.stdent_im_item, null);
        TextView teacher_im_itemusername = (TextView) itemView.findViewById(R.id.teacher_im_itemusername);
        TextView teacher_im_itemcontent = (TextView) itemView.findViewById(R.id.teacher_im_itemcontent);
        CircularImage look_item_pic = (CircularImage) itemView.findViewById(R.id.look_item_pic);
        TextView comment_itme_time = (TextView) itemView.findViewById(R.id.comment_itme_time);
        Utils.BJSloadImg2(this, avatar, look_item_pic);
        teacher_im_itemusername.setText(nick);
        teacher_im_itemcontent.setText(text);
        comment_itme_time.setText(Utils.getCurrentDate4());
        comment_itme_time.setText(created);

        lostand_found_content_comment.addView(itemView);
    }

    //获取群聊列表
    private void base_talkegetlist() {
        // Loads the room's discussion, redraws it only when it changed in length, scrolls to the
        // bottom after such a redraw, and in every outcome schedules the next refresh.
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("roomid", getIntent().getStringExtra("ROOMID"));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "" + Utils.getrandom());
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_talkegetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---群聊列表", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Any status other than "200" shows the server message and changes no rows.
                    if ("200".equals(jsonObject.getString("status"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // While nothing is cached, any response is drawn, even an empty one, and
                        // becomes the new cache.
                        if (jsonarray.length() == 0) {
                            jsonarray = jsonArray;
                            //清空并且赋值
                            lostand_found_content_comment.removeAllViews();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                // Messages whose USERID matches the stored USER_ID use the
                                // own-message layout, shown as "我" with the stored avatar; all
                                // others go through putlistdata.
                                if (jsonarray.getJSONObject(i).getString("USERID").equals(PreferenceUtil.getString("USER_ID", ""))) {
                                    View itemView = View.inflate(LivebroadcastActivity.this, R.layout.stdent_immy_item, null);
                                    TextView teacher_im_itemusername = (TextView) itemView.findViewById(R.id.teacher_im_itemusername);
                                    TextView teacher_im_itemcontent = (TextView) itemView.findViewById(R.id.teacher_im_itemcontent);
                                    CircularImage look_item_pic = (CircularImage) itemView.findViewById(R.id.look_item_pic);
                                    TextView comment_itme_time = (TextView) itemView.findViewById(R.id.comment_itme_time);
                                    Utils.BJSloadImg2(LivebroadcastActivity.this, PreferenceUtil.getString("AVATAR", ""), look_item_pic);
                                    teacher_im_itemusername.setTextColor(Color.parseColor("#00a0e9"));
                                    comment_itme_time.setText(jsonarray.getJSONObject(i).getString("CREATED"));
                                    teacher_im_itemusername.setText("我");
                                    teacher_im_itemcontent.setText(jsonarray.getJSONObject(i).getString("TEXT"));
                                    lostand_found_content_comment.addView(itemView);
                                } else {
                                    putlistdata(jsonarray.getJSONObject(i).getString("AVATAR"),
                                            jsonarray.getJSONObject(i).getString("NICK"),
                                            jsonarray.getJSONObject(i).getString("TEXT"),
                                            jsonarray.getJSONObject(i).getString("CREATED")
                                    );
                                }
                            }


                        } else if (jsonarray.length() != jsonArray.length()) {
                            // A length change rebuilds the whole list. A response of the same
                            // length with different content is not redrawn.
                            jsonarray = jsonArray;
                            //清空并且赋值
                            lostand_found_content_comment.removeAllViews();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonarray.getJSONObject(i).getString("USERID").equals(PreferenceUtil.getString("USER_ID", ""))) {
                                    View itemView = View.inflate(LivebroadcastActivity.this, R.layout.stdent_immy_item, null);
                                    TextView teacher_im_itemusername = (TextView) itemView.findViewById(R.id.teacher_im_itemusername);
                                    TextView teacher_im_itemcontent = (TextView) itemView.findViewById(R.id.teacher_im_itemcontent);
                                    CircularImage look_item_pic = (CircularImage) itemView.findViewById(R.id.look_item_pic);
                                    TextView comment_itme_time = (TextView) itemView.findViewById(R.id.comment_itme_time);
                                    Utils.BJSloadImg2(LivebroadcastActivity.this, PreferenceUtil.getString("AVATAR", ""), look_item_pic);
                                    teacher_im_itemusername.setTextColor(Color.parseColor("#00a0e9"));
                                    comment_itme_time.setText(jsonarray.getJSONObject(i).getString("CREATED"));
                                    teacher_im_itemusername.setText("我");
                                    teacher_im_itemcontent.setText(jsonarray.getJSONObject(i).getString("TEXT"));
                                    lostand_found_content_comment.addView(itemView);
                                } else {
                                    putlistdata(jsonarray.getJSONObject(i).getString("AVATAR"),
                                            jsonarray.getJSONObject(i).getString("NICK"),
                                            jsonarray.getJSONObject(i).getString("TEXT"),
                                            jsonarray.getJSONObject(i).getString("CREATED")
                                    );
                                }
                            }
                            // Re-arms the scroll so the rebuilt list jumps to its newest message.
                            isfrist = 0;
                        }
                        // isfrist starts at 0, so the first load also scrolls; after a scroll it
                        // is set to 1 until the next rebuild.
                        if (isfrist == 0) {
                            // Posted so the scroll runs after the rows just added have been
                            // measured.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    lostand_found_content_sv.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                            isfrist = 1;
                        }
                    } else {
                        ToastUtil.showContent(LivebroadcastActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and failure paths, which keeps the four-second refresh
                // loop alive through errors.
                restarttime15();

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-群聊列表", s);
                restarttime15();
            }
        });
    }

    /**
     * Posts a discussion message for the room and user; on a "200" status it clears the input and
     * reloads the list right away instead of waiting for the next refresh.
     */
    private void base_talkecreat(final String str) {
        dia.show();
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("roomid", getIntent().getStringExtra("ROOMID"));
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("content", str);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        Log.e("Ziang", getIntent().getStringExtra("ROOMID"));
        Log.e("Ziang", PreferenceUtil.getString("USER_ID", ""));
        Log.e("Ziang", str);
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_talkecreat, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---留言", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        activity_news_information_plbtnet.setText("");
                        // This reload also restarts the refresh timer through restarttime15, so
                        // the next poll comes four seconds after this one.
                        base_talkegetlist();
                        Utils.base_dacreat(getIntent().getStringExtra("TITLE") + "   直播发言：" + str);
                    } else {
                        ToastUtil.showContent(LivebroadcastActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed after both success and parse failure, so the progress dialog is not
                // left on screen.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-留言", s);
                dia.dismiss();
            }
        });
    }

    /**
     * Only drags by the user seek; progress set by the counter itself passes fromUser false and is
     * ignored.
     */
    @Override
    public void onProgressChanged(View view, boolean fromUser, int progress) {
        Log.e("ZiangLLL", fromUser + "");
        if (fromUser) {
            // Multiplies before dividing so the long math keeps precision. Example: zongtime
            // 600000 and progress 25 give a seek to 150000 ms.
            aliyunVodPlayer.seekTo(zongtime * progress / 100);

            nowtime = (zongtime * progress) / 100;

            if ("重播".equals(videoType)) {
                activity_week_data_nowtime.setText(Utils.getTime(nowtime));
                seek_time.setText(Utils.getTime(nowtime));
            }
        }
    }

    /**
     * For replays, pauses through the play button while the bar is dragged and remembers whether
     * it was playing.
     */
    @Override
    public void onProgressChangeStart(View view) {
        if ("重播".equals(videoType)) {
            dragPausedPlay = isplay;
            if (dragPausedPlay) {
                activity_week_data_play.callOnClick();
            }
            seek_time.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resumes only if the drag start paused playback, then hides the time preview.
     */
    @Override
    public void onProgressChangeEnd(View view) {
        if ("重播".equals(videoType)) {
            if (dragPausedPlay) {
                dragPausedPlay = false;
                activity_week_data_play.callOnClick();
            }
            seek_time.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a question with the live id, title, user id and user name; on a "200" status it clears
     * the input and reloads the question list.
     */
    private void base_wdcreat(final String content) {
        dia.show();
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", getIntent().getStringExtra("LIVE_ID"));
        params.addQueryStringParameter("title", getIntent().getStringExtra("TITLE"));
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("nick", PreferenceUtil.getString("USERNAME", ""));
        params.addQueryStringParameter("content", content);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_wdcreat, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---提问", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        activity_news_information_plbtnet.setText("");
                        base_wdgetlist();
                        Utils.base_dacreat(getIntent().getStringExtra("TITLE") + "   直播提问：" + content);
                    } else {
                        ToastUtil.showContent(LivebroadcastActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-提问", s);
                dia.dismiss();
            }
        });
    }

    /**
     * Loads all of this user's questions for the live session, asking for page 1 with a count of
     * 10000.
     */
    private void base_wdgetlist() {
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("liveid", getIntent().getStringExtra("LIVE_ID"));
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("count", "10000");
        params.addQueryStringParameter("page", "1");
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_wdgetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---直播问答", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty list leaves the rows already shown in place; a non-empty one
                        // replaces them all.
                        if (jsonArray.length() != 0) {
                            lostand_found_content_ti.removeAllViews();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                View view = View.inflate(LivebroadcastActivity.this, R.layout.zhibo_wenda_item, null);
                                TextView zhibo_wenda_item_time = (TextView) view.findViewById(R.id.zhibo_wenda_item_time);
                                TextView zhibo_wenda_item_wen = (TextView) view.findViewById(R.id.zhibo_wenda_item_wen);
                                TextView zhibo_wenda_item_da = (TextView) view.findViewById(R.id.zhibo_wenda_item_da);
                                RelativeLayout zhibo_wenda_item_darl = (RelativeLayout) view.findViewById(R.id.zhibo_wenda_item_darl);
                                zhibo_wenda_item_time.setText(jsonArray.getJSONObject(i).getString("CREATED"));
                                zhibo_wenda_item_wen.setText("我的提问：" + jsonArray.getJSONObject(i).getString("CONTENT"));
                                // Questions without an "ANSWER" key hide the answer area instead
                                // of showing an empty one.
                                if (jsonArray.getJSONObject(i).has("ANSWER")) {
                                    zhibo_wenda_item_da.setText(jsonArray.getJSONObject(i).getString("ANSWER"));
                                } else {
                                    zhibo_wenda_item_darl.setVisibility(View.GONE);
                                }
                                lostand_found_content_ti.addView(view);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-直播问答", s);
            }
        });
    }

    /**
     * Looks up the current user and posts the message only if "JY" is "0"; any other value shows
     * the muted notice.
     */
    private void base_memberfind(final String str) {
        dia.show();
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberfind, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取用户信息", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // The text to send is captured in str, so it is the text from when send
                        // was pressed even if the input changes during the request.
                        if (jsonObject1.getString("JY").equals("0")) {
                            //未被禁言，发送聊天消息
                            base_talkecreat(str);
                        } else {
                            ToastUtil.showContent(LivebroadcastActivity.this, "您已被禁言，请联系客服！");
                        }
                    } else {
                        ToastUtil.showContent(LivebroadcastActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-获取用户信息", s);
                ToastUtil.showContent(LivebroadcastActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });

    }


    /**
     * Rebuilds the announcement text from the non-empty AD1 to AD5 fields and refreshes the
     * marquee only when the number of lines changed.
     */
    private void base_livefind() {
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("liveid", getIntent().getStringExtra("LIVE_ID"));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_livefind, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取公告", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // Joins the non-empty fields with commas: AD1 "a", AD2 empty and AD3 "b"
                        // give "a,b", which splits into two lines.
                        String gonggao = "";
                        if (jsonObject1.has("AD1") && !jsonObject1.getString("AD1").equals("")) {
                            if ("".equals(gonggao)) {
                                gonggao = jsonObject1.getString("AD1");
                            } else {
                                gonggao = gonggao + "," + jsonObject1.getString("AD1");
                            }
                        }
                        if (jsonObject1.has("AD2") && !jsonObject1.getString("AD2").equals("")) {
                            if (gonggao.equals("")) {
                                gonggao = jsonObject1.getString("AD2");
                            } else {
                                gonggao = gonggao + "," + jsonObject1.getString("AD2");
                            }
                        }
                        if (jsonObject1.has("AD3") && !jsonObject1.getString("AD3").equals("")) {
                            if (gonggao.equals("")) {
                                gonggao = jsonObject1.getString("AD3");
                            } else {
                                gonggao = gonggao + "," + jsonObject1.getString("AD3");
                            }
                        }
                        if (jsonObject1.has("AD4") && !jsonObject1.getString("AD4").equals("")) {
                            if (gonggao.equals("")) {
                                gonggao = jsonObject1.getString("AD4");
                            } else {
                                gonggao = gonggao + "," + jsonObject1.getString("AD4");
                            }
                        }
                        if (jsonObject1.has("AD5") && !jsonObject1.getString("AD5").equals("")) {
                            if (gonggao.equals("")) {
                                gonggao = jsonObject1.getString("AD5");
                            } else {
                                gonggao = gonggao + "," + jsonObject1.getString("AD5");
                            }
                        }

                        // When all five fields are empty the strip is hidden; ADsize is left as it
                        // was.
                        if (gonggao.equals("")) {
                            activity_livebroadcast_gonggao.setVisibility(View.GONE);
                        } else {
                            Log.e("Ziang9527", gonggao.split(",").length + "---" + ADsize);
                            //公告条数变化时重新加载
                            if (gonggao.split(",").length != ADsize) {
                                // Stops the old flipping before loading the new lines. If only the
                                // text changed and the count did not, the marquee keeps the old
                                // lines.
                                home_announcement_a.stopFlipping();
                                ADsize = gonggao.split(",").length;
                                activity_livebroadcast_gonggao.setVisibility(View.VISIBLE);
                                List<String> strings = new ArrayList<>();
                                for (int i = 0; i < gonggao.split(",").length; i++) {
                                    strings.add(gonggao.split(",")[i]);
                                }
                                home_announcement_a.startWithList(strings);
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-获取公告", s);
            }
        });
    }

    //发送百分比和直播间id
    private void base_baifenbicreat(final String s) {
        // Reports the watch percentage s for the live id and user; TimeCount2 also calls this with
        // "100" once 900 seconds are counted.
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", getIntent().getStringExtra("LIVE_ID"));
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("times", s);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_baifenbicreat, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---保存进度", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    "200".equals(jsonObject.getString("status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-获取公告", s);
            }
        });
    }


    /**
     * Converts dp to pixels with the display density and rounds to the nearest pixel by adding 0.5
     * before truncating.
     */
    public int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * 定义一个倒计时的内部类
     */
    //点播时长倒计时
    class TimeJiShi extends CountDownTimer {
        /**
         * Counts playback position for replays; the countdown length only decides when a new
         * counter is created, while nowtime carries the actual position.
         */
        public TimeJiShi(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * When the countdown ends, a new one for the full duration starts, so the position keeps
         * counting while playback continues.
         */
        @Override
        public void onFinish() {
            jishitime = new TimeJiShi(aliyunVodPlayer.getDuration(), 1000);
            jishitime.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if ("重播".equals(videoType)) {
                // Replays advance by one second scaled by the chosen rate, for example 1250 ms per
                // tick at 1.25x; live mode advances a plain 1000 ms.
                nowtime = (long) (nowtime + (1000 * speed));
            } else {
                nowtime = (nowtime + 1000);
            }
            activity_week_data_nowtime.setText(Utils.getTime(nowtime));
            // Progress is a whole percent of zongtime, for example 90000 of 600000 gives 15.
            float percent = (((float) nowtime / (float) zongtime) * 100);
            activity_week_data_touchprogressview.setProgress((int) percent);
            // Reaching the end wraps to 0, seeks the player there and starts a new full-length
            // counter, so the bar loops with the video.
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
     * 定义一个倒计时的内部类
     */
    //7秒隐藏顶部下部倒计时
    class TimeCount extends CountDownTimer {
        /**
         * Seven-second timer whose finish hides both bars, the speed button and the speed picker,
         * and clears iskuang; it has no work per tick.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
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

    //30分钟统计一次
    class TimeCount2 extends CountDownTimer {
        /**
         * Thirty-minute timer that counts watched seconds on each tick and asks an arithmetic
         * check when it finishes.
         */
        public TimeCount2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * Logs the check, then shows a dialog that cannot be dismissed by touch or back; only the
         * right answer closes it and starts the thirty-minute timer again.
         */
        @Override
        public void onFinish() {
            Utils.base_dacreat(getIntent().getStringExtra("TITLE") + "   开始直播提问");
            //开始做题目
            final int x = Utils.get1random();
            // The three numbers come from Utils.get1random, and the shown sum x + y = s may be
            // true or false.
            final int y = Utils.get1random();
            final int s = Utils.get1random();
            // Example: 2 + 3 = 5 is true, so the left button closes the dialog; 2 + 3 = 6 is
            // false, so only the right button does.
            boolean isCorrect = ((x + y) == s);
            final UIAlertView delDialog = new UIAlertView(LivebroadcastActivity.this, "请回答问题继续观看", x + " + " + y + " = " + s, "正确", "错误");
            delDialog.show();
            // Both settings are needed so the check cannot be skipped by tapping outside or
            // pressing back.
            delDialog.setCanceledOnTouchOutside(false);
            delDialog.setCancelable(false);
            final boolean finalIsCorrect = isCorrect;
            delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                @Override
                public void doLeft() {
                    // A wrong choice does nothing, leaving the dialog open until the right button
                    // is pressed.
                    if (finalIsCorrect) {
                        delDialog.dismiss();
                        time2.start();
                        Utils.base_dacreat(getIntent().getStringExtra("TITLE") + "   回答正确继续观看");

                    }
                }

                @Override
                public void doRight() {
                    if (!finalIsCorrect) {
                        delDialog.dismiss();
                        time2.start();
                        Utils.base_dacreat(getIntent().getStringExtra("TITLE") + "   回答正确继续观看");
                    }
                }
            });
        }

        /**
         * Each tick adds one second until 900; the 900th sends "100" once, and after that the
         * count stays at 900 through later restarts.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (times < 900) {
                times = times + 1;
                if (times == 900) {
                    //直播间观看完成
                    base_baifenbicreat("100");
                }
            }
        }
    }

    /**
     * Full wake lock, held between onResume and onPause.
     */
    PowerManager.WakeLock mWakeLock = null;

    //消息列表刷新
    class TimeCount15 extends CountDownTimer {
        /**
         * Four-second delay between refresh rounds; its finish reloads the discussion, the
         * questions and the announcements.
         */
        public TimeCount15(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * The discussion reload here restarts this same timer from its callback, which keeps the
         * loop going.
         */
        @Override
        public void onFinish() {
            base_talkegetlist();
            base_wdgetlist();
            base_livefind();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Scroll flag for the discussion list: 0 means the next successful fetch scrolls to the
     * bottom, 1 means it does not.
     */
    int isfrist = 0;
    /**
     * Set in onDestroy so the refresh loop stops scheduling itself once the screen is gone.
     */
    boolean isdestroyed = false;

    /**
     * Schedules the next refresh in four seconds, reusing one timer; cancelling before starting
     * keeps only one pending refresh even when several fetches call this.
     */
    private void restarttime15() {
        if (isdestroyed) {
            return;
        }
        // Created on the first call, which comes after the first discussion fetch finishes.
        if (time15 == null) {
            time15 = new TimeCount15(4000, 1000);
        }
        time15.cancel();
        time15.start();
    }
}
