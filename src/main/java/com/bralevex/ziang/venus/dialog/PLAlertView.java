/*
 * A dialog with a title, an input showing the hint, and two buttons, sized to 85% of the screen
 * width. Both buttons forward to the listener set by setClicklistener, the right one passing the
 * trimmed input. Neither button dismisses the dialog, so the listener has to.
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
 * 输入框（写评论、提问、笔记）：标题、多行输入框（hint 为提示语）和左右两个按钮；
 * 右按钮把输入的文字交给 doRight。
 */
public class PLAlertView extends Dialog {
    private final Context context;
    private final EditText etContent;
    private ClickListenerInterface clickListenerInterface;

    public PLAlertView(Context context, String title, String hint, String buttonLeftText, String buttonRightText) {
        super(context, R.style.AlertViewDialogStyle);
        this.context = context;
        setContentView(R.layout.dialog_plalertview);
        ((TextView) findViewById(R.id.plalertview_title)).setText(title);
        etContent = (EditText) findViewById(R.id.plalertview_content);
        etContent.setHint(hint);
        TextView left = (TextView) findViewById(R.id.plalertview_left);
        TextView right = (TextView) findViewById(R.id.plalertview_right);
        left.setText(buttonLeftText);
        right.setText(buttonRightText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doLeft();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    // trim drops leading and trailing whitespace, so "  nice \n" arrives as
                    // "nice".
                    clickListenerInterface.doRight(etContent.getText().toString().trim());
                }
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is 85% of the screen width in pixels, truncated to int: on a 1080-pixel-wide
        // screen, 918.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        getWindow().setAttributes(lp);
        // Opens the keyboard with the dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /** 设置按钮点击监听（可在 show 之后设置） */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void show() {
        // A finishing activity's window may already be going away, so show is skipped instead of
        // attaching the dialog to it.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    public interface ClickListenerInterface {
        void doLeft();

        /** @param content 输入的文字（去掉首尾空白），可能为空串 */
        void doRight(String content);
    }
}
