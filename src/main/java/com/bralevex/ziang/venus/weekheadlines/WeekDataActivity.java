/*
 * Shows one course: its details, chapter list, reviews and recommended courses, with an embedded
 * player for one section's video. onCreate wires the views and the player, then two GET requests
 * fill the page; the detail response builds the chapter list through addview, which fetches a play
 * credential for the (psa, psb) section and hands it to playvid. The playback position is not
 * polled from the player: the countdown TimeJiShi advances nowtime by the chosen speed each
 * second, and both the drag gesture on the video surface and the TouchProgressView write nowtime
 * and seek the player. A separate 7-second TimeCount hides the player bars and is restarted
 * whenever they are shown again. nowtime is saved in preferences under the video id on pause and
 * destroy, and the next AutoPlayStart resumes from it.
 */
package com.bralevex.ziang.venus.weekheadlines;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.pay.PaymentActivity;
import com.bralevex.ziang.venus.playvideo.PlayVideoActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.NoScrollListView;
import com.bralevex.ziang.venus.views.TouchProgressView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for most wired views and as the TouchProgressView callback target;
 * the flags isplay, iskuang, isshuping and iswangluo are plain fields shared by those handlers,
 * the surface touch listener and both timers.
 */
public class WeekDataActivity extends AppCompatActivity implements View.OnClickListener, TouchProgressView.OnProgressChangedListener {

    @ViewInject(R.id.week_data_img)
    LinearLayout week_data_img;
    @ViewInject(R.id.week_data_playvideo)
    TextView week_data_playvideo;
    @ViewInject(R.id.week_data_playvideo_back)
    RelativeLayout week_data_playvideo_back;
    @ViewInject(R.id.week_data_rl)
    RelativeLayout week_data_rl;
    @ViewInject(R.id.renting_data_collection)
    LinearLayout renting_data_collection;
    @ViewInject(R.id.renting_data_collection_img)
    public ImageView renting_data_collection_img;
    @ViewInject(R.id.renting_data_collection_tv)
    public TextView renting_data_collection_tv;
    @ViewInject(R.id.renting_data_consultation)
    public TextView renting_data_consultation;
    @ViewInject(R.id.renting_data_add)
    LinearLayout renting_data_add;
    /**
     * Holds the NUM price text; the purchase click passes this displayed text on to
     * PaymentActivity.
     */
    @ViewInject(R.id.week_data_money)
    TextView week_data_money;
    @ViewInject(R.id.week_data_money_ll)
    TextView week_data_money_ll;
    @ViewInject(R.id.week_data_title)
    TextView week_data_title;
    @ViewInject(R.id.week_data_tent)
    TextView week_data_tent;
    @ViewInject(R.id.week_data_time)
    TextView week_data_time;
    @ViewInject(R.id.lostand_found_content_comment)
    LinearLayout lostand_found_content_comment;
    @ViewInject(R.id.lostand_found_content_zj_more)
    RelativeLayout lostand_found_content_zj_more;
    @ViewInject(R.id.lostand_found_content_zj_more_tv)
    TextView lostand_found_content_zj_more_tv;
    @ViewInject(R.id.lostand_found_content_comment_more)
    RelativeLayout lostand_found_content_comment_more;
    @ViewInject(R.id.curriculum_nsl)
    NoScrollListView curriculum_nsl;
    @ViewInject(R.id.video_view)
    private SurfaceView surfaceView;
    /**
     * Progress dialog shared by the detail, list and collection requests; each of them dismisses
     * it on success or failure.
     */
    HttpDialog dia;
    @ViewInject(R.id.activity_week_videoname)
    public TextView activity_week_videoname;
    public int screenHeight;
    public int screenWidth;
    /**
     * True while playback is meant to run; the play button toggles it, and onResume and the drag
     * handlers read it to restore or resume the player.
     */
    boolean isplay = true;
    @ViewInject(R.id.activity_week_data_play)
    private ImageView activity_week_data_play;
    @ViewInject(R.id.activity_week_data_quanping)
    private ImageView activity_week_data_quanping;
    @ViewInject(R.id.activity_week_data_zongtime)
    private TextView activity_week_data_zongtime;
    @ViewInject(R.id.activity_week_data_nowtime)
    private TextView activity_week_data_nowtime;
    /**
     * True in portrait; the full-screen and back buttons flip it together with the requested
     * orientation.
     */
    boolean isshuping = true;
    @ViewInject(R.id.activity_week_data_kechengiao)
    TextView activity_week_data_kechengiao;
    @ViewInject(R.id.activity_week_data_kechengjiesao)
    TextView activity_week_data_kechengjiesao;
    @ViewInject(R.id.activity_week_data_pinglun)
    TextView activity_week_data_pinglun;
    @ViewInject(R.id.txt_01)
    LinearLayout txt_01;
    @ViewInject(R.id.txt_02)
    LinearLayout txt_02;
    @ViewInject(R.id.txt_03)
    LinearLayout txt_03;
    @ViewInject(R.id.txt_04)
    LinearLayout txt_04;
    @ViewInject(R.id.activity_week_data_back)
    RelativeLayout activity_week_data_back;
    @ViewInject(R.id.txt_03_title)
    TextView txt_03_title;
    @ViewInject(R.id.txt_03_lv)
    NoScrollListView txt_03_lv;
    /**
     * Rebuilt on each showBottomDialog call; onClick dismisses it for the close row and both call
     * rows.
     */
    public BottomSheetDialog bottomInterPasswordDialog;
    RelativeLayout activity_customerservice_dialog_calla;
    RelativeLayout activity_customerservice_dialog_callb;
    @ViewInject(R.id.activity_week_data_downkuang)
    private LinearLayout activity_week_data_downkuang;
    @ViewInject(R.id.activity_week_data_upkuang)
    private RelativeLayout activity_week_data_upkuang;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static WeekDataActivity weekdataactivity;
    /**
     * Image URLs split from the comma-joined JIESHAO field of the detail response.
     */
    String[] contentjsonarray;
    /**
     * Review array from the detail response; TXT03Adapter reads it, so it must be set before that
     * adapter is attached.
     */
    JSONArray assessjsonarray;
    @ViewInject(R.id.let_lieidle_data_psfs)
    LinearLayout let_lieidle_data_psfs;
    @ViewInject(R.id.activity_week_data_video_rl)
    private RelativeLayout activity_week_data_video_rl;
    @ViewInject(R.id.activity_week_data_touchprogressview)
    private TouchProgressView activity_week_data_touchprogressview;
    /**
     * Playback clock that advances nowtime; null until the first AutoPlayStart, which is why each
     * use checks it.
     */
    private TimeJiShi jishitime;
    AliPlayer aliyunVodPlayer;
    /**
     * Recommended courses; starts as an empty array in onCreate and is replaced by the list
     * response.
     */
    JSONArray recommendjsonarray;
    /**
     * Chapter array kept so the expand/collapse toggle can redraw the list without a new request.
     */
    JSONArray kechengarray;
    /**
     * Cover image URL from the detail response, passed to PaymentActivity.
     */
    String imgurl;
    @ViewInject(R.id.planswer_datanull)
    TextView planswer_datanull;
    /**
     * "1" when the user has collected this course and "0" otherwise; set by the detail response,
     * flipped by the two collection requests, and read by the collection button to pick which
     * request to send.
     */
    public String ISCOLLECTION;
    /**
     * Whether the chapter list is expanded past its first six rows.
     */
    boolean islookkc = false;
    /**
     * Number of sections, counted by flat row index across chapters, that may be played before
     * purchase. Example: CD = 2 lets rows 0 and 1 open while rows 2 and up show the buy-first
     * toast.
     */
    public int CD = 0;
    @ViewInject(R.id.tv_speed)
    TextView tv_speed;
    @ViewInject(R.id.rl_sel_speed)
    RelativeLayout rl_sel_speed;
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


