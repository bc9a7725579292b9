/*
 * Exercises the search screen against the backend's fixed data. It searches courses by the
 * keyboard action, searches news and questions by their tabs, and taps results. search() opens the
 * screen from the courses tab, after checking that the other search box starts it with type 1.
 * find() types a keyword, triggers the search and waits for the progress dialog to close. The
 * second test covers an empty keyword, empty results with and without a toast, and a guest tapping
 * a course.
 */
package com.bralevex.ziang.venus.activity;

import android.widget.EditText;
import android.widget.ListView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.news.NewsInformationActivity;
import com.bralevex.ziang.venus.news.Steps;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.bralevex.ziang.venus.news.Steps.intent;
import static com.bralevex.ziang.venus.news.Steps.opened;
import static com.bralevex.ziang.venus.news.Steps.row;
import static com.bralevex.ziang.venus.news.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /** The search screen opened from the courses tab's search box. */
    static SearchActivity search() {
        MainActivity main = Backend.main();
        main.findViewById(R.id.pager_home_search).performClick();
        // Only the type extra of this first start is checked. The screen returned is the one
        // started from pager_curriculum_search.
        assertEquals(1, intent(main, SearchActivity.class).getIntExtra("type", 0));
        main.findViewById(R.id.pager_curriculum_search).performClick();
        return opened(main, SearchActivity.class);
    }

    /** Types the keyword and runs the list's search: by the keyboard (tab 0) or by switching to a tab. */
    static ListView find(final SearchActivity s, String keyword, int tab) {
        ((EditText) s.findViewById(R.id.homepager_search)).setText(keyword);
        // A tab of 0 stands for the keyboard: onEditorAction(3) sends IME_ACTION_SEARCH. Any other
        // value is a view id to click.
        if (tab == 0) {
            ((EditText) s.findViewById(R.id.homepager_search)).onEditorAction(3);
        } else {
            s.findViewById(tab).performClick();
        }
        // Returning before the dialog closes could read rows left by the previous search.
        Backend.waitFor(() -> !s.dia.isShowing());
        return (ListView) s.findViewById(R.id.activity_searchdata_lv);
    }

    @Test
    public void searchFindsCoursesNewsAndQuestionsAndOpensTheirScreens() {
        // A signed-in member lets the taps below open screens. In the second test, with no
        // sign-in, the same course tap goes to login.
        Backend.signIn(Backend.newMember(), "123456");
        SearchActivity s = search();
        ListView lv = find(s, "冲刺", 0);
        assertEquals(1, Backend.rows(s, R.id.activity_searchdata_lv));
        tap(lv, "保教知识与能力冲刺班");
        assertEquals("kc2", intent(s, WeekDataActivity.class).getStringExtra("CURRICULUM_ID"));

        // The same ListView serves every search, so lv stays valid after switching tabs.
        find(s, "教资", R.id.campus_tab_03);
        tap(lv, "教资笔试科目与题型说明");
        assertEquals("nw2", intent(s, NewsInformationActivity.class).getStringExtra("ID"));

        find(s, "幼儿园教育", R.id.campus_tab_01);
        assertEquals(1, Backend.rows(s, R.id.activity_searchdata_lv));
        assertTrue(row(lv, "C 保育和教育相结合") >= 0);
        assertEquals(0, row(lv, "【1】"));
        tap(lv, "我国幼儿园教育的任务是实行什么？");
        // A question result opens nothing, unlike course and news results.
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void emptyKeywordEmptyResultAndAGuestsTap() {
        SearchActivity s = search();
        find(s, "", 0);
        // An empty keyword leaves the list with no adapter at all, not an empty one.
        assertNull(((ListView) s.findViewById(R.id.activity_searchdata_lv)).getAdapter());

        find(s, "没有这门课", 0);
        assertEquals(0, Backend.rows(s, R.id.activity_searchdata_lv));
        // A course search with no hits stays silent, while the question search below shows 暂无数据！.
        assertNull(ShadowToast.getTextOfLatestToast());
        find(s, "没有这道题", R.id.campus_tab_01);
        assertEquals(0, Backend.rows(s, R.id.activity_searchdata_lv));
        assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast());

        // This test signs no one in, so tapping the course row starts LoginActivity.
        ListView lv = find(s, "冲刺", R.id.campus_tab_02);
        tap(lv, "保教知识与能力冲刺班");
        assertTrue(Steps.started(s, LoginActivity.class));
    }
}
