package com.bralevex.ziang.venus.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.bralevex.ziang.venus.R;

/**
 * 网络请求时的加载框（转圈 + "加载中..."）。
 * show is skipped once the activity is finishing, and dismiss after the window is gone is
 * ignored, since both come from request callbacks that may arrive late.
 */
public class HttpDialog extends Dialog {
    private final Context context;

    public HttpDialog(Context context) {
        super(context, R.style.HttpDialogStyle);
        this.context = context;
        setContentView(R.layout.dialog_httpdialog);
    }

    @Override
    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // The activity's window is already gone.
        }
    }
}
