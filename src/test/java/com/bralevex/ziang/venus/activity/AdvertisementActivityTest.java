/*
 * Checks that tapping a banner opens AdvertisementActivity with the tapped page's text, on two
 * tabs, and that a blank advert shows a placeholder. advert waits until the banner has one child
 * for each expected text. It then reads the current page index, clicks the child at that index and
 * compares the opened screen's text with the text at the same index.
 */
package com.bralevex.ziang.venus.activity;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.pager.NewsPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bralevex.ziang.venus.news.Steps.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /** Taps the page the tab's banner shows; the advert opened must show that page's content (pages in backend order). */
    static void advert(MainActivity main, int bannerId, String... contents) {
        final ViewPager banner = (ViewPager) main.findViewById(bannerId);
        // Waiting on the child count makes sure the child to be clicked exists. A count other than
        // contents.length fails after the ten-second timeout.
        Backend.waitFor(() -> banner.getAdapter() != null && banner.getChildCount() == contents.length);
        int page = banner.getCurrentItem();
        banner.getChildAt(page).performClick();
        AdvertisementActivity ad = opened(main, AdvertisementActivity.class);
        // trim lets the rendered content carry surrounding whitespace without failing the match.
        assertEquals(contents[page], ((TextView) ad.findViewById(R.id.advertisement_content)).getText().toString().trim());
    }

    @Test
    public void bannersOfTheCoursesAndQuestionBankTabsOpenTheirAdvertsContent() {
        MainActivity main = Backend.main();
        advert(main, R.id.curriculum_title_mv, "精品课程限时优惠", "名师直播每周更新");
        advert(main, R.id.home_title_mv, "题库上新：2024年真题已上线", "每日竞赛，赢积分");

        // NewsPager is no tab of the main screen.
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) main.vp_content_fragment.getAdapter();
        assertEquals(4, tabs.getCount());
        for (int i = 0; i < tabs.getCount(); i++) {
            assertFalse(tabs.getItem(i) instanceof NewsPager);
        }
    }

    @Test
    public void anAdvertWithoutContentSaysSo() {
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class,
                new Intent().putExtra("CONTENT", " ")).setup().get();
        assertEquals("暂无内容", ((TextView) ad.findViewById(R.id.advertisement_content)).getText().toString());
    }
}
