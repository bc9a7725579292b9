/*
 * Stand-in for RollViewPager's OnItemClickListener, written for this project from how the app
 * calls it: RollPagerView.setOnItemClickListener(new OnItemClickListener() { onItemClick(int) }).
 */
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
