/*
 * Tests cover the browse history and the collections screen, reached from the user tab. Each test
 * builds the list screen only after creating its rows, through real screens (a course page, a news
 * page) or direct backend routes, and waits until the rows show. Row taps check which screen the
 * row starts and with which extras. The collection test then clears one tab and then everything,
 * checking both the list on screen and the backend counts per type.
 */
package com.bralevex.ziang.venus.user;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.activity.TopicActivity;
import com.bralevex.ziang.venus.news.NewsInformationActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseCollectionTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /**
     * Counts the entries in the data array of a backend route, to check what the server holds
     * regardless of what a screen shows.
     */
    private static int count(String route) throws Exception {
        return new JSONObject(Backend.get(route)).getJSONArray("data").length();
    }

    /**
     * Clicks by raw ListView position with no row view; here positions 1 and 2 reach the first two
     * items.
     */
    private static Intent tap(android.app.Activity a, int listId, int row, Class<?> expected) {
        ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        lv.performItemClick(null, row, 0);
        // The started Intent is read and its target asserted; if the tap started nothing, the
        // Intent is null and the test fails here.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static WeekDataActivity course(String id) {
        final WeekDataActivity page = Robolectric.buildActivity(WeekDataActivity.class, new Intent().putExtra("CURRICULUM_ID", id)).setup().get();
        // ISCOLLECTION stays null until the page has its collection state, so a tap on the collect
        // button before that point would act on a page that has not loaded.
        Backend.waitFor(() -> page.ISCOLLECTION != null);
        return page;
    }

    @Test
    public void openingACourseAndANewsItemAddsBrowseRowsThatOpenThemAgain() throws Exception {
        MainActivity main = Me.tab(Backend.newMember());
        final String uid = PreferenceUtil.getString("USER_ID", "");
        // The screen's Intent is captured now, but the screen is built only after the rows exist,
        // so its first load already includes them.
        Intent open = Me.click(main, R.id.pager_user_browse, BrowseActivity.class);
        course("kc1");
        Robolectric.buildActivity(NewsInformationActivity.class, new Intent().putExtra("ID", "nw1")).setup();
        // Opening the course and the news item each add one browse row on the server, and the list
        // screen is built only after both exist.
        Backend.waitFor(() -> count("browsegetlist?userid=" + uid) == 2);

        final BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class, open).setup().get();
        Backend.waitFor(() -> Backend.rows(browse, R.id.activity_browse_lv) == 2);
        // Newest first: the news item, then the course.
        assertEquals("nw1", tap(browse, R.id.activity_browse_lv, 1, NewsInformationActivity.class).getStringExtra("ID"));
        assertEquals("kc1", tap(browse, R.id.activity_browse_lv, 2, WeekDataActivity.class).getStringExtra("CURRICULUM_ID"));
    }

    @Test
    public void collectedQuestionsAndCoursesShowInTheirTabsAndEachTabIsCleared() throws Exception {
        MainActivity main = Me.tab(Backend.newMember());
        final String uid = PreferenceUtil.getString("USER_ID", "");
        Intent open = Me.click(main, R.id.pager_user_collection, CollectionActivity.class);
        // Collecting kc1 from its page stores it under type 1, while q1 and q3 are stored under
        // type 0 through the route.
        course("kc1").findViewById(R.id.renting_data_collection).performClick();
        Backend.waitFor(() -> count("collectiongetlist?type=1&id=" + uid) == 1);
        Backend.get("collectioncreat?type=0&id=q1&userid=" + uid);
        Backend.get("collectioncreat?type=0&id=q3&userid=" + uid);

        final CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class, open).setup().get();
        Backend.waitFor(() -> Backend.rows(c, R.id.activity_gpkd_lv) == 2);
        // The count and the first tab cover the two questions.
        assertEquals("数量：2", ((TextView) c.findViewById(R.id.activity_collection_datasize)).getText().toString());
        // Row 1 is q3, the most recently collected question.
        Intent q = tap(c, R.id.activity_gpkd_lv, 1, TopicActivity.class);
        assertEquals("q3", q.getStringExtra("ID"));
        assertEquals("3", q.getStringExtra("TYPE"));

        // main_tab_02 switches the list to the single collected course.
        c.findViewById(R.id.main_tab_02).performClick();
        Backend.waitFor(() -> Backend.rows(c, R.id.activity_gpkd_lv) == 1);
        assertEquals("kc1", tap(c, R.id.activity_gpkd_lv, 1, WeekDataActivity.class).getStringExtra("CURRICULUM_ID"));

        // 删除本页收藏 clears the tab on screen only.
        c.findViewById(R.id.activity_collection_clean).performClick();
        // Clearing goes ahead only once the prompt is confirmed.
        Me.confirm("是否删除本页收藏？");
        Backend.waitFor(() -> Backend.rows(c, R.id.activity_gpkd_lv) == 0);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("collectiongetlist?type=1&id=" + uid));
        // Clearing the course tab leaves both questions collected on the server.
        assertEquals(2, count("collectiongetlist?type=0&id=" + uid));

        // 清空收藏 clears both tabs.
        Backend.get("collectioncreat?type=1&id=kc3&userid=" + uid);
        c.findViewById(R.id.main_tab_01).performClick();
        Backend.waitFor(() -> Backend.rows(c, R.id.activity_gpkd_lv) == 2);
        c.findViewById(R.id.activity_gpkd_clean).performClick();
        Me.confirm("是否清空收藏？");
        Backend.waitFor(() -> Backend.rows(c, R.id.activity_gpkd_lv) == 0);
        // After 清空收藏 the server holds no entries of either type.
        Backend.waitFor(() -> count("collectiongetlist?type=1&id=" + uid) == 0);
        assertEquals(0, count("collectiongetlist?type=0&id=" + uid));
    }
}
