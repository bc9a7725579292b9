/*
 * Collects a franchise application made of a name, a phone number, a desired region and optional
 * remarks. It checks that the first three are filled in and asks for confirmation. It then sends
 * all of them, with the stored user id, as query parameters of a GET request to
 * MouthpieceUrl.base_joincreat. One HttpDialog loading window is shown while the request runs and
 * is dismissed in both the success and the failure callback. A "200" status opens a dialog where
 * either button closes the screen; any other status shows the server's msg as a toast.
 */
package com.bralevex.ziang.venus.user;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请加盟
 */
public class ApplyJoinInActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_apply_join_in_name)
    EditText activity_apply_join_in_name;
    @ViewInject(R.id.activity_apply_join_in_number)
    EditText activity_apply_join_in_number;
    @ViewInject(R.id.activity_apply_join_in_address)
    EditText activity_apply_join_in_address;
    @ViewInject(R.id.activity_apply_join_in_infor)
    EditText activity_apply_join_in_infor;
    @ViewInject(R.id.activity_apply_join_in_btn)
    TextView activity_apply_join_in_btn;
    @ViewInject(R.id.activity_apply_join_in_back)
    RelativeLayout activity_apply_join_in_back;
    /**
     * Created once in onCreate and reused for every submission; base_joincreat shows it, and the
     * request callbacks dismiss it.
     */
    HttpDialog dia;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_join_in);
        ViewUtils.inject(this);

        //初始化加载窗口
        dia = new HttpDialog(this);
        // A zero dim amount leaves the screen behind the loading window undimmed. Turning off
        // cancel-on-touch-outside keeps a stray tap from closing it while the request is still
        // running.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        // 获取当前activity的Window
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds. It
        // needs API 21, which is why onCreate carries @RequiresApi for that level.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏背景色
        window.setStatusBarColor(Color.parseColor("#00a0e9"));


        activity_apply_join_in_back.setOnClickListener(this);
        activity_apply_join_in_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_apply_join_in_back:
                //返回
                finish();
                break;
            // The required fields are checked in order, and the first empty one shows a toast and
            // returns, so no dialog or request follows. Only an exactly empty string fails: a
            // field of spaces passes. Remarks are never checked and may be sent empty.
            case R.id.activity_apply_join_in_btn:
                //申请
                if(activity_apply_join_in_name.getText().toString().equals("")){
                    ToastUtil.showContent(this,"请输入姓名！");
                    return;
                }
                if(activity_apply_join_in_number.getText().toString().equals("")){
                    ToastUtil.showContent(this,"请输入手机号！");
                    return;
                }
                if(activity_apply_join_in_address.getText().toString().equals("")){
                    ToastUtil.showContent(this,"请输入期望代理地区！");
                    return;
                }
                // Submission happens only from the right button; the left button just closes the
                // dialog.
                final UIAlertView delDialog = new UIAlertView(this,"温馨提示","确认提交加盟信息？", "取消", "确定");
                delDialog.show();
                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {

                    @Override
                    public void doLeft() {
                        delDialog.dismiss();
                    }

                    @Override
                    public void doRight() {
                        // The request is started and runs asynchronously, so the confirmation
                        // dialog closes right away while the loading window stays up.
                        base_joincreat();
                        delDialog.dismiss();
                    }
                });
        }
    }

    /**
     * Reads the field values at send time and shows the loading window before sending. A missing
     * USER_ID is sent as an empty string, because that is the default passed to PreferenceUtil.
     */
    private void base_joincreat(){

        dia.show();

        //请求参数列表
        RequestParams params = new RequestParams();
        //从SP读取用户信息
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID","") );
        params.addQueryStringParameter("name", activity_apply_join_in_name.getText().toString() );
        params.addQueryStringParameter("phone",activity_apply_join_in_number.getText().toString() );
        params.addQueryStringParameter("place",activity_apply_join_in_address.getText().toString() );
        params.addQueryStringParameter("remarks",activity_apply_join_in_infor.getText().toString() );
        // A new value from Utils.getrandom() goes out with each request.
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());

        //联网请求
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_joincreat, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("ZiangS---加盟申请",info.result);
                try {
                    JSONObject jbo=new JSONObject(info.result);
                    // Status is compared as the string "200". A missing key throws JSONException,
                    // which skips to the catch and shows a failure message.
                    if("200".equals(jbo.getString("status"))){
                        // Both buttons finish the activity and close the dialog, so a successful
                        // submission always ends on leaving this screen.
                        final UIAlertView delDialog1 = new UIAlertView(ApplyJoinInActivity.this,"温馨提示","加盟申请提交成功！", "取消", "确定");
                        delDialog1.show();
                        delDialog1.setClicklistener(new UIAlertView.ClickListenerInterface() {
                            @Override
                            public void doLeft() {
                                finish();
                                delDialog1.dismiss();
                            }
                            @Override
                            public void doRight() {
                                finish();
                                delDialog1.dismiss();
                            }
                        });
                    }else{
                        // A non-200 status keeps the screen open with its input, so the user can
                        // submit again. If msg is missing, the JSONException branch shows the
                        // generic failure text instead.
                        ToastUtil.showContent(ApplyJoinInActivity.this,jbo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(ApplyJoinInActivity.this,"提交失败，请稍后重试！");
                }
                // Placed after the try/catch so that the loading window closes whether parsing
                // succeeds or throws.
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure is only logged and the loading window closed; the user gets no
                // toast here.
                Log.e("ZiangF-加盟申请",msg);
                dia.dismiss();
            }
        });
    }
}
