/*
 * Runs a two-step phone number change. In step one the user confirms the current number, which is
 * prefilled from the stored "PHONE" preference, and enters the SMS code sent to it. In step two
 * the user enters a new number and its code. One GET request then sends all four values, and on
 * status "200" the new number is saved and the screen closes. The `link` field records which step
 * is active, and the shared `TimeCount` locks the send-code label for 60 seconds after each
 * successful send. The `HttpDialog` is shown for each request and dismissed in every callback
 * path.
 */
package com.bralevex.ziang.venus.user;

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
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

// 更改手机号

public class UpdatePhoneActivity extends AppCompatActivity implements View.OnClickListener{

    //返回
    @ViewInject(R.id.update_phone_back)
    public RelativeLayout update_phone_back;

    //标题
    @ViewInject(R.id.update_phone_titletext)
    public TextView update_phone_titletext;

    //输入框
    @ViewInject(R.id.update_phone_number)
    public EditText update_phone_number;

    //输入框
    @ViewInject(R.id.update_phone_code)
    public EditText update_phone_code;

    //获取验证码
    @ViewInject(R.id.update_phone_getcode)
    public TextView update_phone_getcode;

    //下一步
    @ViewInject(R.id.update_phone_btn)
    public TextView update_phone_btn;

    //验证码倒计时
    private UpdatePhoneActivity.TimeCount time;

    //当前操作于第几步
    int link = 0;

    //旧手机号
    String oldphone;

    //旧验证码
    String oldcode;

    //新手机号
    String newphone;

    //新验证码
    String newcode;

    //网络加载中自定义dialog
    HttpDialog dia;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        ViewUtils.inject(this);

        Window window = this.getWindow();
        // The status bar color set on the next line only takes effect when the window draws the
        // system bar backgrounds itself, which this flag enables.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#F8F8FF"));

        //点击事件
        update_phone_back.setOnClickListener(this);
        update_phone_btn.setOnClickListener(this);
        update_phone_getcode.setOnClickListener(this);

        //显示手机号码
        update_phone_number.setText(PreferenceUtil.getString("PHONE",""));
        // The cursor goes to the end of the prefilled number. An empty stored value gives a length
        // of 0.
        update_phone_number.setSelection(PreferenceUtil.getString("PHONE","").length());

