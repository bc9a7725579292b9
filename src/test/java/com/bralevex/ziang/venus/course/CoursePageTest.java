/*
 * Exercises the course page (WeekDataActivity) and the player it opens, against the shared test
 * backend. open builds the page for a course id and returns once its main layout is visible. The
 * other test classes reuse open, text, section and tick as their reading and clock helpers. buy
 * creates and pays an order through backend calls, so a course counts as bought without going
 * through the payment screens. Expected values such as review counts and the first recommended
 * course are read from the backend's JSON. Playback positions live in PreferenceUtil under keys
 * such as vod-zj11, which tests preset before building a screen to check resuming.
 */
package com.bralevex.ziang.venus.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.pay.PaymentActivity;
import com.bralevex.ziang.venus.playvideo.PlayVideoActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the course page (WeekDataActivity): details, chapters, reviews, collect, buy, play. */
@RunWith(RobolectricTestRunner.class)
public class CoursePageTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /**
     * The CURRICULUM_ID extra selects the course. Waiting until week_data_rl is visible means the
     * views callers read right after have been filled.
     */
    static WeekDataActivity open(String id) {
        final WeekDataActivity page = Robolectric.buildActivity(WeekDataActivity.class,
                new Intent().putExtra("CURRICULUM_ID", id)).setup().get();
        Backend.waitFor(() -> page.findViewById(R.id.week_data_rl).getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * The cast is unchecked, so id must name a TextView or a subclass such as Button.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The children of lostand_found_content_comment are the section rows in order. index 0 is the
     * first section, and each row's tap target is comment_itme_tv.
     */
    static View section(WeekDataActivity page, int index) {
        return ((LinearLayout) page.findViewById(R.id.lostand_found_content_comment)).getChildAt(index).findViewById(R.id.comment_itme_tv);
    }

    @Test
    public void aFreeCourseShowsItsPageCollectsAndPlays() throws Exception {
        // Collecting requires a member, and a guest is sent to login instead, as the next test
        // shows.
        Backend.signIn(Backend.newMember(), "123456");
        String uid = PreferenceUtil.getString("USER_ID", "");
        final MainActivity main = Backend.main();
        // The first row of the courses tab is kc1, which the title check and the collection checks
        // below rely on.
        Backend.waitFor(() -> Backend.rows(main, R.id.curriculum_nsl) > 0);
        ((ListView) main.findViewById(R.id.curriculum_nsl)).performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        final WeekDataActivity page = Robolectric.buildActivity(WeekDataActivity.class, next).setup().get();
        Backend.waitFor(() -> "保教知识与能力精讲".equals(text(page, R.id.week_data_title)));
        assertEquals("限时免费", text(page, R.id.renting_data_consultation));
        assertEquals("播放", text(page, R.id.week_data_playvideo));
        assertEquals(4, ((LinearLayout) page.findViewById(R.id.lostand_found_content_comment)).getChildCount());
        // The review count comes from the backend, so the check holds for whatever reviews exist.
        // The title shows the full count, but the list shows at most three rows. For example, 5
        // reviews give 评价(5) and 3 rows.
        int reviews = new org.json.JSONObject(Backend.get("curriculumfind?id=kc1")).getJSONArray("assess").length();
        assertEquals("评价(" + reviews + ")", text(page, R.id.txt_03_title));
        assertEquals(Math.min(3, reviews), Backend.rows(page, R.id.txt_03_lv));
        // The first section plays at once with the auth the backend gives.
        Backend.waitFor(() -> "10:00".equals(text(page, R.id.activity_week_data_zongtime)));
        assertEquals("1.1 儿童发展概述", text(page, R.id.activity_week_videoname));

        // The same button toggles. The first tap collects kc1 and the second removes it. Each
        // label change is waited for before the backend's collection list is queried.
        page.findViewById(R.id.renting_data_collection).performClick();
        Backend.waitFor(() -> "已收藏".equals(text(page, R.id.renting_data_collection_tv)));
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.get("collectiongetlist?type=1&id=" + uid).contains("kc1"));
        page.findViewById(R.id.renting_data_collection).performClick();
        Backend.waitFor(() -> "收藏".equals(text(page, R.id.renting_data_collection_tv)));
        assertFalse(Backend.get("collectiongetlist?type=1&id=" + uid).contains("kc1"));

        // 推荐课程 lists the category's courses; a tap opens that course's page.
        Backend.waitFor(() -> Backend.rows(page, R.id.curriculum_nsl) > 0);
        // The expected course is the first entry the backend lists for the category id stored
        // under categoryid. The recommended list's row 0 must start a page for that id.
        String first = new org.json.JSONObject(Backend.get("curriculumgetlist?type=1&id=" + PreferenceUtil.getString("categoryid", "")))
                .getJSONArray("data").getJSONObject(0).getString("CURRICULUM_ID");
        ((ListView) page.findViewById(R.id.curriculum_nsl)).performItemClick(null, 0, 0);
        Intent other = shadowOf(page).getNextStartedActivity();
        assertEquals(WeekDataActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(first, other.getStringExtra("CURRICULUM_ID"));

        // The play button starts the player. The player must show the same four sections and open
        // on the first one.
        page.findViewById(R.id.week_data_playvideo).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        final PlayVideoActivity video = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        Backend.waitFor(() -> ((LinearLayout) video.findViewById(R.id.lostand_found_content_comment)).getChildCount() == 4
                && "1.1 儿童发展概述".equals(text(video, R.id.activity_week_videoname)));
        // The fourth tab button selects pager index 3, since the index is zero-based.
        video.findViewById(R.id.main_tab_04_04).performClick();
        assertEquals(3, ((ViewPager) video.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    @Test
    public void aPaidCourseOpensItsFreeSectionsAndLeadsToPaymentUntilBought() {
        // No member is signed in, so this page shows the unbought, guest state.
        WeekDataActivity page = open("kc2");
        assertEquals("立即购买", text(page, R.id.renting_data_consultation));
        assertEquals("试听", text(page, R.id.week_data_playvideo));
        // Section 1 is locked until the course is bought. It shows a toast and starts no activity,
        // while section 0 is open and starts the player.
        section(page, 1).performClick();
        assertEquals("请先购买课程！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        section(page, 0).performClick();
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A guest is sent to log in, for buying and for collecting.
        page.findViewById(R.id.renting_data_consultation).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.renting_data_collection).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        String phone = Backend.newMember();
        Backend.signIn(phone, "123456");
        // Once signed in, the buy button starts PaymentActivity carrying the price and the course
        // id, and that screen shows the course title.
        page.findViewById(R.id.renting_data_consultation).performClick();
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("99", buy.getStringExtra("money"));
        assertEquals("kc2", buy.getStringExtra("curriculum_id"));
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, buy).setup().get();
        assertEquals("保教知识与能力冲刺班", text(pay, R.id.activity_payment_title));

        // buy records the purchase without the payment screens. A new page is then opened so it
        // loads the bought state.
        buy(PreferenceUtil.getString("USER_ID", ""), "kc2");
        page = open("kc2");
        assertEquals("已购买", text(page, R.id.renting_data_consultation));
        assertEquals("播放", text(page, R.id.week_data_playvideo));
        // The last of kc2's four sections starts the player with psa 1 and psb 1.
        section(page, 3).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(1, play.getIntExtra("psa", -1));
        assertEquals(1, play.getIntExtra("psb", -1));
    }

    @Test
    public void thePlayerResumesChangesSpeedPausesGoesFullScreenAndKeepsThePosition() {
        // 240000 ms is 04:00. After loading, the page shows 04:01, and each tick at 1.0x adds one
        // second, giving 04:02.
        PreferenceUtil.putLong("vod-zj11", 240000);
        ActivityController<WeekDataActivity> controller = Robolectric.buildActivity(WeekDataActivity.class,
                new Intent().putExtra("CURRICULUM_ID", "kc1")).setup();
        final WeekDataActivity page = controller.get();
        Backend.waitFor(() -> "继续上次观看!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10:00", text(page, R.id.activity_week_data_zongtime));
        assertEquals("04:01", text(page, R.id.activity_week_data_nowtime));
        tick();
        assertEquals("04:02", text(page, R.id.activity_week_data_nowtime));

        // At 2.0x, one tick moves the position two seconds, from 04:02 to 04:04.
        page.findViewById(R.id.tv_speed).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_sel_speed).getVisibility());
        page.findViewById(R.id.tv_2_0).performClick();
        assertEquals("2.0x", text(page, R.id.tv_speed));
        tick();
        assertEquals("04:04", text(page, R.id.activity_week_data_nowtime));

        // The play button now pauses, so the next tick leaves the position at 04:04.
        page.findViewById(R.id.activity_week_data_play).performClick();
        tick();
        assertEquals("04:04", text(page, R.id.activity_week_data_nowtime));

        // Full screen requests landscape. The back button returns to portrait without finishing
        // the page.
        page.findViewById(R.id.activity_week_data_quanping).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        page.findViewById(R.id.activity_week_data_back).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertFalse(page.isFinishing());

        // Pausing the activity stores the shown 04:04 back under the same key as 244000 ms.
        controller.pause();
        assertEquals(244000, PreferenceUtil.getLong("vod-zj11", 0));
    }

    @Test
    public void thePlayerScreenShowsTheLengthResumesAndPlaysOnlyOpenSections() {
        // A stored 60000 ms for zj21 makes the player show its resume toast when the open section
        // of kc2 is started.
        PreferenceUtil.putLong("vod-zj21", 60000);
        WeekDataActivity page = open("kc2");
        section(page, 0).performClick();
        final PlayVideoActivity video = Robolectric.buildActivity(PlayVideoActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> "继续上次观看！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10:00", text(video, R.id.activity_week_data_zongtime));
        LinearLayout sections = video.findViewById(R.id.lostand_found_content_comment);
        // Child 2 of the player's section list is locked while kc2 is not bought.
        sections.getChildAt(2).findViewById(R.id.comment_itme_tv).performClick();
        assertEquals("请先购买课程！", ShadowToast.getTextOfLatestToast());

        // A section never watched starts from the beginning, and still shows its length.
        page = open("kc1");
        section(page, 0).performClick();
        final PlayVideoActivity free = Robolectric.buildActivity(PlayVideoActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The first section's auth request is answered before the click sends another, as a user's tap would be.
        Backend.waitFor(() -> ((LinearLayout) free.findViewById(R.id.lostand_found_content_comment)).getChildCount() == 4
                && "10:00".equals(text(free, R.id.activity_week_data_zongtime)));
        ((LinearLayout) free.findViewById(R.id.lostand_found_content_comment)).getChildAt(2).findViewById(R.id.comment_itme_tv).performClick();
        // With no position stored, child 2 of kc1 opens section 2.1 and still shows its length as
        // 10:00.
        Backend.waitFor(() -> "2.1 教育目标".equals(text(free, R.id.activity_week_videoname))
                && "10:00".equals(text(free, R.id.activity_week_data_zongtime)));
    }

    /**
     * Advances the paused main looper by one second and runs everything due in that span. This is
     * what moves the shown position in the playback test.
     */
    static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The purchase as the payment screens leave it: a paid order of the member for the item. */
    static void buy(String uid, String item) {
        // The order is created with both sums set to 0. The reply must be on one line, because .
        // in the pattern does not match line breaks.
        String order = Backend.get("ordercreat?userid=" + uid + "&ckid=" + item + "&title=t&newsum=0&oldsum=0");
        // The leading greedy .* makes the group capture the last ORDER_ID in the reply. For
        // example, {"ORDER_ID":"o7"} yields o7.
        String id = order.replaceAll(".*\"ORDER_ID\":\"([^\"]+)\".*", "$1");
        Backend.get("paypaybywallets?type=1&userid=" + uid + "&orderid=" + id);
    }
}