    /**
     * Wires the UI and the player, then starts both page requests. The requests complete
     * asynchronously, after initvideo has configured the player, so the player's listeners are in
     * place before a credential can reach playvid.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_data);
        // ViewUtils.inject fills every @ViewInject field from the layout just set, so it must
        // follow setContentView and precede the listener calls below, which use those fields.
        ViewUtils.inject(this);
        //透明状态栏
        Window window = getWindow();
        //绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        window.setStatusBarColor(Color.parseColor("#000000"));
        weekdataactivity = WeekDataActivity.this;
        dia = new HttpDialog(WeekDataActivity.this);
        // No dimming behind the progress dialog, and it cannot be dismissed by tapping outside it.
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
        recommendjsonarray = new JSONArray();
        week_data_playvideo.setOnClickListener(this);
        week_data_playvideo_back.setOnClickListener(this);
        renting_data_collection.setOnClickListener(this);
        renting_data_add.setOnClickListener(this);
        renting_data_consultation.setOnClickListener(this);
        lostand_found_content_comment_more.setOnClickListener(this);
        lostand_found_content_zj_more.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        activity_week_data_kechengjiesao.setOnClickListener(this);
        activity_week_data_kechengiao.setOnClickListener(this);
        activity_week_data_pinglun.setOnClickListener(this);
        activity_week_data_back.setOnClickListener(this);
        activity_week_data_play.setOnClickListener(this);
        activity_week_data_quanping.setOnClickListener(this);
        activity_week_data_chonglian.setOnClickListener(this);
        tv_0_8.setOnClickListener(this);
        tv_1_0.setOnClickListener(this);
        tv_1_25.setOnClickListener(this);
        tv_1_5.setOnClickListener(this);
        tv_2_0.setOnClickListener(this);
        tv_speed.setOnClickListener(this);

        // Drags on the progress bar report back through onProgressChanged, onProgressChangeStart
        // and onProgressChangeEnd.
        activity_week_data_touchprogressview.setOnProgressChangedListener(WeekDataActivity.this);
        // Hides the player bars 7 seconds after launch unless a tap or button restarts the timer.
        time = new TimeCount(7000, 1000);
        time.start();
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
        // The player can draw only while the surface exists: the display is attached when the
        // surface is created, redrawn on a size change and detached when the surface goes away.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                aliyunVodPlayer.redraw();
                Log.e("aliyunVodPlayer", "更新了");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // 清除surface
                aliyunVodPlayer.setDisplay(null);
            }
        });
        // The wake lock is only created here; onResume acquires it and onPause releases it.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        }
        // Screen size must be known before the detail response sizes the content images to the
        // screen width.
        initWindow();
        base_curriculumfind();
        base_curriculumgetlist();
        initvideo();
        // Horizontal drags on the video scrub the position at one second per pixel; a drag past 20
        // px pauses playback for its duration and resumes it on release.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float endX = event.getX();
                float endY = event.getY();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        X = event.getX();

                        // The drag is measured from the position at touch-down, so each move
                        // recomputes from this base instead of adding up small steps.
                        actionDownTime = nowtime;

                        downX = endX;
                        downY = endY;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Positive when the finger is left of the touch-down point, which moves
                        // the position back.
                        float mmX = X - event.getX();
                        if (Math.abs(mmX) > 20) {//判断进度条滑动距离
                            // The first move past the threshold pauses playback through the play
                            // button's toggle if it was playing. isMovePause makes this happen once
                            // per gesture.
                            if (!isMovePause) {
                                isMovePause = true;
                                movePausedPlay = isplay;
                                if (movePausedPlay) {
                                    activity_week_data_play.callOnClick();
                                }
                            }
                            seek_time.setVisibility(View.VISIBLE);

                            setNowTimeWithMoveX(X - event.getX());
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // Measured against the touch-down x, so a drag that ends near where it
                        // began is treated as a tap and gets no final seek.
                        float dX = endX - downX;
                        float dY = downY;

                        // On release, playback resumes only if the drag paused it, and after a
                        // drag the final seek is applied. Returning true consumes the event, so the
                        // view's click handler does not also toggle the controls. A short tap
                        // returns false and falls through to that click handler.
                        if (Math.abs(dX) > 20) {
                            if (movePausedPlay) {
                                movePausedPlay = false;
                                activity_week_data_play.callOnClick();
                            }
                            isMovePause = false;
                            aliyunVodPlayer.seekTo(nowtime);
                            seek_time.setVisibility(View.GONE);
                            return true;
                        } else {
                            isMovePause = false;
                            if (movePausedPlay) {
                                movePausedPlay = false;
                                activity_week_data_play.callOnClick();
                            }
                            seek_time.setVisibility(View.GONE);
                            return false;
                        }

                }


                return false;
            }
        });
    }

    /**
     * 根据滑动距离调整播放进度
     *
     * @param x 按下位置与当前位置的横向差值
     */

    private void setNowTimeWithMoveX(float x) {

        // Converts a drag distance into a position at 1000 ms per pixel, clamps it to [0,
        // zongtime], updates both time labels and the progress bar, and seeks the player on every
        // move. Example: touch-down at 60000 ms and the finger 30 px to the right give x = -30 and
        // nowtime = 60000 + 30000 = 90000.
        Log.d("setNowTimeWithMoveX", "x ---> " + x);


        //修改播放时间
        nowtime = (long) (actionDownTime + -(x * 1000));


        // Clamping makes a long drag past either end stop at the start or at the end of the video.
        if (nowtime <= 0) {

            nowtime = 0;
        }

        if (nowtime >= zongtime) {
            nowtime = zongtime;
        }

        activity_week_data_nowtime.setText(Utils.getTime(nowtime));

        // Percent of the whole duration, truncated for the progress view; 90000 of 600000 ms gives
        // 15.
        float percent = ((float) nowtime / zongtime) * 100;


        activity_week_data_touchprogressview.setProgress((int) percent);

        seek_time.setText(Utils.getTime(nowtime));

        aliyunVodPlayer.seekTo(nowtime);
    }

