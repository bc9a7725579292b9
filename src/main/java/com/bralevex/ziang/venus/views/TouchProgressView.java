/*
 * Keeps an integer progress from 0 to 100, sets it from the x position of a drag, and draws a
 * track, a filled part and a thumb at that position. Touch events run moveTo, which maps x onto
 * the track and reports changes as user changes. setProgress reports changes as not coming from
 * the user. Both only notify and redraw when the clamped value actually differs from the current
 * one.
 */
package com.bralevex.ziang.venus.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可拖动的播放进度条（0–100）。
 * The track runs from 15 px to width − 15 px, the mapping the players also use for taps. Like a
 * SeekBar: a touch reports onProgressChangeStart, then onProgressChanged(fromUser true) while it
 * moves, then onProgressChangeEnd; setProgress reports onProgressChanged with fromUser false.
 */
public class TouchProgressView extends View {
    /**
     * Raw pixels, not dp, so the inset is the same size on every screen density.
     */
    private static final float INSET = 15f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private final float thumbRadius;
    private int progress = 0;
    /**
     * May be null; every callback site checks it.
     */
    private OnProgressChangedListener listener;

    public TouchProgressView(Context context) {
        this(context, null);
    }

    public TouchProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        lineHeight = 2 * density;
        thumbRadius = 6 * density;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so setProgress(150) stores 100.
        progress = Math.max(0, Math.min(100, progress));
        if (progress != this.progress) {
            this.progress = progress;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, false, progress);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops scrolling parents from taking over the drag; this is released on UP or
                // CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onProgressChangeStart(this);
                }
                moveTo(event.getX());
                // Returning true for DOWN is what makes the view receive the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // UP and CANCEL both apply the last position before onProgressChangeEnd, so a
                // cancelled gesture still moves the thumb.
                moveTo(event.getX());
                if (listener != null) {
                    listener.onProgressChangeEnd(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        float track = getWidth() - 2 * INSET;
        // With width 230 the track is 200, and x = 115 gives (100 / 200) × 100 = 50; the cast
        // truncates toward zero. A zero or negative track, as before layout, maps to 0.
        int p = track <= 0 ? 0 : (int) ((x - INSET) / track * 100);
        // A touch left of the inset gives a negative value and one past the end gives more than
        // 100; both are clamped.
        p = Math.max(0, Math.min(100, p));
        // Moves that stay on the same integer value fire no callback and no redraw.
        if (p != progress) {
            progress = p;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, true, progress);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float end = getWidth() - INSET;
        // The thumb position uses the same inset and track length as moveTo, so the thumb stays
        // under the finger.
        float x = INSET + (end - INSET) * progress / 100f;
        paint.setStrokeWidth(lineHeight);
        // The full-width half-transparent white track is drawn first, then the blue filled part
        // over it, then the thumb on top.
        paint.setColor(Color.parseColor("#80ffffff"));
        canvas.drawLine(INSET, cy, end, cy, paint);
        paint.setColor(Color.parseColor("#00a0e9"));
        canvas.drawLine(INSET, cy, x, cy, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, cy, thumbRadius, paint);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(View view, boolean fromUser, int progress);

        void onProgressChangeStart(View view);

        void onProgressChangeEnd(View view);
    }
}
