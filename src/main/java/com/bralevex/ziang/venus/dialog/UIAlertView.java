/*
 * A message dialog with a title, message text and two buttons, 80% of the screen wide. Each button
 * calls the matching listener method without arguments, and neither button closes the dialog
 * itself.
 */
package com.bralevex.ziang.venus.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralevex.ziang.venus.R;

/**
 * 提示框：标题、内容和左右两个按钮，按钮点击交给 ClickListenerInterface。
 */
public class UIAlertView extends Dialog {
    private final Context context;
    private final TextView tvMessage;
    private ClickListenerInterface clickListenerInterface;

    public UIAlertView(Context context, String title, String message, String buttonLeftText, String buttonRightText) {
        super(context, R.style.AlertViewDialogStyle);
        this.context = context;
        setContentView(R.layout.dialog_uialertview);
        ((TextView) findViewById(R.id.uialertview_title)).setText(title);
        tvMessage = (TextView) findViewById(R.id.uialertview_message);
        tvMessage.setText(message);
        TextView left = (TextView) findViewById(R.id.uialertview_left);
        TextView right = (TextView) findViewById(R.id.uialertview_right);
        left.setText(buttonLeftText);
        right.setText(buttonRightText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    // If no listener is set, the click is ignored.
                    clickListenerInterface.doLeft();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    // doRight receives nothing here, unlike the input dialogs, whose doRight
                    // carries text.
                    clickListenerInterface.doRight();
                }
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 0.8 × widthPixels truncated, e.g. 1080 gives 864; narrower than the 85% input dialogs.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        getWindow().setAttributes(lp);
    }

    /** 设置按钮点击监听（可在 show 之后设置） */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /** 内容文字改为深色（默认浅灰） */
    public void tvMessagecoloe() {
        // Can be called before or after show, since it only changes the text view's color; nothing
        // switches it back.
        tvMessage.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            // Skips show on a finishing activity, whose window may be on its way out.
            return;
        }
        super.show();
    }

    public interface ClickListenerInterface {
        void doLeft();

        void doRight();
    }
}
