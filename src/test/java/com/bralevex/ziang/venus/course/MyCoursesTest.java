/*
 * Buys a course and a live for a new member through the backend, then opens my courses from the
 * main screen's user tab. Each of its two tabs must list one item, and a tap on that item starts
 * the matching screen. The activity is built from the intent the user tab started. The inner list
 * is fetched once and used again after the tab switch, since both tabs fill the same
 * activity_browse_lv.
 */
package com.bralevex.ziang.venus.course;

import android.content.Intent;
import android.widget.ListView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.live.LiveDataActivity;
import com.bralevex.ziang.venus.user.MyKeChengActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: my courses (MyKeChengActivity from the user tab): the bought courses and lives, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void boughtCoursesAndLivesOpenTheirScreens() {
        Backend.signIn(Backend.newMember(), "123456");
        String uid = PreferenceUtil.getString("USER_ID", "");
        // Both purchases use CoursePageTest.buy. kc2 must show under courses and lk2 under lives.
        CoursePageTest.buy(uid, "kc2");
        CoursePageTest.buy(uid, "lk2");
        final MainActivity main = Backend.main();
        // The personal tab is selected first, since the my-courses button is on that page.
        main.findViewById(R.id.rb_bottom_personal).performClick();
        main.findViewById(R.id.pager_user_kecheng1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyKeChengActivity.class.getName(), open.getComponent().getClassName());

        final MyKeChengActivity mine = Robolectric.buildActivity(MyKeChengActivity.class, open).setup().get();
        Backend.waitFor(() -> Backend.rows(mine, R.id.activity_browse_lv) == 1);
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.activity_browse_lv)).getRefreshableView();
        // Position 1 is the first row after the pull-to-refresh header.
        list.performItemClick(null, 1, 0);
        Intent course = shadowOf(mine).getNextStartedActivity();
        assertEquals(WeekDataActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("kc2", course.getStringExtra("CURRICULUM_ID"));

        mine.findViewById(R.id.lostand_found_tab_02).performClick();
        // The live tab's row is counted at once with no wait, so it is expected to be in place as
        // soon as the tab is selected.
        assertEquals(1, Backend.rows(mine, R.id.activity_browse_lv));
        // The live row is clicked through its own view from getView, not through performItemClick,
        // so the tap goes to the row's click listener.
        list.getAdapter().getView(1, null, list).performClick();
        Intent live = shadowOf(mine).getNextStartedActivity();
        assertEquals(LiveDataActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("lk2", live.getStringExtra("LIVEKCID"));
    }
}
