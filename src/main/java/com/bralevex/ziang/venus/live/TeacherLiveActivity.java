/*
 * Runs a teacher's live-session screen made of a chat panel refreshed from a server, a text box
 * that posts chat messages, and a request that ends the live session when the screen is destroyed.
 * onCreate injects the views, reads the avatar, room id and other values from the launching
 * intent, and makes the first chat-list request. Every list reply or failure calls restartPoll,
 * which arms a 3-second TimeCount whose onFinish requests the list again, so the requests chain
 * until `destroyed` is set. The field jsonarray holds the last list drawn, and isfristaa decides
 * when the panel scrolls to the bottom. The back key asks for confirmation before finishing, and
 * onDestroy sends the end-of-live request and cancels the timer.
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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

/**
 * Activity that doubles as the click listener for its header views; onClick reacts only to the
 * back image.
 */
public class TeacherLiveActivity extends AppCompatActivity implements View.OnClickListener {


    @ViewInject(R.id.activity_teacher_live_et)
    private EditText activity_teacher_live_et;
    @ViewInject(R.id.activity_teacher_live_sv)
    private SurfaceView activity_teacher_live_sv;
    @ViewInject(R.id.activity_teacher_live_back)
    private ImageView activity_teacher_live_back;

    @ViewInject(R.id.lostand_found_content_comment)
    private LinearLayout lostand_found_content_comment;
    @ViewInject(R.id.home_rp_daguo_pass)
    private TextView home_rp_daguo_pass;

    @ViewInject(R.id.activity_teacher_live_sxt)
    private RelativeLayout activity_teacher_live_sxt;
    /**
     * Progress dialog shown while a chat message is being sent; onCreate removes its dim and
     * blocks dismissal by touching outside it.
     */
    HttpDialog dia;
    @ViewInject(R.id.lostand_found_content_sv)
    private ScrollView lostand_found_content_sv;

    @ViewInject(R.id.pager_user_headpic)
    private CircularImage pager_user_headpic;

    private static final int FRONT = 1;//前置摄像头标记
    private static final int BACK = 2;//后置摄像头标记


    private SurfaceHolder surfaceHolder;

    private int currentCameraType = FRONT;//当前打开的摄像头标记


    /**
     * Created lazily by restartPoll and then reused for every later countdown.
     */
    private TimeCount time;

    /**
     * Set in onDestroy and checked by restartPoll, so replies that arrive after destruction cannot
     * rearm the timer.
     */
    private boolean destroyed = false;

    /**
     * Built while the activity is constructed and used only to post the scroll-to-bottom after new
     * rows are added.
     */
    Handler mHandler = new Handler();


