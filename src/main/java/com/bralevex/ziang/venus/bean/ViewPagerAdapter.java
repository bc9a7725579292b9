package com.bralevex.ziang.venus.bean;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图适配器：页面即列表中的 View，按顺序。
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> viewList;

    /**
     * @param viewPager the pager this adapter is for (its pages are taken from viewList only)
     */
    public ViewPagerAdapter(List<View> viewList, ViewPager viewPager) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // A page still attached (to this pager, from an earlier adapter) is moved, not added twice.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
