/*
 * Tests LiveDataActivity, the detail page of one live, under Robolectric against the test backend.
 * It covers the detail texts, the reserve and cancel toggle on the start button, replay taps that
 * need buying first, the play intents of a free live, and how a guest is refused. Pages open
 * either from a row of today's list or through open() with a LIVEKCID extra. Every test waits for
 * the price-note label to fill, because that text appears once the detail request has answered.
 * Reservation state is checked both on the button and in the backend's reservation list.
 */
package com.bralevex.ziang.venus.live;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.activity.TodayZhiBoActivity;
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.pay.PaymentActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live page: details, replays, reserving, buying a paid live and watching a free one. */
@RunWith(RobolectricTestRunner.class)
public class LivePageTest {
    /**
     * The backend starts once for the whole class.
     */
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    static String text(LiveDataActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Builds replay row i from the adapter and clicks it. The fresh view runs only the listeners
     * the adapter set on it.
     */
    static void tapReplay(LiveDataActivity page, int i) {
        ListView lv = (ListView) page.findViewById(R.id.activity_live_data_jiaoshihuifang);
        lv.getAdapter().getView(i, null, lv).performClick();
    }

    /**
     * Opens the page with only a LIVEKCID extra. It returns once the price note is non-empty, so
     * callers can read the details at once.
     */
    static LiveDataActivity open(String livekcid) {
        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LiveDataActivity.class).putExtra("LIVEKCID", livekcid);
        final LiveDataActivity page = Robolectric.buildActivity(LiveDataActivity.class, in).setup().get();
        Backend.waitFor(() -> !text(page, R.id.week_data_money_ll).isEmpty());
        return page;
    }

    /**
     * Walks an unbought upcoming paid live: its details, one reserve-and-cancel round trip, then a
     * replay that is refused until the user buys.
     */
    @Test
    public void anUpcomingPaidLiveShowsItsDetailsReservesAndCancelsAndSendsReplaysToPayment() throws Exception {
        String phone = Backend.newMember();
        Backend.signIn(phone, "123456");
        String uid = PreferenceUtil.getString("USER_ID", "");
        final TodayZhiBoActivity today = Robolectric.buildActivity(TodayZhiBoActivity.class).setup().get();
        final String t = "特训营答疑（今晚预约）";
        Backend.waitFor(() -> LiveListsTest.row(LiveListsTest.list(today, R.id.activity_more_lv), t) != null);
        LiveListsTest.row(LiveListsTest.list(today, R.id.activity_more_lv), t).performClick();
        final LiveDataActivity page = Robolectric.buildActivity(LiveDataActivity.class, shadowOf(today).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> !text(page, R.id.week_data_money_ll).isEmpty());
        assertEquals("保教知识直播特训营", text(page, R.id.activity_live_data_title));
        assertEquals("【保教知识与能力】", text(page, R.id.activity_live_data_type));
        assertEquals("王老师", text(page, R.id.activity_live_data_jiaoshixingming));
        assertEquals("199", text(page, R.id.week_data_money));
        assertEquals("购买后才可以观看", text(page, R.id.week_data_money_ll));
        // The replay list already has one row even though the live has not started.
        assertEquals(1, Backend.rows(page, R.id.activity_live_data_jiaoshihuifang));
        // The spaces around the button text are part of the text, so the comparison keeps them.
        assertEquals("  预约  ", text(page, R.id.activity_live_data_start));

        page.findViewById(R.id.activity_live_data_start).performClick();
        Backend.waitFor(() -> "预约直播成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After reserving, the same button shows the padded reserved text, and a second click
        // cancels the reservation.
        assertEquals("  已预约  ", text(page, R.id.activity_live_data_start));
        assertEquals(1, LiveListsTest.count("reservegetlist?userid=" + uid + "&page=1&count=20"));
        page.findViewById(R.id.activity_live_data_start).performClick();
        Backend.waitFor(() -> "预约取消成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, LiveListsTest.count("reservegetlist?userid=" + uid + "&page=1&count=20"));

        // Not bought: a replay asks to buy first, and 购买 opens the payment.
        page.findViewById(R.id.lostand_found_tab_02).performClick();
        tapReplay(page, 0);
        // The buy prompt is the latest dialog shown; its right button starts the payment.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("需购买后观看", ((TextView) pay.findViewById(R.id.uialertview_message)).getText().toString());
        pay.findViewById(R.id.uialertview_right).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        // The payment gets the page's shown price, the course id and the type, which the
        // assertions check.
        assertEquals("199", next.getStringExtra("money"));
        assertEquals("lk2", next.getStringExtra("curriculum_id"));
        assertEquals("直播", next.getStringExtra("type"));
    }

    /**
     * A signed-in member on the free live gets the live player from the start button, and a replay
     * row opens the replay player with no buy prompt.
     */
    @Test
    public void aFreeLiveIsWatchedLiveAndByReplay() {
        String phone = Backend.newMember();
        Backend.signIn(phone, "123456");
        final LiveDataActivity page = open("lk1");
        assertEquals("限时免费", text(page, R.id.week_data_money_ll));
        assertEquals("  直播中  ", text(page, R.id.activity_live_data_start));
        // BOFANG is set only after the stream request answers, so the click waits for it.
        Backend.waitFor(() -> page.BOFANG != null && page.BOFANG.endsWith("stream/1001.m3u8"));
        page.findViewById(R.id.activity_live_data_start).performClick();
        Intent live = shadowOf(page).getNextStartedActivity();
        assertEquals(LivebroadcastActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("直播", live.getStringExtra("type"));
        assertEquals("lv1", live.getStringExtra("LIVE_ID"));
        assertTrue(live.getStringExtra("AD").startsWith("欢迎来到直播间"));

        // A free live's replay starts the player at once with the replay's video id as BOFANG.
        tapReplay(page, 0);
        Intent replay = shadowOf(page).getNextStartedActivity();
        assertEquals("重播", replay.getStringExtra("type"));
        assertEquals("vod-lv3", replay.getStringExtra("BOFANG"));
    }

    /**
     * This test signs no one in, so the start button only shows a login toast and keeps its
     * reserve text. The replay's buy dialog leads to LoginActivity instead of payment.
     */
    @Test
    public void aGuestIsRefusedTheReservationAndSentToLoginToBuy() {
        LiveDataActivity page = open("lk2");
        page.findViewById(R.id.activity_live_data_start).performClick();
        Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("  预约  ", text(page, R.id.activity_live_data_start));
        tapReplay(page, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.uialertview_right).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
