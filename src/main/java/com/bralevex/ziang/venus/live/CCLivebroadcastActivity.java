/*
 * Plays either a live session (DWLive with a DWLivePlayer) or a replay (DWLiveReplay with an
 * IjkMediaPlayer) into a TextureView next to a DocView, and also runs a polled room chat. Which
 * player is used depends on whether the "type" extra is present. onCreate builds the player and
 * registers the SurfaceTextureListener; once the view's texture exists, a Surface is handed to the
 * SDK, and the loading dialog stays up until the first nonzero video size is reported. A 3-second
 * TimeCount hides the title and control bars, and taps on the layout, the chat list or the
 * document restart it. The chat list is fetched over HTTP and rebuilt when it grows. TimeCount2
 * re-polls it 3 s after each successful reply, and sending a message triggers an immediate reload.
 */
package com.bralevex.ziang.venus.live;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.DWLivePlayer;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;
import com.bokecc.sdk.mobile.live.widget.DocView;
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
import com.bralevex.ziang.venus.dialog.PLAlertView;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.CircularImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * One instance serves as click, touch, editor-action and surface-texture listener for its own
 * views, so every handler below shares the fields declared here.
 */
public class CCLivebroadcastActivity extends AppCompatActivity implements View.OnClickListener, TextureView.SurfaceTextureListener, IjkLibLoader, View.OnTouchListener, TextView.OnEditorActionListener {
    @ViewInject(R.id.video_view)
    private TextureView mAliyunVodPlayerView;
    @ViewInject(R.id.activity_news_information_plbtnet)
    private EditText activity_news_information_plbtnet;
    @ViewInject(R.id.lostand_found_content_comment)
    private LinearLayout lostand_found_content_comment;
    @ViewInject(R.id.cclivebroadcast_video)
    ImageView cclivebroadcast_video;
    @ViewInject(R.id.play_video_name)
    TextView play_video_name;
    @ViewInject(R.id.buju)
    private LinearLayout buju;
    @ViewInject(R.id.doc_view)
    private DocView doc_view;
    @ViewInject(R.id.cclivebroadcast_video_rl)
    RelativeLayout cclivebroadcast_video_rl;
    @ViewInject(R.id.play_video_name_rl)
    RelativeLayout play_video_name_rl;
    @ViewInject(R.id.activity_news_information_plbtn)
    private LinearLayout activity_news_information_plbtn;
    @ViewInject(R.id.lostand_found_content_sv)
    private ScrollView lostand_found_content_sv;

