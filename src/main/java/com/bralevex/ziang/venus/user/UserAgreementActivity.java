/*
 * Shows the user service agreement layout. Its only interaction is a back control that finishes
 * the activity. A `HttpDialog` is configured the same way as on other screens, and the status bar
 * is tinted blue.
 */
package com.bralevex.ziang.venus.user;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;

// 用户服务协议
public class UserAgreementActivity extends AppCompatActivity implements View.OnClickListener {

    //返回
    @ViewInject(R.id.activity_user_agreement_back)
    RelativeLayout activity_user_agreement_back;

    //网络加载中自定义dialog
    HttpDialog dia;

    /**
     * The API 21 requirement comes from `setStatusBarColor`. The system-bar flag set just before
     * it is needed for the color to show.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        ViewUtils.inject(this);

        //初始化dialog
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0.0f);
        dia.setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        //点击事件
        activity_user_agreement_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back control's id is matched, so clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.activity_user_agreement_back :
                //返回上一页
                finish();
                break;
        }
    }
}
