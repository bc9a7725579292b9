/*
 * Shows one order's details from the launching Intent's extras and lets the user pay a pending
 * order, review a paid one, or delete it. onCreate fills the views, works out the VIP discount and
 * fetches the member's wallet balance and points into YE and JF. showPayDialog reads those values
 * to limit the balance option and to check points before any charge. The route chosen in paytype
 * leads to a WeChat request, an Alipay order run on a worker thread and reported through mHandler,
 * or a wallet charge. Every success path closes the sheet, shows the success dialog, refreshes
 * MyOrderActivity's list and marks the screen as paid.
 */
package com.bralevex.ziang.venus.user;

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
import android.view.Display;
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
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.order.PJOrderActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.RoundAngleImageView;
import com.bralevex.ziang.venus.wxapi.PayResult;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click handler serves both the activity's own buttons and the rows of the payment sheet, so
 * its switch mixes ids from two layouts.
 */
public class OrderDetailsActivity extends AppCompatActivity implements View.OnClickListener{

    @ViewInject(R.id.activity_order_details_back)
    RelativeLayout activity_order_details_back;


    @ViewInject(R.id.activity_order_details_status)
    TextView activity_order_details_status;//订单状态
    @ViewInject(R.id.activity_order_details_title)
    TextView activity_order_details_title;//名称
    @ViewInject(R.id.activity_order_details_newsum)
    TextView activity_order_details_newsum;//现金额
    @ViewInject(R.id.activity_order_details_vip)
    TextView activity_order_details_vip;//VIP等级
    @ViewInject(R.id.activity_order_details_vipmoney)
    TextView activity_order_details_vipmoney;//优惠多少钱
    @ViewInject(R.id.activity_order_details_jfmoney)
    TextView activity_order_details_jfmoney;//积分兑多少钱
    @ViewInject(R.id.activity_order_details_oldsum)
    TextView activity_order_details_oldsum;//总金额
    @ViewInject(R.id.activity_order_details_orderid)
    TextView activity_order_details_orderid;//订单编号
    @ViewInject(R.id.activity_order_details_time)
    TextView activity_order_details_time;//创建时间
    @ViewInject(R.id.activity_order_details_paytype)
    TextView activity_order_details_paytype;//支付方式

    @ViewInject(R.id.activity_order_details_pj)
    public TextView activity_order_details_pj;//评价
    @ViewInject(R.id.activity_order_details_delect)
    TextView activity_order_details_delect;//删除


