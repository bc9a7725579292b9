/*
 * Lets the user rate an order from one to three stars, write a text review and submit both to the
 * base_orderassess endpoint as a GET. Tapping a star updates the star images and isstar. The
 * submit button checks that the text is not empty, shows the dialog and calls base_orderassess,
 * which sends the order id, text and score. On a 200 status the screen closes and reloads the
 * order list through MyOrderActivity's static instance. When the "type" extra is not 0, it also
 * marks OrderDetailsActivity's static instance as rated.
 */
package com.bralevex.ziang.venus.order;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bralevex.ziang.venus.user.MyOrderActivity;
import com.bralevex.ziang.venus.user.OrderDetailsActivity;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PJOrderActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_pjorder_back)
    RelativeLayout activity_pjorder_back;
    @ViewInject(R.id.activity_pjorder_img)
    ImageView activity_pjorder_img;
    @ViewInject(R.id.activity_pjorder_title)
    TextView activity_pjorder_title;
    @ViewInject(R.id.activity_pjorder_et)
    EditText activity_pjorder_et;
    @ViewInject(R.id.activity_pjorder_sizelihe)
    TextView activity_pjorder_sizelihe;
    @ViewInject(R.id.activity_pjorder_btn)
    TextView activity_pjorder_btn;
    @ViewInject(R.id.re_star_a)
    ImageView re_star_a;
    @ViewInject(R.id.re_star_b)
    ImageView re_star_b;
    @ViewInject(R.id.re_star_c)
    ImageView re_star_c;
    @ViewInject(R.id.activity_pjorder_ll)
    LinearLayout activity_pjorder_ll;
    /**
     * The score sent when no star is tapped is 2. The star taps set it to 1, 2 or 3.
     */
    int isstar = 2;

    HttpDialog dia;


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pjorder);
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        re_star_a.setOnClickListener(this);
        re_star_b.setOnClickListener(this);
        re_star_c.setOnClickListener(this);
        activity_pjorder_back.setOnClickListener(this);
        activity_pjorder_btn.setOnClickListener(this);

        activity_pjorder_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 100; for example, 12 characters reads
                // "12/100字". This code does not enforce the 100 limit.
                activity_pjorder_sizelihe.setText(activity_pjorder_et.getText().toString().length() + "/100字");
                // The button turns orange with white text when there is text and grey with black
                // text when there is none. This only changes its look: the button stays clickable,
                // and emptiness is checked again in onClick.
                if (!s.toString().equals("")) {
                    activity_pjorder_btn.setBackgroundColor(Color.parseColor("#ff6600"));
                    activity_pjorder_btn.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    activity_pjorder_btn.setBackgroundColor(Color.parseColor("#9e9e9e"));
                    activity_pjorder_btn.setTextColor(Color.parseColor("#000000"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The product image and title come from the IMAGE and TITLE extras of the launching
        // intent.
        Utils.BJSloadImg(this, getIntent().getStringExtra("IMAGE"), activity_pjorder_img);
        activity_pjorder_title.setText(getIntent().getStringExtra("TITLE"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stars up to the tapped one get the _n image and the rest get the _c image; tapping
            // the second star, for example, sets a and b to _n, c to _c, and the score to 2. Every
            // star tap also makes activity_pjorder_ll visible.
            case R.id.re_star_a:
                re_star_a.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_b.setImageResource(R.mipmap.icn_pingjia_star_c);
                re_star_c.setImageResource(R.mipmap.icn_pingjia_star_c);
                isstar = 1;
                activity_pjorder_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.re_star_b:
                re_star_a.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_b.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_c.setImageResource(R.mipmap.icn_pingjia_star_c);
                isstar = 2;
                activity_pjorder_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.re_star_c:
                re_star_a.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_b.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_c.setImageResource(R.mipmap.icn_pingjia_star_n);
                isstar = 3;
                activity_pjorder_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.activity_pjorder_back:
                finish();
                break;
            case R.id.activity_pjorder_btn:
                // Empty text shows a toast and sends nothing.
                if (activity_pjorder_et.getText().toString().equals("")) {
                    ToastUtil.showContent(PJOrderActivity.this, "请填写评价内容！");
                } else {
                    // The dialog is shown here rather than inside base_orderassess. Both of that
                    // method's callbacks dismiss it.
                    dia.show();
                    base_orderassess();
                }
                break;
        }
    }

    private void base_orderassess() {
        RequestParams params = new RequestParams();
        // ORDER_ID comes from the intent, and the review text and score are sent as query
        // parameters.
        params.addQueryStringParameter("orderid", getIntent().getStringExtra("ORDER_ID"));
        params.addQueryStringParameter("assess", activity_pjorder_et.getText().toString());
        params.addQueryStringParameter("score", isstar + "");
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_orderassess, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---评价", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("status"))) {
                        ToastUtil.showContent(PJOrderActivity.this, "评价成功！");
                        // A "type" extra that is missing or 0 only closes the screen and reloads
                        // the order list. Any other value first sets the detail screen's label to
                        // "已评价" and its ISASSESS field to "1". Each path dereferences static
                        // instance fields, so those activities must be holding live instances
                        // here, or a NullPointerException is thrown.
                        if (getIntent().getIntExtra("type", 0) == 0) {
                            finish();
                            MyOrderActivity.myorderactivity.base_ordergetlist();
                        } else {
                            OrderDetailsActivity.orderdetailsactivity.activity_order_details_pj.setText("已评价");
                            OrderDetailsActivity.orderdetailsactivity.ISASSESS = "1";
                            finish();
                            MyOrderActivity.myorderactivity.base_ordergetlist();
                        }
                    } else {
                        // On a non-200 status the server message is shown and the screen stays
                        // open with its text, so the user can submit again.
                        ToastUtil.showContent(PJOrderActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed after a 200 status, a non-200 status or a JSON parse
                // error alike.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-评价", msg);
                // On a network failure the user gets a generic retry message and the screen stays
                // open.
                ToastUtil.showContent(PJOrderActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
}
