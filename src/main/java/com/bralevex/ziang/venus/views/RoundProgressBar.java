/*
 * Draws a stroked ring and, over it, an arc whose sweep is proportional to the stored progress.
 * setProgress clamps its input to 0–100 and triggers a redraw. onDraw sizes both shapes from the
 * view's current bounds. One paint is used for both shapes, and its color is set again before each
 * shape is drawn.
 */
package com.bralevex.ziang.venus.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上从顶部顺时针画出 progress%（0–100）的蓝色弧。
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth;
    private int progress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = 6 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** 进度 0–100，超出的值取边界 */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is reduced by half the stroke so the ring stays inside the view: a 100×100
        // view with a 12 px stroke gets radius 44, and the stroke covers 38 to 50 px from the
        // centre.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawCircle(cx, cy, radius, paint);
        // At 0 no arc is drawn; with the round cap, a zero sweep could still leave a dot.
        if (progress > 0) {
            paint.setColor(Color.parseColor("#00a0e9"));
            // -90° is the top of the circle, and the sweep runs clockwise; progress 25 sweeps 90°,
            // ending at the right side.
            canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
        }
    }
}
