/*
 * Shows a purchase screen for one item passed in through the Intent and works out the amount to
 * pay. The price comes from the "money" extra, minus a VIP discount and a points deduction, using
 * rules fetched by two chained GET requests: base_memberfind, then base_vipgetlist. The pay button
 * opens a bottom sheet for choosing WeChat, Alipay or wallet; confirming calls base_ordercreat. On
 * success that call goes either to the wallet endpoint or to Alipay, where the order string is
 * paid on a worker thread and the result is posted back through mHandler. VIP, YE, JF, ZK, DY and
 * pmoney are shared fields that these callbacks fill in order, so the pay dialog depends on
 * base_memberfind having completed.
 */
package com.bralevex.ziang.venus.answer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.pager.HomePager;
import com.bralevex.ziang.venus.user.IntegralActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.wxapi.PayResult;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */
public class PayJMYTActivity extends AppCompatActivity implements View.OnClickListener{

    @ViewInject(R.id.activity_payment_back)
    RelativeLayout activity_payment_back;//返回
    @ViewInject(R.id.activity_payment_img)
    ImageView activity_payment_img;//图片
    @ViewInject(R.id.activity_payment_title)
    TextView activity_payment_title;//名称
    @ViewInject(R.id.activity_payment_time)
    TextView activity_payment_time;//时间
    @ViewInject(R.id.activity_payment_money)
    TextView activity_payment_money;//价格
    @ViewInject(R.id.activity_payment_vip)
    TextView activity_payment_vip;//VIP
    @ViewInject(R.id.activity_payment_vipmoney)
    TextView activity_payment_vipmoney;//VIP价格
    @ViewInject(R.id.activity_payment_jf)
    TextView activity_payment_jf;//积分
    @ViewInject(R.id.activity_payment_jfmoney)
    TextView activity_payment_jfmoney;//积分价格
    @ViewInject(R.id.activity_payment_pay)
    TextView activity_payment_pay;//付款

    @ViewInject(R.id.start_treatment_start_tolaenum)
    TextView start_treatment_start_tolaenum;//实付费用

    /**
     * Item id from the "curriculum_id" extra, sent as "ckid" when the order is created.
     */
    String CURRICULUM_ID;
    /**
     * VIP level from the member response; 0 means no VIP discount line is applied.
     */
    int VIP = 0;
    /**
     * Set only from the "WALLET" value in base_memberfind and stays null until then; showPayDialog
     * compares the price against it.
     */
    Double YE;
    /**
     * Points count from "INTEGRAL"; at 10 points per currency unit it also caps the deduction in
     * getjfmoney.
     */
    int JF =0 ;
    /**
     * Discount on a scale of 10 for the matching VIP level, e.g. 8.5 means the member pays 85% of
     * zmoney.
     */
    Double ZK = 0.0;
    /**
     * Fraction of zmoney that points may cover for the matching level, e.g. 0.1 allows up to 10%
     * of the price.
     */
    Double DY = 0.0;
    /**
     * Set to false in showPayDialog when the balance is below the price and never set back to true
     * here, so the wallet option stays blocked for the rest of this activity.
     */
    boolean yeing = true;
    /**
     * List price parsed from the "money" extra; both discounts are computed from this, not from
     * the running total.
     */
    Double zmoney;
    /**
     * Amount actually charged: starts equal to zmoney and is reduced once in base_vipgetlist, then
     * sent as "newsum" and as the Alipay price.
     */
    Double pmoney;

