/*
 * Shows one question's detail from Intent extras set by MyTiWenActivity, lists the other entries
 * returned for the same ID, and lets the user post a follow-up. onCreate fills the header views
 * from the extras and calls base_wdgetlist. That method rebuilds lostand_found_content_ti with one
 * inflated row per entry whose WD_ID differs from the WD_ID extra. The follow-up button opens a
 * PLAlertView, and non-empty text goes to base_wdcreat. base_wdcreat shows the HttpDialog, sends
 * the question, and on status 200 reloads the list and calls Utils.base_dacreat.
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
import com.bralevex.ziang.venus.dialog.PLAlertView;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWenDaActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_my_wen_da_back)
    RelativeLayout activity_my_wen_da_back;
    @ViewInject(R.id.activity_my_wen_da_title)
    TextView activity_my_wen_da_title;
    @ViewInject(R.id.activity_my_wen_da_time)
    TextView activity_my_wen_da_time;
    @ViewInject(R.id.activity_my_wen_da_wen)
    TextView activity_my_wen_da_wen;
    @ViewInject(R.id.activity_my_wen_da_da)
    TextView activity_my_wen_da_da;
    @ViewInject(R.id.activity_my_wen_da_btn)
    TextView activity_my_wen_da_btn;
    @ViewInject(R.id.activity_my_wen_da_darl)
    RelativeLayout activity_my_wen_da_darl;
    /**
     * The loading dialog is shown only around base_wdcreat's request. It is set up in onCreate
     * with no dimming, and a touch outside does not cancel it.
     */
    HttpDialog dia;
    @ViewInject(R.id.lostand_found_content_ti)
    private LinearLayout lostand_found_content_ti;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wen_da);
        // This must follow setContentView, or the injected fields stay null and the listener calls
        // below throw.
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0.0f);
        dia.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        activity_my_wen_da_back.setOnClickListener(this);
        activity_my_wen_da_btn.setOnClickListener(this);
        // Header text comes straight from the extras. Through string concatenation, a missing
        // TITLE or CONTENT shows as the text "null".
        activity_my_wen_da_title.setText("【" + getIntent().getStringExtra("TITLE") + "】");
        activity_my_wen_da_time.setText(getIntent().getStringExtra("CREATED"));
        activity_my_wen_da_wen.setText("我的提问：" + getIntent().getStringExtra("CONTENT"));
        // MyTiWenActivity passes "" when its row had no answer, and an empty value hides the
        // answer block.
        if (!getIntent().getStringExtra("ANSWER").equals("")) {
            activity_my_wen_da_da.setText(getIntent().getStringExtra("ANSWER"));
        } else {
            activity_my_wen_da_darl.setVisibility(View.GONE);
        }
        // Loads the related entries into the container below the header.
        base_wdgetlist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_my_wen_da_btn:
                // The constructor takes the title, hint and the left and right button labels.
                // doLeft only closes the dialog, and doRight receives the typed text.
                final PLAlertView delDialog = new PLAlertView(MyWenDaActivity.this, "继续追问", "写下我的问题", "取消", "确定");
                delDialog.show();
                delDialog.setClicklistener(new PLAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog.dismiss();
                    }

                    @Override
                    public void doRight(String content) {
                        // Empty text keeps the dialog open and shows a toast. Only non-empty text
                        // dismisses the dialog and is sent.
                        if (content.equals("")) {
                            ToastUtil.showContent(MyWenDaActivity.this, "写点东西吧!");
                        } else {
                            delDialog.dismiss();
                            base_wdcreat(content);
                        }
                    }
                });
                break;
            case R.id.activity_my_wen_da_back:
                finish();
                break;
        }
    }

    /**
     * 获取所有问答
     */
    private void base_wdgetlist() {
        // Queries by liveid, taken from the ID extra, plus the stored user ID. It asks for the
        // first page with a count of 10000, and Orin gets a new Utils.getrandom() value on each
        // call.
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("liveid", getIntent().getStringExtra("ID"));
        p.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        p.addQueryStringParameter("count", "10000");
        p.addQueryStringParameter("page", "1");
        p.addQueryStringParameter("Orin", Utils.getrandom() + "");
        HttpUtils h = new HttpUtils();
        h.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_wdgetlist, p, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("OrinS---直播问答", responseInfo.result);
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    if ("200".equals(obj.getString("status"))) {
                        JSONArray jsonArray = obj.getJSONArray("data");
                        // An empty data array leaves the container untouched, so earlier rows
                        // stay. Otherwise the container is cleared before rebuilding, so a reload
                        // after posting does not duplicate rows.
                        if (jsonArray.length() != 0) {
                            lostand_found_content_ti.removeAllViews();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The entry whose WD_ID equals the WD_ID extra is skipped, since
                                // the header already shows that question's fields.
                                if (!jsonArray.getJSONObject(i).getString("WD_ID").equals(getIntent().getStringExtra("WD_ID"))) {
                                    View view = View.inflate(MyWenDaActivity.this, R.layout.mytiwenadapter_item, null);
                                    TextView zhibo_wenda_item_time = (TextView) view.findViewById(R.id.zhibo_wenda_item_time);
                                    ImageView zhibo_wenda_item_weidu = (ImageView) view.findViewById(R.id.zhibo_wenda_item_weidu);
                                    TextView zhibo_wenda_item_wen = (TextView) view.findViewById(R.id.zhibo_wenda_item_wen);
                                    TextView zhibo_wenda_item_da = (TextView) view.findViewById(R.id.zhibo_wenda_item_da);
                                    LinearLayout mytiwenadapter_item_tiwen = (LinearLayout) view.findViewById(R.id.mytiwenadapter_item_tiwen);
                                    RelativeLayout zhibo_wenda_item_darl = (RelativeLayout) view.findViewById(R.id.zhibo_wenda_item_darl);
                                    // The row reuses the list item layout but hides its clickable
                                    // area and the zhibo_wenda_item_weidu image. It shows CREATED
                                    // in the slot where the list screen shows TITLE.
                                    mytiwenadapter_item_tiwen.setVisibility(View.GONE);
                                    zhibo_wenda_item_weidu.setVisibility(View.GONE);
                                    zhibo_wenda_item_time.setText(jsonArray.getJSONObject(i).getString("CREATED"));
                                    zhibo_wenda_item_wen.setText("我的提问："+jsonArray.getJSONObject(i).getString("CONTENT"));
                                    if (jsonArray.getJSONObject(i).has("ANSWER")) {
                                        zhibo_wenda_item_da.setText(jsonArray.getJSONObject(i).getString("ANSWER"));
                                    } else {
                                        zhibo_wenda_item_darl.setVisibility(View.GONE);
                                    }
                                    lostand_found_content_ti.addView(view);
                                }
                            }
                        }
                    } else {
                        ToastUtil.showContent(MyWenDaActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A JSON error part-way through stops the loop, leaving the rows added so far
                    // in the cleared container.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("OrinF-直播问答", s);
            }
        });
    }

    /**
     * Sends the follow-up as GET query parameters: the ID and TITLE extras, the stored USER_ID and
     * USERNAME (empty when absent), and the text. content is final so the success callback can
     * reuse it.
     */
    private void base_wdcreat(final String content) {
        dia.show();
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("id", getIntent().getStringExtra("ID"));
        p.addQueryStringParameter("title", getIntent().getStringExtra("TITLE"));
        p.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        p.addQueryStringParameter("nick", PreferenceUtil.getString("USERNAME", ""));
        p.addQueryStringParameter("content", content);
        p.addQueryStringParameter("Orin", Utils.getrandom() + "");
        HttpUtils h = new HttpUtils();
        h.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_wdcreat, p, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("OrinS---提问", responseInfo.result);
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    if ("200".equals(obj.getString("status"))) {
                        // On success the list is reloaded. Utils.base_dacreat then receives the
                        // TITLE, a fixed label and the content joined into one string.
                        base_wdgetlist();
                        Utils.base_dacreat(getIntent().getStringExtra("TITLE") + "   直播提问：" + content);
                    } else {
                        ToastUtil.showContent(MyWenDaActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try/catch, so the dialog closes for a success, an error
                // status or an unparseable body alike.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("OrinF-提问", s);
                // A failure dismisses the dialog and is logged. Nothing is retried, and the typed
                // text is not kept, since the input dialog was already dismissed.
                dia.dismiss();
            }
        });
    }
}
