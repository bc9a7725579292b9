/*
 * Drives the app's live-broadcast lists under Robolectric against the test backend. It checks that
 * each list's rows match what the backend's list routes return, and that tapping a row or its
 * button starts the right screen with the right extras. Helpers read rows straight from a list's
 * adapter, find a row by its title, read its button text, take the next started activity and count
 * backend records. Each test combines them: sign in, open a screen, wait for the rows, click, then
 * assert on the started intent or a backend count. State shared between steps lives in
 * PreferenceUtil (the signed-in user id and the chosen live category) and in the backend, so tests
 * sign in first and read back the user id they later query with.
 */
package com.bralevex.ziang.venus.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.activity.TodayZhiBoActivity;
import com.bralevex.ziang.venus.select.SelectZhiboActivity;
import com.bralevex.ziang.venus.user.MyAppointmentActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live tab, today's lives and my reservations: the lists and where their rows lead. */
@RunWith(RobolectricTestRunner.class)
public class LiveListsTest {
    /**
     * Runs once before any test of the class, so every test shares one backend and the records
     * earlier tests left in it.
     */
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /**
     * The id must name a PullToRefreshListView; the inner ListView it wraps is the one that holds
     * the adapter the helpers read. Any other view type throws ClassCastException.
     */
    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The row whose title is the given one, built by the list's adapter as the list builds it. */
    static View row(ListView lv, String title) {
        ListAdapter a = lv.getAdapter();
        // The null check in the loop condition makes a list with no adapter yet give null, which
        // waitFor conditions treat as "not loaded". Each getView call with a null convertView
        // builds a fresh row that is not attached to the list, so clicks on it only run the
        // listeners the adapter set.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, lv);
            // Rows built without the title view are skipped rather than failing the search.
            TextView t = v == null ? null : (TextView) v.findViewById(R.id.livebroadcastpageradapter_item_title);
            // Titles must match exactly, and the first match wins when two rows share a title.
            if (t != null && title.equals(t.getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /**
     * Gives the text of the action button in the row with that title, or null while no such row
     * exists, which lets waitFor poll it until the list loads or the button changes.
     */
    static String btn(ListView lv, String title) {
        View r = row(lv, title);
        return r == null ? null : ((TextView) r.findViewById(R.id.livebroadcastpageradapter_item_btn)).getText().toString();
    }

    /**
     * Gives the text of the first cell of the grid, or null while the grid has no adapter or no
     * items. The test uses a known first cell to tell which top-level category the grid currently
     * shows.
     */
    static String cell(GridView grid) {
        return grid.getAdapter() == null || grid.getCount() == 0 ? null
                : ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.select_goods_type_name)).getText().toString();
    }

    /**
     * Waits until some start is queued, then removes it from the queue, so each call consumes
     * exactly one started intent. Peeking first keeps the wait from eating the intent.
     */
    static Intent next(final Activity a) {
        Backend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Counts the entries of the route's "data" array; a reply without that array makes the JSON
     * call throw.
     */
    static int count(String route) throws Exception {
        return new JSONObject(Backend.get(route)).getJSONArray("data").length();
    }

    /**
     * Drains every start queued while the main screen was built, so later reads of the next
     * started activity see only starts the test's own clicks cause.
     */
    static MainActivity main() {
        MainActivity main = Backend.main();
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    /**
     * The category is stored before the main screen is built, so the live tab loads that category.
     * The expected row count comes from the backend's first page of 20 for the same category.
     */
    @Test
    public void liveTabListsTheStoredCategoryAndAnotherChosenOneAndRowsOpenTheirScreens() throws Exception {
        Backend.signIn("13800000000", "123456");
        PreferenceUtil.putString("LiveName", "幼儿园教师");
        final MainActivity main = main();
        main.findViewById(R.id.rb_bottom_livebroadcast).performClick();
        // The category name is URL-encoded as UTF-8 so its non-ASCII characters survive in the
        // query string.
        final int kids = count("livegetlist?belongid=" + URLEncoder.encode("幼儿园教师", "UTF-8") + "&page=1&count=20");
        // The list fills asynchronously, so the test waits for the full count before reading any
        // row.
        Backend.waitFor(() -> Backend.rows(main, R.id.pager_livebroadcast_lv) == kids);
        assertEquals("幼儿园教师", ((TextView) main.findViewById(R.id.pager_livebroadcast_name)).getText().toString());

        // An own-server live row: its stream is fetched, then the live page opens.
        row(list(main, R.id.pager_livebroadcast_lv), "公开课：儿童发展（直播中）").performClick();
        // A plain read would miss this start, because the row click first waits on the stream
        // request, so next() waits until the start is queued.
        Intent page = next(main);
        assertEquals(LiveDataActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("0", page.getStringExtra("STATUS"));
        assertTrue(page.getStringExtra("BOFANG").endsWith("stream/1001.m3u8"));

        // Another category through SelectZhiboActivity: 学历教育 → 高起专.
        main.findViewById(R.id.pager_livebroadcast_name).performClick();
        // The category label starts the selection screen, but Robolectric does not launch it, so
        // that intent is built into a real SelectZhiboActivity by hand.
        Intent pick = shadowOf(main).getNextStartedActivity();
        final SelectZhiboActivity select = Robolectric.buildActivity(SelectZhiboActivity.class, pick).setup().get();
        final ListView top = (ListView) select.findViewById(R.id.select_school_nsl);
        final GridView grid = (GridView) select.findViewById(R.id.select_school_chilensl);
        // Before clicking, the test waits for the grid to show the children of the first top-level
        // category, which proves the first load has finished.
        Backend.waitFor(() -> "幼儿园教师".equals(cell(grid)));
        // Position 1 selects the second top-level item, and the grid then reloads with that item's
        // children, which the next wait checks.
        top.performItemClick(null, 1, 0);
        Backend.waitFor(() -> "高起专".equals(cell(grid)));
        // Picking a cell stores the choice under "LiveName", finishes the selection screen and
        // relabels the live tab. The test checks each of these in turn.
        grid.performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        assertEquals("高起专", PreferenceUtil.getString("LiveName", ""));
        assertEquals("高起专", ((TextView) main.findViewById(R.id.pager_livebroadcast_name)).getText().toString());
        final int adults = count("livegetlist?belongid=" + URLEncoder.encode("高起专", "UTF-8") + "&page=1&count=20");
        // Both conditions are needed: the old category's rows can still be shown while the new
        // list loads, so a count alone could match the wrong list.
        Backend.waitFor(() -> row(list(main, R.id.pager_livebroadcast_lv), "语文直播：现代文阅读（CC 直播中）") != null
                && Backend.rows(main, R.id.pager_livebroadcast_lv) == adults);

        // A CC live row: the room logs in through the CC stand-in, then the CC player opens.
        row(list(main, R.id.pager_livebroadcast_lv), "语文直播：现代文阅读（CC 直播中）").performClick();
        // The CC room login happens between the click and the start, so next() waits for the
        // intent.
        Intent cc = next(main);
        assertEquals(CCLivebroadcastActivity.class.getName(), cc.getComponent().getClassName());
        assertEquals("ccroom5", cc.getStringExtra("ROOMID"));
        assertEquals("1", cc.getStringExtra("Type"));
    }

    /**
     * A fresh member starts with no reservations, so the backend count moves from 0 to 1 and back
     * to 0 with the button's two clicks.
     */
    @Test
    public void liveTabReservesAndCancelsAnUpcomingLiveAndAGuestIsSentToLogin() throws Exception {
        String phone = Backend.newMember();
        Backend.signIn(phone, "123456");
        String uid = PreferenceUtil.getString("USER_ID", "");
        final MainActivity main = main();
        main.findViewById(R.id.rb_bottom_livebroadcast).performClick();
        final String t = "特训营第二讲（预约）";
        // The upcoming live first shows the reserve-now text; the test waits because the button
        // text depends on the list's load.
        Backend.waitFor(() -> "立即预约".equals(btn(list(main, R.id.pager_livebroadcast_lv), t)));
        // The row is rebuilt for every click and check, because a view built earlier keeps the
        // button text it had then.
        row(list(main, R.id.pager_livebroadcast_lv), t).findViewById(R.id.livebroadcastpageradapter_item_btn).performClick();
        Backend.waitFor(() -> "已预约".equals(btn(list(main, R.id.pager_livebroadcast_lv), t)));
        assertEquals("预约直播成功！", ShadowToast.getTextOfLatestToast());
        // The reservation is also checked in the backend's first page of 20 for this user id, not
        // only in the button text.
        assertEquals(1, count("reservegetlist?userid=" + uid + "&page=1&count=20"));
        row(list(main, R.id.pager_livebroadcast_lv), t).findViewById(R.id.livebroadcastpageradapter_item_btn).performClick();
        Backend.waitFor(() -> "立即预约".equals(btn(list(main, R.id.pager_livebroadcast_lv), t)));
        assertEquals(0, count("reservegetlist?userid=" + uid + "&page=1&count=20"));

        // Signed out but still a student: the button asks for login first.
        PreferenceUtil.putString("USER_ID", "");
        row(list(main, R.id.pager_livebroadcast_lv), t).findViewById(R.id.livebroadcastpageradapter_item_btn).performClick();
        assertEquals("com.bralevex.ziang.venus.login.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Today's list asks for up to 100000 entries, so the expected count covers every live the
     * backend returns for today.
     */
    @Test
    public void todaysLivesShowEachStateReserveAndCancelAndOpenTheRightPlayer() throws Exception {
        String phone = Backend.newMember();
        Backend.signIn(phone, "123456");
        String uid = PreferenceUtil.getString("USER_ID", "");
        MainActivity main = main();
        main.findViewById(R.id.pager_curriculum_jinqizhibo).performClick();
        // The curriculum tab starts TodayZhiBoActivity, which is built from that queued intent.
        final TodayZhiBoActivity today = Robolectric.buildActivity(TodayZhiBoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final int all = count("livegettodaylist?page=1&count=100000");
        Backend.waitFor(() -> Backend.rows(today, R.id.activity_more_lv) == all);
        ListView lv = list(today, R.id.activity_more_lv);
        View live = row(lv, "公开课：儿童发展（直播中）");
        // The rows show one state each: in progress (enter button and live badge), replay
        // (watch-replay button) and upcoming (reserve button), checked below.
        assertEquals("进入直播", btn(lv, "公开课：儿童发展（直播中）"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.livebroadcastpageradapter_item_zhibozhong).getVisibility());
        assertEquals("观看重播", btn(lv, "公开课：教育原理（重播）"));
        // Only today's lives: tomorrow's 特训营第二讲 is not among them.
        assertNull(row(lv, "特训营第二讲（预约）"));

        final String t = "特训营答疑（今晚预约）";
        assertEquals("立即预约", btn(lv, t));
        // Reserving from today's list works like the live tab: the button text flips and the
        // backend gains one reservation, and a second click cancels both.
        row(lv, t).findViewById(R.id.livebroadcastpageradapter_item_btn).performClick();
        Backend.waitFor(() -> "已预约".equals(btn(list(today, R.id.activity_more_lv), t)));
        assertEquals(1, count("reservegetlist?userid=" + uid + "&page=1&count=20"));
        row(list(today, R.id.activity_more_lv), t).findViewById(R.id.livebroadcastpageradapter_item_btn).performClick();
        Backend.waitFor(() -> "立即预约".equals(btn(list(today, R.id.activity_more_lv), t)));
        assertEquals("预约取消成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("reservegetlist?userid=" + uid + "&page=1&count=20"));

        // Own-server live: the live page, whose button opens the Aliyun player on the stream.
        row(list(today, R.id.activity_more_lv), "公开课：儿童发展（直播中）").performClick();
        // The live page fills its price note only after its detail request answers, so the test
        // waits for that text before tapping start.
        final LiveDataActivity page = Robolectric.buildActivity(LiveDataActivity.class, next(today)).setup().get();
        Backend.waitFor(() -> "限时免费".equals(((TextView) page.findViewById(R.id.week_data_money_ll)).getText().toString()));
        page.findViewById(R.id.activity_live_data_start).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(LivebroadcastActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("直播", play.getStringExtra("type"));
        assertTrue(play.getStringExtra("BOFANG").endsWith("stream/1001.m3u8"));

        // CC replay: replay ids from the backend, the CC replay login, then the CC player.
        row(list(today, R.id.activity_more_lv), "语文直播：文言文（CC 重播）").performClick();
        // The replay ids come from the backend before the start, so next() waits for the intent.
        Intent cc = next(today);
        assertEquals(CCLivebroadcastActivity.class.getName(), cc.getComponent().getClassName());
        assertEquals("重播", cc.getStringExtra("type"));
        assertEquals("ccroom6", cc.getStringExtra("ROOMID"));
    }

    /**
     * A teacher account sees enter-live even on an upcoming row. The live page it opens still
     * shows the padded reserve text on its start button, because the live has not begun. The
     * activity is built without an intent and loads today's list on its own.
     */
    @Test
    public void aTeacherEntersEveryTodayRowByItsButtonEvenAnUpcomingOne() {
        Backend.signIn("13900000000", "123456");
        final TodayZhiBoActivity today = Robolectric.buildActivity(TodayZhiBoActivity.class).setup().get();
        final String t = "特训营答疑（今晚预约）";
        Backend.waitFor(() -> row(list(today, R.id.activity_more_lv), t) != null);
        assertEquals("进入直播", btn(list(today, R.id.activity_more_lv), t));
        row(list(today, R.id.activity_more_lv), t).findViewById(R.id.livebroadcastpageradapter_item_btn).performClick();
        LiveDataActivity page = Robolectric.buildActivity(LiveDataActivity.class, next(today)).setup().get();
        assertEquals("  预约  ", ((TextView) page.findViewById(R.id.activity_live_data_start)).getText().toString());
    }

    /**
     * The reservation is made straight through the backend route before the main screen opens, so
     * the list starts with exactly one row.
     */
    @Test
    public void myReservationsListCancelAndOpenFromTheUserTab() throws Exception {
        String phone = Backend.newMember();
        Backend.signIn(phone, "123456");
        String uid = PreferenceUtil.getString("USER_ID", "");
        Backend.get("reservecreat?userid=" + uid + "&liveid=lv2");
        MainActivity main = main();
        main.findViewById(R.id.rb_bottom_personal).performClick();
        main.findViewById(R.id.user_pager_shoppingcar).performClick();
        final MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final String t = "特训营第二讲（预约）";
        Backend.waitFor(() -> Backend.rows(mine, R.id.myjorderactivity_lv) == 1);
        assertEquals("已预约", btn(list(mine, R.id.myjorderactivity_lv), t));

        // A row click opens the live page flagged as reserved ("ISRESERVE" "1").
        row(list(mine, R.id.myjorderactivity_lv), t).performClick();
        Intent page = shadowOf(mine).getNextStartedActivity();
        assertEquals(LiveDataActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra("ISRESERVE"));

        // Cancelling from this screen removes the row, so the test waits for zero rows rather than
        // a text change.
        row(list(mine, R.id.myjorderactivity_lv), t).findViewById(R.id.livebroadcastpageradapter_item_btn).performClick();
        Backend.waitFor(() -> Backend.rows(mine, R.id.myjorderactivity_lv) == 0);
        assertEquals("预约取消成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("reservegetlist?userid=" + uid + "&page=1&count=20"));
    }

    /**
     * Pulls up to load page 2, which is empty, then cancels the one reservation. The list must
     * then reach zero rows, which shows the cancel reloads from page 1 and not from the page the
     * pull-up reached.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aCancelAfterPullingUpReloadsTheFirstPage() throws Exception {
        String phone = Backend.newMember();
        Backend.signIn(phone, "123456");
        Backend.get("reservecreat?userid=" + PreferenceUtil.getString("USER_ID", "") + "&liveid=lv2");
        final MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
        Backend.waitFor(() -> Backend.rows(mine, R.id.myjorderactivity_lv) == 1);
        // The user pulls up: page 2 is empty.
        PullToRefreshListView ptr = (PullToRefreshListView) mine.findViewById(R.id.myjorderactivity_lv);
        // Calls the list's pull-up listener directly instead of simulating a gesture.
        Backend.refresher(ptr).onPullUpToRefresh(ptr);
        Backend.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        row(list(mine, R.id.myjorderactivity_lv), "特训营第二讲（预约）").findViewById(R.id.livebroadcastpageradapter_item_btn).performClick();
        Backend.waitFor(() -> "预约取消成功！".equals(ShadowToast.getTextOfLatestToast()));
        Backend.waitFor(() -> Backend.rows(mine, R.id.myjorderactivity_lv) == 0);
    }
}
