/*
 * Runs the checkout screen for one item whose image URL, price, title, id and type come in as
 * Intent extras. On start it loads the user's VIP level, wallet balance and points, then the VIP
 * rule list, and takes a VIP discount and a points deduction off the price. The pay button opens a
 * bottom sheet where the user picks WeChat, Alipay or wallet; the choice is kept in paytype.
 * Confirming creates a server order, and its ORDER_ID is passed to one of three payment paths.
 * Wallet and Alipay results arrive in callbacks, while WeChat success is picked up in onRestart
 * through the "wxpay" preference. On success it shows a dialog, refreshes user data and tells the
 * course or live screen to reload.
 */
package com.bralevex.ziang.venus.pay;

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
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.live.LiveDataActivity;
import com.bralevex.ziang.venus.pager.UserPager;
import com.bralevex.ziang.venus.user.IntegralActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;
import com.bralevex.ziang.venus.wxapi.PayResult;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * zmoney is the original price parsed from the "money" extra and is the base for both
     * deductions; pmoney starts equal to it and is reduced by them, becoming the amount sent as
     * newsum and to the gateways.
     */
    Double pmoney, zmoney;
    /**
     * 0 means WeChat, 1 Alipay and 2 wallet; showPayDialog resets it to 0 each time the sheet
     * opens.
     */
    int paytype;
    /**
     * Progress dialog shown before each server request and dismissed in that request's callbacks.
     */
    HttpDialog dia;
    @ViewInject(R.id.activity_payment_back)
    RelativeLayout activity_payment_back;
    @ViewInject(R.id.activity_payment_img)
    ImageView activity_payment_img;
    @ViewInject(R.id.activity_payment_title)
    TextView activity_payment_title;
    @ViewInject(R.id.activity_payment_money)
    TextView activity_payment_money;
    @ViewInject(R.id.activity_payment_time)
    TextView activity_payment_time;
    @ViewInject(R.id.activity_payment_vip)
    TextView activity_payment_vip;
    @ViewInject(R.id.activity_payment_jf)
    TextView activity_payment_jf;
    /**
     * Receives the final pmoney after both deductions, prefixed with ¥.
     */
    @ViewInject(R.id.start_treatment_start_tolaenum)   //支付金额
            TextView start_treatment_start_tolaenum;
    @ViewInject(R.id.activity_payment_vipmoney)
    TextView activity_payment_vipmoney;
    @ViewInject(R.id.activity_payment_jfmoney)
    TextView activity_payment_jfmoney;

    @ViewInject(R.id.activity_payment_pay)
    TextView activity_payment_pay;
    /**
     * Both stay 0 until base_memberfind succeeds, and a 0 makes base_vipgetlist skip the matching
     * deduction.
     */
    int VIP = 0, JF = 0;  //VIP等级  积分
    /**
     * Filled from the VIP rule row whose LV matches VIP; they stay 0.0 when no row matches.
     */
    Double ZK = 0.0, DY = 0.0; //折扣  抵用
    /**
     * Set only from the WALLET field in base_memberfind, then compared with the amount in
     * showPayDialog.
     */
    Double YE;  //用户余额
    /**
     * Starts true and is set false in showPayDialog when the balance is below the amount; the
     * wallet option then shows a toast instead of being selected.
     */
    boolean yeing = true; //余额是否够用
    //微信支付
    private IWXAPI wxApi;
    /**
     * These belong to the sheet view most recently inflated by showPayDialog, and onClick swaps
     * their images to mark the chosen method.
     */
    private ImageView pay_wx_check, pay_zfb_check, pay_ye_check;
    /**
     * Signed Alipay order string from the server; it must be set before payRunnable starts,
     * because that thread reads it.
     */
    String orderInfo;
    String CURRICULUM_ID;

    /**
     * The payment-method sheet, created anew in showPayDialog and dismissed on each success path.
     */
    public BottomSheetDialog bottomInterPasswordDialog;
    /**
     * Used to size the sheet to two thirds of the screen height.
     */
    public int screenHeight;

    /**
     * Reads the extras, wires listeners, registers with WeChat and starts the chain of user-data
     * requests.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Must come after setContentView, so the annotated fields are bound before listeners are
        // set on them below.
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        // No dim behind the progress dialog, and touching outside cannot close it while a request
        // runs.
        dia.getWindow().setDimAmount(0);//设置昏暗度为0
        dia.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        activity_payment_back.setOnClickListener(this);
        activity_payment_jf.setOnClickListener(this);
        activity_payment_pay.setOnClickListener(this);
        Utils.BJSloadImg(PaymentActivity.this, getIntent().getStringExtra("imgurl"), activity_payment_img);
        activity_payment_money.setText(getIntent().getStringExtra("money"));
        activity_payment_title.setText(getIntent().getStringExtra("title"));
        CURRICULUM_ID = getIntent().getStringExtra("curriculum_id");
        // The "money" extra must be a decimal string, because Double.valueOf throws on anything
        // else.
        zmoney = Double.valueOf(getIntent().getStringExtra("money"));
        // pmoney starts as the full price; base_vipgetlist later subtracts the deductions from it.
        pmoney = zmoney;
        activity_payment_time.setText(Utils.getCurrentDate4());
        //获取屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;

        // Registering here lets getWXpayOrderInfo later hand a PayReq to the WeChat app through
        // wxApi.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // Starts the request chain: member data first, then VIP rules, which need VIP and JF.
        base_memberfind();
    }

    /**
     * One handler serves both the activity's views and the views inside the pay sheet;
     * showPayDialog registers the sheet views with this same listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_payment_back:
                finish();
                break;
            case R.id.activity_payment_jf:
                startActivity(new Intent(PaymentActivity.this, IntegralActivity.class));
                break;
            case R.id.activity_payment_pay: //点击支付
                showPayDialog(CURRICULUM_ID, pmoney);
                break;
            // This id exists only in the sheet layout, so it is reached only after showPayDialog
            // has created bottomInterPasswordDialog.
            case R.id.tgaccount_back:
                bottomInterPasswordDialog.dismiss();
                break;
            case R.id.pay_wx: //微信
                // Each method case marks its own icon with pay_check and the other two with
                // pay_press, then records the choice in paytype.
                pay_wx_check.setImageResource(R.mipmap.pay_check);
                pay_zfb_check.setImageResource(R.mipmap.pay_press);
                pay_ye_check.setImageResource(R.mipmap.pay_press);
                paytype = 0;

                break;
            case R.id.pay_zfb: //支付宝
                pay_wx_check.setImageResource(R.mipmap.pay_press);
                pay_zfb_check.setImageResource(R.mipmap.pay_check);
                pay_ye_check.setImageResource(R.mipmap.pay_press);
                paytype = 1;

                break;
            case R.id.pay_ye: //余额支付
                // Wallet can be picked only while yeing holds, meaning the balance covered the
                // amount when the sheet opened.
                if (!yeing) {
                    ToastUtil.showContent(PaymentActivity.this, "当前余额不足!请使用其他支付方式！");
                } else {
                    pay_wx_check.setImageResource(R.mipmap.pay_press);
                    pay_zfb_check.setImageResource(R.mipmap.pay_press);
                    pay_ye_check.setImageResource(R.mipmap.pay_check);
                    paytype = 2;
                }
                break;
        }
    }

    /**
     * 支付对话框
     */
    private void showPayDialog(String CURRICULUM_ID, Double toalenum) {
        // Every opening of the sheet starts with WeChat as the payment type, whatever was picked
        // before.
        paytype = 0;
        // A fresh view is inflated on each call, so the check-icon fields are reassigned to the
        // new sheet.
        View dialogView = View.inflate(PaymentActivity.this, R.layout.pay_dialog, null);
        final RelativeLayout pay_dialog_back = (RelativeLayout) dialogView.findViewById(R.id.tgaccount_back);
        final LinearLayout pay_wx = (LinearLayout) dialogView.findViewById(R.id.pay_wx);
        final LinearLayout pay_zfb = (LinearLayout) dialogView.findViewById(R.id.pay_zfb);
        final LinearLayout pay_ye = (LinearLayout) dialogView.findViewById(R.id.pay_ye);
        final TextView pay_ye_content = (TextView) dialogView.findViewById(R.id.pay_ye_content); //余额文字

        pay_wx_check = (ImageView) dialogView.findViewById(R.id.pay_wx_check);
        pay_zfb_check = (ImageView) dialogView.findViewById(R.id.pay_zfb_check);
        pay_ye_check = (ImageView) dialogView.findViewById(R.id.pay_ye_check);

        //显示用户余额
        if (YE < toalenum) {
            // Reached when the wallet balance is below the amount, for example YE 30.0 against
            // 45.5; yeing then blocks the wallet choice in onClick.
            pay_ye_content.setText("余额不足");
            yeing = false;
        }
        TextView pay_dialog_toale_money = (TextView) dialogView.findViewById(R.id.pay_dialog_toale_money);
        TextView pay_dialog_toale_pay = (TextView) dialogView.findViewById(R.id.pay_dialog_toale_pay);
        // Shown through Double's string form, so 45.5 appears as 45.5 and not 45.50.
        pay_dialog_toale_money.setText(toalenum + "");

        // The back row and the three method rows are handled by this activity's onClick.
        pay_dialog_back.setOnClickListener(this);
        pay_wx.setOnClickListener(this);
        pay_zfb.setOnClickListener(this);
        pay_ye.setOnClickListener(this);

        bottomInterPasswordDialog = new BottomSheetDialog(PaymentActivity.this);
        // Integer division runs before the multiply: 1920 / 3 * 2 gives 1280.
        bottomInterPasswordDialog.heightParam(screenHeight / 3 * 2).contentView(dialogView)
                .inDuration(200).outDuration(200)
                .cancelable(true).show();

        // Confirming creates the order with whichever paytype is selected at that moment.
        pay_dialog_toale_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                base_ordercreat();
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void base_memberfind() {
        // Loads VIP, WALLET and INTEGRAL for the stored USER_ID; a missing field throws
        // JSONException, which is caught and only printed.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberfind, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---获取用户信息", responseInfo.result);
                        try {
                            JSONObject jo = new JSONObject(responseInfo.result);
                            // status is compared as the string "200"; any other value shows the
                            // server's msg.
                            if ("200".equals(jo.getString("status"))) {
                                VIP = jo.getJSONObject("data").getInt("VIP");  //VIP等级
                                YE = jo.getJSONObject("data").getDouble("WALLET");  //用户钱包
                                JF = jo.getJSONObject("data").getInt("INTEGRAL"); //我的积分
                                activity_payment_vip.setText("VIP折扣（当前V" + VIP + "）");
                                activity_payment_jf.setText(JF + "积分");
                                // VIP rules are requested only after member data arrives, because
                                // the deductions need VIP and JF.
                                base_vipgetlist();
                            } else {
                                ToastUtil.showContent(PaymentActivity.this, jo.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both the success branch and a caught parse error, so the
                        // progress dialog closes either way.
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                        Log.e("ZiangF-获取用户信息", s);
                        ToastUtil.showContent(PaymentActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }

    /**
     * VIP列表
     */
    private void base_vipgetlist() {
        // Fetches the VIP rule rows, applies the deductions to pmoney and shows the final amount.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_vipgetlist, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---获取VIP规则", responseInfo.result);
                        try {
                            JSONObject jo = new JSONObject(responseInfo.result);
                            if ("200".equals(jo.getString("status"))) {
                                Log.e("Ziang", ZK + "---" + DY);
                                JSONArray data = jo.getJSONArray("data");
                                // If several rows share the same LV, the last one wins, since
                                // later matches overwrite ZK and DY.
                                for (int i = 0; i < data.length(); i++) {
                                    // LV is compared as a string with VIP's decimal form, so VIP 2
                                    // matches "2" but not "02".
                                    if (data.getJSONObject(i).getString("LV").equals("" + VIP)) { //匹配相同
                                        ZK = data.getJSONObject(i).getDouble("ZK"); //折扣VIP
                                        DY = data.getJSONObject(i).getDouble("DY");  //抵用积分
                                    }
                                }
                                // Example: zmoney 100, ZK 8.5 gives a VIP deduction of 15.00, so
                                // pmoney becomes 85.0; with JF 300 and DY 0.1 the points deduction
                                // is 10.00, leaving 75.0. Both deductions are computed from
                                // zmoney, not from the already reduced price.
                                if (VIP != 0) {
                                    //有会员 抵用金额
                                    activity_payment_vipmoney.setText("-¥" + String.valueOf(getvipmoney()));
                                    pmoney -= getvipmoney();
                                }
                                if (JF != 0) {
                                    //积分大于0   抵用金额
                                    activity_payment_jfmoney.setText("-¥" + String.valueOf(getjfmoney()));
                                    pmoney -= getjfmoney();
                                }
                                // Rounds to two decimals with Locale.US so the separator is '.',
                                // which parseDouble needs; DecimalFormat rounds HALF_EVEN by
                                // default. An amount below 1, such as 0.5, formats as ".50" and
                                // parses back to 0.5.
                                DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                                pmoney = Double.parseDouble(df.format(pmoney));

                                // Shows Double's string form, so 75.0 stays 75.0.
                                start_treatment_start_tolaenum.setText("¥" + pmoney);
                            } else {
                                ToastUtil.showContent(PaymentActivity.this, jo.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                        Log.e("ZiangF-获取VIP规则", s);
                        ToastUtil.showContent(PaymentActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }

    /**
     * 返回vip抵用的钱数
     */
    private Double getvipmoney() {
        // ZK is on a scale of ten: with ZK 8.5 the user pays 85%, and the deduction on 100 is 100
        // - 100 * 8.5 / 10 = 15.00.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        Double cnum = zmoney - zmoney * ZK / 10;  //vip抵用的金额
        return Double.parseDouble(df.format(cnum));
    }

    /**
     * 返回积分抵用的钱数
     */
    private Double getjfmoney() {

        // DY is the share of the original price that points may cover, and JF / 10.0 caps it at
        // one currency unit per ten points. Example: zmoney 100 and DY 0.2 give 20; JF 150 caps it
        // at 15.0, returned as 15.00.
        Double cnum = DY * zmoney;
        Double jf = (JF / 10.0);
        if (cnum > jf) {
            cnum = jf;
        }
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(cnum));
    }

    /**
     * 付款
     */
    private void base_ordercreat() {
        // Sends the order with the original and reduced sums, the VIP level and the points used,
        // then routes the returned ORDER_ID by paytype.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("ckid", CURRICULUM_ID);
        params.addQueryStringParameter("vip", "" + VIP);
        // Converts the points deduction back into points: 15.00 * 10 gives 150; the int cast drops
        // any fraction.
        params.addQueryStringParameter("integral", "" + (int) (getjfmoney() * 10));
        params.addQueryStringParameter("oldsum", "" + zmoney);
        params.addQueryStringParameter("newsum", "" + pmoney);
        params.addQueryStringParameter("image", getIntent().getStringExtra("imgurl"));
        // The payment type is sent as a label string, not as the numeric paytype.
        if (paytype == 0) //微信
            params.addQueryStringParameter("paytype", "微信支付");
        else if (paytype == 1) //支付宝
            params.addQueryStringParameter("paytype", "支付宝支付");
        else //余额支付
            params.addQueryStringParameter("paytype", "余额支付");

        params.addQueryStringParameter("title", getIntent().getStringExtra("title"));
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_ordercreat, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---创建订单", responseInfo.result);
                        try {
                            JSONObject jo = new JSONObject(responseInfo.result);
                            if ("200".equals(jo.getString("status"))) {
                                if (paytype == 0) {
                                    //微信
                                    PreferenceUtil.putString("wxpay", "false");
                                    getPayParams(jo.getJSONObject("data").getString("ORDER_ID"));
                                } else if (paytype == 1) {
                                    //支付宝
                                    base_appmemeberthirdpartyoauth(jo.getJSONObject("data").getString("ORDER_ID"), pmoney);
                                } else if (paytype == 2) {
                                    //余额
                                    base_paypaybywallets(jo.getJSONObject("data").getString("ORDER_ID"));
                                }
                            } else {
                                ToastUtil.showContent(PaymentActivity.this, jo.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismisses here while the Alipay and WeChat requests started above run on
                        // without a progress dialog.
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                        Log.e("ZiangF-创建订单", s);
                        ToastUtil.showContent(PaymentActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }

    /**
     * 余额购买
     */
    private void base_paypaybywallets(String ORDERID) {
        // Pays the order from the wallet; on success it closes the sheet, shows the success dialog
        // and refreshes the originating screen.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("orderid", ORDERID);
        params.addQueryStringParameter("type", "1");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_paypaybywallets, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---余额购买", responseInfo.result);
                        try {
                            JSONObject jo = new JSONObject(responseInfo.result);
                            if ("200".equals(jo.getString("status"))) {
                                bottomInterPasswordDialog.dismiss();
                                showDialog();
                                // A "type" extra of "课程" refreshes the course screen through its
                                // static instance; otherwise the live screen is refreshed if its
                                // static instance is set.
                                if (getIntent().getStringExtra("type").equals("课程"))
                                    WeekDataActivity.weekdataactivity.base_curriculumfind();
                                else if (LiveDataActivity.livedataactivity != null)
                                    LiveDataActivity.livedataactivity.base_livekcfind();
                            } else {
                                ToastUtil.showContent(PaymentActivity.this, jo.getString("msg"));
                            }
                        } catch (JSONException e) { 
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                        Log.e("ZiangF-余额购买", s);
                        ToastUtil.showContent(PaymentActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }

    /**
     * 支付成功
     */
    private void showDialog() {
        // Both buttons dismiss the dialog and close this activity.
        final UIAlertView delDialog = new UIAlertView(PaymentActivity.this, "温馨提示", "支付成功！", "返回", "确定");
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
        // Reloads member data so the stored VIP level reflects the purchase.
        base_memberfind2();
    }


    /**
     * 获取用户信息
     */
    private void base_memberfind2() {
        // Same request as base_memberfind, but it only stores the VIP level in preferences and
        // asks UserPager to reload if its instance exists.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberfind, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---获取用户信息", responseInfo.result);
                        try {
                            JSONObject jo = new JSONObject(responseInfo.result);
                            if ("200".equals(jo.getString("status"))) {
                                // VIP is stored as a string, for example "3".
                                PreferenceUtil.putString("VIP", jo.getJSONObject("data").getInt("VIP") + "");
                                if (UserPager.userpager != null)
                                    UserPager.userpager.upuserdata();
                            } else {
                                ToastUtil.showContent(PaymentActivity.this, jo.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                        Log.e("ZiangF-获取用户信息", s);
                        ToastUtil.showContent(PaymentActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }

    /**
     * 支付宝支付
     */
    private void base_appmemeberthirdpartyoauth(String orderid, Double price) {
        // Asks the server for a signed Alipay order string for this order and price, then starts
        // the SDK on a worker thread.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("orderid", orderid);
        params.addQueryStringParameter("price", price + "");
        params.addQueryStringParameter("type", "1");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sendPayInterface, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---支付宝支付入口", responseInfo.result);
                        try {
                            JSONObject jo = new JSONObject(responseInfo.result);
                            if ("200".equals(jo.getString("status"))) {
                                orderInfo = jo.getString("data");
                                // payV2 blocks until the Alipay flow ends, so it must not run on
                                // the main thread.
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                ToastUtil.showContent(PaymentActivity.this, jo.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                        // A failed request only logs; the user sees no message.
                        Log.e("ZiangF-支付宝支付入口", s);
                    }
                });
    }

    /**
     * Tag that lets mHandler tell Alipay results from other messages.
     */
    private static final int SDK_PAY_FLAG = 1001;
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(PaymentActivity.this);
            // Returns the Alipay result as a map, which PayResult reads.
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // Hands the result to mHandler, so dialog and UI work happens on the main thread and
            // not on this worker.
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity,
     * which is the main thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                Log.i("Pay", "Pay:" + resultInfo);
                // Any status other than the success code, including user cancellation, ends in the
                // failure toast.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    bottomInterPasswordDialog.dismiss();
                    showDialog();
                    if (getIntent().getStringExtra("type").equals("课程"))
                        WeekDataActivity.weekdataactivity.base_curriculumfind();
                    else if (LiveDataActivity.livedataactivity != null)
                        LiveDataActivity.livedataactivity.base_livekcfind();
                } else {
                    Toast.makeText(PaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    /**
     * 微信支付前请求出来参数
     */
    private void getPayParams(String orderid) {
        // Asks the server for WeChat prepay data for this order and pmoney, then builds the
        // PayReq.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("orderid", orderid);
        params.addQueryStringParameter("price", pmoney + "");
        params.addQueryStringParameter("type", "1");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_wxToPay,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("ZiangS---微信支付入口", responseInfo.result);
                        try {
                            JSONObject jo = new JSONObject(responseInfo.result);
                            // This endpoint reports success with a "success" field equal to
                            // "true", not with status "200".
                            if ("true".equals(jo.getString("success"))) {
                                JSONObject data = jo.getJSONObject("data");
                                getWXpayOrderInfo(data.getString("prepayid"), data.getString("noncestr"), data.getString("timestamp"), data.getString("sign"));
                            } else {
                                ToastUtil.showContent(PaymentActivity.this, jo.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                        Log.e("ZiangF-微信支付入口", s);
                    }
                });
    }

    /**
     * 微信支付
     */
    public void getWXpayOrderInfo(String prepay_id, String noncestr, String timestamp, String sign) {
        // Build and send the WeChat PayReq from the server's prepay data; the activity learns of
        // success only in onRestart, through the wxpay flag.
        PreferenceUtil.putString("paytype", "account");
        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = "YOUR_WX_PARTNER_ID";
        request.prepayId = prepay_id;
        request.nonceStr = noncestr;
        request.timeStamp = String.valueOf(timestamp);
        // Fixed package value that WeChat app payment expects.
        request.packageValue = "Sign=WXPay";
        request.sign = sign;
        wxApi.sendReq(request);
    }

    @Override
    protected void onRestart() {
        // Runs when the user returns to this activity, for example after leaving WeChat.
        super.onRestart();
        if (PreferenceUtil.getString("wxpay", "false").equals("true")) {
            // The flag is cleared first so a later restart does not report the same payment again.
            PreferenceUtil.putString("wxpay", "false");
            ToastUtil.showContent(PaymentActivity.this, "支付成功！");
            bottomInterPasswordDialog.dismiss();
            showDialog();
            if (getIntent().getStringExtra("type").equals("课程"))
                WeekDataActivity.weekdataactivity.base_curriculumfind();
            else if (LiveDataActivity.livedataactivity != null)
                LiveDataActivity.livedataactivity.base_livekcfind();

        }
    }
}
