/*
 * Draws a red circle with a white count near the top of the button over its normal drawing.
 * setValue stores the count and redraws. onDraw skips the badge for zero or negative values and
 * shortens counts above 99 to "99+".
 */
package com.bralevex.ziang.venus.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 带角标的 RadioButton：setValue(n) 在右上角画红点和数字，n 为 0 时不画，大于 99 显示 "99+"。
 */
public class CounterRadioButton extends RadioButton {
    private int value = 0;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CounterRadioButton(Context context) {
        this(context, null);
    }

    public CounterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setColor(Color.parseColor("#ff3b30"));
        textPaint.setColor(Color.WHITE);
        // The text size is 10 dp converted to pixels, so the badge scales with screen density.
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (value <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 8 * density;
        // Top right, a little left of the edge so it sits over the tab's icon.
        float cx = getWidth() / 2f + 14 * density;
        // The circle's top sits 2 dp below the view's top edge.
        float cy = radius + 2 * density;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        String text = value > 99 ? "99+" : String.valueOf(value);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean from cy puts the
        // text's vertical middle on the circle's centre.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
