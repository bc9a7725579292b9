/*
 * Shows the user's invitation code and invitation counts, and lets the user copy the code or share
 * the app. onCreate puts the code saved under YQM into its view at once and calls base_memberfind,
 * which fills the two count views from the server's YQCG and YQZS fields. The share button opens a
 * bottom sheet from showShare whose height is the screen height. Choosing WeChat, QQ or Weibo
 * passes the share to Utils.showShareapp and then calls base_memberchangeyqzs, whose success
 * reruns base_memberfind so the counts on screen are reloaded.
 */
package com.bralevex.ziang.venus.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友
 */
public class InvitationActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_invitation_back)
    public RelativeLayout activity_invitation_back;
    @ViewInject(R.id.activity_invitation_yqm)
    public TextView activity_invitation_yqm;
    @ViewInject(R.id.activity_invitation_share)
    public TextView activity_invitation_share;
    @ViewInject(R.id.activity_invitation_fzyqm)
    public TextView activity_invitation_fzyqm;
    @ViewInject(R.id.activity_invitation_yqzs)
    public TextView activity_invitation_yqzs;
    @ViewInject(R.id.activity_invitation_yqcg)
    public TextView activity_invitation_yqcg;
    HttpDialog dia;
    /**
     * screenHeight is the display height in pixels; onCreate measures it and showShare uses it as
     * the sheet height, so showShare relies on onCreate having run first.
     */
    public int screenHeight;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
//        修改状态栏颜色
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        ViewUtils.inject(this);
        activity_invitation_back.setOnClickListener(this);
        activity_invitation_fzyqm.setOnClickListener(this);
        activity_invitation_share.setOnClickListener(this);
        // The code comes from preferences, not from base_memberfind; when nothing is stored the
        // view shows an empty string.
        activity_invitation_yqm.setText(PreferenceUtil.getString("YQM", ""));
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
        DisplayMetrics dm = new DisplayMetrics();//获取屏幕高度
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        base_memberfind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_invitation_back:
                finish();
                break;
            case R.id.activity_invitation_fzyqm:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the code view currently shows, so an empty stored code copies an
                // empty string.
                String string = activity_invitation_yqm.getText().toString();
                cmb.setText(string);
                ToastUtil.showContent(InvitationActivity.this, "已复制到剪贴板！");
                break;
            case R.id.activity_invitation_share:
                showShare(InvitationActivity.this);
                break;
        }
    }
    /**
     * Requests the member record for the stored USER_ID while dia is shown. On status "200" it
     * sets the success and total invitation counts; otherwise it shows the server's msg, and a
     * network failure shows a fixed retry message.
     */
    private void base_memberfind() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Orrin", Utils.getrandom()+"");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberfind, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("OrrinS---获取用户信息", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String status = json.getString("status");
                    if ("200".equals(status)){
                        activity_invitation_yqcg.setText(json.getJSONObject("data").getString("YQCG"));
                        activity_invitation_yqzs.setText(json.getJSONObject("data").getString("YQZS"));
                    }else {
                        ToastUtil.showContent(InvitationActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("OrrinF-获取用户信息", s);
                ToastUtil.showContent(InvitationActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
    /**
     * Builds the sheet from share_dialog and wires its five controls, and each of them dismisses
     * the sheet after acting. The context parameter supplies the inflater, the clipboard service
     * and the share target.
     */
    public void showShare(Context context) {
        final View dialog = View.inflate(context, R.layout.share_dialog, null);
        TextView cancle = (TextView) dialog.findViewById(R.id.playvideo_add_close);
        LinearLayout wx = (LinearLayout) dialog.findViewById(R.id.share_wx);
        LinearLayout qq = (LinearLayout) dialog.findViewById(R.id.share_qq);
        LinearLayout wb = (LinearLayout) dialog.findViewById(R.id.share_wb);
        LinearLayout downapk = (LinearLayout) dialog.findViewById(R.id.share_downapk);

        final BottomSheetDialog bottomInterPasswordDialog = new BottomSheetDialog(context);
        // The sheet is given the full screen height measured in onCreate.
        int kc = screenHeight;
        bottomInterPasswordDialog
                .heightParam(kc)
                .contentView(dialog)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true)
                .show();
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomInterPasswordDialog.dismiss();
            }
        });
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share is handed off first, then the sheet closes, and then the share is
                // reported to the server right after showShareapp returns, without waiting for any
                // share result.
                Utils.showShareapp(Wechat.NAME, context);
                bottomInterPasswordDialog.dismiss();
                base_memberchangeyqzs();
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showShareapp(QQ.NAME, context);
                bottomInterPasswordDialog.dismiss();
                base_memberchangeyqzs();
            }
        });
        downapk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This option copies a fixed download address to the clipboard instead of sharing,
                // and it reports nothing to the server.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                String string = "http://www.app-download.example/download.html";
                cmb.setText(string);
                ToastUtil.showContent(context, "已复制到剪贴板！");
                bottomInterPasswordDialog.dismiss();
            }
        });
        wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showShareapp(SinaWeibo.NAME, context);
                bottomInterPasswordDialog.dismiss();
                base_memberchangeyqzs();
            }
        });
    }
    /**
     * Reports a share for the user identified by the stored PHONE value rather than USER_ID, and
     * on status "200" reloads the counts through base_memberfind. Unlike base_memberfind, it does
     * not show dia while the request runs.
     */
    private void base_memberchangeyqzs() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", PreferenceUtil.getString("PHONE", ""));
        params.addQueryStringParameter("Orrin", Utils.getrandom()+"");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberchangeyqzs, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("OrrinS---修改邀请总数", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String status = json.getString("status");
                    if ("200".equals(status)){
                        base_memberfind();
                    }else {
                        ToastUtil.showContent(InvitationActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; the counts on screen then stay as they
                    // were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("OrrinF-修改邀请总数", s);
                ToastUtil.showContent(InvitationActivity.this, "请求异常，请稍后重试");
            }
        });
    }
}
