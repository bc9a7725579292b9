/*
 * Runs a phone-number sign-up screen: the user asks for an SMS code, then submits phone, code and
 * password to one of two server endpoints. A click on the send-code view calls base_sendmessage,
 * and when that succeeds it starts the TimeCount countdown that locks the view for a minute. The
 * register view checks the form and calls base_dsfcphone when the launching intent carries an
 * "openid" extra, otherwise base_register. Each request shows the shared HttpDialog first and
 * dismisses it in both callbacks. The "who" extra sets the identity value sent with either
 * registration call.
 */
package com.bralevex.ziang.venus.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.MyApplication;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.pager.UserPager;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Copies of the phone and password text, taken in onStop and written back in onResume; before
     * the first onStop both are still null.
     */
    String phone,password;
    @ViewInject(R.id.register_back)
    public RelativeLayout register_back;
    @ViewInject(R.id.activity_register_phone)
    public EditText activity_register_phone;
    @ViewInject(R.id.activity_register_code)
    public EditText activity_register_code;
    @ViewInject(R.id.activity_register_btn)
    public TextView activity_register_btn;
    @ViewInject(R.id.activity_register_getcode)
    public TextView activity_register_getcode;
    @ViewInject(R.id.activity_register_password)
    public EditText activity_register_password;

    /**
     * Countdown that disables the send-code view; created in onCreate and cancelled in onDestroy.
     */
    private RegisterActivity.TimeCount time;


    /**
     * Progress dialog shared by all three requests. It is shown before each send and dismissed in
     * onFailure, and in onSuccess after the JSON handling, including the parse-failure path.
     */
    HttpDialog dia;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ViewUtils.inject(RegisterActivity.this);

        dia = new HttpDialog(RegisterActivity.this);

        // A zero dim amount keeps the screen behind the dialog undimmed, and touches outside the
        // dialog do not close it while a request runs.
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Let the window draw the status bar background
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));

        // 60,000 ms in total with a 1,000 ms tick, so the label counts down in whole seconds.
        time = new RegisterActivity.TimeCount(60000, 1000);

        register_back.setOnClickListener(RegisterActivity.this);
        activity_register_btn.setOnClickListener(RegisterActivity.this);
        activity_register_getcode.setOnClickListener(RegisterActivity.this);


        // Any "who" value other than "teacher" yields identity 1, so "student" is sent as 1.
        if (getIntent().getStringExtra("who").equals("teacher")){
            identity=0;
        }else {
            identity=1;
        }


    }

/**
 * 0 for teacher, 1 otherwise; sent as a decimal string in the identity parameter.
 */
