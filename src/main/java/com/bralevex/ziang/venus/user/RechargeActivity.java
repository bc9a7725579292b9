/*
 * A recharge screen: the user types an amount, picks WeChat Pay or Alipay from a bottom sheet, and
 * taps the button to start a payment. For WeChat, a GET request returns prepay fields, which
 * become a PayReq sent through the WeChat API; success is detected later in onRestart through the
 * "wxpay" preference. For Alipay, a GET request returns an order string, a worker thread runs
 * PayTask.payV2 on it, and the result goes back to the main thread through mHandler. The methods
 * share paynumber, paytype and orderInfo as fields.
 */
package com.bralevex.ziang.venus.user;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rey.material.app.BottomSheetDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.wxapi.PayResult;

import java.util.Map;

import org.json.JSONObject;

/**
 * Receives its own clicks for the back, pay-type and pay buttons, all routed through one switch on
 * the view id.
 */
public class RechargeActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_recharge_back)
    RelativeLayout activity_recharge_back;
    @ViewInject(R.id.activity_recharge_paytypeimg)
    ImageView activity_recharge_paytypeimg;
    @ViewInject(R.id.activity_recharge_paytypname)
    TextView activity_recharge_paytypname;
    @ViewInject(R.id.activity_recharge_btn)
    TextView activity_recharge_btn;
    @ViewInject(R.id.activity_recharge_paytype)
    LinearLayout activity_recharge_paytype;
    @ViewInject(R.id.login_password)
    EditText login_password;
    /**
     * Kept as a field so the option listeners built in showBottomDialog can dismiss the sheet; it
     * is replaced each time the sheet opens.
     */
    public BottomSheetDialog bottomInterPasswordDialog;
    private IWXAPI wxApi;

    /**
     * Tags the Alipay result message so handleMessage can tell it apart.
     */
    private static final int SDK_PAY_FLAG = 1001;
    /**
     * Written by the Alipay order callback just before the pay thread starts, which then reads it.
     */
    String orderInfo;
    /**
     * 0 selects WeChat Pay and 1 selects Alipay; it starts at 0, matching the WeChat choice.
     */
    int paytype = 0;
    /**
     * Amount parsed from the input field on every edit; the pay button acts only when it is above
     * zero.
     */
    private double paynumber = 0;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Injection must follow setContentView so the annotated views exist before the listeners
        // below are attached.
        ViewUtils.inject(this);
        // 设置透明状态栏(5.0以上才有效果)，这里设置颜色
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds, and
        // both need API 21, hence the RequiresApi mark.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Stored for showBottomDialog, which sizes the sheet to half of it.
        screenHeight = metrics.heightPixels;


        activity_recharge_back.setOnClickListener(this);
        activity_recharge_paytype.setOnClickListener(this);
        activity_recharge_btn.setOnClickListener(this);

        // Registered once here; getWXpayOrderInfo sends every WeChat request through this
        // instance.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("WX_APP_ID");

        // The field holding the amount is reused from a login layout id; only onTextChanged does
        // work.
        login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Empty or unparsable text throws here; paynumber then drops to zero, so pay
                    // asks for an amount instead of charging the last one.
                    paynumber = Double.valueOf(login_password.getText().toString());
                } catch (Exception e) {
                    paynumber = 0;
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_recharge_back:
                finish();
                break;
            case R.id.activity_recharge_paytype:
                showBottomDialog();
                break;
            case R.id.activity_recharge_btn:
                // A zero amount, caused by empty or unparsable input, stops here with a prompt and
                // sends no request.
                if (paynumber > 0) {
                    if (paytype == 0) {
                        // Reset before a new WeChat payment so onRestart cannot report success
                        // left over from an earlier attempt.
                        PreferenceUtil.putString("wxpay", "false");
                        getPayParams();
                    } else {
                        // Any paytype other than 0 goes to Alipay.
                        base_appmemeberthirdpartyoauth();
                    }
                } else {
                    ToastUtil.showContent(this, "请输入金额！");
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This class itself only writes "false" to this key, so a "true" read here has been
        // written somewhere else while the screen was in the background.
        if (PreferenceUtil.getString("wxpay", "false").equals("true")) {
            // Cleared before the toast so later restarts do not repeat the success message.
            PreferenceUtil.putString("wxpay", "false");
            ToastUtil.showContent(this, "充值成功！");
            if (BlanceActivity.blanceactivity != null) {
                BlanceActivity.blanceactivity.updata();
            }
        }
    }

    /*-----生成订单-----*/
    private void getPayParams() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        // The order id joins the results of thirteen calls to Utils.get1random into one string.
        params.addQueryStringParameter("orderid", "" + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random());
        // The double is turned into text by string concatenation, so an amount of 12 is sent as
        // "12.0" and 12.5 as "12.5".
        params.addQueryStringParameter("price", "" + paynumber);
        params.addQueryStringParameter("type", "0");

        HttpUtils httpUtils = new HttpUtils();
        // The callbacks run after the request finishes; when it fails they only log, and the user
        // sees no message.
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_wxToPay, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---微信支付入口", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // This endpoint signals success with a "success" field equal to "true", while
                    // the Alipay endpoint uses "status".
                    if ("true".equals(jsonObject.getString("success"))) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        // The four values are read from the nested "data" object; if any is
                        // missing, the catch below swallows the JSON error.
                        getWXpayOrderInfo(json.getString("prepayid"), json.getString("noncestr"), json.getString("timestamp"), json.getString("sign"));
                    } else {
                        ToastUtil.showContent(RechargeActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-微信支付入口", s);
            }
        });

    }

    /*-----调起微信支付所需信息-----*/
    public void getWXpayOrderInfo(String prepayid, String noncestr, String timestamp, String sign) {
        // Stores "account" under "paytype" before handing off to WeChat; nothing in this class
        // reads it back.
        PreferenceUtil.putString("paytype", "account");
        PayReq req = new PayReq();
        req.appId = "WX_APP_ID";
        req.partnerId = "WX_PARTNER_ID";
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        // timestamp is already a String, so this call passes it through unchanged.
        req.timeStamp = String.valueOf(timestamp);
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        // Control leaves the app here; the outcome is seen only through the "wxpay" preference
        // checked in onRestart.
        wxApi.sendReq(req);
    }

    /**
     * Filled in onCreate and read by showBottomDialog.
     */
    public int screenHeight;

    private void showBottomDialog() {
        // A fresh layout and dialog are built on each open, so check marks never carry over from
        // an earlier sheet.
        View view = View.inflate(this, R.layout.activity_paytype_dialog, null);
        LinearLayout pay_wx = (LinearLayout) view.findViewById(R.id.pay_wx);
        LinearLayout pay_zfb = (LinearLayout) view.findViewById(R.id.pay_zfb);
        ImageView pay_wx_check = (ImageView) view.findViewById(R.id.pay_wx_check);
        ImageView pay_zfb_check = (ImageView) view.findViewById(R.id.pay_zfb_check);

        pay_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomInterPasswordDialog.dismiss();
                // Picking an option only updates paytype and the header icon and label; no payment
                // starts until the pay button is tapped.
                paytype = 0;
                activity_recharge_paytypeimg.setImageResource(R.mipmap.wx_ic);
                activity_recharge_paytypname.setText("微信支付");
            }
        });
        pay_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomInterPasswordDialog.dismiss();
                paytype = 1;
                activity_recharge_paytypeimg.setImageResource(R.mipmap.zfb_ic);
                activity_recharge_paytypname.setText("支付宝支付");
            }
        });
        // Only the currently selected option gets the check image, so the sheet reflects the last
        // choice.
        if (paytype == 0) {
            pay_wx_check.setImageResource(R.mipmap.pay_check);
        } else {
            pay_zfb_check.setImageResource(R.mipmap.pay_check);
        }
        bottomInterPasswordDialog = new BottomSheetDialog(this);
        // On a screen 1920 pixels tall the sheet is 960 pixels high, opening and closing in 200
        // ms.
        bottomInterPasswordDialog
                .heightParam(screenHeight / 2)
                .contentView(view)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true)
                .show();
    }

    /*-----生成支付宝支付订单-----*/
    private void base_appmemeberthirdpartyoauth() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        // Same thirteen-call order id, price text and query fields as the WeChat request; only the
        // endpoint differs.
        params.addQueryStringParameter("orderid", "" + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random() + Utils.get1random());
        params.addQueryStringParameter("price", "" + paynumber);
        params.addQueryStringParameter("type", "0");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sendPayInterface, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---支付宝支付入口", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The Alipay endpoint reports success with "status" equal to "200", and "data"
                    // holds the whole order string.
                    if ("200".equals(jsonObject.getString("status"))) {
                        orderInfo = jsonObject.getString("data");
                        // payV2 blocks while the payment runs, so it is started off the main
                        // thread.
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        ToastUtil.showContent(RechargeActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure is only logged, as in the WeChat request.
                Log.e("ZiangF-支付宝支付入口", s);
            }
        });

    }

    /*-----支付宝支付业务-----*/
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            // Uses the activity as context and reads orderInfo, which the callback set before
            // starting this thread.
            PayTask alipay = new PayTask(RechargeActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // The worker thread must not touch views, so the result map is posted to the
            // main-thread handler.
            mHandler.sendMessage(msg);
        }
    };

    /**
     * A Handler made without a Looper binds to the thread that creates it, here the main thread
     * building the activity, so handleMessage may show toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The map from payV2 travels in msg.obj and is wrapped in PayResult to read
                    // its status.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**本地回调状态，建议不要对其进行商业性操作，以服务器和支付上回调为准*/
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Log.i("Pay", "Pay:" + payResult.getResult());
                    // Any status other than "9000", including a cancel, falls to the failure
                    // toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The balance screen is refreshed through its static instance on every
                        // 9000 result, if that screen still exists.
                        if (BlanceActivity.blanceactivity != null) {
                            BlanceActivity.blanceactivity.updata();
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
            }
        }
    };
}
