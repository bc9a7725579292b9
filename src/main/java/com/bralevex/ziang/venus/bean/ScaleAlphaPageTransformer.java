package com.bralevex.ziang.venus.bean;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 轮播图翻页效果：两侧的页面缩小、变淡，正中的页面原样。
 */
public class ScaleAlphaPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    private boolean hasScale = false;
    private boolean hasAlpha = false;

    /**
     * @param hasScale 两侧页面是否缩小
     * @param hasAlpha 两侧页面是否变淡
     */
    public void setType(boolean hasScale, boolean hasAlpha) {
        this.hasScale = hasScale;
        this.hasAlpha = hasAlpha;
    }

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the centred page and ±1 for its neighbours; beyond that the effect
        // stays at its minimum.
        float offset = Math.min(1f, Math.abs(position));
        if (hasScale) {
            float scale = 1f - (1f - MIN_SCALE) * offset;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
        if (hasAlpha) {
            page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
        }
    }
}
