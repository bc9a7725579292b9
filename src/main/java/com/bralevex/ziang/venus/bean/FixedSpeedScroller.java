/*
 * A Scroller whose every scroll lasts mDuration milliseconds (1000 by default), whatever duration
 * the caller asks for.
 */
package com.bralevex.ziang.venus.bean;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller：放进 ViewPager 后，每次翻页都用 mDuration 毫秒。
 */
public class FixedSpeedScroller extends Scroller {
    private int mDuration = 1000;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is dropped, so all smooth page changes take mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setmDuration(int time) {
        // Affects only scrolls started after this call.
        mDuration = time;
    }
}
