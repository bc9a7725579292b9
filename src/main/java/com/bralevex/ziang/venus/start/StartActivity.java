/*
 * Shows a splash screen, records the app version and Android ID in preferences, and then opens
 * MainActivity. onCreate makes the status bar transparent and starts a two-second TimeCount whose
 * ticks update the skip label. When the timer finishes, startanim fades and enlarges the splash
 * image and opens MainActivity once the animation ends. Tapping the label cancels the timer and
 * opens MainActivity at once. An instance that is not the root of its task finishes right away
 * without starting either path.
 */
package com.bralevex.ziang.venus.start;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

public class StartActivity extends AppCompatActivity {
    @ViewInject(R.id.start_getstartpage)
    ImageView start_getstartpage;
    private int count;
    private TimeCount time;
    @ViewInject(R.id.main_vp_num)
    TextView main_vp_num;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ViewUtils.inject(this);
        // Both values are saved before anything else; a failure in getVersionName is caught here,
        // so the splash still proceeds.
        try {
            PreferenceUtil.putString("appVersion", getVersionName());
            PreferenceUtil.putString("appDeviceId", getAndroidId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Window window = this.getWindow();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        //设置 沉浸
        window.setFlags(bits, bits);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A fully transparent status bar, combined with the translucent flag set above, lets the
        // splash image draw behind it.
        window.setStatusBarColor(Color.parseColor("#00000000"));
        ViewGroup mContentView = (ViewGroup) this.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            // Turning off fitsSystemWindows on the layout root stops it from adding padding for
            // the status bar, so its content extends underneath.
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
        // Finishing here, before the timer starts, means this instance never launches another
        // MainActivity when it opens on top of an existing task.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        //获取记录用户首次点击应用的变量
        count = PreferenceUtil.getInt("count", 0);
        time = new TimeCount(2000, 1000);//构造CountDownTimer对象
        time.start();//开始计时
        getStartPage();
        main_vp_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops onFinish from running startanim and launching
                // MainActivity a second time.
                time.cancel();
                count = PreferenceUtil.getInt("count", 0);
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Runs a 500 ms fade from opaque to clear together with a scale from 1.0 to 1.5 around the
     * image's center; MainActivity starts only in onAnimationEnd.
     */
    private void startanim() {
        // 透明度动画
        AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
        anim2.setDuration(500);//设置动画持续时间
        // 告诉该动画的播放完毕要保持最后的状态。
        anim2.setFillAfter(true);
        // 比例动画
        ScaleAnimation anim3 = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim3.setDuration(500);
        anim3.setFillAfter(true);
        // 组合动画
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(anim2);//添加一个动画
        set.addAnimation(anim3);
        start_getstartpage.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                count = PreferenceUtil.getInt("count", 0);
                start_getstartpage.setVisibility(View.GONE);
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            startanim();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            // Integer division truncates the remaining time: 1500 ms left shows 1S, and 999 ms
            // shows 0S.
            main_vp_num.setText((millisUntilFinished / 1000) + "S 跳过");
        }
    }

    /**
     * Reads versionName for this app's own package; a PackageManager.NameNotFoundException
     * propagates to the catch in onCreate.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        String version = packInfo.versionName;
        return version;
    }

    private String getAndroidId() {
        //获得设备ID
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id;
    }

    private void getStartPage() {
    }

}
