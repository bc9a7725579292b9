/*
 * Shows an about screen. onCreate inflates the layout and lets xUtils inject the annotated views.
 * It then makes the status bar transparent, wires four views to one click handler and shows the
 * app version with a V in front. onClick dispatches on the view id: it opens a web page in the
 * browser, closes the screen, opens the user agreement screen, or asks for confirmation in a
 * two-button dialog before opening the phone dialer with a fixed number.
 */
package com.bralevex.ziang.venus.user;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.utile.Utils;

/**
 * 关于我们
 */
public class AboutMeActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.about_we_back)
    RelativeLayout about_we_back;
    @ViewInject(R.id.activity_about_we_codename)
    TextView activity_about_we_codename;
    @ViewInject(R.id.about_we_call)
    LinearLayout about_we_call;
    @ViewInject(R.id.pager_user_syxy)
    TextView pager_user_syxy;
    @ViewInject(R.id.pager_user_userdata_aboutme)
    LinearLayout pager_user_userdata_aboutme;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        // Injection looks up the @ViewInject ids in the layout set just above, so it must run
        // after setContentView; before it the fields are null and the listener calls below would
        // throw.
        ViewUtils.inject(this);

        // 获取当前activity的Window
        Window window = getWindow();

        // 透明状态栏，并由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // 设置状态栏背景色
        window.setStatusBarColor(Color.parseColor("#00000000"));

        // android.R.id.content is the frame that holds the layout set above, so its first child is
        // that layout's root.
        ViewGroup contentview = (ViewGroup) findViewById(android.R.id.content);
        View childview = contentview.getChildAt(0);
        // With the status bar translucent, turning off fitsSystemWindows on the root stops it from
        // being padded below the bar, so its background draws under the bar.
        if (childview != null) {
            // 使得背景显示
            ViewCompat.setFitsSystemWindows(childview, false);
        }

        about_we_back.setOnClickListener(this);
        about_we_call.setOnClickListener(this);
        pager_user_syxy.setOnClickListener(this);
        pager_user_userdata_aboutme.setOnClickListener(this);
        // The text is whatever Utils.getLocalVersionName returns with a V in front; for example, a
        // returned "1.2" shows as "V1.2".
        activity_about_we_codename.setText("V"+ Utils.getLocalVersionName(this));
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pager_user_userdata_aboutme:
                Uri uri = Uri.parse("http://www.company-site.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.about_we_back:
                finish();
                break;
            case R.id.pager_user_syxy:
                startActivity(new Intent(this,UserAgreementActivity.class));
                break;
            case R.id.about_we_call:

                // The left button only closes the dialog. The right button dials first and then
                // closes it.
                final UIAlertView delDialog1 = new UIAlertView(this,"温馨提示","是否联系客服?\nDo you contact customer service?", "取消", "确定");
                delDialog1.show();
                delDialog1.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog1.dismiss();
                    }
                    @Override
                    public void doRight() {
                        call("12345678901");
                        delDialog1.dismiss();
                    }
                });

                break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call; the user
     * still has to press call.
     */
    private void call(String phone){
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
