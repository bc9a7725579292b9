/*
 * Shows a fixed screen whose only action is the back control, which closes the activity; onCreate
 * sets the layout, injects the views, colours the status bar and routes the back control's clicks
 * to onClick.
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

/**
 * 欢迎关注公众号
 */
public class GZGZHActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_gzgzh_back)
    RelativeLayout activity_gzgzh_back;
    HttpDialog dia;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gzgzh);

        // ViewUtils.inject fills the @ViewInject fields from the layout set just above, so it has
        // to run after setContentView and before activity_gzgzh_back gets its click listener.
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
//        修改状态栏颜色
        Window window = getWindow();
        // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, and
        // both need API 21, which is why onCreate carries the RequiresApi annotation.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        activity_gzgzh_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_gzgzh_back:
                finish();
                break;
        }

    }
}
