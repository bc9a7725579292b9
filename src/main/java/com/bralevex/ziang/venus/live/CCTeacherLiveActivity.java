/*
 * Runs a lecturer's live broadcast screen: on creation it configures and starts a DWPushSession
 * that streams the camera into the texture view, and it loads the room's chat list from the
 * server. Polling keeps the chat list current, because every fetch, whatever its outcome, restarts
 * one 3000 ms TimeCount whose finish fetches again. Sending text from the input field posts it and
 * fetches at once. Rendering keeps the last accepted array in jsonarray and rebuilds all rows only
 * when a response is longer. onDestroy reports the end of the live to the server, releases the
 * session and sets destroyed so no further poll is scheduled.
 */
package com.bralevex.ziang.venus.live;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bokecc.sdk.mobile.push.core.DWPushConfig;
import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.bokecc.sdk.mobile.push.core.listener.DWOnPushStatusListener;
import com.bokecc.sdk.mobile.push.entity.LiveMessage;
import com.bokecc.sdk.mobile.push.view.DWTextureView;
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
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.CircularImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//讲师视角
public class CCTeacherLiveActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Camera preview surface, handed to the push session before prepare and start are called.
     */
    @ViewInject(R.id.id_push_gl_surface)
    private DWTextureView mTextureView;
    @ViewInject(R.id.activity_teacher_live_back)
    private ImageView activity_teacher_live_back;
    @ViewInject(R.id.activity_teacher_live_et)
    private EditText activity_teacher_live_et;
    /**
     * Tapping this layout switches the camera through the push session.
     */
    @ViewInject(R.id.activity_teacher_live_sxt)
    private RelativeLayout activity_teacher_live_sxt;
    @ViewInject(R.id.pager_user_headpic)
    private CircularImage pager_user_headpic;
    @ViewInject(R.id.home_rp_daguo_pass)
    private TextView home_rp_daguo_pass;
    /**
     * Taken from DWPushSession.getInstance() in onCreate and used for resume, camera switching and
     * teardown.
     */
    private DWPushSession mPushSession;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it,
     * such as the scroll to the bottom, run on the UI thread.
     */
    Handler mHandler =new Handler();
    /**
     * Stream settings read once when the push config is built in onCreate; nothing in this class
     * assigns them again, so the session always gets 16 fps, a bitrate of 550 and beauty on.
     */
    private int mFpsCurrentValue = 16;
    private int mBitrateCurrentValue = 550;
    private boolean mUseBeauty = true;//美颜
    /**
     * Indexes are mapped by conditionals when the config is built: orientation index 1 gives 0,
     * camera type index 0 gives 1, resolution index 0 gives 0.
     */
    private int mOrientationIndex = 1;
    private int mCameraTypeIndex = 0;
    private int mResolutionIndex = 0;

    private int mRecommendIndex = 0;

    //添加服务器节点相关
    private int mServerPos;

    /**
     * Scroll container of the chat rows, scrolled to the bottom after a rebuild.
     */
    @ViewInject(R.id.lostand_found_content_sv)
    private ScrollView lostand_found_content_sv;
    /**
     * Column of chat rows, cleared and refilled whenever a list response is accepted.
     */
    @ViewInject(R.id.lostand_found_content_comment)
    private LinearLayout lostand_found_content_comment;

    //倒计时计数器
    private TimeCount time;
    /**
     * Set in onDestroy; restartPolling checks it so that a fetch callback arriving after
     * destruction does not start the timer again.
     */
    private boolean destroyed;
    /**
     * 0 means the next accepted list pass scrolls to the bottom; it becomes 1 after scrolling and
     * goes back to 0 when a longer list is rendered.
     */
    int isfrist = 0;
    /**
     * Last rendered chat array; while it is empty the next response is taken whatever its length.
     */
    private JSONArray jsonarray = new JSONArray();

    /**
     * setStatusBarColor needs API 21, which is why onCreate carries this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as the broadcast screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ccteacher_live);
        ViewUtils.inject(this);
        mPushUrl = getIntent().getStringExtra("TUISONG");
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#000000"));
        // Progress dialog shown while a message is posted; zero dim and no cancel on outside touch
        // keep it up until the request callback dismisses it.
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        activity_teacher_live_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String trim = activity_teacher_live_et.getText().toString();
                    // An empty field still consumes the send action, but no request is made and
                    // the keyboard stays open.
                    if (TextUtils.isEmpty(trim)) {
                        return true;
                    }
                    // The keyboard is hidden and the field cleared before the request, so the text
                    // is passed on as the local copy in trim.
                    InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    activity_teacher_live_et.setText("");
                    //这里加评论接口
                    base_talkecreat(trim);

                    return true;
                }
                // Any action other than send is left to the default editor handling.
                return false;
            }

        });
        Utils.BJSloadImg(this, getIntent().getStringExtra("AVATAR"), pager_user_headpic);
        activity_teacher_live_back.setOnClickListener(this);
        activity_teacher_live_sxt.setOnClickListener(this);
        LiveMessage liveMessage = new LiveMessage();
        liveMessage.setPushUrl(getIntent().getStringExtra("TUISONG"));
        Log.e("Lumen", "YOUR_CC_USER_ID");
        Log.e("Lumen", getIntent().getStringExtra("ROOMNUM"));
        mPushSession = DWPushSession.getInstance();
        mPushSession.setTextureView(mTextureView);
        // mServerPos is never assigned here, so node index 0 is used; the other values come from
        // the fields above through their conditionals.
        DWPushConfig config = new DWPushConfig.DWPushConfigBuilder()
                .fps(mFpsCurrentValue)
                .beauty(mUseBeauty)
                .bitrate(mBitrateCurrentValue)
                .orientation((mOrientationIndex == 0) ? 1 : 0)
                .cameraType((mCameraTypeIndex == 0) ? 1 : 0)
                .videoResolution((mResolutionIndex == 0) ? 0 : (mResolutionIndex == 1) ? 1 : 2)
                .rtmpNodeIndex(mServerPos)
                .build();
        // The texture view is set before prepare, and the same config goes to prepare and then to
        // start; the status callbacks only log.
        mPushSession.prepare(config);
        mPushSession.start(config, dwOnPushStatusListener);
        // This first fetch starts the polling loop, since its callback schedules the next one.
        base_talkegetlist();
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.e("LumenKKK", "onStop");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity's resume to the push session.
        if (mPushSession != null) {
            mPushSession.onResume();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_teacher_live_back:
                //退出页面
                finish();
                break;
            case R.id.activity_teacher_live_sxt:
                //切换摄像头
                mPushSession.switchCamera();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The end of the live is reported before the session is released, and polling is stopped
        // last by the flag and the timer cancel.
        base_liveend();
        mPushSession.release();
        mPushSession.onDestory();
        // The timer exists only after the first list fetch completes.
        destroyed = true;
        if (time != null) {
            time.cancel();
        }
    }

    //状态
    DWOnPushStatusListener dwOnPushStatusListener = new DWOnPushStatusListener() {
        @Override
        public void onConfigMessage(String liveId) {
            Log.e("Lumen", "配置信息liveid回调");
        }

        @Override
        public void onSuccessed() {
            Log.e("Lumen", "连接成功回调");
        }

        @Override
        public void onFailed(String errorInfo) {
            Log.e("Lumen", "连接失败回调");
        }

        @Override
        public void onDisconnected() {
            Log.e("Lumen", "连接断开回调");
        }

        @Override
        public void onReconnect() {
            Log.e("Lumen", "重连回调");
        }

        @Override
        public void onClosed(int i) {
            Log.e("Lumen","连接关闭回调");
        }
    };
    String mPushUrl;

    /**
     * Reports the end of the live with the liveid extra, an empty dz and a random Lumen value; a
     * success response is logged and parsed, and a network failure shows a toast.
     */
    private void base_liveend() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("liveid",getIntent().getStringExtra("liveid"));
        params.addQueryStringParameter("dz","");

        params.addQueryStringParameter("Lumen", "" + Utils.getrandom());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_liveend, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("LumenS---结束直播", responseInfo.result);
                try {
                    JSONObject jObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jObject.getString("status"))) {
                        } else {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("LumenF-结束直播", s);
                ToastUtil.showContent(CCTeacherLiveActivity.this, "请求异常，请稍后重试");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Intercepts the back key to ask for confirmation; confirming finishes the activity, which
        // triggers onDestroy and the end report.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final UIAlertView delDialog = new UIAlertView(CCTeacherLiveActivity.this, "温馨提示", "是否结束当前直播？",
                    "取消", "确定");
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
            // Returning true stops the default back handling, so the activity closes only through
            // the dialog's confirm button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Builds one chat row with the sender's nickname and message text and appends it to the
     * comment column.
     */
    private void putlistdata(String avatar, String usernick, String talkecontents) {
        View leftview = View.inflate(CCTeacherLiveActivity.this, R.layout.teacher_im_item, null);
        TextView leftusername = (TextView) leftview.findViewById(R.id.teacher_im_itemusername);
        TextView leftcontent = (TextView) leftview.findViewById(R.id.teacher_im_itemcontent);
        leftusername.setText(usernick);
        leftcontent.setText(talkecontents);
        lostand_found_content_comment.addView(leftview);
    }

    /**
     * Fetches the room's messages by the ROOMID extra and renders them; success, a non-200 status,
     * a JSON error and a network failure all call restartPolling, so the loop goes on after any
     * outcome.
     */
    private void base_talkegetlist() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("roomid", getIntent().getStringExtra("ROOMID"));
        params.addQueryStringParameter("Lumen", "" + Utils.getrandom());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_talkegetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("LumenS---群聊列表", responseInfo.result);
                try {
                    JSONObject jObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jObject.getString("status"))) {
                        JSONArray jsonArray = jObject.getJSONArray("data");
                        // While no array has been accepted yet, the response is rendered whole,
                        // even if it is empty.
                        if(jsonarray.length()==0){
                            //判断为初次进次页面
                            jsonarray = jsonArray;
                            lostand_found_content_comment.removeAllViews();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                // Messages whose USERID equals the stored USER_ID are shown as 我
                                // in blue (#00a0e9); all others show the sender's NICK.
                                if (jsonarray.getJSONObject(i).getString("USERID").equals(PreferenceUtil.getString("USER_ID", ""))) {
                                    View leftview = View.inflate(CCTeacherLiveActivity.this, R.layout.teacher_im_item, null);
                                    TextView leftusername = (TextView) leftview.findViewById(R.id.teacher_im_itemusername);
                                    TextView leftcontent = (TextView) leftview.findViewById(R.id.teacher_im_itemcontent);
                                    leftusername.setTextColor(Color.parseColor("#00a0e9"));
                                    leftusername.setText("我");
                                    leftcontent.setText(jsonarray.getJSONObject(i).getString("TEXT"));
                                    lostand_found_content_comment.addView(leftview);
                                } else {
                                    putlistdata(jsonarray.getJSONObject(i).getString("AVATAR"),jsonarray.getJSONObject(i).getString("NICK"),jsonarray.getJSONObject(i).getString("TEXT"));
                                }
                            }
                        }else {

                            // Only a longer list is rendered: with 5 rows shown, a response of 7
                            // rebuilds all 7 rows and scrolls, while a response of 5 or 4 leaves
                            // the screen unchanged.
                            if (jsonarray.length() < jsonArray.length()) {
                                jsonarray = jsonArray;
                                lostand_found_content_comment.removeAllViews();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (jsonarray.getJSONObject(i).getString("USERID").equals(PreferenceUtil.getString("USER_ID", ""))) {
                                        View leftview = View.inflate(CCTeacherLiveActivity.this, R.layout.teacher_im_item, null);
                                        TextView leftusername = (TextView) leftview.findViewById(R.id.teacher_im_itemusername);
                                        TextView leftcontent = (TextView) leftview.findViewById(R.id.teacher_im_itemcontent);
                                        leftusername.setTextColor(Color.parseColor("#00a0e9"));
                                        leftusername.setText("我");
                                        leftcontent.setText(jsonarray.getJSONObject(i).getString("TEXT"));
                                        lostand_found_content_comment.addView(leftview);
                                    } else {
                                        putlistdata(jsonarray.getJSONObject(i).getString("AVATAR"),jsonarray.getJSONObject(i).getString("NICK"),jsonarray.getJSONObject(i).getString("TEXT"));
                                    }

                                }
                                isfrist = 0;
                            }
                        }
                        //列表更新后滚动到底部
                        if(isfrist==0){
                            // Posting defers the scroll until after the newly added rows are laid
                            // out, so it reaches the new bottom.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    lostand_found_content_sv.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                            isfrist=1;
                        }
                        // Schedules the next fetch 3000 ms after this response.
                        restartPolling();
                        //开始计时

                    } else {
                        // A non-200 status shows the server's msg and still keeps polling.
                        ToastUtil.showContent(CCTeacherLiveActivity.this, jObject.getString("msg"));
                        restartPolling();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    restartPolling();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("LumenF-群聊列表", s);
                restartPolling();
            }
        });
    }

    /**
     * One 3000 ms timer, restarted after each fetch, whose finish fetches the list again.
     */
    private void restartPolling() {
        if (destroyed) {
            return;
        }
        // The timer is built once and reused.
        if (time == null) {
            time = new TimeCount(3000, 1000);
        }
        // Cancelling before starting drops any countdown already running, so a fetch started by a
        // post and one started by the timer leave a single pending countdown, not two.
        time.cancel();
        time.start();
    }

    HttpDialog dia;
    /**
     * Posts one message with the room id, the stored USER_ID and the text as GET parameters,
     * keeping the progress dialog up until the request ends.
     */
    private void base_talkecreat(String content) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("roomid", getIntent().getStringExtra("ROOMID"));
        //userid
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        //content
        params.addQueryStringParameter("content", content);
        params.addQueryStringParameter("Lumen", "" + Utils.getrandom());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_talkecreat, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("LumenS---留言", responseInfo.result);
                try {
                    JSONObject jObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jObject.getString("status"))) {
                        // The chat list is fetched at once after a post, as on open and from
                        // the timer.
                        base_talkegetlist();
                    } else {
                        ToastUtil.showContent(CCTeacherLiveActivity.this, jObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both a handled status and a JSON error, so the dialog is closed on
                // every success callback as well as on failure.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("LumenF-留言", s);
                dia.dismiss();
            }
        });
    }
    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Countdown whose finish fetches the chat list again; restartPolling creates it with 3000
         * ms in total and 1000 ms ticks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Together with restartPolling, this gives a fetch about 3 seconds after each previous
         * response arrives.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            Log.e("Lumen", "123123123123123123123123123123123123123123123123123123123123123123123123");
            base_talkegetlist();
        }

        /**
         * Ticks do nothing; only the finish matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }

    }
}