    /**
     * 快退或者快进
     *
     * @param action 方向（108 快退，114 快进）
     * @return 目标播放位置
     */
    private long getSeekToLong(int action) {

        // Steps 5000 ms from nowtime, clamped to 0 or zongtime; any action code other than the two
        // listed returns 0. Example: nowtime 3000 with 108 gives 0, and nowtime 598000 of 600000
        // with 114 gives 600000.
        long endPosition = 0;
        switch (action) {
            case 108: //快退

                if (nowtime > 5000) {
                    endPosition = nowtime - 5000;
                } else {
                    endPosition = 0;
                }

                break;

            case 114:// 快进

                if (nowtime + 5000 > zongtime) {
                    endPosition = zongtime;
                } else {
                    endPosition = nowtime + 5000;
                }
                break;

        }

        return endPosition;
    }

    /**
     * 获取移动的方向
     *
     * @return 114 右，108 左，98 下，116 上
     */
    private int getOrientation(float dx, float dy) {
        // The larger absolute delta picks the axis, and a tie counts as vertical. Example: dx 30
        // and dy -10 give 114; dx 10 and dy 10 give 98.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? 114 : 108;
        }
        return dy > 0 ? 98 : 116;
    }

    /**
     * Chapter and section indices of the video loaded on this page; nothing in this class changes
     * them from 0, so addview loads the first section of the first chapter.
     */
    int psa = 0;
    int psb = 0;
    /**
     * Playback rate chosen with the speed buttons; TimeJiShi multiplies its per-tick step by it so
     * nowtime keeps pace with the player.
     */
    float speed = 1.0f;

    /**
     * Configures caching, network limits and listeners once, before any source is set.
     * sdcardPathName is a field initializer, so it already holds the cache directory when onCreate
     * reaches this method. Cached files are limited to 100 s of video each and 200 MB in total.
     */
    private void initvideo() {

        //缓存
        CacheConfig config = new CacheConfig();
        //开启缓存功能
        config.mEnable = true;
        //能够缓存的单个文件最大时长。超过此长度则不缓存
        config.mMaxDurationS = 100;
        //缓存目录的位置
        config.mDir = sdcardPathName;
        //缓存目录的最大大小。超过此大小，将会删除最旧的缓存文件
        config.mMaxSizeMB = 200;
        //设置缓存配置给到播放器
        aliyunVodPlayer.setCacheConfig(config);

        //配置
        PlayerConfig playerConfig = aliyunVodPlayer.getConfig();
        //网络超时时间
        playerConfig.mNetworkTimeout = 5000;
        playerConfig.mNetworkRetryCount = 2;
        //更新配置给到播放器。
        aliyunVodPlayer.setConfig(playerConfig);

        aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                Log.e("aliyunVodPlayer", "播放完成事件");
            }
        });


        //错误监听
        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.e("aliyunVodPlayer", "出错事件" + errorInfo.getMsg() + "----" + errorInfo.getCode());
                // Only a loading timeout is handled: the clock stops, playback pauses and the
                // reconnect button appears. Setting iswangluo to false keeps the play button and
                // onResume from restarting the clock until a later AutoPlayStart sets it back.
                if (errorInfo.getCode() == ErrorCode.ERROR_LOADING_TIMEOUT) {
                    if (jishitime != null) {
                        jishitime.cancel();
                    }
                    ToastUtil.showContent(WeekDataActivity.this, "网络连接超时，请稍后重试！");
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


        //准备成功事件
        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.e("aliyunVodPlayer", "准备成功事件");
            }
        });

        //缓存
        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // This listener stays in effect only until playvid sets its own on the same
                // player, which then records CurrentPosition as well.
                if (infoBean.getCode() == InfoCode.CacheSuccess) {
                    //缓存成功
                    Log.e("aliyunVodPlayer", "缓存成功事件");
                } else if (infoBean.getCode() == InfoCode.CacheError) {
                    //缓存失败
                    Log.e("aliyunVodPlayer", "缓存失败事件：" + infoBean.getExtraMsg());
                } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    CurrentPosition = infoBean.getExtraValue();
                }
            }
        });
    }

    /**
     * Last position the player reported through a CurrentPosition info event.
     */
    long CurrentPosition = 0;

    /**
     * Loads a video by id with a credential string that must be JSON holding a PlayAuth field, and
     * lets it start on its own once prepared. The AutoPlayStart handler takes the duration from
     * the player, resumes from the position saved under vid and starts the TimeJiShi clock.
     */
    public void playvid(String vid, String tvname, String playauth) {
        // vid is also the preferences key under which onPause and onDestroy save nowtime.
        vidstr = vid;
        aliyunVodPlayer.setAutoPlay(true);
        try {
            JSONObject playauthjson = new JSONObject(playauth);
            VidAuth vidAuth = new VidAuth();
            vidAuth.setVid(vid);
            vidAuth.setPlayAuth(playauthjson.getString("PlayAuth"));
            vidAuth.setTitle(tvname);
            aliyunVodPlayer.setDataSource(vidAuth);
            aliyunVodPlayer.prepare();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                if (infoBean.getCode() == InfoCode.AutoPlayStart) {
                    Log.e("RowanPlayAuth", "开始了,时长" + aliyunVodPlayer.getDuration() + "ms");
                    activity_week_data_play.setImageResource(R.mipmap.ali_stop);
                    activity_week_data_chonglian.setVisibility(View.GONE);
                    iswangluo = true;
                    activity_week_data_zongtime.setText(Utils.getTime(aliyunVodPlayer.getDuration()));
                    zongtime = aliyunVodPlayer.getDuration();
                    // Cancelling first keeps a single clock running when a video is loaded again,
                    // as after a reconnect or a rebuild of the chapter list.
                    if (jishitime != null) {
                        jishitime.cancel();
                    }
                    // A saved position of 0 means no earlier viewing; otherwise the countdown
                    // covers only the remaining time. Example: a 600000 ms duration and 120000
                    // saved give a 480000 ms countdown, with nowtime starting at 120000 and the
                    // player sought there.
                    if (PreferenceUtil.getLong(vidstr, 0) == 0) {
                        nowtime = 0;
                        jishitime = new TimeJiShi(aliyunVodPlayer.getDuration(), 1000);
                        jishitime.start();
                    } else {
                        jishitime = new TimeJiShi(aliyunVodPlayer.getDuration() - PreferenceUtil.getLong(vidstr, 0), 1000);
                        jishitime.start();
                        nowtime = PreferenceUtil.getLong(vidstr, 0);
                        aliyunVodPlayer.seekTo(nowtime);
                        ToastUtil.showContent(WeekDataActivity.this, "继续上次观看!");
                        aliyunVodPlayer.start();
                    }

                } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    CurrentPosition = infoBean.getExtraValue();
                }
            }
        });
        activity_week_videoname.setText(tvname);
    }

    /**
     * Advances the estimated position once a second instead of reading it from the player; the
     * countdown length only bounds how long ticks keep coming.
     */
    class TimeJiShi extends CountDownTimer {
        public TimeJiShi(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick adds one second scaled by speed, so at 1.5x nowtime grows by 1500 ms per
            // tick.
            nowtime = (long) (nowtime + (1000 * speed));
            activity_week_data_nowtime.setText(Utils.getTime(nowtime));
            float percent = ((float) nowtime / zongtime) * 100;
            activity_week_data_touchprogressview.setProgress((int) percent);
            // At the end of the video the position wraps to 0, the player seeks there, and a fresh
            // full-length countdown replaces this one, so the clock starts over from 0.
            if (nowtime >= zongtime) {
                nowtime = 0;
                activity_week_data_touchprogressview.setProgress(0);
                aliyunVodPlayer.seekTo(nowtime);
                jishitime.cancel();
                jishitime = new TimeJiShi(aliyunVodPlayer.getDuration(), 1000);
                jishitime.start();
            }
        }

        @Override
        public void onFinish() {
            // At speeds below 1.0 the countdown can end before nowtime reaches the duration, so a
            // fresh countdown keeps the clock running until onTick wraps it.
            jishitime = new TimeJiShi(aliyunVodPlayer.getDuration(), 1000);
            jishitime.start();
        }
    }


    /**
     * Stores the screen size in pixels; screenWidth sizes the content images in the detail
     * response.
     */
    private void initWindow() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }


    /**
     * One-shot 7-second timer that hides the top and bottom bars, the speed button and the speed
     * chooser; only onFinish acts.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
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

    /*
     * 查找课程详情
     * */
    public void base_curriculumfind() {
        // Requests the course named by the CURRICULUM_ID extra for the stored user, then fills the
        // detail views, the chapter list through addview, the label chips and the buy and collect
        // state. The reconnect button calls this again to reload the whole page.
        dia.show();
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("id", getIntent().getStringExtra("CURRICULUM_ID"));
        rp.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", "rowan"));
        rp.addQueryStringParameter("Rowan", "" + Utils.getrandom());
        Log.e("Rowan", getIntent().getStringExtra("CURRICULUM_ID"));
        Log.e("Rowan", PreferenceUtil.getString("USER_ID", "rowan"));
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_curriculumfind, rp,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("RowanS---查找课程详细", arg0.result);

                        try {
                            JSONObject result = new JSONObject(arg0.result);
                            // Status arrives as the string "200"; any other status only shows the
                            // server message. A JSONException anywhere below skips the remaining
                            // steps, including showing week_data_rl, but the dialog is still
                            // dismissed after the catch.
                            if ("200".equals(result.getString("status"))) {
                                CD = result.getJSONObject("data").getInt("CD");
                                // When there are no reviews, assess holds the server's no-reviews
                                // text instead of an array, and only the more-reviews row is
                                // hidden.
                                if (!result.getString("assess").equals("暂无评价")) {
                                    assessjsonarray = result.getJSONArray("assess");
                                    // The labels show the full review count, while TXT03Adapter
                                    // lists at most three reviews.
                                    txt_03_title.setText("评价(" + assessjsonarray.length() + ")");
                                    activity_week_data_pinglun.setText("评价(" + assessjsonarray.length() + ")");
                                    txt_03_lv.setAdapter(new TXT03Adapter());
                                    if (assessjsonarray.length() > 0) {
                                        planswer_datanull.setVisibility(View.GONE);
                                    }
                                } else {
                                    lostand_found_content_comment_more.setVisibility(View.GONE);
                                }

                                if (result.getJSONObject("data").has("JIESHAO")) {
                                    // With Android's org.json, a JSON null read through getString
                                    // comes back as the text "null", so that text is skipped; old
                                    // images are cleared only when new ones are about to be added.
                                    if (!result.getJSONObject("data").getString("JIESHAO").equals("null")) {
                                        week_data_img.removeAllViews();
                                        contentjsonarray = result.getJSONObject("data").getString("JIESHAO").split(",");
                                        for (int i = 0; i < contentjsonarray.length; i++) {
                                            View contentitemview = View.inflate(WeekDataActivity.this, R.layout.content_item, null);
                                            final ImageView contentitempic = contentitemview.findViewById(R.id.content_item_img);
                                            ViewGroup.LayoutParams layoutParams = contentitempic.getLayoutParams();
                                            layoutParams.width = screenWidth;
                                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            contentitempic.setLayoutParams(layoutParams);
                                            contentitempic.setMaxWidth(screenWidth);
                                            // Each image fills the screen width, with its height
                                            // capped at five screen widths.
                                            contentitempic.setMaxHeight(screenWidth * 5);
                                            Utils.BJSloadImg(WeekDataActivity.this, contentjsonarray[i], contentitempic);
                                            week_data_img.addView(contentitemview);
                                        }
                                    }

                                }

                                // Cleared before rebuilding so that a reload does not duplicate
                                // the label chips.
                                let_lieidle_data_psfs.removeAllViews();
                                week_data_title.setText(result.getJSONObject("data").getString("TITLE"));
                                week_data_money.setText(result.getJSONObject("data").getString("NUM"));
                                week_data_money_ll.setText("已有" + result.getJSONObject("data").getString("BROWSE") + "人来过");
                                week_data_tent.setText(result.getJSONObject("data").getString("TENT"));
                                week_data_time.setText("时间：" + result.getJSONObject("data").getString("CREATED"));
                                imgurl = result.getJSONObject("data").getString("IMAGE");
                                // Only the collected state changes the button here.
                                if (result.getJSONObject("data").getString("ISCOLLECTION").equals("1")) {
                                    renting_data_collection_img.setImageResource(R.mipmap.answer_scl_blue);
                                    renting_data_collection_tv.setText("已收藏");
                                    renting_data_collection_tv.setTextColor(Color.parseColor("#00a0e9"));
                                }
                                ISCOLLECTION = result.getJSONObject("data").getString("ISCOLLECTION");
                                // Kept so the expand/collapse toggle can redraw the chapters;
                                // addview also starts loading the (psa, psb) video.
                                kechengarray = result.getJSONObject("data").getJSONArray("zhang");
                                addview(result.getJSONObject("data").getJSONArray("zhang"));
                                if (result.getJSONObject("data").has("LEABL")) {
                                    // LEABL is a comma-joined list, and each entry becomes one
                                    // bold rounded chip with a 15 px right margin.
                                    String[] lablels = result.getJSONObject("data").getString("LEABL").split(",");
                                    for (int i = 0; i < lablels.length; i++) {
                                        TextView let_lieidle_data_psfs_tv = new TextView(WeekDataActivity.this);
                                        let_lieidle_data_psfs_tv.setText(lablels[i]);
                                        let_lieidle_data_psfs_tv.setBackgroundResource(R.drawable.button_shape_half_qianlan_cricle);
                                        let_lieidle_data_psfs_tv.setTextColor(Color.parseColor("#00a0e9"));
                                        let_lieidle_data_psfs_tv.setGravity(Gravity.CENTER);
                                        let_lieidle_data_psfs_tv.setTextSize(11);
                                        let_lieidle_data_psfs_tv.setPadding(30, 10, 30, 10);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                        layoutParams.setMargins(0, 0, 15, 0);
                                        let_lieidle_data_psfs_tv.setLayoutParams(layoutParams);
                                        TextPaint tp = let_lieidle_data_psfs_tv.getPaint();
                                        tp.setFakeBoldText(true);
                                        let_lieidle_data_psfs.addView(let_lieidle_data_psfs_tv);
                                    }
                                }
                                // ISYGKC "0" means not bought: a price of 0 makes the course free,
                                // otherwise the button offers purchase and stays clickable. The
                                // chapter rows compare against the button text set here to block
                                // unpaid sections, so changing these strings changes that check.
                                if (result.getJSONObject("data").getString("ISYGKC").equals("0")) {
                                    if (result.getJSONObject("data").getInt("NUM") == 0) {
                                        renting_data_consultation.setText("限时免费");
                                        renting_data_consultation.setClickable(false);
                                        week_data_playvideo.setText("播放");
                                    } else {
                                        renting_data_consultation.setText("立即购买");
                                        renting_data_consultation.setClickable(true);
                                        week_data_playvideo.setText("试听");
                                    }
                                } else {
                                    renting_data_consultation.setText("已购买");
                                    renting_data_consultation.setClickable(false);
                                    week_data_playvideo.setText("播放");
                                }
                                week_data_rl.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.showContent(WeekDataActivity.this, result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e("RowanF-查找课程详细", arg1);
                        dia.dismiss();
                    }
                });
    }

    /*
     * 查找推荐课程列表
     * */
    private void base_curriculumgetlist() {
        // Loads the recommended courses for the category id stored in preferences. This runs
        // alongside the detail request and shares dia with it, so whichever response comes back
        // first dismisses the dialog.
        dia.show();
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("id", PreferenceUtil.getString("categoryid", ""));
        rp.addQueryStringParameter("type", "1");
        rp.addQueryStringParameter("Rowan", "" + Utils.getrandom());
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_curriculumgetlist, rp,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("RowanS---推荐课程", arg0.result);

                        try {
                            JSONObject result = new JSONObject(arg0.result);
                            if ("200".equals(result.getString("status"))) {
                                recommendjsonarray = result.getJSONArray("data");
                                curriculum_nsl.setAdapter(new CurriculumlvAdapter());
                                // Tapping a recommendation opens a new instance of this activity
                                // for that course instead of reloading this one.
                                curriculum_nsl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        try {
                                            startActivity(new Intent(WeekDataActivity.this, WeekDataActivity.class).
                                                    putExtra("CURRICULUM_ID", recommendjsonarray.getJSONObject(position).getString("CURRICULUM_ID")));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                ToastUtil.showContent(WeekDataActivity.this, result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e("RowanF-推荐课程", arg1);
                        dia.dismiss();
                    }
                });
    }

    /**
     * Dispatches clicks by view id, including the close and call rows of the customer service
     * sheet built in showBottomDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reconnect fetches the whole page again; addview then requests the play credential
            // anew and playvid reloads the video.
            case R.id.activity_week_data_chonglian:
                base_curriculumfind();
                break;
            // The three tab cases each highlight one tab and show only its panel: kechengjiesao
            // shows txt_01, kechengiao txt_02 and pinglun txt_03.
            case R.id.activity_week_data_kechengiao:
                activity_week_data_kechengjiesao.setTextColor(Color.parseColor("#000000"));
                activity_week_data_kechengiao.setTextColor(Color.parseColor("#00a0e9"));
                activity_week_data_pinglun.setTextColor(Color.parseColor("#000000"));
                txt_01.setVisibility(View.GONE);
                txt_02.setVisibility(View.VISIBLE);
                txt_03.setVisibility(View.GONE);
                break;
            case R.id.activity_week_data_kechengjiesao:
                activity_week_data_kechengjiesao.setTextColor(Color.parseColor("#00a0e9"));
                activity_week_data_kechengiao.setTextColor(Color.parseColor("#000000"));
                activity_week_data_pinglun.setTextColor(Color.parseColor("#000000"));
                txt_01.setVisibility(View.VISIBLE);
                txt_02.setVisibility(View.GONE);
                txt_03.setVisibility(View.GONE);
                break;
            case R.id.activity_week_data_pinglun:
                activity_week_data_kechengjiesao.setTextColor(Color.parseColor("#000000"));
                activity_week_data_kechengiao.setTextColor(Color.parseColor("#000000"));
                activity_week_data_pinglun.setTextColor(Color.parseColor("#00a0e9"));
                txt_01.setVisibility(View.GONE);
                txt_02.setVisibility(View.GONE);
                txt_03.setVisibility(View.VISIBLE);
                break;

            case R.id.activity_week_data_play:
                // Pausing cancels the clock; resuming restarts it only when a video has started
                // and the last load did not time out. CountDownTimer.start() runs its full length
                // again, but nowtime is not reset, so the display carries on from where it
                // stopped.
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
            case R.id.activity_week_data_quanping:
                // Flips the requested orientation, shows the bars again with a fresh 7-second hide
                // timer and resizes the video area; onConfigurationChanged also calls
                // updatePlayerViewMode when it runs.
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

            case R.id.activity_week_data_back:
                // In portrait, back leaves the page; in landscape it only returns to portrait.
                if (isshuping) {
                    finish();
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
            case R.id.lostand_found_content_comment_more:
                startActivity(new Intent(WeekDataActivity.this, MorePJActivity.class));
                break;
            case R.id.lostand_found_content_zj_more:
                // Both branches redraw the same chapter array, and islookkc decides in addview
                // whether drawing stops after six rows. Each redraw also requests the (psa, psb)
                // credential again.
                if (!islookkc) {
                    lostand_found_content_zj_more_tv.setText("点击收起");
                    islookkc = true;
                    addview(kechengarray);
                } else {
                    lostand_found_content_zj_more_tv.setText("点击查看");
                    islookkc = false;
                    addview(kechengarray);
                }
                break;
            case R.id.customerservice_close:
                bottomInterPasswordDialog.dismiss();
                break;
            case R.id.activity_customerservice_dialog_callb:
            case R.id.activity_customerservice_dialog_calla:
                bottomInterPasswordDialog.dismiss();
                // Either call row closes the sheet and asks for confirmation, and only the
                // right-hand button dials.
                final UIAlertView delDialog = new UIAlertView(WeekDataActivity.this, "温馨提示", "是否联系客服?", "取消", "确定");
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
            case R.id.renting_data_add:
                showBottomDialog();
                break;
            case R.id.renting_data_collection:
                // Collecting needs a logged-in user, and ISCOLLECTION must have been set by a
                // successful detail load before this branch runs.
                if (!Utils.isLogin()) {
                    startActivity(new Intent(WeekDataActivity.this, LoginActivity.class));
                    return;
                }
                if (ISCOLLECTION.equals("0")) {
                    base_collectioncreat(getIntent().getStringExtra("CURRICULUM_ID"));
                } else {
                    base_collectioncancle(getIntent().getStringExtra("CURRICULUM_ID"));
                }
                break;
            case R.id.renting_data_consultation:
                if (!Utils.isLogin()) {
                    startActivity(new Intent(WeekDataActivity.this, LoginActivity.class));
                    return;
                }
                // Title and price are read from the views the detail response filled, so the
                // payment page gets what this page shows.
                Intent about = new Intent(WeekDataActivity.this, PaymentActivity.class);
                about.putExtra("title", week_data_title.getText().toString());
                about.putExtra("money", week_data_money.getText().toString());
                about.putExtra("imgurl", imgurl);
                about.putExtra("type", "课程");
                about.putExtra("curriculum_id", getIntent().getStringExtra("CURRICULUM_ID"));
                startActivity(about);
                break;
            case R.id.week_data_playvideo:

                // Opens the full player at chapter 0, section 0.
                startActivity(new Intent(WeekDataActivity.this, PlayVideoActivity.class)
                        .putExtra("CURRICULUM_ID", getIntent().getStringExtra("CURRICULUM_ID"))
                        .putExtra("psa", 0)
                        .putExtra("psb", 0));
                break;
            // Each speed case sets the player rate and the clock step together, closes the
            // chooser, and shows the speed button again only if the bottom bar is visible.
            case R.id.tv_0_8:
                tv_speed.setText("0.8x");
                if (aliyunVodPlayer != null) {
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
                    speed = 2f;
                    aliyunVodPlayer.setSpeed(speed);
                }
                rl_sel_speed.setVisibility(View.GONE);
                tv_speed.setVisibility(activity_week_data_downkuang.getVisibility());

                break;
            case R.id.tv_speed:
                // Opening the chooser hides the speed button until a rate is picked.
                rl_sel_speed.setVisibility(View.VISIBLE);
                tv_speed.setVisibility(View.GONE);
                break;
            case R.id.video_view:
                // Tapping the video toggles the bars. Whenever iskuang is false the last hide
                // timer has either finished or been cancelled, so starting a new one here leaves a
                // single timer running.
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
        }
    }

    /**
     * True while the player bars are shown.
     */
    boolean iskuang = true;
    /**
     * Reconnect button, shown after a loading timeout and hidden on AutoPlayStart.
     */
    @ViewInject(R.id.activity_week_data_chonglian)
    private ImageView activity_week_data_chonglian;

    /**
     * Only drags by the user seek. progress is a percent of zongtime in integer math. Example:
     * zongtime 600000 and progress 25 seek to 150000 ms.
     */
    @Override
    public void onProgressChanged(View view, boolean fromuser, int progress) {
        Log.e("RowanLLL", "" + fromuser);
        if (fromuser) {
            aliyunVodPlayer.seekTo(zongtime * progress / 100);
            nowtime = zongtime * progress / 100;
            activity_week_data_nowtime.setText(Utils.getTime(nowtime));
            seek_time.setText(Utils.getTime(nowtime));
        }

    }

    @Override
    public void onProgressChangeStart(View v) {
        // Paired with onProgressChangeEnd: if playing, the first toggle pauses for the drag and
        // the second resumes.
        dragPausedPlay = isplay;
        if (dragPausedPlay) {
            activity_week_data_play.callOnClick();
        }
        seek_time.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChangeEnd(View v) {
        if (dragPausedPlay) {
            dragPausedPlay = false;
            activity_week_data_play.callOnClick();
        }
        seek_time.setVisibility(View.GONE);
    }

    /**
     * Comma-joined distinct FATHER names seen so far, and one flag per section telling whether it
     * brought in a new name; addview resets both on each call.
     */
    String typename;
    List<Integer> typeindex;

    /**
     * Redraws the chapter list from each chapter's jie array in two passes. The first pass flags
     * each section, in flat order across chapters, with 1 if its FATHER name is seen for the first
     * time and 0 otherwise; the second pass inflates one row per section, tagged with that flat
     * index. Example: sections with FATHER A, A, B give typeindex [1, 0, 1].
     */
    public void addview(JSONArray kechengarray) {
        lostand_found_content_comment.removeAllViews();
        typename = null;
        typeindex = new ArrayList<>();
        try {
            for (int j = 0; j < kechengarray.length(); j++) {
                for (int jh = 0; jh < kechengarray.getJSONObject(j).getJSONArray("jie").length(); jh++) {
                    if (typename == null) {
                        typename = kechengarray.getJSONObject(j).getJSONArray("jie").getJSONObject(jh).getString("FATHER");
                        typeindex.add(1);
                    } else {
                        // Matching compares whole entries of the comma-joined names.
                        if (("," + typename + ",").contains("," + kechengarray.getJSONObject(j).getJSONArray("jie").getJSONObject(jh).getString("FATHER") + ",")) {
                            typeindex.add(0);
                        } else {
                            typename += "," + kechengarray.getJSONObject(j).getJSONArray("jie").getJSONObject(jh).getString("FATHER");
                            typeindex.add(1);
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Flat row index across all chapters, used both as the row tag and as the position in
        // typeindex.
        int i = 0;
        for (int z = 0; z < kechengarray.length(); z++) {
            try {
                for (int h = 0; h < kechengarray.getJSONObject(z).getJSONArray("jie").length(); h++) {
                    View cmview = View.inflate(WeekDataActivity.this, R.layout.comment_itme, null);
                    final TextView comment_itme_tv = cmview.findViewById(R.id.comment_itme_tv);
                    final TextView buycar_item_store_ll = cmview.findViewById(R.id.buycar_item_store_ll);
                    comment_itme_tv.setText(kechengarray.getJSONObject(z).getJSONArray("jie").getJSONObject(h).getString("TITLE"));
                    comment_itme_tv.setTag(i);
                    buycar_item_store_ll.setText(kechengarray.getJSONObject(z).getJSONArray("jie").getJSONObject(h).getString("FATHER"));
                    // The chapter header shows only on a row that is first in its chapter and
                    // whose FATHER is new. With A's two sections in one chapter and B in the next,
                    // headers show above rows 0 and 2.
                    if (typeindex.get(i) == 1 && h == 0) {
                        buycar_item_store_ll.setVisibility(View.VISIBLE);
                    } else {
                        buycar_item_store_ll.setVisibility(View.GONE);
                    }
                    final int finalZ = z;
                    final int finalH = h;

                    // The row matching psa and psb starts loading its video and is highlighted;
                    // every redraw repeats this request.
                    if (z == psa && h == psb) {
                        base_playergetplayerauth(kechengarray.getJSONObject(z).getJSONArray("jie").getJSONObject(h).getString("VIDEOID"),
                                kechengarray.getJSONObject(z).getJSONArray("jie").getJSONObject(h).getString("TITLE"));
                        comment_itme_tv.setTextColor(Color.parseColor("#00a0e9"));
                        Drawable drawable = getResources().getDrawable(R.mipmap.ic_zhangjieblue);
                        comment_itme_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                    comment_itme_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The lock applies only while the course is for sale: a row whose tag
                            // is CD or more shows a toast instead of opening the player. Since the
                            // tag is the flat index, CD counts sections across all chapters.
                            if (renting_data_consultation.getText().toString().equals("立即购买")) {
                                int tag = (int) comment_itme_tv.getTag();
                                Log.e("Rowantag", "" + tag);
                                if (tag > CD - 1) {
                                    ToastUtil.showContent(WeekDataActivity.this, "请先购买课程！");
                                } else {
                                    startActivity(new Intent(WeekDataActivity.this, PlayVideoActivity.class)
                                            .putExtra("CURRICULUM_ID", getIntent().getStringExtra("CURRICULUM_ID"))
                                            .putExtra("psa", finalZ)
                                            .putExtra("psb", finalH));
                                }
                            } else {
                                startActivity(new Intent(WeekDataActivity.this, PlayVideoActivity.class)
                                        .putExtra("CURRICULUM_ID", getIntent().getStringExtra("CURRICULUM_ID"))
                                        .putExtra("psa", finalZ)
                                        .putExtra("psb", finalH));
                            }


                        }
                    });
                    lostand_found_content_comment.addView(cmview);
                    i++;
                    // While collapsed, drawing stops after the sixth row because i is already
                    // incremented, and the more row shows when typeindex holds more than five
                    // sections. Returning ends the whole call, so any later (psa, psb) row is
                    // neither drawn nor loaded.
                    if (!islookkc) {
                        if (i > 5) {
                            return;
                        }
                        if (typeindex.size() > 5) {
                            lostand_found_content_zj_more.setVisibility(View.VISIBLE);
                        } else {
                            lostand_found_content_zj_more.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds this course to the user's collection; on status 200 the button takes the collected look
     * and ISCOLLECTION becomes "1", so the next tap sends the cancel request.
     */
    private void base_collectioncreat(String curriculum_id) {
        dia.show();
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("id", curriculum_id);
        rp.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        rp.addQueryStringParameter("Rowan", "" + Utils.getrandom());
        // Only the create request sends type 1.
        rp.addQueryStringParameter("type", "1");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_collectioncreat, rp,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("RowanS---添加收藏", arg0.result);
                        try {
                            JSONObject result = new JSONObject(arg0.result);
                            if ("200".equals(result.getString("status"))) {
                                ToastUtil.showContent(WeekDataActivity.this, "收藏成功！");
                                renting_data_collection_img.setImageResource(R.mipmap.answer_scl_blue);
                                renting_data_collection_tv.setText("已收藏");
                                renting_data_collection_tv.setTextColor(Color.parseColor("#00a0e9"));
                                ISCOLLECTION = "1";
                            } else {
                                ToastUtil.showContent(WeekDataActivity.this, result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e("RowanF-添加收藏", arg1);
                        dia.dismiss();
                    }
                });
    }


    /**
     * Counterpart of base_collectioncreat: on success the button returns to the uncollected look
     * and ISCOLLECTION becomes "0".
     */
    private void base_collectioncancle(String curriculum_id) {
        dia.show();
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("id", curriculum_id);
        rp.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        rp.addQueryStringParameter("Rowan", "" + Utils.getrandom());
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_collectioncancle, rp,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("RowanS---取消收藏", arg0.result);
                        try {
                            JSONObject result = new JSONObject(arg0.result);
                            if ("200".equals(result.getString("status"))) {
                                ToastUtil.showContent(WeekDataActivity.this, "取消收藏成功！");
                                renting_data_collection_img.setImageResource(R.mipmap.ic_collection);
                                renting_data_collection_tv.setText("收藏");
                                renting_data_collection_tv.setTextColor(Color.parseColor("#000000"));
                                ISCOLLECTION = "0";
                            } else {
                                ToastUtil.showContent(WeekDataActivity.this, result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e("RowanF-取消收藏", arg1);
                        dia.dismiss();
                    }
                });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Lists at most the first three reviews; getView inflates a new row on every call and does not
     * reuse the row it is handed.
     */
    class TXT03Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return assessjsonarray.length() <= 3 ? assessjsonarray.length() : 3;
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            View lookview = View.inflate(WeekDataActivity.this, R.layout.txt03adapter_item, null);
            final ImageView look_item_pic = lookview.findViewById(R.id.look_item_pic);
            TextView look_item_username = lookview.findViewById(R.id.look_item_username);
            TextView comment_itme_time = lookview.findViewById(R.id.comment_itme_time);
            TextView comment_itme_content = lookview.findViewById(R.id.comment_itme_content);
            ImageView look_item_star01 = lookview.findViewById(R.id.look_item_star01);
            ImageView look_item_star02 = lookview.findViewById(R.id.look_item_star02);
            ImageView look_item_star03 = lookview.findViewById(R.id.look_item_star03);

            try {
                if (assessjsonarray.getJSONObject(position).has("AVATAR")) {
                    Utils.BJSloadImg(WeekDataActivity.this, assessjsonarray.getJSONObject(position).getString("AVATAR"), look_item_pic);
                }
                look_item_username.setText(assessjsonarray.getJSONObject(position).getString("NICK"));
                comment_itme_time.setText(assessjsonarray.getJSONObject(position).getString("CREATED"));
                comment_itme_content.setText(assessjsonarray.getJSONObject(position).getString("ASSESS"));
                // SCREEN 1 shows star03, 2 adds star02, and 3 shows all three; any other value
                // leaves the stars as inflated.
                if (assessjsonarray.getJSONObject(position).getInt("SCREEN") == 1) {
                    look_item_star01.setVisibility(View.GONE);
                    look_item_star02.setVisibility(View.GONE);
                    look_item_star03.setVisibility(View.VISIBLE);
                } else if (assessjsonarray.getJSONObject(position).getInt("SCREEN") == 2) {
                    look_item_star01.setVisibility(View.GONE);
                    look_item_star02.setVisibility(View.VISIBLE);
                    look_item_star03.setVisibility(View.VISIBLE);
                } else if (assessjsonarray.getJSONObject(position).getInt("SCREEN") == 3) {
                    look_item_star01.setVisibility(View.VISIBLE);
                    look_item_star02.setVisibility(View.VISIBLE);
                    look_item_star03.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return lookview;
        }
    }

    /**
     * Caches a recommendation row's views on the row's tag so a recycled row skips the lookups.
     */
    class ViewHolder {
        ImageView curriculumlvadapter_item_pic;
        TextView curriculumlvadapter_item_nick;
        TextView curriculumlvadapter_money;
        TextView curriculumlvadapter_item_ll;
        ImageView curriculumgvadapter_item_img;
    }

    class CurriculumlvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Shows at most two recommendations: lengths 0 to 2 are used as is, and 3 or more give
            // 2.
            return recommendjsonarray.length() < 3 ? recommendjsonarray.length() : 2;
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A recycled row carries its ViewHolder in the tag; all four views are rewritten
            // below, so a reused row shows only the new item's content.
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(WeekDataActivity.this, R.layout.curriculumlvadapter_item, null);
                viewHolder = new ViewHolder();
                viewHolder.curriculumlvadapter_item_pic = view.findViewById(R.id.curriculumlvadapter_item_pic);
                viewHolder.curriculumlvadapter_item_nick = view.findViewById(R.id.curriculumlvadapter_item_nick);
                viewHolder.curriculumlvadapter_money = view.findViewById(R.id.curriculumlvadapter_money);
                viewHolder.curriculumlvadapter_item_ll = view.findViewById(R.id.curriculumlvadapter_item_ll);
                view.setTag(viewHolder);
            }
            try {
                Utils.BJSloadImg(WeekDataActivity.this, recommendjsonarray.getJSONObject(position).getString("IMAGE"), viewHolder.curriculumlvadapter_item_pic);
                viewHolder.curriculumlvadapter_item_nick.setText(recommendjsonarray.getJSONObject(position).getString("TITLE"));
                viewHolder.curriculumlvadapter_money.setText(recommendjsonarray.getJSONObject(position).getString("NUM"));
                viewHolder.curriculumlvadapter_item_ll.setText(recommendjsonarray.getJSONObject(position).getString("BROWSE"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in instead of placing the call.
     */
    private void call(String string) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + string));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Builds a new customer service sheet on each call and routes its close and call rows to
     * onClick. The height comes from MainActivity's static instance, which must exist when this
     * runs.
     */
    private void showBottomDialog() {
        View contentview = View.inflate(WeekDataActivity.this, R.layout.activity_customerservice_dialog, null);
        final TextView customerservice_close = contentview.findViewById(R.id.customerservice_close);
        activity_customerservice_dialog_calla = contentview.findViewById(R.id.activity_customerservice_dialog_calla);
        activity_customerservice_dialog_callb = contentview.findViewById(R.id.activity_customerservice_dialog_callb);
        customerservice_close.setOnClickListener(this);
        activity_customerservice_dialog_calla.setOnClickListener(this);
        activity_customerservice_dialog_callb.setOnClickListener(this);
        bottomInterPasswordDialog = new BottomSheetDialog(WeekDataActivity.this);
        bottomInterPasswordDialog.heightParam(MainActivity.mainactivity.screenHeight).contentView(contentview).inDuration(200)
                .outDuration(200).cancelable(true).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePlayerViewMode();
    }

    /**
     * Sizes the video container from the current configuration: 202 dp high in portrait, full
     * screen in landscape. The container's parameters are cast to LinearLayout ones, so its parent
     * must be a LinearLayout.
     */
    private void updatePlayerViewMode() {

        if (aliyunVodPlayer != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                LinearLayout.LayoutParams videoViewLayoutParams = (LinearLayout.LayoutParams) activity_week_data_video_rl.getLayoutParams();
                videoViewLayoutParams.height = dp2px(202);
                videoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                LinearLayout.LayoutParams videoViewLayoutParams = (LinearLayout.LayoutParams) activity_week_data_video_rl.getLayoutParams();
                videoViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;


            }
        }
    }

    /**
     * Puts the player back into the state isplay records and acquires the wake lock; the clock
     * restarts only if a video has started and the last load did not time out.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updatePlayerViewMode();
        if (aliyunVodPlayer != null) {
            if (isplay) {
                aliyunVodPlayer.start();
                if (jishitime != null) {
                    if (iswangluo) {
                        jishitime.start();
                    }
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

    }

    /**
     * Pauses the player and the clock, releases the wake lock, and saves nowtime under the current
     * video id so that the next AutoPlayStart can resume from it.
     */
    @Override
    protected void onPause() {
        super.onPause();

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
    }

    /**
     * Stops and releases the player, then saves the position again in the same way as onPause.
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
        PreferenceUtil.putLong(vidstr, nowtime);
        super.onDestroy();
    }

    /*
     * 获取播放凭证
     * */
    public void base_playergetplayerauth(final String vid, final String name) {
        // Fetches the play credential for one video without showing the progress dialog; on status
        // 200 the data string goes to playvid, which expects JSON with a PlayAuth field. Failures
        // are only logged.
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("videoid", vid);
        rp.addQueryStringParameter("Rowan", "" + Utils.getrandom());
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_playergetplayerauth, rp,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("RowanS---获取播放凭证", arg0.result);
                        try {
                            JSONObject result = new JSONObject(arg0.result);
                            if ("200".equals(result.getString("status"))) {
                                playvid(vid, name, result.getString("data"));
                            } else {
                                ToastUtil.showContent(WeekDataActivity.this, result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e("RowanF-获取播放凭证", arg1);
                    }
                });
    }

    /**
     * Adds 0.5 before truncating, so the result is rounded: 202 dp at density 2.75 gives 555.5 +
     * 0.5, which truncates to 556.
     */
    public int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Auto-hide timer for the player bars, replaced each time the bars are shown.
     */
    private TimeCount time;
    /**
     * Touch-down x of the current gesture on the surface.
     */
    float X = 0.0f;
    /**
     * Video duration in ms, set on AutoPlayStart and 0 until then.
     */
    long zongtime = 0;
    /**
     * Estimated position in ms, kept by TimeJiShi and the seek gestures and saved per video.
     */
    long nowtime = 0;

    @ViewInject(R.id.seek_time)
    private TextView seek_time;


    PowerManager.WakeLock mWakeLock = null;
    /**
     * nowtime at touch-down, the base from which a surface drag computes its target position.
     */
    float actionDownTime = 0.0f;
    /**
     * isMovePause marks a surface drag that has already passed the 20 px threshold; movePausedPlay
     * and dragPausedPlay record whether the surface drag or the progress-bar drag paused playback
     * and must resume it.
     */
    boolean isMovePause = false;
    boolean movePausedPlay = false;
    boolean dragPausedPlay = false;
    private float downX;
    private float downY;

    /**
     * 根据x的值，来计算滑动seekBar的值
     */
    private int calculProgress(float x) {
        // Maps a touch x to a percent, leaving 15 px unused at each end of the view. Example:
        // width 330 and x 165 give 150 / 300 × 100 = 50.
        int progress = (int) ((x - 15.0f) / (activity_week_data_touchprogressview.getWidth() - 30) * 100.0f);
        return progress;
    }

    /**
     * Current video id, used as the preferences key for the saved position.
     */
    String vidstr = null;
    /**
     * Cache directory for the player, under external storage.
     */
    private String sdcardPathName = Environment.getExternalStorageDirectory() + "/slwx/";
    /**
     * False after a loading timeout and true again on AutoPlayStart; it gates each restart of the
     * clock.
     */
    boolean iswangluo = true;
}