    @ViewInject(R.id.activity_order_details_img)
    RoundAngleImageView activity_order_details_img;
    /**
     * Review flag from the Intent; "0" makes the paid-order button open PJOrderActivity, and any
     * other value does nothing on click.
     */
    public String ISASSESS;
    /**
     * Order state from the Intent; "1" is shown as paid, and every other value is treated as
     * awaiting payment. Each successful payment path sets it to "1".
     */
    String STATUS;
    /**
     * Static handle to the live instance so other classes can reach it; onDestroy clears it only
     * if it still points here.
     */
    public static OrderDetailsActivity orderdetailsactivity;
    /**
     * Pixel height of the default display, read in onCreate and used to size the payment sheet.
     */
    public int screenHeight;
    private IWXAPI wxApi;//微信支付
    /**
     * Created anew on each showPayDialog call; the payment callbacks, onRestart and the back row
     * dismiss it, so they assume the sheet was shown first.
     */
    public BottomSheetDialog bottomInterPasswordDialog;
    /**
     * Reset to 0 whenever the sheet opens, so WeChat is the route unless another row is tapped.
     */
    int paytype;//支付方式，微信为0，支付宝为1，余额为2
    private ImageView pay_wx_check, pay_zfb_check, pay_ye_check;
    /**
     * Wallet balance from base_memberfind; stays null if that request fails or its status is not
     * "200".
     */
    Double YE;
    /**
     * The member's points from base_memberfind; it starts at 0, so the pay button's points check
     * fails for any order needing points until the fetch succeeds.
     */
    int JF=0;
    /**
     * Cleared by showPayDialog when the balance is unknown or below the price; while false,
     * tapping the balance row only shows a toast and keeps the current route.
     */
    boolean yeing=true;
    /**
     * Signed Alipay order string from the server; it must be stored before payRunnable starts,
     * because the worker thread reads it from here.
     */
    String orderInfo;
    /**
     * Shared progress dialog for the network calls; dim amount 0 keeps the screen behind it
     * undimmed.
     */
    HttpDialog dia;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        ViewUtils.inject(this);
        // Publishes this instance through the static field before any request starts.
        orderdetailsactivity=this;
        dia=new HttpDialog(OrderDetailsActivity.this);
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);//触摸屏幕不能消失
        Window window = getWindow();
        //允许设置状态栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        activity_order_details_back.setOnClickListener(this);
        activity_order_details_pj.setOnClickListener(this);
        activity_order_details_delect.setOnClickListener(this);

        // STATUS and ISASSESS must both be supplied by the caller; the equals calls below and in
        // onClick are made on the extras directly.
        STATUS=getIntent().getStringExtra("STATUS");
        ISASSESS=getIntent().getStringExtra("ISASSESS");

        // Paid orders get the orange button, labelled for review or as already reviewed. Unpaid
        // orders get the blue pay-now button and a green status text.
        if (STATUS.equals("1")){
            if (ISASSESS.equals("0")){
                activity_order_details_pj.setBackgroundResource(R.drawable.button_orange);
                activity_order_details_pj.setText(" 评   价 ");
            }else {
                activity_order_details_pj.setBackgroundResource(R.drawable.button_orange);
                activity_order_details_pj.setText(" 已评价 ");
            }

            activity_order_details_status.setText("已付款");
            activity_order_details_status.setTextColor(Color.parseColor("#666666"));
        }else {
            activity_order_details_pj.setBackgroundResource(R.drawable.button_blue);
            activity_order_details_pj.setText("立即付款");

            activity_order_details_status.setText("待付款");
            activity_order_details_status.setTextColor(Color.parseColor("#38b074"));//绿色
        }

        activity_order_details_title.setText(getIntent().getStringExtra("TITLE"));
        activity_order_details_newsum.setText(getIntent().getStringExtra("NEWSUM"));
        activity_order_details_vip.setText("VIP折扣（当前v"+getIntent().getStringExtra("VIP")+"）");
        // The points extra is divided by 10 to give its cash value, so INTEGRAL "50" shows as
        // "-¥5.0". OLDSUM, NEWSUM and INTEGRAL must be numeric strings, or Double.valueOf throws
        // here and below.
        activity_order_details_jfmoney.setText("-¥"+  Double.valueOf(getIntent().getStringExtra("INTEGRAL"))/10);
        activity_order_details_oldsum.setText(getIntent().getStringExtra("OLDSUM"));
        activity_order_details_orderid.setText(getIntent().getStringExtra("ORDER_ID"));
        activity_order_details_time.setText(getIntent().getStringExtra("CREATED"));
        // The pay-type label is only overwritten when the extra is present; otherwise the layout's
        // own text stays.
        if (getIntent().getStringExtra("PAYTYPE")!=null){
            activity_order_details_paytype.setText(getIntent().getStringExtra("PAYTYPE"));
        }
        Utils.BJSloadImg(OrderDetailsActivity.this,getIntent().getStringExtra("IMAGE"),activity_order_details_img);

        //计算优惠的价格
        //VIP优惠=总金额-现金额-积分抵扣
        Double vipprice=Double.valueOf(getIntent().getStringExtra("OLDSUM"))
                -Double.valueOf(getIntent().getStringExtra("NEWSUM"))
                -Double.valueOf(getIntent().getStringExtra("INTEGRAL"))/10;
        // Rounds the discount to two places to remove subtraction noise. For example, OLDSUM 100,
        // NEWSUM 85 and INTEGRAL 50 give 100-85-5 = 10, formatted "10.00" and shown as "-¥10.0".
        // Locale.US forces a '.' separator so parseDouble can read the formatted text back in any
        // device locale.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        String X = df.format(vipprice);
        Double XX=Double.parseDouble(X);//解决double精度问题
        activity_order_details_vipmoney.setText("-¥"+XX);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // heightPixels of the default display, later taken as two thirds for the bottom sheet.
        screenHeight = dm.heightPixels;


        //添加微信支付注册APP到微信
        wxApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        wxApi.registerApp("YOUR_WX_APP_ID");
        // Started last so YE and JF are filled in the background before the user can open the
        // payment sheet.
        base_memberfind();
    }


    /**
     * @aim 根据用户ID获取用户金钱+积分
     */
    private void base_memberfind() {
        // Blocks touches with the progress dialog until either callback dismisses it.
        dia.show();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        // Each request carries a fresh value from Utils.getrandom under the Ziang key.
        requestParams.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberfind, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取用户信息", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only status "200" updates YE and JF. Any other status shows the server's
                    // msg, and a parse error is only printed; all three outcomes dismiss the
                    // dialog.
                    if ("200".equals(jsonObject.getString("status"))) {
                        YE = jsonObject.getJSONObject("data").getDouble("WALLET");//余额
                        JF = jsonObject.getJSONObject("data").getInt("INTEGRAL");
                    } else {
                        ToastUtil.showContent(OrderDetailsActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-获取用户信息", msg);
                ToastUtil.showContent(OrderDetailsActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_order_details_back:
                finish();
                break;

            // Back row inside the payment sheet; this id only comes from showPayDialog's view, so
            // the sheet exists when it fires.
            case R.id.tgaccount_back:
                bottomInterPasswordDialog.dismiss();
                break;

            case R.id.activity_order_details_delect:
                final UIAlertView delDialog = new UIAlertView(OrderDetailsActivity.this, "温馨提示", "是否删除该订单?", "取消", "确定");
                delDialog.show();
                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog.dismiss();
                    }

                    @Override
                    public void doRight() {
                        // Deletion runs only on the right-hand confirm button; the left button
                        // just closes the prompt.
                        base_orderdel(getIntent().getStringExtra("ORDER_ID"));
                        delDialog.dismiss();
                    }
                });
                delDialog.tvMessagecoloe();
                break;

            // On a paid order the button opens the review screen, passing the order's title, id,
            // CKID and image with type 1; an already reviewed order ignores the click. On an
            // unpaid order it opens the payment sheet for the NEWSUM amount.
            case R.id.activity_order_details_pj://评价
                if (STATUS.equals("1")){
                    if (ISASSESS.equals("0")){
                        Intent intent=new Intent(OrderDetailsActivity.this,PJOrderActivity.class);
                        intent.putExtra("TITLE",getIntent().getStringExtra("TITLE"));
                        intent.putExtra("ORDER_ID",getIntent().getStringExtra("ORDER_ID"));
                        intent.putExtra("CKID",getIntent().getStringExtra("CKID"));
                        intent.putExtra("IMAGE",getIntent().getStringExtra("IMAGE"));
                        intent.putExtra("type",1);
                        startActivity(intent);
                    }
                }else {
                    showPayDialog(getIntent().getStringExtra("ORDER_ID"),Double.valueOf(getIntent().getStringExtra("NEWSUM")));//弹出支付customDialog
                }

                break;

            // The three payment rows act as a radio group: each marks its own check image and
            // clears the other two. They rely on pay_*_check being assigned in showPayDialog.
            case R.id.pay_wx:
                pay_wx_check.setImageResource(R.mipmap.pay_check);
                pay_zfb_check.setImageResource(R.mipmap.pay_press);
                pay_ye_check.setImageResource(R.mipmap.pay_press);
                paytype = 0;
                break;

            case R.id.pay_ye:
                if (!yeing){//不进行点击
                    ToastUtil.showContent(OrderDetailsActivity.this,"当前余额不足!请使用其他支付方式！");
                }else {
                    pay_wx_check.setImageResource(R.mipmap.pay_press);
                    pay_zfb_check.setImageResource(R.mipmap.pay_press);
                    pay_ye_check.setImageResource(R.mipmap.pay_check);
                    paytype = 2;
                }
                break;

            case R.id.pay_zfb:
                pay_wx_check.setImageResource(R.mipmap.pay_press);
                pay_zfb_check.setImageResource(R.mipmap.pay_check);
                pay_ye_check.setImageResource(R.mipmap.pay_press);
                paytype = 1;
                break;
            default:
                break;
        }
    }
    /**
     * 方法说明：支付PayDialog
     */
    private void showPayDialog(String body, Double trade_price) {
        // Each call builds a new sheet view and reassigns the check-image fields, so onClick
        // always updates the images of the sheet now shown.
        paytype = 0;//初始化
        View dialogView = View.inflate(OrderDetailsActivity.this,
                R.layout.pay_dialog, null);
        RelativeLayout tgaccount_back = (RelativeLayout) dialogView
                .findViewById(R.id.tgaccount_back);
        LinearLayout pay_wx = (LinearLayout) dialogView
                .findViewById(R.id.pay_wx);
        LinearLayout pay_zfb = (LinearLayout) dialogView
                .findViewById(R.id.pay_zfb);
        LinearLayout pay_ye = (LinearLayout) dialogView
                .findViewById(R.id.pay_ye);
        TextView pay_ye_content = (TextView) dialogView
                .findViewById(R.id.pay_ye_content);
        pay_wx_check = (ImageView) dialogView.findViewById(R.id.pay_wx_check);
        pay_zfb_check = (ImageView) dialogView.findViewById(R.id.pay_zfb_check);
        pay_ye_check = (ImageView) dialogView.findViewById(R.id.pay_ye_check);

        //余额未获取到时按余额不足处理
        if (YE == null || YE < trade_price){
            pay_ye_content.setText("余额不足");
            // Once cleared here, nothing in this class sets yeing back to true.
            yeing=false;
        }

        TextView pay_dialog_toale_money = (TextView) dialogView
                .findViewById(R.id.pay_dialog_toale_money);
        TextView pay_dialog_toale_pay=(TextView) dialogView.findViewById(R.id.pay_dialog_toale_pay);//确定支付
        // Shows the price as Double.toString gives it, e.g. 85.0 rather than 85.00.
        pay_dialog_toale_money.setText("" + trade_price);

        tgaccount_back.setOnClickListener(this);
        pay_wx.setOnClickListener(this);
        pay_zfb.setOnClickListener(this);
        pay_ye.setOnClickListener(this);
        bottomInterPasswordDialog = new BottomSheetDialog(OrderDetailsActivity.this);
        // Integer division runs first: a 1920-pixel screen gives 1920/3 = 640, then 640*2 = 1280
        // pixels tall.
        bottomInterPasswordDialog
                .heightParam(screenHeight / 3 * 2).contentView(dialogView)
                .inDuration(200).outDuration(200).cancelable(true).show();
        //支付按钮
        pay_dialog_toale_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The member's points must cover the order's INTEGRAL before any payment route
                // runs, so, for example, JF 40 against INTEGRAL "50" only shows the toast.
                if (JF>=Double.valueOf(getIntent().getStringExtra("INTEGRAL"))){//当前的积分大约等于兑换的积分。才能兑换
                    // paytype 0 goes to WeChat and 1 to Alipay, and any other value, in practice
                    // 2, charges the wallet.
                    if (paytype == 0) {
                        // Resets the WeChat result flag before the request, so that onRestart only
                        // reports success once the flag has been set to "true" again.
                        PreferenceUtil.putString("wxpay", "false");//微信支付才有作用。
                        getPayParams(getIntent().getStringExtra("ORDER_ID"));//微信接口
                    } else if (paytype == 1) {
                        base_appmemeberthirdpartyoauth();//支付宝接口
                    } else {
                        base_paypaybywallets(getIntent().getStringExtra("ORDER_ID"));//余额支付
                    }
                }else {//兑换积分不足
                    ToastUtil.showContent(OrderDetailsActivity.this,"当前积分不足！");
                }

            }
        });
    }


    /**
     * @aim 使用余额支付订单
     */
    private void base_paypaybywallets(String ORDER_ID) {
        dia.show();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        requestParams.addQueryStringParameter("orderid", ORDER_ID);
        // Unlike the other calls here, this request sends no Ziang random value.
        requestParams.addQueryStringParameter("type", "1");//为1标识为商城订单请求，
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_paypaybywallets, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---余额购买", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // On success the screen switches to the paid state in place: STATUS becomes
                    // "1" and the button offers review. ISASSESS is left unchanged, so a later tap
                    // opens the review screen when it is "0".
                    if ("200".equals(jsonObject.getString("status"))) {
                        bottomInterPasswordDialog.dismiss();
                        showDialog();
                        // Refreshes the list through the static MyOrderActivity instance, so that
                        // activity must still be alive at this point.
                        MyOrderActivity.myorderactivity.base_ordergetlist();//重新刷新订单
                        activity_order_details_pj.setBackgroundResource(R.drawable.button_orange);
                        activity_order_details_pj.setText(" 评   价 ");
                        STATUS="1";
                        activity_order_details_paytype.setText("余额支付");

                    } else {
                        ToastUtil.showContent(OrderDetailsActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-余额购买", msg);
                ToastUtil.showContent(OrderDetailsActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }



    /**
     * @aim 删除订单
     */
    private void base_orderdel(String ORDER_ID) {
        // Unlike the other requests, this one does not show the progress dialog, although both
        // callbacks dismiss it.
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("orderid", ORDER_ID);
        requestParams.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_orderdel, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---删除订单", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        ToastUtil.showContent(OrderDetailsActivity.this, "订单删除成功！");
                        // finish() is called before the list refresh; the refresh still runs on
                        // the other activity after this one starts closing.
                        finish();
                        MyOrderActivity.myorderactivity.base_ordergetlist();//重新刷新
                    } else {
                        ToastUtil.showContent(OrderDetailsActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-删除订单", msg);
                ToastUtil.showContent(OrderDetailsActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
    /**
     * 方法说明：支付成功Dialog
     */
    private void showDialog() {
        // Both buttons do the same thing: dismiss the dialog and close this screen. So a
        // successful payment always ends by returning to the previous screen.
        final UIAlertView delDialog = new UIAlertView(
                OrderDetailsActivity.this, "温馨提示",
                "支付成功！", "返回", "确定");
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

    /**
     * @aim 支付宝支付功能
     */
    private void base_appmemeberthirdpartyoauth() {
        // Asks the server for a signed Alipay order for this order id and its NEWSUM price; type
        // "1" marks it as a shop order.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("orderid", getIntent().getStringExtra("ORDER_ID"));//订单ID
        params.addQueryStringParameter("price", getIntent().getStringExtra("NEWSUM"));//总金额
        params.addQueryStringParameter("type", "1");//为1标识为商城订单请求，
        HttpUtils http_zfb = new HttpUtils();
        http_zfb.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sendPayInterface, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---支付宝支付入口", responseInfo.result);
                try {
                    JSONObject backString = new JSONObject(responseInfo.result);
                    if ("200".equals(backString.getString("status"))) {
                        // Only status "200" starts the payment. Other statuses show msg. A network
                        // failure is only logged, with no toast and no progress dialog to dismiss.
                        orderInfo = backString.getString("data");
                        // A new thread runs each time, because payV2 blocks while the Alipay flow
                        // is on screen.
                        Thread payThread = new Thread(payRunnable); //调用服务端生成后的订单
                        payThread.start();
                    } else {
                        ToastUtil.showContent(OrderDetailsActivity.this, backString.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-支付宝支付入口", s);
            }
        });
    }
    /**
     * 支付宝支付结果消息
     */
    private static final int SDK_PAY_FLAG = 1001;
    /**
     * Runs on the worker thread; it hands the result map to mHandler rather than touching any
     * views itself.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(OrderDetailsActivity.this);
            // The second argument true asks the SDK to show its loading UI while it works.
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };
    /**
     * Built with the no-argument constructor while the activity's fields are set up, so it
     * delivers on that thread's looper and can update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.i("Pay", "Pay:" + payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    // Only resultStatus "9000" is handled as success, updating the screen to the
                    // paid state like the wallet path. Any other status, including a cancel, shows
                    // a short "支付失败" toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        bottomInterPasswordDialog.dismiss();
                        showDialog();
                        MyOrderActivity.myorderactivity.base_ordergetlist();
                        activity_order_details_pj.setBackgroundResource(R.drawable.button_orange);
                        activity_order_details_pj.setText(" 评   价 ");
                        STATUS="1";
                        activity_order_details_paytype.setText("支付宝支付");

                    } else {
                        Toast.makeText(OrderDetailsActivity.this,
                                "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };
    /**
     * @aim微信支付功能
     */
    private void getPayParams(String OrderId) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("orderid", OrderId);
        params.addQueryStringParameter("price", getIntent().getStringExtra("NEWSUM"));//总金额
        params.addQueryStringParameter("type", "1");//为1标识为商城订单请求，
        HttpUtils http_wxpay = new HttpUtils();
        http_wxpay.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_wxToPay, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---微信支付入口", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // This endpoint signals success with the string field "success" equal to
                    // "true", not with status "200". The data object must hold prepayid, noncestr,
                    // timestamp and sign, or the thrown exception is only printed.
                    if ("true".equals(jsonObject.getString("success"))) {
                        JSONObject backString = jsonObject.getJSONObject("data");
                        getWXpayOrderInfo(backString.getString("prepayid"),
                                backString.getString("noncestr"),
                                backString.getString("timestamp"),
                                backString.getString("sign"));
                    } else {
                        ToastUtil.showContent(OrderDetailsActivity.this, jsonObject.getString("msg"));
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
    /**
     * @aim微信支付功能
     */
    public void getWXpayOrderInfo(String paringId, String nonceStr, String timeStamp,
                                  String sign) {
        // Stores "account" under the paytype preference key before handing the request to WeChat.
        PreferenceUtil.putString("paytype", "account");
        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";//公共参数
        request.partnerId = "YOUR_WX_PARTNER_ID";//商家ID
        request.prepayId = paringId;
        request.nonceStr = nonceStr;
        request.timeStamp = String.valueOf(timeStamp);
        // appId, partnerId and the fixed package value are set here; only prepayId, nonceStr,
        // timeStamp and sign come from the server response.
        request.packageValue = "Sign=WXPay";
        request.sign = sign;
        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
        wxApi.sendReq(request);
    }
    /**
     * 微信支付结果返回
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The WeChat result is detected when the user returns to this activity: only a stored
        // "wxpay" value of "true" counts as success, and this class itself only ever writes
        // "false".
        if (PreferenceUtil.getString("wxpay", "false").equals("true")) {
            // Clears the flag first, so a later restart does not show success or refresh the list
            // again.
            PreferenceUtil.putString("wxpay", "false");
            ToastUtil.showContent(this, "支付成功！");
            bottomInterPasswordDialog.dismiss();
            showDialog();
            MyOrderActivity.myorderactivity.base_ordergetlist();
            activity_order_details_pj.setBackgroundResource(R.drawable.button_orange);
            activity_order_details_pj.setText(" 评   价 ");
            STATUS="1";
            activity_order_details_paytype.setText("微信支付");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Another instance may have replaced the static reference already; clearing it only when
        // it still equals this keeps the newer instance reachable.
        if (orderdetailsactivity == this) {
            orderdetailsactivity = null;
        }
    }


}
