/*
 * Tracks how far a horizontal strip is scrolled and shows or hides the optional arrow and shade
 * views on each side to match. setParam stores the content row and those views and applies the
 * state at once. After that, every scroll change recomputes it from the new scroll offset. Until
 * setParam has run, scrolling changes nothing.
 */
package com.bralevex.ziang.venus.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 横向滚动的栏目条。
 * setParam gives it the content row and, optionally, the left/right arrows and shades, which are
 * shown only while there is more content on that side (any of them may be null).
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    private View ll_content;
    private ImageView leftImage;
    private ImageView rightImage;
    private View leftShade;
    private View rightShade;
    private int mScreenWidth = 0;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * paramView1 is the content row, paramView2 and paramView3 the left and right arrows,
     * paramView4 and paramView5 the left and right shades.
     */
    public void setParam(Activity activity, int mScreenWidth, View paramView1, ImageView paramView2,
                         ImageView paramView3, View paramView4, View paramView5) {
        this.mScreenWidth = mScreenWidth;
        this.ll_content = paramView1;
        this.leftImage = paramView2;
        this.rightImage = paramView3;
        this.leftShade = paramView4;
        this.rightShade = paramView5;
        // Applies the state immediately, so the arrows are right before the first scroll.
        updateShades(getScrollX());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades(l);
    }

    private void updateShades(int scrollX) {
        if (ll_content == null) {
            return;
        }
        // Before layout the view's width is still 0, so the screen width passed to setParam stands
        // in as the visible width.
        int visible = getWidth() > 0 ? getWidth() : mScreenWidth;
        boolean moreLeft = scrollX > 0;
        // With content 1000 wide, visible width 400 and scrollX 600, 600 + 400 is not below 1000,
        // so the right side counts as fully shown.
        boolean moreRight = ll_content.getWidth() > visible && scrollX + visible < ll_content.getWidth();
        show(leftImage, moreLeft);
        show(leftShade, moreLeft);
        show(rightImage, moreRight);
        show(rightShade, moreRight);
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