    /**
     * Becomes true in surfaceCreated; it only gates the log line in onResume.
     */
    boolean isfrist = false;
    /**
     * 0 means the next good list reply scrolls to the bottom, then it becomes 1. Example: a first
     * reply of 5 rows draws them, scrolls and sets 1; another reply of 5 draws nothing and does
     * not scroll; a reply of 6 redraws, resets it to 0 and scrolls again.
     */
    int isfristaa = 0;
    String mPushUrl;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_teacher_live);
        // Must come after setContentView so every @ViewInject field can be found in the inflated
        // layout, and before any of those fields are used.
        ViewUtils.inject(this);
        mPushUrl =getIntent().getStringExtra("TUISONG");

        Window window = getWindow();
        // The status bar color set on the next line only takes effect when the window draws the
        // system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#000000"));

        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);

        activity_teacher_live_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled. Returning true consumes it, even when the text
                // is empty and nothing is sent; any other action returns false and gets the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = activity_teacher_live_et.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        return true;
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Hides the keyboard that was open for typing; the text is cleared before
                        // the request so the box is ready while the send runs.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        activity_teacher_live_et.setText("");
                        base_talkecreat(content);
                        return true;
                    }
                }
                return false;
            }
        });

        // Loads the avatar from the "AVATAR" extra into the circular header image.
        Utils.BJSloadImg(this , getIntent().getStringExtra("AVATAR"),pager_user_headpic);
        surfaceHolder = activity_teacher_live_sv.getHolder();
        surfaceHolder.addCallback(new SurfaceCallback());
        activity_teacher_live_back.setOnClickListener(this);
        activity_teacher_live_sxt.setOnClickListener(this);
        // First chat-list request; its reply starts the poll chain through restartPoll.
        base_talkegetlist();
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.e("ZiangKKK","onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isfrist){
            Log.e("ZiangKKK","onResume");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the camera area reach here too, but no case matches them, so they do nothing.
        switch (v.getId()) {

            case R.id.activity_teacher_live_back:
                finish();
                break;

        }
    }


    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            isfrist = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder,
                                   int format, int width, int height) {


        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    @Override
    protected void onDestroy() {
        // The end-of-live request is sent from here, so its callback can arrive after the activity
        // is gone.
        super.onDestroy();

        base_liveend();

        // Set before the timer is cancelled, so a list reply still in flight cannot start a new
        // countdown.
        destroyed = true;
        // the poll timer only exists once a chat list request has completed
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * Restarts the one 3000 ms TimeCount whose onFinish polls again. This keeps the chat
     * refreshing about every 3 seconds plus request time.
     */
    private void restartPoll() {
        if (destroyed) {
            return;
        }
        // 3000 ms in total with 1000 ms ticks; ticks are ignored and only onFinish matters.
        if (time == null) {
            time = new TimeCount(3000, 1000);
        }
        // Cancelling first removes any pending countdown, so only one countdown is running after
        // start.
        time.cancel();
        time.start();
    }

    /**
     * Sends a GET with the "liveid" extra, an empty "dz" and a Utils.getrandom value as "Ziang".
     * Its reply is logged and parsed; parse errors are only printed.
     */
    private void base_liveend() {
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addQueryStringParameter("liveid", getIntent().getStringExtra("liveid"));
        params.addQueryStringParameter("dz", "");
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, MouthpieceUrl.base_liveend, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                String result = stringResponseInfo.result;
                Log.e("ZiangS---结束直播", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the error is logged and the user sees a "request failed,
                // try again later" toast.
                Log.e("ZiangF-结束直播", s);
                ToastUtil.showContent(TeacherLiveActivity.this, "请求异常，请稍后重试");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts back and asks whether to end the live session. The left button only closes
        // the dialog and the right one finishes the activity. Returning true stops the default
        // back handling; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final UIAlertView delDialog = new UIAlertView(TeacherLiveActivity.this, "温馨提示", "是否结束当前直播？", "取消", "确定");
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
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inflates one chat row with the nickname and text and appends it to the bottom of the chat
     * container.
     */
    private void putlistdata(String AVATAR, String NICK, String TEXT) {
        View view = View.inflate(this, R.layout.teacher_im_item, null);
        TextView username = (TextView) view.findViewById(R.id.teacher_im_itemusername);
        TextView content = (TextView) view.findViewById(R.id.teacher_im_itemcontent);
        username.setText(NICK);
        content.setText(TEXT);
        lostand_found_content_comment.addView(view);
    }

    /**
     * Last list drawn on screen. It starts empty and is replaced by the server's array whenever
     * the panel is redrawn.
     */
    private JSONArray jsonarray = new JSONArray();

    /**
     * Runs on open, after a successful send and from a finished timer. Every reply or failure
     * restarts the poll timer, so polling goes on until the activity is destroyed.
     */
    private void base_talkegetlist() {

        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // Room comes from the "ROOMID" extra; the same extra is used when sending messages.
        params.addQueryStringParameter("roomid", getIntent().getStringExtra("ROOMID"));
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, MouthpieceUrl.base_talkegetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                String result = stringResponseInfo.result;
                Log.e("ZiangS---群聊列表", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // Status is compared as the string "200"; any other status shows the server's
                    // "msg" as a toast and still rearms the timer.
                    if ("200".equals(status)) {
                        JSONArray data = jsonObject.getJSONArray("data");

                        // While nothing has been drawn, every good reply redraws the panel. An
                        // empty reply leaves jsonarray empty, so the next reply takes this branch
                        // again.
                        if (jsonarray.length() == 0) {
                            jsonarray = data;
                            // Clears old rows first so a redraw does not stack a second copy of
                            // the chat.
                            lostand_found_content_comment.removeAllViews();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                // The sender's own messages are matched by USERID against the
                                // stored USER_ID and shown as "我" in blue. A missing key makes
                                // getString throw, which lands in the catch below.
                                if (jsonarray.getJSONObject(i).getString("USERID").equals(PreferenceUtil.getString("USER_ID", ""))) {
                                    View view = View.inflate(TeacherLiveActivity.this, R.layout.teacher_im_item, null);
                                    TextView username = (TextView) view.findViewById(R.id.teacher_im_itemusername);
                                    TextView content = (TextView) view.findViewById(R.id.teacher_im_itemcontent);
                                    username.setTextColor(Color.parseColor("#00a0e9"));
                                    username.setText("我");
                                    content.setText(jsonarray.getJSONObject(i).getString("TEXT"));
                                    lostand_found_content_comment.addView(view);
                                } else {
                                    putlistdata(jsonarray.getJSONObject(i).getString("AVATAR"),
                                            jsonarray.getJSONObject(i).getString("NICK"),
                                            jsonarray.getJSONObject(i).getString("TEXT"));
                                }
                            }
                        } else {

                            // After the first draw the panel is rebuilt only when the server
                            // returns more entries than are shown. Example: 4 shown and 4 returned
                            // with changed text means no redraw; 5 returned redraws all 5.
                            if (jsonarray.length() < data.length()) {
                                jsonarray = data;
                                lostand_found_content_comment.removeAllViews();
                                // jsonarray was just set to data, so both lengths are equal here.
                                for (int i = 0; i < data.length(); i++) {
                                    if (jsonarray.getJSONObject(i).getString("USERID").equals(PreferenceUtil.getString("USER_ID", ""))) {
                                        View view = View.inflate(TeacherLiveActivity.this, R.layout.teacher_im_item, null);
                                        TextView username = (TextView) view.findViewById(R.id.teacher_im_itemusername);
                                        TextView content = (TextView) view.findViewById(R.id.teacher_im_itemcontent);
                                        username.setTextColor(Color.parseColor("#00a0e9"));
                                        username.setText("我");
                                        content.setText(jsonarray.getJSONObject(i).getString("TEXT"));
                                        lostand_found_content_comment.addView(view);
                                    } else {
                                        putlistdata(jsonarray.getJSONObject(i).getString("AVATAR"),
                                                jsonarray.getJSONObject(i).getString("NICK"),
                                                jsonarray.getJSONObject(i).getString("TEXT"));

                                    }
                                }
                                isfristaa = 0;
                            }
                        }

                        // The scroll is posted to the handler so it runs after the new rows have
                        // been laid out; run directly, fullScroll would still see the old content
                        // height.
                        if(isfristaa==0){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    lostand_found_content_sv.fullScroll(ScrollView.FOCUS_DOWN);//滚动到底部
                                }
                            });
                            isfristaa = 1;
                        }
                        // Restarts the countdown of the poll timer.
                        restartPoll();

                    } else {
                        // If "msg" is missing, getString throws and the catch below still rearms
                        // the timer.
                        ToastUtil.showContent(TeacherLiveActivity.this, jsonObject.getString("msg"));
                        restartPoll();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply still rearms the timer, so polling keeps going.
                    restartPoll();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-群聊列表", s);
                // Network failures also rearm the timer, so polling resumes about 3 seconds later.
                restartPoll();
            }
        });
    }

    /**
     * Shows the blocking dialog and sends a GET with the room id, the stored USER_ID (empty if
     * none is stored), the message text and a random "Ziang" value.
     */
    private void base_talkecreat(String content) {
        dia.show();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addQueryStringParameter("roomid", getIntent().getStringExtra("ROOMID"));
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("content", content);
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, MouthpieceUrl.base_talkecreat, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                String result = stringResponseInfo.result;
                Log.e("ZiangS---留言", result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String status = jo.getString("status");
                    if ("200".equals(status)) {
                        // After a message is accepted the list is fetched at once.
                        base_talkegetlist();
                    } else {
                        ToastUtil.showContent(TeacherLiveActivity.this, jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closes the dialog after any parsed reply, whether the message was accepted or
                // refused, and also after a parse error.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-留言", s);
                // Network failure only closes the dialog; the typed text was already cleared, and
                // no toast is shown.
                dia.dismiss();
            }
        });
    }

    /**
     * One-shot countdown used as the poll delay. Its end triggers a list request, whose reply
     * calls restartPoll and so starts the next countdown.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            Log.e("Ziang", "123123123123123123123123123123123123123123123123123123123123123123123123");
            base_talkegetlist();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
        }
    }

}
