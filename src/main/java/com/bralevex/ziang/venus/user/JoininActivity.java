/*
 * Shows the join-in page's three actions: leaving, contacting support, and opening the application
 * screen. onCreate inflates the layout, lets ViewUtils fill the annotated fields, tints the status
 * bar, and routes all three views to the single onClick, which switches on the view id. The
 * support branch passes through a confirmation dialog before call opens the dialer.
 */
package com.bralevex.ziang.venus.user;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.UIAlertView;

public class JoininActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.joinin_back)
    public RelativeLayout joinin_back;//返回按钮

    @ViewInject(R.id.joinin_consultation)
    public TextView joinin_consultation;//咨询

    @ViewInject(R.id.joinin_apply)
    public TextView joinin_apply;//申请加盟

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joinin);

        // Injection looks up the annotated ids in the view set just above, so it must follow
        // setContentView; the setOnClickListener calls below rely on the fields it fills.
        ViewUtils.inject(this);

        Window window = getWindow();
        // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        joinin_back.setOnClickListener(this);
        joinin_consultation.setOnClickListener(this);
        joinin_apply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final Intent intent;
        switch (v.getId()) {
            case R.id.joinin_back://返回按钮
                finish();
                break;
            case R.id.joinin_consultation://联系客服
                // The right-hand button is the confirm one ("确定"). Only that path dials; the left
                // one just closes the dialog.
                final UIAlertView delDialog = new UIAlertView(this, "温馨提示", "是否联系客服?", "取消", "确定");
                delDialog.show();
                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog.dismiss();
                    }

                    @Override
                    public void doRight() {
                        call(MouthpieceUrl.base_phone);
                        delDialog.dismiss();
                    }
                });
                delDialog.tvMessagecoloe();
                break;
            case R.id.joinin_apply://我要申请加盟商
                intent = new Intent(JoininActivity.this, ApplyJoinInActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in from the tel: URI; the user
     * still has to place the call.
     */
    private void call(final String phoneNumber) {
        Uri phone = Uri.parse("tel:" + phoneNumber);

        Intent intent = new Intent(Intent.ACTION_DIAL, phone);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }
}
