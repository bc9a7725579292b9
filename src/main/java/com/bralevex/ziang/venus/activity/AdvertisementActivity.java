/*
 * Shows an advertisement's HTML body, received as the intent extra "CONTENT", in a TextView under
 * a fixed title, and closes when the back button is pressed.
 */
package com.bralevex.ziang.venus.activity;

import android.graphics.Color;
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
import com.bralevex.ziang.venus.R;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.RichType;

/**
 * 广告详情：显示轮播图广告的 CONTENT（HTML），由 CurriculumPager、HomePager、NewsActivity 打开。
 */
public class AdvertisementActivity extends AppCompatActivity implements View.OnClickListener {

    //返回
    @ViewInject(R.id.advertisement_back)
    RelativeLayout advertisement_back;

    //标题
    @ViewInject(R.id.advertisement_title)
    TextView advertisement_title;

    //广告内容
    @ViewInject(R.id.advertisement_content)
    TextView advertisement_content;

    /**
     * Window.setStatusBarColor exists only from API 21, hence the annotation on onCreate.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        // Injection must follow setContentView, because it looks the annotated views up in the
        // inflated layout; before it the fields are null.
        ViewUtils.inject(this);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        advertisement_back.setOnClickListener(this);

        advertisement_title.setText("广告详情");
        String content = getIntent().getStringExtra("CONTENT");
        // A missing extra, or one that is only whitespace, shows the placeholder instead of
        // rendering: "  " trims to "" and takes this branch.
        if (content == null || content.trim().equals("")) {
            advertisement_content.setText("暂无内容");
        } else {
            // Sets up RichText's cache directory before the HTML is loaded.
            RichText.initCacheDir(this);
            RichText.fromHtml(content)
                    .bind(this)
                    .showBorder(false)
                    .autoFix(true)
                    .type(RichType.html)
                    .size(Integer.MAX_VALUE, Integer.MIN_VALUE)
                    .into(advertisement_content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advertisement_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what RichText tied to this activity through bind(this) in onCreate.
        RichText.clear(this);
    }
}