    HttpDialog dia;//加载框
    public BottomSheetDialog bottomInterPasswordDialog;
    public int screenHeight;
    /**
     * Message code that tags the Alipay result posted from payRunnable to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1001;//支付宝支付标识
    private ImageView pay_wx_check;
    private ImageView pay_zfb_check;
    private ImageView pay_ye_check;
    /**
     * Chosen payment method: 0 WeChat, 1 Alipay, 2 wallet; reset to 0 whenever the pay dialog
     * opens.
     */
    int paytype;
    /**
     * Alipay order string returned by the server; written before the pay thread starts, so
     * payRunnable reads the value set for this order.
     */
    String orderInfo;
    /**
     * payV2 blocks until the Alipay flow ends, so it runs on its own thread and hands the result
     * map to mHandler rather than touching views.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(PayJMYTActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);

        }
    };
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread and may change dialogs.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Log.i("Pay","Pay:"+payResult.getResult());
                    // Only the status "9000" is handled as success; any other status shows a
                    // failure toast and leaves the pay sheet open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        bottomInterPasswordDialog.dismiss();
                        showDialog();
                        // Calls the static HomePager instance, so that pager must already exist
                        // when a payment succeeds.
                        HomePager.homepager.base_historyexamgetlist(2);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(PayJMYTActivity.this,"支付失败",Toast.LENGTH_SHORT).show();

                    }
                    break;
            }
        }
    };

    /**
     * setStatusBarColor below exists only from Lollipop onward, hence the API requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_jmyt);
        ViewUtils.inject(this);//注入控件
        dia = new HttpDialog(this);
        // Dim amount 0 keeps the screen behind the loading dialog undimmed; touches outside do not
        // cancel it.
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);

        //由窗口绘制系统栏背景，并设置状态栏颜色
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        activity_payment_back.setOnClickListener(this);
        activity_payment_jf.setOnClickListener(this);
        activity_payment_pay.setOnClickListener(this);
        Utils.BJSloadImg(this,getIntent().getStringExtra("imgurl"),activity_payment_img);
        activity_payment_money.setText(getIntent().getStringExtra("money"));
        activity_payment_title.setText(getIntent().getStringExtra("title"));
        CURRICULUM_ID = getIntent().getStringExtra("curriculum_id");
        // The "money" extra must be a numeric string; Double.valueOf throws NumberFormatException
        // on other text and NullPointerException when the extra is absent.
        zmoney = Double.valueOf(getIntent().getStringExtra("money"));
        // pmoney starts from the full price; base_vipgetlist subtracts from it, so that call must
        // run only once per screen.
        pmoney = zmoney;
        activity_payment_time.setText(Utils.getCurrentDate4());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen height in pixels, later used to size the pay sheet.
        screenHeight = dm.heightPixels;

        // Starts the chain that fills VIP, YE and JF and then the discount rules and final price.
        base_memberfind();
    }

    /**
     * Handles the activity's own buttons and also the views inside the pay sheet, since
     * showPayDialog registers this activity as their listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_payment_back://返回
                finish();
                break;
            case R.id.activity_payment_jf://积分
                startActivity(new Intent(this, IntegralActivity.class));
                break;
            case R.id.activity_payment_pay://付款
                showPayDialog(CURRICULUM_ID,pmoney);
                break;
            // Close button inside the pay sheet.
            case R.id.tgaccount_back:
                bottomInterPasswordDialog.dismiss();
                break;
            // Each payment row marks its own check image and clears the other two, so exactly one
            // method looks selected.
            case R.id.pay_wx:
                pay_wx_check.setImageResource(R.mipmap.pay_check);
                pay_zfb_check.setImageResource(R.mipmap.pay_press);
                pay_ye_check.setImageResource(R.mipmap.pay_press);
                paytype = 0;
                break;
            case R.id.pay_zfb:
                pay_wx_check.setImageResource(R.mipmap.pay_press);
                pay_zfb_check.setImageResource(R.mipmap.pay_check);
                pay_ye_check.setImageResource(R.mipmap.pay_press);
                paytype = 1;
                break;
            case R.id.pay_ye:
                // yeing is decided when the sheet opens; if the balance was short, tapping wallet
                // only shows a toast and paytype keeps its previous value.
                if (yeing){//余额足够
                    pay_wx_check.setImageResource(R.mipmap.pay_press);
                    pay_zfb_check.setImageResource(R.mipmap.pay_press);
                    pay_ye_check.setImageResource(R.mipmap.pay_check);
                    paytype = 2;
                }else{
                    ToastUtil.showContent(this,"当前余额不足!请使用其他支付方式！");
                }

                break;
        }
    }

    //支付弹框
    private void showPayDialog(String xid, Double toale_money) {
        // Defaults to WeChat each time the sheet opens, whatever was chosen before.
        paytype = 0;
        View bottomInterView = View.inflate(this, R.layout.pay_dialog, null);
        RelativeLayout tgaccount_back = (RelativeLayout) bottomInterView.findViewById(R.id.tgaccount_back);
        LinearLayout pay_wx = (LinearLayout) bottomInterView.findViewById(R.id.pay_wx);
        LinearLayout pay_zfb = (LinearLayout) bottomInterView.findViewById(R.id.pay_zfb);
        LinearLayout pay_ye = (LinearLayout) bottomInterView.findViewById(R.id.pay_ye);
        TextView pay_ye_content = (TextView) bottomInterView.findViewById(R.id.pay_ye_content);
        pay_wx_check = (ImageView) bottomInterView.findViewById(R.id.pay_wx_check);
        pay_zfb_check = (ImageView) bottomInterView.findViewById(R.id.pay_zfb_check);
        pay_ye_check = (ImageView) bottomInterView.findViewById(R.id.pay_ye_check);
        // Unboxes YE and the price, so base_memberfind must have stored a balance first; a short
        // balance relabels the wallet row and blocks its selection.
        if (YE<toale_money){
            pay_ye_content.setText("余额不足");
            yeing = false;
        }
        TextView pay_dialog_toale_money = (TextView) bottomInterView.findViewById(R.id.pay_dialog_toale_money);
        TextView pay_dialog_toale_pay = (TextView) bottomInterView.findViewById(R.id.pay_dialog_toale_pay);
        // Shows the Double's default text, e.g. 80.0 rather than 80.00.
        pay_dialog_toale_money.setText(""+toale_money);
        tgaccount_back.setOnClickListener(this);
        pay_wx.setOnClickListener(this);
        pay_zfb.setOnClickListener(this);
        pay_ye.setOnClickListener(this);
        bottomInterPasswordDialog = new BottomSheetDialog(this);
        // Height is two thirds of the screen with integer division first: 1920 px gives 1920/3 =
        // 640, times 2 = 1280.
        bottomInterPasswordDialog
                .heightParam(screenHeight /3 * 2)
                .contentView(bottomInterView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true)
                .show();


        //确认支付事件
        pay_dialog_toale_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates the server order with the current paytype; the payment itself starts
                // only after that request succeeds.
                base_ordercreat();//创建订单
            }
        });
    }

    //会员等级获取
    private void base_memberfind() {
        dia.show();
        RequestParams params = new RequestParams();
        // The user id comes from preferences, with an empty string if none is stored.
        params.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        // Adds a random value to each GET request, so the URL differs on every call.
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberfind, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取用户信息", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Only status "200" is read as success; otherwise the server's "msg" is shown.
                    if ("200".equals(object.getString("status"))) {
                        VIP = object.getJSONObject("data").getInt("VIP");
                        YE = object.getJSONObject("data").getDouble("WALLET");
                        JF = object.getJSONObject("data").getInt("INTEGRAL");
                        activity_payment_vip.setText("VIP折扣（当前V"+VIP+"）");
                        activity_payment_jf.setText(JF+"积分");
                        base_vipgetlist();
                        // Returns before dia.dismiss so the loading dialog stays up while
                        // base_vipgetlist runs; that call dismisses it when it finishes.
                        return;
                    } else {
                        ToastUtil.showContent(PayJMYTActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-获取用户信息", s);
                ToastUtil.showContent(PayJMYTActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    //会员折扣
    private void base_vipgetlist() {
        // Shows the dialog again even though base_memberfind left it showing; the dismiss at the
        // end of this callback closes it.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_vipgetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取VIP规则", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if ("200".equals(object.getString("status"))) {
                        Log.e("Ziang",ZK+"---"+DY);
                        JSONArray array = object.getJSONArray("data");
                        for (int i=0;i<array.length();i++){
                            // Levels are compared as strings; when several entries match, the last
                            // one wins, and with no match ZK and DY keep their initial 0.0.
                            if (array.getJSONObject(i).getString("LV").equals(""+VIP)){
                                ZK = array.getJSONObject(i).getDouble("ZK");
                                DY = array.getJSONObject(i).getDouble("DY");
                            }
                        }
                        // Example: zmoney 100 and ZK 8.5 give a VIP deduction of 15.00; with DY
                        // 0.1 and JF 50 the points deduction is 5.00, so pmoney = 100 - 15 - 5 =
                        // 80.0.
                        if (VIP!=0) {
                            activity_payment_vipmoney.setText("-¥"+String.valueOf(getvipmoney()));
                            pmoney = pmoney - getvipmoney();
                        }
                        // Both deductions are taken from zmoney separately, not compounded, so the
                        // VIP discount does not shrink the points deduction.
                        if (JF!=0) {
                            activity_payment_jfmoney.setText("-¥"+String.valueOf(getjfmoney()));
                            pmoney = pmoney - getjfmoney();
                        }
                        // Locale.US fixes '.' as the decimal separator so Double.parseDouble can
                        // read the text on any device locale; "#.00" keeps two decimals with
                        // DecimalFormat's default half-even rounding.
                        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                        pmoney = Double.parseDouble(df.format(pmoney));
                        // The label shows the rounded Double, e.g. ¥80.0.
                        start_treatment_start_tolaenum.setText("¥"+pmoney);
                    } else {
                        ToastUtil.showContent(PayJMYTActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-获取VIP规则", s);
                ToastUtil.showContent(PayJMYTActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    //获取会员折后的价格
    private Double getvipmoney() {
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(zmoney-zmoney*ZK/10));
    }
    //获取积分抵用的价格
    private Double getjfmoney() {
        Double d = DY*zmoney;
        Double i = (Double.valueOf(JF)/10);
        if (d>i){
            d = i;
        }
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(d));
    }


    //创建订单
    private void base_ordercreat() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("ckid",CURRICULUM_ID);
        params.addQueryStringParameter("vip", "" + VIP);
        // Turns the deduction back into points at 10 per unit and truncates, e.g. 5.00 sends 50;
        // it is recomputed here, so it must match what base_vipgetlist subtracted.
        params.addQueryStringParameter("integral", "" + (int)(getjfmoney()*10));
        // oldsum is the list price and newsum the already rounded payable amount from
        // base_vipgetlist.
        params.addQueryStringParameter("oldsum", "" + zmoney);
        params.addQueryStringParameter("newsum", "" + pmoney);
        params.addQueryStringParameter("image", getIntent().getStringExtra("imgurl"));
        // Any paytype other than 0 or 1 is sent as wallet payment.
        if (paytype==0){
            params.addQueryStringParameter("paytype", "微信支付");//支付类型（余额支付、微信支付、支付宝支付）
        }else if (paytype==1){
            params.addQueryStringParameter("paytype", "支付宝支付");//支付类型（余额支付、微信支付、支付宝支付）
        }else{
            params.addQueryStringParameter("paytype", "余额支付");//支付类型（余额支付、微信支付、支付宝支付）
        }
        params.addQueryStringParameter("title",getIntent().getStringExtra("title"));
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_ordercreat, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---创建订单", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if ("200".equals(object.getString("status"))) {
                        // The server's ORDER_ID links the created order to the next step: Alipay
                        // for 1, wallet for 2.
                        if (paytype!=0){
                            if (paytype==1){//支付宝支付
                                base_appmemeberthirdpartyoauth(object.getJSONObject("data").getString("ORDER_ID"),pmoney);
                            }else if (paytype==2){//余额支付
                                base_paypaybywallets(object.getJSONObject("data").getString("ORDER_ID"));
                            }
                        }
                    } else {
                        ToastUtil.showContent(PayJMYTActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismisses the loading dialog here even though the chosen payment request may
                // still be running; the wallet call shows it again itself.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-创建订单", s);
                ToastUtil.showContent(PayJMYTActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
    //余额购买
    private void base_paypaybywallets(String orderid) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("orderid",orderid);
        // Marks the purchase type sent with the order id; the price is not sent, since the order
        // already holds it.
        params.addQueryStringParameter("type", "1");
        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_paypaybywallets, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---余额购买", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if ("200".equals(object.getString("status"))) {
                        // On success the pay sheet closes and the success dialog opens; that
                        // dialog closes the activity.
                        bottomInterPasswordDialog.dismiss();
                        showDialog();
                        HomePager.homepager.base_historyexamgetlist(2);
                    } else {
                        ToastUtil.showContent(PayJMYTActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-余额购买", s);
                ToastUtil.showContent(PayJMYTActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    //弹窗
    private void showDialog() {
        // Both buttons dismiss the dialog and finish the activity, so after a payment the user
        // always leaves this screen.
        final UIAlertView delDialog = new UIAlertView(this, "温馨提示", "支付成功！",
                "返回", "确定");
        delDialog.show();
        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                delDialog.dismiss();
                finish();
            }

            @Override
            public void doRight() {
                delDialog.dismiss();
                finish();
            }
        });
        delDialog.tvMessagecoloe();
    }

    //支付宝支付
    private void base_appmemeberthirdpartyoauth(String orderid,Double price) {
        // Unlike the other requests this one neither shows nor dismisses dia, so it runs with no
        // loading indicator.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("orderid", orderid);
        params.addQueryStringParameter("price", "" + price);
        params.addQueryStringParameter("type", "1");
        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sendPayInterface, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---支付宝支付入口", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if ("200".equals(object.getString("status"))) {
                        // The "data" string is the signed order info handed unchanged to
                        // PayTask.payV2 on the new thread.
                        orderInfo = object.getString("data");
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        ToastUtil.showContent(PayJMYTActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showContent(PayJMYTActivity.this, "请求异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-支付宝支付入口", s);
                ToastUtil.showContent(PayJMYTActivity.this, "请求异常，请稍后重试");
            }
        });
    }

    /**
     * Empty; pointer capture changes are ignored on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
