/*
 * Runs the login screen. A user signs in with a phone number plus either a password or an SMS
 * code, or through a ShareSDK third-party platform; each request goes out with xUtils HttpUtils,
 * and a status "200" reply leads to allowlogin. The field foundpassword switches the screen
 * between password mode (0) and code mode (1). It decides what the link under the password box
 * does and which request the login button sends. Successful replies are kept in userobject, whose
 * "data" object allowlogin copies into PreferenceUtil before it closes the screen and refreshes
 * other screens through their static instances. Code and third-party logins first compare the
 * server's DEVICEID with MyApplication.Android_ID, and TimeCount locks the code link for sixty
 * seconds after a code is sent.
 */
package com.bralevex.ziang.venus.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mob.tools.utils.UIHandler;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.MyApplication;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.pager.CurriculumPager;
import com.bralevex.ziang.venus.pager.UserPager;
import com.bralevex.ziang.venus.user.UserAgreementActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, ShareSDK PlatformActionListener and Handler.Callback, so every
 * button, every platform result and every posted message comes back to methods of this one
 * activity.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener,Handler.Callback,PlatformActionListener {
    /**
     * The view fields are filled by ViewUtils.inject in onCreate and stay null before that call.
     */
    @ViewInject(R.id.login_username)
    public EditText login_username;
    @ViewInject(R.id.login_password)
    public EditText login_password;
    @ViewInject(R.id.login_type_btn)
    public TextView login_type_btn;
    @ViewInject(R.id.login_found_password)
    public TextView login_found_password;
    @ViewInject(R.id.login_btn)
    public TextView login_btn;
    @ViewInject(R.id.register_btn)
    public TextView register_btn;
    @ViewInject(R.id.activity_register2_cb)
    public CheckBox activity_register2_cb;
    @ViewInject(R.id.activity_login_xieyi)
    public TextView activity_login_xieyi;
    @ViewInject(R.id.login_qq)
    public ImageView login_qq;
    @ViewInject(R.id.login_wx)
    public ImageView login_wx;
    @ViewInject(R.id.login_wb)
    public ImageView login_wb;
    /**
     * Login mode: 0 means phone plus password and 1 means phone plus SMS code; only the
     * login_type_btn branch of onClick changes it.
     */
    int foundpassword=0;
    /**
     * Progress dialog shown when a user-started request begins and dismissed on every exit path of
     * its callbacks, including early returns.
     */
    HttpDialog dia;
    /**
     * Whole JSON reply of the last successful login request; allowlogin and the rebind dialog read
     * its "data" object.
     */
    JSONObject userobject;
    /**
     * Created once in onCreate and reused: started after a code is sent, cancelled on the switch
     * back to password mode and in onDestroy.
     */
    private TimeCount time;
    /**
     * Static handle to the live login screen, set in onCreate and cleared in onDestroy, so it is
     * null whenever no login screen exists.
     */
    public static LoginActivity loginactivity;
    /**
     * Window.setStatusBarColor needs API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView so the annotated ids resolve, and must come before the
        // listener calls below, which would otherwise act on null fields.
        ViewUtils.inject(this);
        dia=new HttpDialog(this);
        // A dim amount of 0 keeps the screen behind the progress dialog undarkened; touching
        // outside it does not close it while a request runs.
        dia .getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // setStatusBarColor only takes effect when this flag lets the window draw the system bar
        // background.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        loginactivity=this;
        login_type_btn.setOnClickListener(this);
        login_found_password.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        login_wx.setOnClickListener(this);
        login_wb.setOnClickListener(this);
        activity_login_xieyi.setOnClickListener(this);
        // 60000 ms total with a 1000 ms tick, which gives a label of whole seconds counting down
        // about once a second.
        time=new TimeCount(60000,1000);
        // Fills in the phone number saved by the last successful login, or leaves the box empty
        // when none was saved.
        login_username.setText(PreferenceUtil.getString("PHONE",""));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login_type_btn:
                // Entering code mode turns the forgotten-password link into a send-code link and
                // changes the password hint to ask for the SMS code.
                if (foundpassword==0){
                    login_found_password.setText("发送验证码");
                    login_password.setHint("短信验证码");
                    login_type_btn.setText("密码登录");
                    foundpassword=1;
                }else {
                    // CountDownTimer.cancel does not call onFinish, so this branch restores the
                    // clickable state and blue colour itself in case a tick had left the link grey
                    // and disabled.
                    time.cancel();
                    login_found_password.setClickable(true);
                    login_found_password.setTextColor(Color.parseColor("#00a0e9"));
                    login_found_password.setText("忘记密码？");
                    login_password.setHint("6位密码");
                    login_type_btn.setText("验证码登录");
                    foundpassword=0;
                }
                break;
            case R.id.login_found_password:
                // The same link does two jobs: in password mode it opens password recovery, and in
                // code mode it requests a code.
                if (foundpassword==0){
                    startActivity(new Intent(this,FoundPasswordActivity.class));
                }else {
                    // Only the raw length is checked here, without trim, so an 11-digit number
                    // followed by a space (length 12) is rejected.
                    if (login_username.getText().toString().length()!=11){
                        ToastUtil.showContent(this,"请检查手机号");
                        return;
                    }
                    base_sendmessage();
                }
                break;
            case R.id.register_btn:
                startActivity(new Intent(this,RegisterActivity.class).putExtra("who","student"));
                break;
            case R.id.login_btn:
                // The agreement box must be ticked before any field is validated, in both modes.
                if (!activity_register2_cb.isChecked()){
                    ToastUtil.showContent(this,"请勾选并阅读用户协议");
                    return;
                }
                if (foundpassword==0){
                    // The empty test uses untrimmed text and the length test uses trimmed text, so
                    // input of only spaces passes the first test and is then caught as a wrong
                    // length.
                    if (login_username.getText().toString().equals("")){
                        ToastUtil.showContent(this,"请输入手机号");
                        return;
                    }
                    if (login_username.getText().toString().trim().length()!=11){
                        ToastUtil.showContent(this,"请检查手机号");
                        return;
                    }
                        if (login_password.getText().toString().equals("")){
                        ToastUtil.showContent(this,"请输入密码");
                        return;
                    }
                    // Reached only when the agreement, non-empty phone, 11-character trimmed phone
                    // and non-empty password checks all pass.
                    Login();
                }else {
                    if (login_username.getText().toString().equals("")){
                        ToastUtil.showContent(this,"请输入手机号");
                        return;
                    }
                    if (login_username.getText().toString().trim().length()!=11){
                        ToastUtil.showContent(this,"请检查手机号");
                        return;
                    }
                    if (login_password.getText().toString().equals("")){
                        ToastUtil.showContent(this,"请输入验证码");
                        return;
                    }
                    // The code-mode checks match the password-mode ones, except that the third one
                    // asks for the verification code.
                    CodeLogin();
                }
                break;
            case R.id.activity_login_xieyi:
                startActivity(new Intent(this,UserAgreementActivity.class));
                break;
            case R.id.login_qq:
                // Each third-party button fetches its platform, registers this activity for its
                // callbacks and hands it to authorize; the result later arrives at onComplete,
                // onError or onCancel.
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(this);
                qq.SSOSetting(false);
                authorize(qq,1);
                break;
            case R.id.login_wx:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(this);
                // 使用SSO授权，通过客户单授权
                wechat.SSOSetting(false);
                authorize(wechat,1);
                break;
            case R.id.login_wb:
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(this);
                // 使用SSO授权，通过客户单授权
                weibo.SSOSetting(false);
                authorize(weibo,1);
                break;
        }
    }
    private void Landing(){
    }
    /**
     * Password login is a POST that sends the password in the body and the phone, Ziang random
     * value and device id as query parameters. A "200" status saves the phone and calls allowlogin
     * without any device-binding check; any other status shows the server's msg.
     */
    private void Login(){
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone",login_username.getText().toString().trim());
        params.addBodyParameter("password",login_password.getText().toString().trim());
        params.addQueryStringParameter("Ziang",""+ Utils.getrandom());
        params.addQueryStringParameter("deviceid",MyApplication.Android_ID);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_login, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Logs the full reply text on every success callback.
                Log.e("ZiangS---用户登录",responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))){
                        userobject=jsonObject;
                        // getString throws JSONException if data lacks USERNAME; the catch below
                        // then skips allowlogin, and the dialog is still dismissed.
                        PreferenceUtil.putString("PHONE",((JSONObject)userobject.get("data")).getString("USERNAME"));
                        allowlogin();
                    }else {
                        ToastUtil.showContent(LoginActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog closes on success, on an error status
                // and on unparsable JSON alike.
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-用户登录",s);
                dia.dismiss();
            }
        });
    }
    /**
     * Code login is a GET with the code as a query parameter. After status "200" the device check
     * follows: with no DEVICEID the account is bound to this device and login continues; with a
     * different DEVICEID the login is refused or a rebind is offered; with a matching one it goes
     * straight to allowlogin.
     */
    private void CodeLogin(){
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone",login_username.getText().toString().trim());
        params.addQueryStringParameter("code",login_password.getText().toString().trim());
        params.addQueryStringParameter("Ziang",""+ Utils.getrandom());
        params.addQueryStringParameter("deviceid",MyApplication.Android_ID);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_loginbycode, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---验证码登录",responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))){
                        userobject=jsonObject;
                        // base_memberchangedevice runs asynchronously, so login goes on to
                        // allowlogin without waiting for the binding reply.
                        if (!((JSONObject)userobject.get("data")).has("DEVICEID")){
                           base_memberchangedevice(((JSONObject) userobject.get("data")).getString("MEMBER_ID"));
                        }else if (!MyApplication.Android_ID.equals(((JSONObject) userobject.get("data")).getString("DEVICEID"))){
                            // "1" is the value base_memberchangestatus sends on each allowed
                            // login, and when it is set on a foreign-bound account this branch
                            // blocks the login outright.
                            if (((JSONObject) userobject.get("data")).getString("STATUS").equals("1")){
                                ToastUtil.showContent(LoginActivity.this,"该账号已在其他设备登陆");
                                // Dismissed here because the return skips the dismiss at the end
                                // of onSuccess.
                                dia.dismiss();
                                return;
                            }

                            // Two-button prompt: the left button only closes it, and the right one
                            // opens UntyingPhoneActivity to move the binding to this device.
                            final UIAlertView delDialog = new UIAlertView(LoginActivity.this, "该设备非绑定设备！无法登陆！", "更换绑定设备？", "取消", "确定");
                            delDialog.show();
                            delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                                @Override
                                public void doLeft() {
                                    delDialog.dismiss();
                                }
                                @Override
                                public void doRight() {
                                    try {
                                        // Reads userobject when the button is tapped, so it uses
                                        // whatever reply is stored at that moment; a JSONException
                                        // here is only printed and the dialog still closes.
                                        startActivity(new Intent(LoginActivity.this,UntyingPhoneActivity.class).putExtra("phone",userobject.getJSONObject("data").getString("USERNAME")).putExtra("id",userobject.getJSONObject("data").getString("MEMBER_ID")));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    delDialog.dismiss();
                                }
                            });
                            delDialog.tvMessagecoloe();

                            // Returning here keeps allowlogin from running for a device that is
                            // not the bound one.
                            dia.dismiss();
                            return;
                        }
                        // Reached when DEVICEID is missing (binding just requested) or equal to
                        // this device's id.
                        PreferenceUtil.putString("PHONE",((JSONObject)userobject.get("data")).getString("USERNAME"));
                        allowlogin();
                    }else {
                        ToastUtil.showContent(LoginActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-验证码登录",s);
                dia.dismiss();
            }
        });
    }
    /**
     * Requests an SMS code for the untrimmed phone text and sends no random value or device id.
     * Unlike the login calls, both unparsable replies and network failures show a retry toast.
     */
    private void base_sendmessage(){
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone",login_username.getText().toString());
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sendmessage, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取验证码",responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))){
                        // Starting the countdown makes onTick disable the link, so no second
                        // request can start while it runs.
                        time.start();//开始计时
                        ToastUtil.showContent(LoginActivity.this,"验证码获取成功");
                    }else {
                        ToastUtil.showContent(LoginActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(LoginActivity.this,"请求异常，请稍后重试");
                }
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-获取验证码",s);
                ToastUtil.showContent(LoginActivity.this,"请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {

        /**
         * The first argument is the total time in milliseconds and the second is the tick
         * interval, both passed through to CountDownTimer.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture总时长,countDownInterval时间间隔
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick greys out and disables the link and shows whole seconds left by integer
            // division, for example 45300 ms showing as "45S".
            login_found_password.setTextColor(Color.GRAY);
            login_found_password.setClickable(false);
            login_found_password.setText(millisUntilFinished / 1000 + "S");
        }
        @Override
        public void onFinish() {
            // When the time runs out the link becomes clickable and blue again with a retry label,
            // so another code can be requested.
            login_found_password.setText("重新获取");
            login_found_password.setClickable(true);
            login_found_password.setTextColor(Color.parseColor("#00a0e9"));
        }
    }

    // 执行授权,获取用户信息
    private void authorize(Platform plat,int loginType) {
        // Clearing a still-valid cached authorization forces the user through authorization again
        // instead of reusing an earlier account.
        if (plat.isAuthValid()) {
            plat.removeAccount(false);
        }
        // showUser(null) starts authorization plus a user-info fetch for the current account, and
        // the outcome arrives through this activity's listener methods.
        plat.showUser(null);
    }
    /**
     * The three listener callbacks all use this same what value; arg1 tells them apart, with 1 for
     * complete, 2 for error and 3 for cancel.
     */
    private static final int MSG_ACTION_CCALLBACK = 0;
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Goes through UIHandler.sendMessage with this activity as callback, so handleMessage does
        // the toast and network work instead of the listener method.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        // The platform travels in obj so handleMessage can read its stored user data.
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }
    @Override
    public boolean handleMessage(Message msg) {
        // Dispatches on arg1 alone, because every message from the listener methods carries the
        // same what.
        switch (msg.arg1) {
            case 1: {
                // 成功
                Toast.makeText(this, "授权登陆成功", Toast.LENGTH_SHORT).show();
                Platform plat = (Platform) msg.obj;
                // Only the platform user id is used, as the openid for the server; the other getDb
                // values are read and discarded.
                String openid = plat.getDb().getUserId();
                plat.getDb().getUserName();
                plat.getDb().getUserIcon();
                plat.getDb().getToken();
                plat.getDb().getUserGender();
                Log.e("Ziang",openid);
                base_dsfloadbydsf(openid);
            } break;
            case 2: {
                // 失败
                Toast.makeText(this, "授权登陆失败", Toast.LENGTH_SHORT).show();
            } break;
            case 3: {
                // 取消
                Toast.makeText(this, "授权登陆取消", Toast.LENGTH_SHORT).show();
            } break;
        }
        // Returns false for every message.
        return false;
    }


    /**
     * Third-party login by platform openid. A "200" reply with USERNAME saves the phone, runs the
     * same device check as CodeLogin and then calls allowlogin. A "200" reply without USERNAME
     * opens registration, a "500" with the exact bind-phone message also opens registration, and
     * any other status shows msg.
     */
    private void base_dsfloadbydsf(String openid){
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("openid",openid);
        params.addQueryStringParameter("Ziang",""+ Utils.getrandom());
        params.addQueryStringParameter("deviceid",MyApplication.Android_ID);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_dsfloadbydsf, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---第三方登录",responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))){
                        userobject=jsonObject;
                        if (((JSONObject)userobject.get("data")).has("USERNAME")){
                            PreferenceUtil.putString("PHONE",((JSONObject)userobject.get("data")).getString("USERNAME"));
                        }else {
                            // Here the "openid" extra carries the server's MEMBER_ID, while the
                            // status "500" branch below passes the platform openid itself.
                            startActivity(new Intent(LoginActivity.this, RegisterActivity.class)
                                    .putExtra("who", "student").putExtra("openid",((JSONObject) userobject.get("data")).getString("MEMBER_ID")));
                            dia.dismiss();
                            return;
                        }
                        // Same three-way device check as in CodeLogin: bind when DEVICEID is
                        // absent, refuse or offer a rebind when it differs, and continue when it
                        // matches.
                        if (!((JSONObject)userobject.get("data")).has("DEVICEID")){
                            base_memberchangedevice(((JSONObject) userobject.get("data")).getString("MEMBER_ID"));
                        }else if (!MyApplication.Android_ID.equals(((JSONObject) userobject.get("data")).getString("DEVICEID"))){
                            if (((JSONObject) userobject.get("data")).getString("STATUS").equals("1")){
                                ToastUtil.showContent(LoginActivity.this,"该账号已在其他设备登陆");
                                dia.dismiss();
                                return;
                            }
                            final UIAlertView delDialog = new UIAlertView(LoginActivity.this, "该设备非绑定设备！无法登陆！", "更换绑定设备？", "取消", "确定");
                            delDialog.show();
                            delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                                @Override
                                public void doLeft() {
                                    delDialog.dismiss();
                                }
                                @Override
                                public void doRight() {
                                    try {
                                        startActivity(new Intent(LoginActivity.this,UntyingPhoneActivity.class).putExtra("phone",userobject.getJSONObject("data").getString("USERNAME")).putExtra("id",userobject.getJSONObject("data").getString("MEMBER_ID")));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    delDialog.dismiss();
                                }
                            });
                            delDialog.tvMessagecoloe();

                            dia.dismiss();
                            return;
                        }



                        allowlogin();

                    }else if ("500".equals(jsonObject.getString("status"))){
                        // Exact string match on msg; any other "500" message ends with no toast.
                        if (jsonObject.getString("msg").equals("登陆成功，请绑定手机号")){
                            startActivity(new Intent(LoginActivity.this, RegisterActivity.class)
                                    .putExtra("who", "student").putExtra("openid",openid));
                        }

                    }
                    else {
                        ToastUtil.showContent(LoginActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closes the dialog on every path that does not return early, including the
                // registration redirect for status "500".
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-第三方登录",s);
                dia.dismiss();
            }
        });
    }
    /**
     * Needs userobject to hold a reply whose "data" contains MEMBER_ID, IDENTITY and YQM; if any
     * is missing the JSONException stops the method before finish(), leaving the screen open with
     * only some preferences written. On success it marks the login, saves the profile, closes this
     * screen and refreshes other screens.
     */
    public void allowlogin(){
       try {
           Log.e("ZiangLogin","允许登陆1!");
           // Fire-and-forget request that sets the member's status to "1"; its result never blocks
           // what follows.
           base_memberchangestatus(((JSONObject)userobject.get("data")).getString("MEMBER_ID"));
           // Without USERNAME the registration screen is opened, but the method still goes on to
           // save the rest and finish this screen.
           if (((JSONObject)userobject.get("data")).has("USERNAME")){
               PreferenceUtil.putString("PHONE",((JSONObject)userobject.get("data")).getString("USERNAME"));
           }else {
               startActivity(new Intent(LoginActivity.this, RegisterActivity.class)
                       .putExtra("who", "student").putExtra("openid",((JSONObject) userobject.get("data")).getString("MEMBER_ID")));
           }
           PreferenceUtil.putString("USER_ID",((JSONObject)userobject.get("data")).getString("MEMBER_ID"));
           PreferenceUtil.putString("TYPE",((JSONObject)userobject.get("data")).getString("IDENTITY"));//用户身份
           PreferenceUtil.putString("YQM",((JSONObject)userobject.get("data")).getString("YQM"));

           // When AVATAR is absent a fixed default value is stored, so later reads of AVATAR still
           // find a value.
           if (userobject.getJSONObject("data").has("AVATAR")){
               PreferenceUtil.putString("AVATAR",((JSONObject)userobject.get("data")).getString("AVATAR"));
           }else {
               PreferenceUtil.putString("AVATAR","www.default-avatar.example");
           }

           // The optional fields are written only when present, so an absent one keeps whatever
           // value was stored before.
           if (userobject.getJSONObject("data").has("SEX")){
               PreferenceUtil.putString("SEX",((JSONObject)userobject.get("data")).getString("SEX"));
           }
           if (userobject.getJSONObject("data").has("NICK")){
               PreferenceUtil.putString("USERNAME",((JSONObject)userobject.get("data")).getString("NICK"));
           }
           if (userobject.getJSONObject("data").has("VIP")){
               PreferenceUtil.putString("VIP",((JSONObject)userobject.get("data")).getString("VIP"));
           }
           if (userobject.getJSONObject("data").has("BYQM")){
               PreferenceUtil.putString("BYQM",((JSONObject)userobject.get("data")).getString("BYQM"));
           }
           // finish() only schedules the close, so the refresh calls below still run.
           finish();
           // Static instances of other screens are refreshed only when they exist.
           if (CurriculumPager.curriculumpager!=null){
               CurriculumPager.curriculumpager.updata();
           }
           // Moves the main screen's bottom bar to the news tab.
           if (MainActivity.mainactivity.rg_content_fragment!=null){
               MainActivity.mainactivity.rg_content_fragment.check(R.id.rb_bottom_news);
           }
           if (UserPager.userpager!=null){
               UserPager.userpager.upuserdata();
           }
           // When no "category" preference is stored yet, the user is sent on to pick one.
           if (PreferenceUtil.getString("category","").equals("")){
               startActivity(new Intent(this,SelectTypeActivity.class));
           }
       } catch (JSONException e) {
           e.printStackTrace();
       }
   }
    /**
     * Marks the member as logged in with status "1". No progress dialog is used; a non-"200" reply
     * shows msg, and network failures are only logged.
     */
    private void base_memberchangestatus(String userid){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id",userid);
        params.addQueryStringParameter("Ziang",""+Utils.getrandom());
        params.addQueryStringParameter("status","1");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberchangestatus, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---标记登录",  responseInfo.result);
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))){

                    }else {
                        ToastUtil.showContent(LoginActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-标记登录",s);
            }
        });
    }
    /**
     * Binds the member id to this device's Android_ID on the server, with the same silent handling
     * as base_memberchangestatus: only a non-"200" reply shows a toast.
     */
    private void base_memberchangedevice(String userid){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id",userid);
        params.addQueryStringParameter("Ziang",""+ Utils.getrandom());
        params.addQueryStringParameter("deviceid",MyApplication.Android_ID);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberchangedevice, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---修改设备",  responseInfo.result);
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))){

                    }else {
                        ToastUtil.showContent(LoginActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-修改设备",s);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating the link after the screen is gone, and clearing the
        // static handle stops other classes from reaching a destroyed activity.
        time.cancel();
        loginactivity=null;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