    /**
     * Wraps the current SurfaceTexture; it is replaced each time onSurfaceTextureAvailable runs.
     */
    Surface surface;
    DWLiveReplay dwLiveReplay;
    DWLive dwLive;
    /**
     * Holds a DWLivePlayer in live mode or a plain IjkMediaPlayer in replay mode; both are typed
     * as IjkMediaPlayer, so onDestroy can release either.
     */
    IjkMediaPlayer player;
    /**
     * Loading dialog: shown in onCreate and dismissed by the first nonzero video size, then reused
     * while a chat message is being posted.
     */
    HttpDialog dia;
    Handler mHandler = new Handler();
    OrientationEventListener mOrientationListener;
    /**
     * 0 means the chat should scroll to the bottom on the next successful load; it becomes 1 after
     * the scroll is posted and returns to 0 when the list is rebuilt because it grew.
     */
    int isfrist = 0;
    /**
     * Hides the title and control bars 3 s after the last tap; it is replaced rather than reused
     * each time a tap restarts the countdown.
     */
    private TimeCount time;
    /**
     * Chat poll timer; it stays null until the first reply with status "200", which is why
     * onDestroy checks it.
     */
    private TimeCount2 time2;
    /**
     * Captured once in initWindow, in whatever orientation the activity was created in. The
     * landscape layout therefore uses screenHeight as the width and screenWidth as the height.
     */
    public int screenWidth;
    public int screenHeight;
    private WindowManager wm;
    /**
     * Last raw touch position during a drag of the small video window, in screen pixels; sx and sy
     * are updated after every move so each step applies only the new delta.
     */
    private int sx;
    private int sy;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the video plays, so the screen does not time out during a
        // long session.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cclivebroadcast);
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        // A dim amount of 0 lets the video stay visible behind the loading dialog instead of being
        // darkened.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        initWindow();
        // Registers the surface listener during onCreate, before the TextureView is drawn, so
        // player is already assigned when onSurfaceTextureAvailable fires.
        initvideo();
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor needs API 21, which is the level the RequiresApi annotation on
        // onCreate declares.
        window.setStatusBarColor(Color.parseColor("#000000"));
        // First 3-second countdown; if the user never taps, the title and control bars disappear
        // on their own.
        time = new TimeCount(3000,1000);
        time.start();
        activity_news_information_plbtnet.setOnEditorActionListener(this);
        buju.setOnClickListener(this);
        // equals is called directly on the "Type" extra, so the starting intent must supply it.
        // Any value other than "1" selects the floating small-window layout.
        if (!getIntent().getStringExtra("Type").equals("1")){
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
            // Fixed pixel sizes, not dp: the window is 300 by 400 px, inset 50 px from the
            // top-left corner of the parent RelativeLayout.
            param.width = 300;
            param.height = 400;
            param.setMargins(50, 50, 0, 0);
            mAliyunVodPlayerView.setLayoutParams(param);
            // The drag handler is attached only in small-window mode; the full-width video in
            // "Type" "1" cannot be moved.
            mAliyunVodPlayerView.setOnTouchListener(this);
            // Raises the small window above the DocView so it stays visible and can receive
            // touches.
            mAliyunVodPlayerView.bringToFront();
        }
        // Stays up until onVideoSizeChangedListener reports a real frame size.
        dia.show();
        play_video_name.setText(getIntent().getStringExtra("TITLE"));
        play_video_name.setOnClickListener(this);
        //横竖屏切换按键
        cclivebroadcast_video.setOnClickListener(this);
        //文件点击
        doc_view.setOnClickListener(this);
        lostand_found_content_comment.setOnClickListener(this);
        // First chat load; a successful reply arms TimeCount2, which calls this again, forming the
        // polling loop.
        base_talkegetlist();
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    @Override
    public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {

    }

    //初始化播放器
    private void initvideo() {
        // Only whether the lowercase "type" extra is present matters here, not its value; this
        // extra is separate from the "Type" extra used for layout.
        if (getIntent().getStringExtra("type") != null) {
            huifang();
        } else {
            zhibo();
        }
    }