int identity;
    @Override
    protected void onStop() {
        super.onStop();

        // Taking these snapshots here and restoring them in onResume keeps the typed phone and
        // password when this screen is stopped and later resumed.
        phone = activity_register_phone.getText().toString();
        password = activity_register_password.getText().toString();

    }

    @Override
    protected void onResume() {
        super.onResume();

        activity_register_phone.setText(phone);
        activity_register_password.setText(password);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching this activity's views
        // after it is destroyed.
        if (time != null){
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.register_back:

                finish();

                break;

            case R.id.activity_register_getcode:

                // Length is checked on the untrimmed text, so a number with a trailing space (12
                // characters) is refused here.
                if (activity_register_phone.getText().toString().length()==11){

                    base_sendmessage();

                }else {
                    ToastUtil.showContent(RegisterActivity.this,"请检查手机号");
                }

                break;

            case R.id.activity_register_btn:

                // Checks run in order and only the first failure is shown: empty phone, phone not
                // 11 characters after trimming, empty code, empty password. Trimming first makes
                // whitespace-only input count as empty.
                if (activity_register_phone.getText().toString().trim().equals("")){
                    ToastUtil.showContent(RegisterActivity.this,"请输入手机号");
                }else if (activity_register_phone.getText().toString().trim().length()!=11){
                    ToastUtil.showContent(RegisterActivity.this,"请检查手机号");
                }else if (activity_register_code.getText().toString().trim().equals("")){
                    ToastUtil.showContent(RegisterActivity.this,"请输入验证码");
                }else if (activity_register_password.getText().toString().trim().equals("")){
                    ToastUtil.showContent(RegisterActivity.this,"请输入密码");
                }else if(getIntent().getStringExtra("openid") != null){
                    base_dsfcphone();
                }else {
                    base_register();
                }

                break;

        }
    }


    private void base_sendmessage(){
        dia.show();

        RequestParams params = new RequestParams();

        // The phone is sent as typed, untrimmed, as a GET query parameter.
        params.addQueryStringParameter("phone",activity_register_phone.getText().toString());

        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sendmessage, params,new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---获取验证码",responseInfo.result);

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                    // The status field is compared as a string. Only "200" starts the countdown;
                    // any other value shows the server's msg text.
                    if ("200".equals(jsonObject.getString("status"))){

                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the view clickable for another try.
                        time.start();

                        ToastUtil.showContent(RegisterActivity.this,"验证码获取成功");

                    }else {
                        ToastUtil.showContent(RegisterActivity.this,jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON, or one without status or msg, lands here; the
                    // dialog is still dismissed below.
                    ToastUtil.showContent(RegisterActivity.this,"请求异常，请稍后重试");
                }
                dia.dismiss();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("DevF-获取验证码",msg);
                ToastUtil.showContent(RegisterActivity.this,"请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }


    private void base_register(){
        dia.show();

        RequestParams params = new RequestParams();

        // Phone, code, identity and device id go in the query string, while the password is a body
        // parameter of the POST. Phone and code are trimmed, the password is not.
        params.addQueryStringParameter("phone",activity_register_phone.getText().toString().trim());
        params.addBodyParameter("password",activity_register_password.getText().toString());
        params.addQueryStringParameter("code",activity_register_code.getText().toString().trim());
        params.addQueryStringParameter("identity",identity+"");
        params.addQueryStringParameter("deviceid",MyApplication.Android_ID);
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_register, params,new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---注册",responseInfo.result);

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                    if ("200".equals(jsonObject.getString("status"))){

                        // finish() only schedules this activity's teardown, so the following
                        // startActivity and the reads of the EditTexts still work.
                        finish();

                        // The phone is passed on so SetUserDataActivity receives the number just
                        // registered.
                        startActivity(new Intent(RegisterActivity.this, SetUserDataActivity.class)
                        .putExtra("phone",activity_register_phone.getText().toString()));

                        ToastUtil.showContent(RegisterActivity.this,"注册成功");

                        // Copies the phone and password into the login screen's fields through
                        // LoginActivity's static instance.
                        LoginActivity.loginactivity.login_username.setText(activity_register_phone.getText().toString());
                        LoginActivity.loginactivity.login_password.setText(activity_register_password.getText().toString());


                    }else {
                        ToastUtil.showContent(RegisterActivity.this,jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(RegisterActivity.this,"请求异常，请稍后重试");
                }

                dia.dismiss();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("DevF-注册",msg);
                ToastUtil.showContent(RegisterActivity.this,"请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }



    private void base_dsfcphone(){
        dia.show();

        RequestParams params = new RequestParams();

        // Same fields as base_register plus the openid from the launching intent and an empty
        // nickname, but without the device id.
        params.addQueryStringParameter("openid",getIntent().getStringExtra("openid"));

        params.addQueryStringParameter("phone",activity_register_phone.getText().toString().trim());

        params.addBodyParameter("password",activity_register_password.getText().toString());
        params.addQueryStringParameter("code",activity_register_code.getText().toString().trim());
        params.addQueryStringParameter("identity",identity+"");
        params.addQueryStringParameter("nickname","");
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_dsfcphone, params,new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---注册",responseInfo.result);

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                    if ("200".equals(jsonObject.getString("status"))){

                        finish();

                        startActivity(new Intent(RegisterActivity.this, SetUserDataActivity.class)
                                .putExtra("phone",activity_register_phone.getText().toString()));

                        ToastUtil.showContent(RegisterActivity.this,"注册成功");

                        // Saves the phone under PHONE in preferences, then finishes the login
                        // screen, refreshes UserPager if an instance exists and switches the main
                        // screen's bottom tab to home.
                        PreferenceUtil.putString("PHONE",activity_register_phone.getText().toString());

                        LoginActivity.loginactivity.finish();

                        if (UserPager.userpager!=null){
                            UserPager.userpager.upuserdata();
                        }

                        if (MainActivity.mainactivity.rg_content_fragment!=null){
                            MainActivity.mainactivity.rg_content_fragment.check(R.id.rb_bottom_home);
                        }


                        // When no course category has been saved yet, SelectTypeActivity is opened
                        // so one is picked.
                        if (PreferenceUtil.getString("category","").equals("")){
                            startActivity(new Intent(RegisterActivity.this, SelectTypeActivity.class));
                        }

                        ToastUtil.showContent(RegisterActivity.this,"登陆成功");

                    }else {
                        ToastUtil.showContent(RegisterActivity.this,jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(RegisterActivity.this,"请求异常，请稍后重试");
                }

                dia.dismiss();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("DevF-注册",msg);
                ToastUtil.showContent(RegisterActivity.this,"请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }


    /**
     * CountDownTimer that greys out and disables the send-code view while it runs and restores it
     * when time is up.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            activity_register_getcode.setTextColor(Color.GRAY);
            activity_register_getcode.setClickable(false);
            // Whole seconds left, by integer division: with 59,400 ms remaining the label shows
            // "59S".
            activity_register_getcode.setText(millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {
            // Restores the view's text, click handling and blue colour so a new code can be
            // requested.
            activity_register_getcode.setText("重新获取");
            activity_register_getcode.setClickable(true);
            activity_register_getcode.setTextColor(Color.parseColor("#00a0e9"));
        }
    }
}
