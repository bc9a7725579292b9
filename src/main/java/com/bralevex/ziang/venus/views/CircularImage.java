/*
 * Clips the image drawing to the circle inscribed in the view, recomputing the path on every draw
 * so size changes are followed.
 */
package com.bralevex.ziang.venus.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：图片裁成视图内切圆。
 */
public class CircularImage extends ImageView {
    private final Path path = new Path();

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The radius is half the smaller side: a 100×80 view gets a circle centred at (50, 40)
        // with radius 40.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restoreToCount undo the clip, so later drawing on the canvas is not limited to
        // the circle.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