    //监听旋转的事件
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePlayerViewMode();
    }

    //切换竖屏和横屏的状态
    private void updatePlayerViewMode() {
        // Re-lays out the video and document views for the orientation now in effect; the sizes
        // depend on both orientation and the "Type" extra.
        if (mAliyunVodPlayerView != null) {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏设置
                buju.setVisibility(View.VISIBLE);
                activity_news_information_plbtn.setVisibility(View.VISIBLE);
                // Small-window mode in portrait: the video returns to its 300 by 400 corner slot
                // and the document fills the width, 700 px tall.
                if (!getIntent().getStringExtra("Type").equals("1")){
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                    param.width = 300;
                    param.height = 400;
                    param.setMargins(50, 50, 0, 0);
                    mAliyunVodPlayerView.setLayoutParams(param);
                    RelativeLayout.LayoutParams aram = (RelativeLayout.LayoutParams) doc_view.getLayoutParams();
                    aram.width = screenWidth;
                    aram.height = 700;
                    doc_view.setLayoutParams(aram);
                }else {
                    // Full-video mode in portrait: video and document each take the full width and
                    // 700 px of height, with the video margins reset to 0.
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                    param.width = screenWidth;
                    param.height = 700;
                    param.setMargins(0, 0, 0, 0);
                    mAliyunVodPlayerView.setLayoutParams(param);
                    RelativeLayout.LayoutParams aram = (RelativeLayout.LayoutParams) doc_view.getLayoutParams();
                    aram.width = screenWidth;
                    aram.height = 700;
                    doc_view.setLayoutParams(aram);
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏设置
                buju.setVisibility(View.GONE);
                activity_news_information_plbtn.setVisibility(View.GONE);
                // Landscape keeps the small window at its corner size, so only the document grows
                // to fill the screen.
                if (!getIntent().getStringExtra("Type").equals("1")){
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                    param.width = 300;
                    param.height = 400;
                    param.setMargins(50, 50, 0, 0);
                    mAliyunVodPlayerView.setLayoutParams(param);
                    RelativeLayout.LayoutParams aram = (RelativeLayout.LayoutParams) doc_view.getLayoutParams();
                    aram.width = screenHeight;
                    // Example: created in portrait at 1080x1920 with a 120 px input bar gives a
                    // document 1920 wide and 1080 - 120 - 70 = 890 tall. getHeight() still reports
                    // the last laid-out height, even though the bar was just set to GONE.
                    aram.height = screenWidth - activity_news_information_plbtn.getHeight() - 70;
                    doc_view.setLayoutParams(aram);
                }else {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                    // Full-video landscape: the stored portrait dimensions are swapped, so both
                    // views cover the whole rotated screen.
                    param.width = screenHeight;
                    param.height = screenWidth;
                    mAliyunVodPlayerView.setLayoutParams(param);
                    RelativeLayout.LayoutParams aram = (RelativeLayout.LayoutParams) doc_view.getLayoutParams();
                    aram.width = screenHeight;
                    aram.height = screenWidth;
                    doc_view.setLayoutParams(aram);
                }
            }
        }
    }

    private void initWindow(){
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the display size in pixels once; nothing refreshes these values on rotation.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void zhibo() {
        // Setting the listener here means each mode starts playback from
        // onSurfaceTextureAvailable, once a drawable surface exists.
        mAliyunVodPlayerView.setSurfaceTextureListener(this);
        player = new DWLivePlayer(this);
        player.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        // DWLive receives the listener, this activity, the DocView it draws document pages into,
        // and the player it feeds the live stream to.
        DWLive.getInstance().setDWLivePlayParams(dwlivelistener, this, doc_view, player);
    }

    private void huifang() {
        mAliyunVodPlayerView.setSurfaceTextureListener(this);
        // Replay mode uses a plain IjkMediaPlayer; DWLiveReplay drives it together with the
        // DocView through setReplayParams.
        player = new IjkMediaPlayer();
        player.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        dwLiveReplay = DWLiveReplay.getInstance();
        dwLiveReplay.setReplayParams(dwlivereplaylistener, this, player, doc_view);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Uses the same "type" check as initvideo, so the start path always matches the player
        // that was built.
        if (getIntent().getStringExtra("type") != null) {
            Log.e("Ziang", "开始观看直播回放");
            this.surface = new Surface(surface);
            dwLiveReplay.start(this.surface);
        } else {
            Log.e("Ziang", "开始观看直播");
            this.surface = new Surface(surface);
            // If the live player is already running, this is a recreated texture, so only the new
            // surface is attached and the stream is not restarted.
            if (player.isPlaying()) {
                player.setSurface(this.surface);
            } else {
                // The DWLive session is started with the surface before player.start(); the live
                // branch calls them in this order.
                DWLive.getInstance().start(this.surface);
                player.start();
            }
        }
        Log.e("Ziang", "onSurfaceTextureAvailable！");
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.e("Ziang", "onSurfaceTextureSizeChanged！");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e("Ziang", "onSurfaceTextureDestroyed！");
        // Returning false tells TextureView not to release the SurfaceTexture itself when the view
        // is torn down.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Log.e("Ziang", "onSurfaceTextureUpdated！");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buju:
            case R.id.lostand_found_content_comment:
            case R.id.doc_view:
                // Cancelling the running countdown first stops it from hiding the bars early; a
                // fresh 3-second timer then starts from this tap.
                time.cancel();
                time = new TimeCount(3000, 1000);
                time.start();
                play_video_name_rl.setVisibility(View.VISIBLE);
                cclivebroadcast_video_rl.setVisibility(View.VISIBLE);
                break;
            case R.id.activity_news_information_plbtn:
                //弹出发言框
                showdialog();
                break;
            case R.id.cclivebroadcast_video:
                // Requests the opposite orientation; the rotation that follows reaches
                // onConfigurationChanged, which resizes the views.
                int orientation = this.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏设置
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏设置
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.play_video_name:
                // Tapping the title leaves immediately, without the confirmation that the back key
                // shows.
                finish();
                break;
        }
    }

    private void showdialog() {
        // Dialog for writing a message; its right button returns the typed text to doRight.
        final PLAlertView delDialog = new PLAlertView(this, "发言", "写下我的看法", "取消", "确定");
        delDialog.show();
        delDialog.setClicklistener(new PLAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                delDialog.dismiss();
            }

            @Override
            public void doRight(String content) {
                // Empty text shows a toast and returns without dismissing, so the dialog stays
                // open for another try.
                if (content.equals("")) {
                    ToastUtil.showContent(CCLivebroadcastActivity.this, "写点东西吧!");
                    return;
                }
                //点击确定后发言
                base_talkecreat(content);
                delDialog.dismiss();
            }
        });
    }

    IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int i2, int i3) {
            // Zero sizes are skipped so the loading dialog is not dismissed before a real frame
            // size is known.
            if (width == 0 || height == 0) {
                return;
            }
            Log.e("Ziang", width + "===" + height + "===" + i2 + "===" + i3);
            dia.dismiss();
        }
    };
    /**
     * Replay callbacks only log their names; replay chat, Q&A and page lists are not shown in this
     * screen.
     */
    DWLiveReplayListener dwlivereplaylistener = new DWLiveReplayListener() {
        @Override
        public void onQuestionAnswer(TreeSet<ReplayQAMsg> replayQAMsgs) {
            Log.e("Ziang", "onQuestionAnswer！");
        }

        @Override
        public void onChatMessage(TreeSet<ReplayChatMsg> replayChatMsgs) {
            Log.e("Ziang", "onChatMessage！");
        }

        @Override
        public void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> replayBroadCastMsgs) {
            Log.e("Ziang", "onBroadCastMessage！");
        }

        @Override
        public void onPageInfoList(ArrayList<ReplayPageInfo> replayPageInfos) {
            Log.e("Ziang", "onPageInfoList！");
        }

        @Override
        public void onPageChange(String s, String s1, int i, int i1) {
            Log.e("Ziang", "onPageChange！");
        }

        @Override
        public void onException(DWLiveException e) {
            Log.e("Ziang", "onException！");
        }

        @Override
        public void onInitFinished() {
            Log.e("Ziang", "onInitFinished！");
        }
    };

    /**
     * Every live callback has an empty body, so live chat, questions, votes and stream status
     * changes cause no UI change here.
     */
    DWLiveListener dwlivelistener = new DWLiveListener() {
        @Override
        public void onAnnouncement(boolean b, String s) {

        }

        @Override
        public void onStatisticsParams(Map<String, String> map) {

        }

        @Override
        public void onInitFinished(int i, List<QualityInfo> list) {

        }

        @Override
        public void isPlayedBack(boolean b) {

        }

        @Override
        public void onCustomMessage(String s) {

        }

        @Override
        public void onPublicChatMessage(ChatMessage chatMessage) {

        }

        @Override
        public void onHistoryChatMessage(ArrayList<ChatMessage> arrayList) {

        }

        @Override
        public void onBroadcastMsg(String s) {

        }

        @Override
        public void onHistoryBroadcastMsg(ArrayList<BroadCastMsg> arrayList) {

        }

        @Override
        public void onQuestionnairePublish(QuestionnaireInfo questionnaireInfo) {

        }

        @Override
        public void onExeternalQuestionnairePublish(String s, String s1) {

        }

        @Override
        public void onQuestionnaireStatis(QuestionnaireStatisInfo questionnaireStatisInfo) {

        }

        @Override
        public void onQuestionnaireStop(String s) {

        }

        @Override
        public void onSilenceUserChatMessage(ChatMessage chatMessage) {

        }

        @Override
        public void onUserCountMessage(int i) {

        }

        @Override
        public void onBanChat(int i) {

        }

        @Override
        public void onAnswer(Answer answer) {

        }

        @Override
        public void onBanStream(String s) {

        }

        @Override
        public void onQuestion(Question question) {

        }

        @Override
        public void onInformation(String s) {

        }

        @Override
        public void onPrivateChat(PrivateChatInfo privateChatInfo) {

        }

        @Override
        public void onPrivateChatSelf(PrivateChatInfo privateChatInfo) {

        }

        @Override
        public void onUnBanChat(int i) {

        }

        @Override
        public void onPublishQuestion(String s) {

        }

        @Override
        public void onLiveStatus(DWLive.PlayStatus playStatus) {

        }

        @Override
        public void onPageChange(String s, String s1, int i, int i1) {

        }

        @Override
        public void onChatMessageStatus(String s) {

        }

        @Override
        public void onKickOut(int i) {

        }

        @Override
        public void onLivePlayedTime(int i) {

        }

        @Override
        public void onLivePlayedTimeException(Exception e) {

        }

        @Override
        public void onNotification(String s) {

        }

        @Override
        public void onVoteStart(int i, int i1) {

        }

        @Override
        public void onVoteStop() {

        }

        @Override
        public void onRollCall(int i) {

        }

        @Override
        public void onVoteResult(JSONObject jsonObject) {

        }

        @Override
        public void onUnbanStream() {

        }

        @Override
        public void onStreamEnd(boolean b) {

        }

        @Override
        public void onException(DWLiveException e) {

        }

        @Override
        public void onStartLottery(String s) {

        }

        @Override
        public void onStopLottery(String s) {

        }

        @Override
        public void onLotteryResult(boolean b, String s, String s1, String s2) {

        }

        @Override
        public void onSwitchSource(String s) {

        }

        @Override
        public void onSwitchVideoDoc(boolean b) {

        }

    };

    /**
     * The chat timer may never have been created if no list load succeeded, so it is checked for
     * null. The player is paused and stopped before release, and the live or replay session is
     * stopped.
     */
    @Override
    protected void onDestroy() {
        time.cancel();
        if (player != null) {
            player.pause();
            player.stop();
            player.release();
        }
        if (time2 != null) {
            time2.cancel();
        }
        // Only huifang() assigns dwLiveReplay, so a non-null value means replay mode and decides
        // which session is stopped.
        if (dwLiveReplay != null) {
            dwLiveReplay.stop();
        } else {
            DWLive.getInstance().stop();
        }
        super.onDestroy();
    }
    //计时器
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Both bars come back only when one of the tap handlers in onClick makes them visible
            // and restarts this timer.
            play_video_name_rl.setVisibility(View.GONE);
            cclivebroadcast_video_rl.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
    /**
     * Poll delay for the chat list: when the 3 s run out, the list is fetched again, and a
     * successful reply starts this timer once more.
     */
    class TimeCount2 extends CountDownTimer {
        public TimeCount2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.e("Ziang", "123123123123123123123123123123123123123123123123123123123123123123123123");
            // Each poll goes through base_talkegetlist, so a failed or non-"200" reply stops the
            // loop.
            base_talkegetlist();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
    //小窗口
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // Touches on any other view fall through, but true is still returned, so they are consumed
        // as well.
        if (arg0.getId() == R.id.video_view) {
            switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records where the finger went down so the first move can measure its
                        // offset.
                        sx = (int)arg1.getRawX();
                        sy = (int)arg1.getRawY();
                        Log.e("Ziang","按下了");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) arg1.getRawX() - sx;
                        int dy = (int) arg1.getRawY() - sy;
                        // Shifts all four edges by the same delta, keeping the 300 by 400 size.
                        // Example: left 50 and a 20 px move right give left 70 and right 370.
                        int l = mAliyunVodPlayerView.getLeft() + dx;
                        int b = mAliyunVodPlayerView.getBottom() + dy;
                        int r = mAliyunVodPlayerView.getRight() + dx;
                        int t = mAliyunVodPlayerView.getTop() + dy;
                        // layout() moves the view right away, but the next layout pass would
                        // restore the old margins, which is why ACTION_UP writes the position into
                        // the LayoutParams.
                        mAliyunVodPlayerView.layout(l,t,r,b);//储存更改后位置
                        sx = (int)arg1.getRawX();
                        sy = (int)arg1.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int left = (int) arg1.getRawX() - sx;
                        int top = (int) arg1.getRawY() - sy;
                        // On release, the final position, plus any movement since the last move
                        // event, becomes the left and top margins, so later layout passes keep the
                        // window where it was dropped.
                        int LEFT = mAliyunVodPlayerView.getLeft() + left;
                        int TOP = mAliyunVodPlayerView.getTop() + top;
                        RelativeLayout.LayoutParams ap = (RelativeLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();//得到当前的布局参数
                        ap.setMargins(LEFT, TOP, 0, 0);//相对于父控件的位置
                        mAliyunVodPlayerView.setLayoutParams(ap);
                        break;
                        }
                    }
                    // Consuming ACTION_DOWN makes Android deliver the following move and up events
                    // of the same gesture to this listener.
                    return true;
                }

    /**
     * Fits the video into the display without distortion and centers it. In portrait only a third
     * of the display height is available; in landscape the full height is.
     */
    private RelativeLayout.LayoutParams getVideoSizeParams() {
        int displayWidth = wm.getDefaultDisplay().getWidth();
        int displayHeight;
        if (isPortrait()) {
            displayHeight = wm.getDefaultDisplay().getHeight() / 3;
        } else {
            displayHeight = wm.getDefaultDisplay().getHeight();
        }
        int width = player.getVideoWidth();
        int height = player.getVideoHeight();
        // Zero means the player has no frame size yet, so a 600x400 placeholder is used. On a
        // 1080x1920 portrait display the box is 1080x640, and the else branch scales by min(1.8,
        // 1.6) = 1.6 to give 960x640.
        if (width == 0) {
            width = 600;
        }
        if (height == 0) {
            height = 400;
        }
        // Too large in either direction: the video is divided by the larger ratio. For example,
        // 1920x1080 in a 1080x640 box uses about 1.78 and gives about 1080x608.
        if (width > displayWidth || height > displayHeight) {
            float widthScale = width * 1.0f / displayWidth;
            float heightScale = height * 1.0f / displayHeight;
            float scale = Math.max(widthScale, heightScale);
            width = (int) Math.ceil((width / scale));
            height = (int) Math.ceil((height / scale));
        } else {
            // Small enough: the video is multiplied by the smaller ratio, so it grows until one
            // side touches the box and the other stays within it.
            float widthScale = displayWidth * 1.0f / width;
            float heightScale = displayHeight * 1.0f / height;
            float scale = Math.min(widthScale, heightScale);
            width = (int) Math.ceil((width * scale));
            height = (int) Math.ceil((height * scale));
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;
    }
    private boolean isPortrait() {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key asks for confirmation; only the right-hand button finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final UIAlertView delDialog = new UIAlertView(this, "温馨提示", "是否退出当前直播？", "取消", "确定");
            delDialog.show();
            delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                @Override
                public void doLeft() {
                    delDialog.dismiss();
                }

                @Override
                public void doRight() {
                    delDialog.dismiss();
                    CCLivebroadcastActivity.this.finish();
                }
            });
            // Returning true consumes the back key, so the default finish does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's send action posts the text; other editor actions do nothing.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (activity_news_information_plbtnet.getText().toString().equals("")) {
                ToastUtil.showContent(this, "写点东西吧!");
            } else {
                base_talkecreat(activity_news_information_plbtnet.getText().toString());
            }
            }
            // true is returned for every action, so the keyboard's default handling of any action
            // is suppressed.
            return true;
    }

    /**
     * Last chat list rendered. Its length is compared with each new reply to decide whether the
     * rows need rebuilding.
     */
    private JSONArray jsonarray = new JSONArray();

    //查询留言
    private void base_talkegetlist(){
        RequestParams params = new RequestParams();
        // The room id comes from the "ROOMID" intent extra. The extra "Ziang" parameter carries
        // the value of Utils.getrandom().
        params.addQueryStringParameter("roomid", getIntent().getStringExtra("ROOMID"));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_talkegetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> b) {
                Log.e("ZiangS---群聊列表", b.result);
                try {
                    JSONObject obj = new JSONObject(b.result);
                    // Everything below, including rescheduling the poll, runs only when the status
                    // field equals the string "200".
                    if ("200".equals(obj.getString("status"))) {
                        JSONArray array = obj.getJSONArray("data");
                        // Created lazily on the first good reply and then reused; later replies
                        // only cancel and restart it.
                        if (time2 == null) {
                            time2 = new TimeCount2(3000,1000);
                        }
                        // First non-empty render. While the shown list is still empty, any reply,
                        // even an empty one, is copied in and drawn.
                        if (jsonarray.length() == 0) {
                            jsonarray = array;
                            lostand_found_content_comment.removeAllViews();
                            for (int i = 0; i < jsonarray.length(); i++) {
                              // An entry counts as the user's own when its USERID equals the
                              // stored USER_ID. Own entries use a separate row layout and the
                              // stored avatar rather than the entry's AVATAR field.
                              if (jsonarray.getJSONObject(i).getString("USERID").equals(PreferenceUtil.getString("USER_ID",""))) {
                                    // 自己发表的留言
                                    View itemview = View.inflate(CCLivebroadcastActivity.this, R.layout.stdent_immy_item, null);
                                    TextView username = (TextView) itemview.findViewById(R.id.teacher_im_itemusername);
                                    TextView content = (TextView) itemview.findViewById(R.id.teacher_im_itemcontent);
                                    CircularImage itempic = (CircularImage) itemview.findViewById(R.id.look_item_pic);
                                    TextView timer = (TextView) itemview.findViewById(R.id.comment_itme_time);
                                    Utils.BJSloadImg2(CCLivebroadcastActivity.this, PreferenceUtil.getString("AVATAR", ""), itempic);
                                    // Own rows get a fixed name label in #00a0e9 instead of the
                                    // entry's NICK.
                                    username.setTextColor(Color.parseColor("#00a0e9"));
                                    // The row time comes from Utils.getCurrentDate4(), not from
                                    // any field of the entry, so every row rebuilt in one pass
                                    // gets the same time text.
                                    timer.setText(Utils.getCurrentDate4());
                                    username.setText("我");
                                    content.setText(jsonarray.getJSONObject(i).getString("TEXT"));
                                    lostand_found_content_comment.addView(itemview);
                                } else {
                                    // 别人的留言
                                    putlistdata(jsonarray.getJSONObject(i).getString("AVATAR"), jsonarray.getJSONObject(i).getString("NICK"), jsonarray.getJSONObject(i).getString("TEXT"));
                                }
                            }
                        } else if (jsonarray.length() < array.length()) {
                            // Runs only when the server list is longer than the one shown. The
                            // whole list is redrawn instead of appending the new tail, and a reply
                            // with equal or fewer entries leaves the rows untouched.
                            jsonarray = array;
                            lostand_found_content_comment.removeAllViews();
                            for (int i = 0; i < array.length(); i++) {
                                if (jsonarray.getJSONObject(i).getString("USERID").equals(PreferenceUtil.getString("USER_ID",""))) {
                                    // 自己发表的留言
                                    View itemview = View.inflate(CCLivebroadcastActivity.this, R.layout.stdent_immy_item, null);
                                    TextView username = (TextView) itemview.findViewById(R.id.teacher_im_itemusername);
                                    TextView content = (TextView) itemview.findViewById(R.id.teacher_im_itemcontent);
                                    CircularImage itempic = (CircularImage) itemview.findViewById(R.id.look_item_pic);
                                    TextView timer = (TextView) itemview.findViewById(R.id.comment_itme_time);
                                    Utils.BJSloadImg2(CCLivebroadcastActivity.this, PreferenceUtil.getString("AVATAR", ""), itempic);
                                    username.setTextColor(Color.parseColor("#00a0e9"));
                                    timer.setText(Utils.getCurrentDate4());
                                    username.setText("我");
                                    content.setText(jsonarray.getJSONObject(i).getString("TEXT"));
                                    lostand_found_content_comment.addView(itemview);
                                } else {
                                    // 别人的留言
                                    putlistdata(jsonarray.getJSONObject(i).getString("AVATAR"), jsonarray.getJSONObject(i).getString("NICK"), jsonarray.getJSONObject(i).getString("TEXT"));
                                }
                            }
                            // A growth rebuild re-arms the scroll, so new messages are brought
                            // into view.
                            isfrist = 0;
                        }
                        if (isfrist == 0) {
                            // Posting the scroll defers it until the rows just added have been
                            // laid out; scrolling immediately could stop at the old bottom.
                            mHandler.post(new Runnable() {
                                public void run() {
                                    lostand_found_content_sv.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                            isfrist = 1;
                        }
                        // Each successful reply with status "200" rearms the 3 s poll, unless the
                        // page is gone. A failed request, another status or a JSON error ends the
                        // polling until something else calls base_talkegetlist().
                        time2.cancel();
                        // Starting a CountDownTimer after the activity is destroyed would poll for
                        // a dead screen, so the restart is skipped.
                        if (!isDestroyed()) {
                            time2.start();
                        }
                    } else {
                        // A non-"200" reply shows the server's msg text and does not restart the
                        // poll timer.
                        ToastUtil.showContent(CCLivebroadcastActivity.this, obj.getString("msg"));
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-群聊列表", s);
            }
        });
    }
    //创建留言
    private void base_talkecreat(final String str){
        // The loading dialog blocks the screen while the post is in flight; both callbacks below
        // dismiss it.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("roomid", getIntent().getStringExtra("ROOMID"));
        // The sender is the stored USER_ID; an empty string is sent if none is stored.
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        // The message text is sent as a GET query parameter together with the room and user ids.
        params.addQueryStringParameter("content", str);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_talkecreat, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> b) {
                Log.e("ZiangS---留言", b.result);
                try {
                    JSONObject obj = new JSONObject(b.result);
                    if ("200".equals(obj.getString("status"))) {
                        // On success the input field is cleared and the list reloads at once
                        // instead of waiting for the next poll.
                        activity_news_information_plbtnet.setText("");
                        base_talkegetlist();
                    } else {
                        ToastUtil.showContent(CCLivebroadcastActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try-catch, so the dialog also closes when the reply is not
                // valid JSON.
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
     * Builds one row for another user's message from its avatar URL, nickname and text, and
     * appends it to the end of the chat container.
     */
    private void putlistdata(String url, String name, String content){
        View itemview = View.inflate(CCLivebroadcastActivity.this, R.layout.stdent_im_item, null);
        TextView username = (TextView) itemview.findViewById(R.id.teacher_im_itemusername);
        TextView content1 = (TextView) itemview.findViewById(R.id.teacher_im_itemcontent);
        CircularImage itempic = (CircularImage) itemview.findViewById(R.id.look_item_pic);
        TextView timer = (TextView) itemview.findViewById(R.id.comment_itme_time);
        Utils.BJSloadImg2(CCLivebroadcastActivity.this, url, itempic);
        username.setText(name);
        content1.setText(content);
        // As with own rows, the time text comes from Utils.getCurrentDate4() and not from the
        // message data.
        timer.setText(Utils.getCurrentDate4());
        lostand_found_content_comment.addView(itemview);
    }
}
