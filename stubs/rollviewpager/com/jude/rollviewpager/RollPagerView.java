/*
 * Stand-in for RollViewPager's RollPagerView, written for this project from how the app calls it
 * (NewsActivity): inflated from a layout, setPlayDelay(int), setAnimationDurtion(int) (the
 * library's spelling), setAdapter (given a StaticPagerAdapter; any PagerAdapter is taken),
 * setHintView(ColorPointHintView) and setOnItemClickListener(OnItemClickListener).
 * A RelativeLayout holding a ViewPager that plays the adapter's pages: while the view is attached
 * it turns to the next page every play delay (back to the first after the last), and pauses while
 * a finger is down. A tap (a touch that does not move) calls onItemClick(current page). The hint
 * dots sit at the bottom, centred.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.lang.reflect.Field;

public class RollPagerView extends RelativeLayout {

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector tapDetector;
    private ColorPointHintView hintView;
    private OnItemClickListener itemClickListener;
    private int playDelay = 3000;
    private boolean touching;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1 && !touching) {
                int next = (pager.getCurrentItem() + 1) % adapter.getCount();
                pager.setCurrentItem(next, next != 0);
            }
            play();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemClickListener != null && pager.getAdapter() != null
                        && pager.getAdapter().getCount() > 0) {
                    itemClickListener.onItemClick(pager.getCurrentItem());
                }
                return false;
            }
        });
    }

    public void setPlayDelay(int delayMs) {
        playDelay = delayMs;
        play();
    }

    public void setAnimationDurtion(final int durationMs) {
        // The ViewPager's own Scroller is swapped for one with a fixed duration.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, new Scroller(getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    t -= 1f;
                    return t * t * t * t * t + 1f;
                }
            }) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, durationMs);
                }
            });
        } catch (Exception e) {
            // Keeps the ViewPager's default duration.
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        pager.setCurrentItem(0, false);
        if (hintView != null) {
            hintView.initView(adapter == null ? 0 : adapter.getCount());
        }
        play();
    }

    public void setHintView(ColorPointHintView view) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = view;
        if (view == null) {
            return;
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        addView(view, lp);
        PagerAdapter adapter = pager.getAdapter();
        view.initView(adapter == null ? 0 : adapter.getCount());
        view.setCurrent(pager.getCurrentItem());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private void play() {
        handler.removeCallbacks(turn);
        if (isAttachedToWindow() && pager.getAdapter() != null && playDelay > 0) {
            handler.postDelayed(turn, playDelay);
        }
    }
}
