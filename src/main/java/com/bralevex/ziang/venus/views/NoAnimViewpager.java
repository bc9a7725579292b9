/*
 * Makes setCurrentItem(int) switch pages without the smooth scroll, and, when noScroll is set,
 * makes the pager ignore touch so pages can't be swiped.
 */
package com.bralevex.ziang.venus.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 切换无动画的 ViewPager；setNoScroll(true) 时不能手指滑动翻页。
 */
public class NoAnimViewpager extends ViewPager {
    private boolean noScroll = false;

    public NoAnimViewpager(Context context) {
        super(context);
    }

    public NoAnimViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // Every single-argument call is sent to the two-argument form with smoothScroll false.
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With noScroll set, the pager neither intercepts nor handles touch events, so swipes do
        // nothing while child views still receive their touches.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
