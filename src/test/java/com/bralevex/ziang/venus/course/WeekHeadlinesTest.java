/*
 * Builds the weekly headlines list directly and checks it against the backend. The first test
 * signs in a fixed member, expects two headlines and opens one to check its detail screen. The
 * second test pages through the full list with simulated pull-up gestures. pull scrolls near the
 * end, lays the list out again, and sends a down, ten moves and an up, so the pull-to-refresh view
 * sees a real drag. The date and view count expected on the detail screen are read from the
 * backend's newsgetlist reply.
 */
package com.bralevex.ziang.venus.course;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.weekheadlines.WeekHeadlinesActivity;
import com.bralevex.ziang.venus.weekheadlines.WeekHeadlinesDataActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the weekly headlines list (registered, started by nothing in the app) and one headline. */
@RunWith(RobolectricTestRunner.class)
public class WeekHeadlinesTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void theListOfTheMembersCategoryOpensAHeadlineWithItsRichText() throws Exception {
        // This member is signed in so the list shows that member's two headlines.
        Backend.signIn("13800000000", "123456");
        final WeekHeadlinesActivity list = Robolectric.buildActivity(WeekHeadlinesActivity.class).setup().get();
        Backend.waitFor(() -> Backend.rows(list, R.id.week_headlines_lv) == 2);
        ((PullToRefreshListView) list.findViewById(R.id.week_headlines_lv)).getRefreshableView().performItemClick(null, 1, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(WeekHeadlinesDataActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("n1", open.getStringExtra("NEWS_ID"));

        final WeekHeadlinesDataActivity item = Robolectric.buildActivity(WeekHeadlinesDataActivity.class, open).setup().get();
        Backend.waitFor(() -> "本周课程头条：教资面试新变化".equals(CoursePageTest.text(item, R.id.week_headlines_data_title)));
        assertEquals("今年教师资格面试增加了结构化问答环节。", CoursePageTest.text(item, R.id.notice_text).trim());
        // The detail screen shows the first ten characters of CREATED after the 发布时间: prefix, and
        // shows YL1 as it is.
        JSONObject n1 = new JSONObject(Backend.get("newsgetlist?count=1&page=1")).getJSONArray("data").getJSONObject(0);
        assertEquals("发布时间:" + n1.getString("CREATED").substring(0, 10), CoursePageTest.text(item, R.id.weekheadlines_item_time));
        assertEquals(n1.getString("YL1"), CoursePageTest.text(item, R.id.weekheadlines_item_look));
    }

    @Test
    public void pullingUpAddsTheNextPageUntilThereIsNoMore() {
        // The list's one-second FinishRefresh runs on its own thread, not queued behind earlier tests' tasks.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        final WeekHeadlinesActivity list = Robolectric.buildActivity(WeekHeadlinesActivity.class).setup().get();
        // The first page holds 20 rows. One pull adds the 21st, and a second pull finds no more
        // rows and leaves the count at 21.
        Backend.waitFor(() -> Backend.rows(list, R.id.week_headlines_lv) == 20);
        PullToRefreshListView ptr = list.findViewById(R.id.week_headlines_lv);
        pull(ptr, 600);
        Backend.waitFor(() -> Backend.rows(list, R.id.week_headlines_lv) == 21);
        // The next pull is sent only after the refresh state clears.
        Backend.waitFor(() -> !ptr.isRefreshing());
        pull(ptr, 600);
        Backend.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(21, Backend.rows(list, R.id.week_headlines_lv));
    }

    /** A user's pull up: scrolled to the end of the list first, then a drag up by dy pixels. */
    static void pull(PullToRefreshListView ptr, int dy) {
        final ListView rows = ptr.getRefreshableView();
        // The list settles first (layout, and the footer sliding back after a refresh).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getCount() - 2 selects a row near the end, bringing the list's last rows into view so a
        // pull up from the bottom is accepted.
        rows.setSelection(rows.getCount() - 2);
        // measure and layout are run by hand so the new selection takes effect before the touch
        // events arrive.
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        // All events share the down time t. The finger starts 20 px above the bottom and each move
        // climbs dy/10. With dy 600 it ends 600 px higher at 100 ms and is released at 120 ms.
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f;
        float y = ptr.getHeight() - 20;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - dy, 0));
    }
}
