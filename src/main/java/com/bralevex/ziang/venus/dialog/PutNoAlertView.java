/*
 * A code-entry dialog with a title, a text field prefilled with message, a scan button and two
 * buttons, at 85% of the screen width. Every button forwards to the listener from
 * setClicklistener, and no button dismisses the dialog itself.
 */
package com.bralevex.ziang.venus.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevex.ziang.venus.R;

/**
 * 填写邀请码：标题、输入框（初始内容 message）、"扫码"按钮和左右两个按钮。
 * 扫码结果由 updata 填进输入框；右按钮把输入框的文字交给 doRight。
 */
public class PutNoAlertView extends Dialog {
    private final Context context;
    private final EditText etContent;
    private ClickListenerInterface clickListenerInterface;

    public PutNoAlertView(Context context, String title, String message, String buttonLeftText, String buttonRightText) {
        super(context, R.style.AlertViewDialogStyle);
        this.context = context;
        setContentView(R.layout.dialog_putnoalertview);
        ((TextView) findViewById(R.id.putnoalertview_title)).setText(title);
        etContent = (EditText) findViewById(R.id.putnoalertview_content);
        // message is real text, not a hint, so it is what doRight receives if the user changes
        // nothing.
        etContent.setText(message);
        TextView left = (TextView) findViewById(R.id.putnoalertview_left);
        TextView right = (TextView) findViewById(R.id.putnoalertview_right);
        left.setText(buttonLeftText);
        right.setText(buttonRightText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doLeft();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    // The text is read and trimmed at click time, so text put in by updata is
                    // handled just like typed text.
                    clickListenerInterface.doRight(etContent.getText().toString().trim());
                }
            }
        });
        findViewById(R.id.putnoalertview_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    // The dialog does not scan; the listener must start scanning and hand the
                    // result back through updata.
                    clickListenerInterface.doCode();
                }
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 85% of the screen width, e.g. 720 px gives 612. Unlike PLAlertView, no soft-input mode
        // is set, so the keyboard is not forced open.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        getWindow().setAttributes(lp);
    }

    /** 设置按钮点击监听 */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        // A null or never-set listener makes all three buttons do nothing.
        this.clickListenerInterface = clickListenerInterface;
    }

    /** 把扫码得到的邀请码填进输入框 */
    public void updata(String code) {
        etContent.setText(code);
        // Moves the caret to the end of the new text, e.g. a 6-character code leaves it at
        // position 6, so further typing appends.
        etContent.setSelection(etContent.getText().length());
    }

    @Override
    public void show() {
        // Same guard as the other dialogs: no show on a finishing activity.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    public interface ClickListenerInterface {
        void doLeft();

        /** @param tvMessage 输入框的文字（去掉首尾空白），可能为空串 */
        void doRight(String tvMessage);

        /** 点了"扫码" */
        void doCode();
    }
}
