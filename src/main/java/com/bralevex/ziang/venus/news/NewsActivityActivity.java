/*
 * Shows the details of one event, identified by the intent extra "ID", and lets a logged-in user
 * sign up for it. onCreate sets up a shared HttpDialog, colours the status bar and at once
 * requests the details; the scroll view is made visible only when that reply has status "200", and
 * the reply's fields then fill the text views. Tapping sign-up opens LoginActivity for a user who
 * is not logged in; otherwise it sends the same ID with the stored USER_ID. On success it shows a
 * confirmation dialog and passes the displayed title to Utils.base_dacreat. Both requests show the
 * dialog before sending and dismiss it in every callback.
 */
package com.bralevex.ziang.venus.news;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivityActivity extends AppCompatActivity implements View.OnClickListener{
    @ViewInject(R.id.activity_news_activity_back)
    RelativeLayout activity_news_activity_back;             //返回
    @ViewInject(R.id.curriculumlvadapter_item_signup)
    TextView curriculumlvadapter_item_signup;               //报名
    @ViewInject(R.id.curriculumlvadapter_item_nick)
    TextView curriculumlvadapter_item_nick;
    @ViewInject(R.id.curriculumlvadapter_item_ll)
    TextView curriculumlvadapter_item_ll;
    @ViewInject(R.id.curriculumlvadapter_item_content)
    TextView curriculumlvadapter_item_content;
    @ViewInject(R.id.curriculumlvadapter_money)
    TextView curriculumlvadapter_money;
    @ViewInject(R.id.activity_news_activity_sv)
    ScrollView activity_news_activity_sv;
    @ViewInject(R.id.activity_news_activity_img)
    ImageView activity_news_activity_img;
    @ViewInject(R.id.activity_news_activity_time)
    TextView activity_news_activity_time;
    @ViewInject(R.id.activity_news_activity_loction)
    TextView activity_news_activity_loction;
    @ViewInject(R.id.activity_news_activity_money)
    TextView activity_news_activity_money;
    @ViewInject(R.id.activity_news_activity_personnumber)
    TextView activity_news_activity_personnumber;
    /**
     * Shared by the detail and sign-up requests; each shows it before sending and dismisses it in
     * every callback.
     */
    HttpDialog dia;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_activity);
        // Must run after setContentView, because the fields are looked up in that layout before
        // the listeners below use them.
        ViewUtils.inject(this);
        dia=new HttpDialog(this);// 创建自定义样式dialog
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        // 5.0或者以上版本重绘状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor needs API 21, hence the version check.
            window.setStatusBarColor(Color.parseColor("#00a0e9"));
        }
        activity_news_activity_back.setOnClickListener(this);                   //返回
        curriculumlvadapter_item_signup.setOnClickListener(this);               //报名
        // Loading starts right away, so the details arrive without any user action.
        base_activityfind();
    }
    //活动详细
    private void base_activityfind(){
        dia.show();
        RequestParams params=new RequestParams();
        // This screen reads the upper-case extra "ID", and the sign-up request sends the same
        // value.
        params.addQueryStringParameter("id",getIntent().getStringExtra("ID"));
        // When no USER_ID is stored, the detail request falls back to "123", whereas the sign-up
        // request falls back to an empty string.
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID","123"));
        // Adds a fresh value from Utils.getrandom() to each call.
        params.addQueryStringParameter("Corvin",Utils.getrandom()+"");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                MouthpieceUrl.base_activityfind, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("CorvinS---活动详细",responseInfo.result);
                        JSONObject json= null;
                        try {
                            json = new JSONObject(responseInfo.result);
                            // Only a string status of "200" reveals the content; any other status
                            // shows the server's "msg", and the scroll view is left as it was.
                            if ("200".equals(json.getString("status"))){
                                activity_news_activity_sv.setVisibility(View.VISIBLE);
                                // When "data" has no IMAGE key the image view is removed from the
                                // layout; otherwise Utils.BJSloadImg loads the given value into
                                // it.
                                if (!json.getJSONObject("data").has("IMAGE")){
                                    activity_news_activity_img.setVisibility(View.GONE);
                                }else{
                                    Utils.BJSloadImg(NewsActivityActivity.this,json.getJSONObject("data").getString("IMAGE"),activity_news_activity_img);
                                }
                                curriculumlvadapter_item_nick.setText(json.getJSONObject("data").getString("TITLE"));                   //标题
                                curriculumlvadapter_item_ll.setText(json.getJSONObject("data").getString("PAGEVIEWS"));                 //浏览量
                                // Keeps the first ten characters; for a value shaped like
                                // "yyyy-MM-dd HH:mm:ss" that is the "yyyy-MM-dd" part.
                                curriculumlvadapter_money.setText(json.getJSONObject("data").getString("CREATED").substring(0,10));     //时间
                                curriculumlvadapter_item_content.setText(json.getJSONObject("data").getString("COUTENT"));              //简介
                                activity_news_activity_time.setText(json.getJSONObject("data").getString("TIMES"));                     //时间
                                activity_news_activity_loction.setText(json.getJSONObject("data").getString("PLACE"));                  //地点
                                // Wraps NUM as a per-person price; a NUM of "50" shows "¥50/人".
                                activity_news_activity_money.setText("¥"+json.getJSONObject("data").getString("NUM")+"/人");           //金额
                                activity_news_activity_personnumber.setText(json.getJSONObject("data").getString("PEOPLE")+"人");      //人数
                            }else{
                                ToastUtil.showContent(NewsActivityActivity.this,json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A parse error or missing key is only printed, with no toast, and the
                            // dialog is still dismissed below.
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure is only logged, so the user sees the dialog close with
                        // no message.
                        Log.e("CorvinF-活动详细",msg);
                        dia.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_news_activity_back:                 //返回
                finish();
                break;
            case R.id.curriculumlvadapter_item_signup:             //报名
                // A user who is not logged in is only sent to LoginActivity; the sign-up is not
                // resent afterwards, so the button must be tapped again.
                if (!Utils.isLogin()){
                    startActivity(new Intent(NewsActivityActivity.this, LoginActivity.class));
                }else{
                    base_activitypcreat();
                }
                break;
        }
    }
    //活动报名
    private void base_activitypcreat(){
        dia.show();
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("activityid",getIntent().getStringExtra("ID"));
        // Sends the stored USER_ID, or an empty string if none is stored.
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID",""));
        params.addQueryStringParameter("Corvin",Utils.getrandom()+"");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                MouthpieceUrl.base_activitypcreat, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("CorvinS---活动报名",responseInfo.result);
                        JSONObject json= null;
                        try {
                            json = new JSONObject(responseInfo.result);
                            if ("200".equals(json.getString("status"))){
                                final UIAlertView delDialog = new UIAlertView(NewsActivityActivity.this, "温馨提示", "恭喜您！活动报名成功！", "取消", "确定");
                                delDialog.show();
                                // Both buttons only close the dialog, so the choice has no other
                                // effect.
                                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                                    @Override
                                    public void doLeft() {
                                        delDialog.dismiss();
                                    }
                                    @Override
                                    public void doRight() {
                                        delDialog.dismiss();
                                    }
                                });
                                // The title is read back from the view that the detail reply
                                // filled in, and "活动报名!" is appended before it is passed to
                                // Utils.base_dacreat.
                                Utils.base_dacreat(curriculumlvadapter_item_nick.getText().toString()+"活动报名!");
                            }else{
                                ToastUtil.showContent(NewsActivityActivity.this,json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Closes the dialog whether sign-up succeeded or the server returned an
                        // error message.
                        dia.dismiss();
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("CorvinF-活动报名",msg);
                        dia.dismiss();
                    }
                });
    }

    @Override
    protected void onStop() {
        // Only calls through to super, so stopping the screen leaves any pending request running.
        super.onStop();
    }
}