        //验证码倒计时
        time = new UpdatePhoneActivity.TimeCount(60000,1000);
        // A zero dim amount leaves the screen behind the loading dialog undimmed. Disabling
        // cancel-on-outside-touch keeps it up while a request is running.
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0.0f);
        dia.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown so no further ticks update views after the activity is gone.
        time.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.update_phone_back :
                //返回上一页
                finish();
                break;

            case R.id.update_phone_btn :

                // When `link` is 0 the old number is being confirmed. The checks reject an empty
                // number, any length other than exactly 11 characters (digits are not checked) and
                // an empty code.
                if(link == 0){
                    if(update_phone_number.getText().toString().equals("")){
                        ToastUtil.showContent(UpdatePhoneActivity.this,"请填写手机号！");
                        return;
                    }

                    if(!(update_phone_number.getText().toString().length() == 11)){
                        ToastUtil.showContent(UpdatePhoneActivity.this,"手机号输入有误！");
                        return;
                    }

                    if(update_phone_code.getText().toString().equals("")){
                        ToastUtil.showContent(UpdatePhoneActivity.this,"请填写验证码！");
                        return;
                    }

                    // Both values are captured before the fields are cleared a few lines below,
                    // because the final request needs them after the inputs have been reused.
                    oldphone = update_phone_number.getText().toString();
                    oldcode = update_phone_code.getText().toString();

                    update_phone_titletext.setText("更改手机2/2");
                    update_phone_number.setHint("新11位手机号");
                    update_phone_code.setText("");
                    update_phone_number.setText("");
                    update_phone_btn.setText("完成");
                    // This switches the button to the step-two branch. Nothing in this class sets
                    // `link` back to 0, so further presses stay in step two.
                    link = 1;

                    //重置时间
                    update_phone_getcode.setTextColor(Color.parseColor("#00a0e9"));
                    update_phone_getcode.setText("发送验证码");
                    // The countdown from the old number's code is cancelled and the label reset so
                    // a code can be sent to the new number. cancel() does not call onFinish(), so
                    // the button is made clickable again here.
                    time.cancel();
                    update_phone_getcode.setClickable(true);
                }else{

                    // The new number gets the same three checks as the old one.
                    if(update_phone_number.getText().toString().equals("")){
                        ToastUtil.showContent(UpdatePhoneActivity.this,"请填写手机号！");
                        return;
                    }

                    if(!(update_phone_number.getText().toString().length() == 11)){
                        ToastUtil.showContent(UpdatePhoneActivity.this,"手机号输入有误！");
                        return;
                    }

                    if(update_phone_code.getText().toString().equals("")){
                        ToastUtil.showContent(UpdatePhoneActivity.this,"请填写验证码！");
                        return;
                    }

                    newphone = update_phone_number.getText().toString();
                    newcode = update_phone_code.getText().toString();

                    // This is the only place the change request is sent, combining the step-one
                    // values with the new ones.
                    base_memberchangephone();
                }
                break;

            case R.id.update_phone_getcode :
                // Whatever number is currently in the field is used: the old number in step one
                // and the new number in step two. Only its length is checked here.
                if(update_phone_number.getText().toString().length() != 11){
                    ToastUtil.showContent(this,"请检查手机号");
                    return;
                }
                base_sendmessage();
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void base_sendmessage(){
        //显示Dialog
        dia.show();

        // A new `HttpUtils` is made for each request, and the phone number travels as a GET query
        // parameter.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone",update_phone_number.getText().toString());

        //发送验证码
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sendmessage, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("DevS---获取验证码",responseInfo.result);

                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            // `getString` throws `JSONException` when "status" is missing, which
                            // falls into the generic error toast. The countdown starts only on
                            // status "200", so after a failed send the label stays clickable for a
                            // retry.
                            if("200".equals(object.getString("status"))){
                                //开始倒计时
                                time.start();
                                ToastUtil.showContent(UpdatePhoneActivity.this,"验证码获取成功");
                            }else{
                                // If "msg" is absent, this also throws into the catch block below.
                                ToastUtil.showContent(UpdatePhoneActivity.this,object.getString("msg"));
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            ToastUtil.showContent(UpdatePhoneActivity.this,"请求异常，请稍后重试");
                        }

                        //关闭Dialog
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A transport-level failure only logs the message and toasts. The
                        // countdown is not started, so the user can retry immediately.
                        Log.e("DevF-获取验证码",s);
                        ToastUtil.showContent(UpdatePhoneActivity.this,"请求异常，请稍后重试");
                        //关闭Dialog
                        dia.dismiss();
                    }
                });
    }

    /**
     * 更换手机号码
     */
    private void base_memberchangephone(){
        //显示Dialog
        dia.show();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // All four values, including both codes, go as query string parameters on a GET.
        params.addQueryStringParameter("oldphone",oldphone);
        params.addQueryStringParameter("newphone",newphone);
        params.addQueryStringParameter("oldcode",oldcode);
        params.addQueryStringParameter("newcode",newcode);

        //更换手机号
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberchangephone, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("DevS---更换手机号",responseInfo.result);

                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            // `optString` here yields an empty string if "msg" is missing, so a
                            // success without a message still saves and finishes. The error branch
                            // uses `getString` instead.
                            if("200".equals(object.getString("status"))){
                                //成功，返回上一页面
                                ToastUtil.showContent(UpdatePhoneActivity.this,object.optString("msg"));
                                //存储用户手机号码
                                PreferenceUtil.putString("PHONE",newphone);
                                // The new number is saved under the same "PHONE" key that
                                // `onCreate` reads, so reopening this screen prefills it.
                                finish();
                            }else{
                                ToastUtil.showContent(UpdatePhoneActivity.this,object.getString("msg"));
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            ToastUtil.showContent(UpdatePhoneActivity.this,"请求异常，请稍后重试");
                        }

                        //关闭Dialog
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("DevF-更换手机号",s);
                        // The dialog is dismissed on this path as well, so it never stays up after
                        // any request ends.
                        ToastUtil.showContent(UpdatePhoneActivity.this,"请求异常，请稍后重试");
                        //关闭Dialog
                        dia.dismiss();
                    }
                });
    }

    /**
     * Created with 60000 ms total and 1000 ms steps. Each tick shows the whole seconds left by
     * integer division, for example 45500 ms displays "45S". Every tick greys the label and makes
     * it unclickable. `onFinish` restores the blue color, re-enables clicks and shows "重新获取".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            update_phone_getcode.setText("重新获取");
            update_phone_getcode.setClickable(true);
            update_phone_getcode.setTextColor(Color.parseColor("#00a0e9"));
        }

        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            update_phone_getcode.setTextColor(Color.GRAY);
            update_phone_getcode.setClickable(false);
            // Integer division floors the remaining time, so the label counts down to "1S" or "0S"
            // just before `onFinish` replaces it.
            update_phone_getcode.setText(millisUntilFinished /1000 +"S");
        }
    }
}
