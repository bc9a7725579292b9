/*
 * A password-reset screen: the user enters an 11-character phone number, asks for a verification
 * code, then submits the code with a new password. Each request shows the HttpDialog, goes through
 * xUtils HttpUtils to an address in MouthpieceUrl, and dismisses the dialog in every callback. A
 * JSON reply with status "200" counts as success; anything else shows its msg. A successful code
 * request starts TimeCount, which locks the get-code button for 60 seconds. A successful reset
 * copies the phone number and password into LoginActivity when its reference is set, then
 * finishes. The timer is cancelled in onDestroy.
 */
package com.bralevex.ziang.venus.login;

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
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONException;
import org.json.JSONObject;

// 找回密码（登录页“忘记密码？”）
public class FoundPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    //返回
    @ViewInject(R.id.found_password_back)
    public RelativeLayout found_password_back;
    //手机号
    @ViewInject(R.id.found_password_phone)
    public EditText found_password_phone;
    //验证码
    @ViewInject(R.id.found_password_code)
    public EditText found_password_code;
    //获取验证码
    @ViewInject(R.id.found_password_getcode)
    public TextView found_password_getcode;
    //新密码
    @ViewInject(R.id.found_password_password)
    public EditText found_password_password;
    //提交
    @ViewInject(R.id.found_password_btn)
    public TextView found_password_btn;

    //验证码倒计时
    private FoundPasswordActivity.TimeCount time;

    //网络加载中自定义dialog
    HttpDialog dia;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_password);
        ViewUtils.inject(this);

        dia = new HttpDialog(this);
        // A dim amount of 0 leaves the screen behind it undarkened. Touches outside don't close
        // it, but back still can, since it stays cancelable.
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));

        // 60000 ms in 1000 ms steps. Each onTick shows whole seconds by integer division, e.g.
        // 59999 ms remaining reads "59S".
        time = new FoundPasswordActivity.TimeCount(60000, 1000);

        found_password_back.setOnClickListener(this);
        found_password_getcode.setOnClickListener(this);
        found_password_btn.setOnClickListener(this);

        // 登录页已输入的手机号
        if (LoginActivity.loginactivity != null) {
            // Copies the number already typed on the login screen, read through LoginActivity's
            // static reference; if that reference is null the field stays empty.
            found_password_phone.setText(LoginActivity.loginactivity.login_username.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.found_password_back:
                finish();
                break;
            case R.id.found_password_getcode:
                // Only the trimmed length is checked: " 12345678901 " passes, and so would any 11
                // characters, digits or not.
                if (found_password_phone.getText().toString().trim().length() == 11) {
                    base_sendmessage();
                } else {
                    ToastUtil.showContent(this, "请检查手机号");
                }
                break;
            case R.id.found_password_btn:
                // Checks run in this order and only the first failure is shown. Submitting does
                // not require a code to have been requested on this screen.
                if (found_password_phone.getText().toString().trim().equals("")) {
                    ToastUtil.showContent(this, "请输入手机号");
                } else if (found_password_phone.getText().toString().trim().length() != 11) {
                    ToastUtil.showContent(this, "请检查手机号");
                } else if (found_password_code.getText().toString().trim().equals("")) {
                    ToastUtil.showContent(this, "请输入验证码");
                } else if (found_password_password.getText().toString().trim().equals("")) {
                    ToastUtil.showContent(this, "请输入新密码");
                } else {
                    base_memberchangepassword();
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void base_sendmessage() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", found_password_phone.getText().toString().trim());
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sendmessage, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---获取验证码", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Android's JSONObject.getString coerces numbers, so a numeric 200 matches
                    // too. A missing status or msg key throws JSONException.
                    if ("200".equals(jsonObject.getString("status"))) {
                        // Only a success starts the countdown, so a failed request leaves the
                        // button usable for a retry.
                        time.start();
                        ToastUtil.showContent(FoundPasswordActivity.this, "验证码获取成功");
                    } else {
                        ToastUtil.showContent(FoundPasswordActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Unparsable replies are only logged: no toast appears, and execution falls
                    // through to dismiss the dialog.
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("DevF-获取验证码", msg);
                ToastUtil.showContent(FoundPasswordActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * 重置密码
     */
    private void base_memberchangepassword() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", found_password_phone.getText().toString().trim());
        params.addQueryStringParameter("code", found_password_code.getText().toString().trim());
        // The new password goes in the POST body, while phone, code and Dev go in the query
        // string.
        params.addBodyParameter("password", found_password_password.getText().toString().trim());
        params.addQueryStringParameter("Dev", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_memberchangepassword, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---重置密码", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        ToastUtil.showContent(FoundPasswordActivity.this, "密码修改成功，请登录");
                        // Fills the login screen with the phone number and new password so the
                        // user can log in right away; this is skipped when the static reference is
                        // null.
                        if (LoginActivity.loginactivity != null) {
                            LoginActivity.loginactivity.login_username.setText(found_password_phone.getText().toString().trim());
                            LoginActivity.loginactivity.login_password.setText(found_password_password.getText().toString().trim());
                        }
                        // finish runs before the dismiss at the end of this callback.
                        // HttpDialog.dismiss swallows the IllegalArgumentException thrown if the
                        // window is already gone.
                        finish();
                    } else {
                        ToastUtil.showContent(FoundPasswordActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("DevF-重置密码", msg);
                // Network failures show one generic message whatever msg says; msg is only logged.
                ToastUtil.showContent(FoundPasswordActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks that would otherwise update views of a destroyed activity; cancel on a timer
        // that never started has no effect.
        time.cancel();
    }

    /**
     * An inner (non-static) class, so it can reach found_password_getcode; it therefore holds this
     * activity until it is cancelled or finishes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            found_password_getcode.setTextColor(Color.GRAY);
            // Setting clickable to false on each tick keeps the button from firing a second code
            // request during the countdown.
            found_password_getcode.setClickable(false);
            found_password_getcode.setText(millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {
            found_password_getcode.setText("重新获取");
            // Restores the button after 60 s so a new code can be requested.
            found_password_getcode.setClickable(true);
            found_password_getcode.setTextColor(Color.parseColor("#00a0e9"));
        }
    }
}
