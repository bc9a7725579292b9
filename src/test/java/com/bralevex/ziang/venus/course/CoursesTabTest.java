/*
 * Checks that the main screen's courses tab fills four parts from the test backend: the banner
 * pager, the news strip, the live list and the course list. It also checks that a tap on an item
 * of each part starts the matching screen with that item's id. The test first waits until all four
 * parts have content, then checks the counts the backend's data gives. Each click's intent is read
 * from MainActivity's shadow before the next click, so each intent is checked against the tap that
 * started it.
 */
package com.bralevex.ziang.venus.course;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.activity.AdvertisementActivity;
import com.bralevex.ziang.venus.live.LiveDataActivity;
import com.bralevex.ziang.venus.news.NewsInformationActivity;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the courses tab shows the backend's banner, news, lives and courses, and each row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTabTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void eachPartOfTheTabShowsTheBackendsRowsAndOpensItsScreen() {
        final MainActivity main = Backend.main();
        final ViewPager banner = main.findViewById(R.id.curriculum_title_mv);
        final LinearLayout news = main.findViewById(R.id.mRadioGroup_content);
        // All four parts are waited on together, so the counts below are read only once every part
        // has loaded.
        Backend.waitFor(() -> banner.getAdapter() != null && news.getChildCount() > 0
                && Backend.rows(main, R.id.curriculum_nsl) > 0 && Backend.rows(main, R.id.curriculum_zhibonsl) > 0);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(4, news.getChildCount());
        assertEquals(3, Backend.rows(main, R.id.curriculum_nsl));
        assertEquals(5, Backend.rows(main, R.id.curriculum_zhibonsl));

        ((View) banner.getAdapter().instantiateItem(banner, 1)).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("<p>名师直播每周更新</p>", ad.getStringExtra("CONTENT"));

        news.getChildAt(0).performClick();
        Intent item = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsInformationActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("nw1", item.getStringExtra("ID"));

        ListView lives = main.findViewById(R.id.curriculum_zhibonsl);
        // Row 0 of the live list starts LiveDataActivity for lk1.
        lives.performItemClick(null, 0, 0);
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveDataActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("lk1", live.getStringExtra("LIVEKCID"));

        ListView courses = main.findViewById(R.id.curriculum_nsl);
        // Position 1 of the course list is the second course, kc2.
        courses.performItemClick(null, 1, 0);
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(WeekDataActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("kc2", course.getStringExtra("CURRICULUM_ID"));
    }
}
