package com.bralevex.ziang.venus.utile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息。
 * Safe from any thread (a call off the main thread is posted to it) and with a null context
 * (a fragment already detached), which is then ignored.
 */
public class ToastUtil {

    public static void showContent(Context context, final String content) {
        if (context == null) {
            return;
        }
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, content, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, content, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
