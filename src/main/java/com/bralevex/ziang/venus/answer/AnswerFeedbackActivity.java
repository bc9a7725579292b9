/*
 * Shows the answer-feedback screen, prepares an HttpDialog with no background dimming that cannot
 * be cancelled by a touch outside it, and colors the status bar.
 */
package com.bralevex.ziang.venus.answer;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.lidroid.xutils.ViewUtils;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;

public class AnswerFeedbackActivity extends AppCompatActivity {
HttpDialog dia;
    /**
     * setStatusBarColor needs API 21, which is why the annotation is here. The window must have
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for that color to be drawn.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_feedback);
        ViewUtils.inject(this);
        // The dialog is only created and configured here; it is not shown.
        dia = new HttpDialog(this);

        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        //设置状态栏颜色
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
    }
}
