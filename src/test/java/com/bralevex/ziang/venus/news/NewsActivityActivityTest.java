/*
 * Robolectric tests of the event screen reached from the news screen's second tab. A loaded event
 * shows its fields. A signed-in member's sign-up is confirmed by a dialog and refused the second
 * time, while a guest's sign-up starts LoginActivity. event() follows the user's path from
 * NewsActivityTest.news() through the tab click and a row tap to the screen Steps.opened builds
 * from the started Intent. It then waits for that screen's dialog to close, so its views hold the
 * loaded data.
 */
package com.bralevex.ziang.venus.news;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.bralevex.ziang.venus.news.Steps.list;
import static com.bralevex.ziang.venus.news.Steps.opened;
import static com.bralevex.ziang.venus.news.Steps.row;
import static com.bralevex.ziang.venus.news.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityActivityTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /** The event a user opens from the 活动 tab, loaded. */
    static NewsActivityActivity event(String title) {
        NewsActivity news = NewsActivityTest.news();
        // news() has already waited for the first tab's rows, so a late answer for that tab cannot
        // overwrite the rows this click loads.
        news.findViewById(R.id.lostand_found_tab_02).performClick();
        final ListView lv = list(news, R.id.lostand_found_viewpager);
        // Rows arrive asynchronously, and Steps.tap fails when no row shows the title yet.
        Backend.waitFor(() -> row(lv, title) > 0);
        tap(lv, title);
        final NewsActivityActivity event = opened(news, NewsActivityActivity.class);
        // The event screen's progress dialog closing is what marks its details as loaded.
        Backend.waitFor(() -> !event.dia.isShowing());
        return event;
    }

    static String shown(NewsActivityActivity event, int id) {
        return ((TextView) event.findViewById(id)).getText().toString();
    }

    @Test
    public void eventShowsItsDetailsAndAMembersSignUpIsStored() {
        // A fresh member has no sign-ups yet, so the first sign-up succeeds on every run.
        Backend.signIn(Backend.newMember(), "123456");
        final NewsActivityActivity event = event("教资备考线下交流会");
        assertEquals("教资备考线下交流会", shown(event, R.id.curriculumlvadapter_item_nick));
        assertEquals("与名师面对面交流备考经验。", shown(event, R.id.curriculumlvadapter_item_content));
        assertEquals("市图书馆报告厅", shown(event, R.id.activity_news_activity_loction));
        assertEquals("¥0/人", shown(event, R.id.activity_news_activity_money));
        assertEquals("50人", shown(event, R.id.activity_news_activity_personnumber));

        event.findViewById(R.id.curriculumlvadapter_item_signup).performClick();
        Backend.waitFor(() -> !event.dia.isShowing());
        // The alert is found by its message view rather than by being the latest dialog, since
        // another dialog may show over it.
        Dialog done = Steps.dialog(R.id.uialertview_message);
        assertTrue(done.isShowing());
        assertEquals("恭喜您！活动报名成功！", ((TextView) done.findViewById(R.id.uialertview_message)).getText().toString());
        // The backend keeps the sign-up: a second one is refused.
        event.findViewById(R.id.curriculumlvadapter_item_signup).performClick();
        // The refusal comes as a toast after a round trip to the backend, so it is awaited rather
        // than read at once.
        Backend.waitFor(() -> "您已报名该活动".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGuestsSignUpOpensLogin() {
        NewsActivityActivity event = event("模拟面试体验营");
        // No member is signed in by this test, so the button starts the login screen instead of
        // sending a sign-up.
        event.findViewById(R.id.curriculumlvadapter_item_signup).performClick();
        assertTrue(Steps.started(event, LoginActivity.class));
    }
}
