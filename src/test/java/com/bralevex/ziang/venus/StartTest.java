/*
 * Checks the guest path from splash to main screen against the backend replacement. The splash
 * must start MainActivity, and the first page's two lists, the bank list and the live list must
 * fill with backend rows. The user tab must then send the guest to login while leaving page 1
 * selected.
 */
package com.bralevex.ziang.venus;

import android.content.Intent;
import android.os.Looper;

import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.start.StartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void splashOpensMainWhoseTabsShowTheBackendsData() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Three seconds of looper time pass the splash's delay, so its next started activity can
        // be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Both lists of the first page must have rows before any tab is changed. Otherwise a slow
        // answer could land after the click.
        Backend.waitFor(() -> Backend.rows(main, R.id.curriculum_nsl) > 0 && Backend.rows(main, R.id.curriculum_zhibonsl) > 0);
        main.findViewById(R.id.rb_bottom_home).performClick();
        Backend.waitFor(() -> Backend.rows(main, R.id.home_bottom_nslv) > 0);
        main.findViewById(R.id.rb_bottom_livebroadcast).performClick();
        Backend.waitFor(() -> Backend.rows(main, R.id.pager_livebroadcast_lv) > 0);
        // Page index 2 belongs to the live tab. Page 1 is the one expected after the user tab
        // below.
        assertEquals(2, main.vp_content_fragment.getCurrentItem());

        // A guest: the splash's end opens login, and so does the user tab, which then shows 题库.
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Emptying the queue drops the login started at the splash's end, so the next read sees
        // only the user tab's start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        main.findViewById(R.id.rb_bottom_personal).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, main.vp_content_fragment.getCurrentItem());
    }
}
