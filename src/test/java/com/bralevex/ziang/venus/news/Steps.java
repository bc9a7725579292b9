package com.bralevex.ziang.venus.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the news, search and advert tests do as a user: open the next screen, find and tap rows. */
public final class Steps {
    private Steps() {
    }

    /** The Intent of the screen of class cls that the activity started last (earlier starts are passed over). */
    public static Intent intent(Activity from, Class<?> cls) {
        Intent found = null;
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        assertNotNull(cls.getSimpleName() + " not opened", found);
        return found;
    }

    /** The screen of class cls that the activity started last, set up from its Intent. */
    public static <T extends Activity> T opened(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, intent(from, cls)).setup().get();
    }

    /** True when the activity has started a screen of class cls (consumes the started list). */
    public static boolean started(Activity from, Class<?> cls) {
        boolean seen = false;
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            seen |= i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName());
        }
        return seen;
    }

    public static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** All texts a view tree shows, joined by "|". */
    public static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The list position (headers counted) of the row that shows the text, or -1. */
    public static int row(ListView lv, String text) {
        if (lv.getAdapter() == null) {
            return -1;
        }
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row that shows the text. */
    public static void tap(ListView lv, String text) {
        int p = row(lv, text);
        if (p < 0) {
            fail("no row shows " + text);
        }
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, 0);
    }

    /**
     * The latest showing dialog that holds a view with this id, or null. Not simply the latest
     * dialog: a MainActivity's splash, from this test or one just before, may end meanwhile and show
     * its agreement dialog over it.
     */
    public static Dialog dialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** A finger down and up on the view, without moving. */
    public static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
    }
}
