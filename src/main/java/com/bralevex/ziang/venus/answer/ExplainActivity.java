/*
 * Shows the activity_explain layout under a status bar tinted #00a0e9; its only interaction is the
 * back view, which finishes the activity.
 */
package com.bralevex.ziang.venus.answer;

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

public class ExplainActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_explain_back)
    RelativeLayout activity_explain_back;

    HttpDialog dia;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        ViewUtils.inject(this);

        dia = new HttpDialog(this);
        // Set up like EverydayActivity's loading dialog: no dimming behind it, and no closing by
        // an outside touch.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        // Needed for setStatusBarColor to take effect; both are API 21 calls, hence
        // @RequiresApi(LOLLIPOP) on onCreate.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        activity_explain_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_explain_back:
                finish();
                break;
        }

    }


}
