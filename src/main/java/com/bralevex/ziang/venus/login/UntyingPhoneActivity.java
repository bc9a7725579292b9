/*
 * Lets the user confirm a phone number with an SMS code so that it can be rebound, then hands
 * control back to the login screen. The phone field is prefilled from the intent extra "phone",
 * and one click handler routes the three buttons. Requesting a code sends a GET to the send-code
 * endpoint; only a status "200" reply starts a 60-second TimeCount that greys out and locks the
 * get-code button. Submitting sends phone, code, the intent extra "id" and the device id; on "200"
 * the screen finishes and calls allowlogin() on LoginActivity.loginactivity. Both requests share
 * one HttpDialog that is shown before sending and dismissed on every callback path.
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
import com.bralevex.ziang.venus.MyApplication;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.utile.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

//解除绑定号码
public class UntyingPhoneActivity extends AppCompatActivity implements View.OnClickListener{
    @ViewInject(R.id.register_back)
    public RelativeLayout register_back;                            //返回按钮
    @ViewInject(R.id.activity_register_phone)
    public EditText activity_register_phone;                        //手机号
    @ViewInject(R.id.activity_register_code)
    public EditText activity_register_code;                         //验证码
    @ViewInject(R.id.activity_register_btn)
    public TextView activity_register_btn;                          //注册按钮
    @ViewInject(R.id.activity_register_getcode)
    public TextView activity_register_getcode;                      //获取验证码
    /**
     * Created in onCreate and cancelled in onDestroy, so its ticks stop touching the button once
     * the screen is gone.
     */
    private TimeCount time;
    /**
     * Shared by both requests; each request shows it first, and each success and failure path
     * dismisses it.
     */
    HttpDialog dia;
    int identity;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_untying_phone);
        // Fills the @ViewInject fields from the layout just set, so it must run after
        // setContentView and before any listener is attached, or those fields are still null.
        ViewUtils.inject(this);
        dia=new HttpDialog(this);// 创建自定义样式dialog
        // A dim amount of 0 leaves the screen undimmed behind the dialog, and turning off
        // cancel-on-outside-touch keeps it up until a callback dismisses it.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        // 5.0或者以上版本重绘状态栏
        Window window = this.getWindow();
        // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window does not draw the status bar
        // itself, and the colour set next has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#F8F8FF"));
        //初始化倒计时
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        //控件点击事件
        register_back.setOnClickListener(this);                                 //返回
        activity_register_btn.setOnClickListener(this);                         //注册
        activity_register_getcode.setOnClickListener(this);                     //获取验证码
        //手机号
        activity_register_phone.setText(getIntent().getStringExtra("phone"));
    }

    @Override
    public void onClick(View v) {
        // All three listeners registered in onCreate route here, and the view id picks the action.
        switch (v.getId()){
            case R.id.register_back:                                  //返回
                finish();
                break;
            case R.id.activity_register_btn:                          //注册按钮
                // The phone and code are trimmed before checking, and the trimmed text is what gets
                // sent in base_register.
                if (activity_register_phone.getText().toString().trim().equals("")){
                    ToastUtil.showContent(UntyingPhoneActivity.this,"请输入手机号");
                }else if(activity_register_phone.getText().toString().trim().length()!=11){
                    ToastUtil.showContent(UntyingPhoneActivity.this,"请检查手机号");
                }else if(activity_register_code.getText().toString().trim().equals("")){
                    ToastUtil.showContent(UntyingPhoneActivity.this,"请输入验证码");
                }else{
                    base_register();
                }
                break;
            case R.id.activity_register_getcode:
                // This check measures the raw text, so "13800000000 " is 12 characters and is
                // rejected here, although the submit button would accept it.
                if (activity_register_phone.getText().toString().length()!=11){
                    ToastUtil.showContent(UntyingPhoneActivity.this,"请检查手机号");
                }else{
                    base_sendmessage();
                }
                break;
        }
    }

    //发送验证码
    private void base_sendmessage(){
        dia.show();
        RequestParams params=new RequestParams();
        // The phone is sent as typed, without trimming.
        params.addQueryStringParameter("phone",activity_register_phone.getText().toString());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                MouthpieceUrl.base_ucodesendcode, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("CorvinS---获取验证码",responseInfo.result);
                        JSONObject json= null;
                        try {
                            json = new JSONObject(responseInfo.result);
                            // Status is compared as the string "200"; any other value shows the
                            // server's "msg". The countdown starts only on success, so after a
                            // failed send the button stays clickable.
                            if ("200".equals(json.getString("status"))){
                                time.start();
                                ToastUtil.showContent(UntyingPhoneActivity.this,"验证码获取成功");
                            }else{
                                ToastUtil.showContent(UntyingPhoneActivity.this,json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showContent(UntyingPhoneActivity.this,"请求异常，请稍后重试");
                        }
                        // Runs after the try/catch, so the dialog closes for both good and
                        // malformed replies.
                        dia.dismiss();
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("CorvinF-获取验证码",msg);
                        ToastUtil.showContent(UntyingPhoneActivity .this,"请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }

    /**
     * An inner class rather than a static one, so its callbacks can reach the activity's get-code
     * button directly.
     */
    class TimeCount extends
            CountDownTimer {
        public TimeCount(long millisInFuture,
                         long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label, clickability and colour that onTick changed, so a new code can
            // be requested.
            activity_register_getcode.setText("重新获取");
            activity_register_getcode.setClickable(true);
            activity_register_getcode.setTextColor(Color.parseColor("#00a0e9"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            activity_register_getcode.setTextColor(Color.GRAY);
            activity_register_getcode.setClickable(false);
            // Integer division drops the fraction, so 45 300 ms remaining shows "45S".
            activity_register_getcode.setText(millisUntilFinished / 1000 + "S");
        }
    }

    //解除绑定
    private void base_register(){
        dia.show();
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("phone",activity_register_phone.getText().toString().trim());
        params.addQueryStringParameter("code",activity_register_code.getText().toString().trim());
        // The record id comes from the intent extra "id", and the device id from
        // MyApplication.Android_ID.
        params.addQueryStringParameter("id",getIntent().getStringExtra("id"));
        params.addQueryStringParameter("deviceid",MyApplication.Android_ID);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                MouthpieceUrl.base_ucodefind, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("CorvinS---修改绑定",responseInfo.result);
                        JSONObject json= null;
                        try {
                            json = new JSONObject(responseInfo.result);
                            if ("200".equals(json.getString("status"))){
                                // The screen is finished first, and then allowlogin() is called on
                                // the LoginActivity instance held in LoginActivity.loginactivity.
                                finish();
                                LoginActivity.loginactivity.allowlogin();
                                ToastUtil.showContent(UntyingPhoneActivity.this,"修改绑定成功！");
                            }else{
                                ToastUtil.showContent(UntyingPhoneActivity.this,json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showContent(UntyingPhoneActivity.this,"请求异常，请稍后重试");
                        }
                        // Closes the dialog whether or not the status was "200".
                        dia.dismiss();
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("CorvinF-注册",msg);
                        ToastUtil.showContent(UntyingPhoneActivity.this,"请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending onTick and onFinish calls after the activity is destroyed.
        time.cancel();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
