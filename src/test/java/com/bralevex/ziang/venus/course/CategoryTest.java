/*
 * Opens the category picker from the question-bank tab and walks its three levels: the second
 * level-one entry, its single level-two row, and that row's first grid cell. The pick must land in
 * PreferenceUtil under category and categoryid, finish the picker and rename the tab; the tab's
 * list then reloads empty.
 */
package com.bralevex.ziang.venus.course;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.select.SelectCategoryActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the question-bank tab's category name opens the picker; the pick is stored and the tabs reload for it. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void pickingALevelThreeCategoryStoresItAndReloadsTheTabs() {
        final MainActivity main = Backend.main();
        main.findViewById(R.id.rb_bottom_home).performClick();
        // The list has rows for the starting category, so finding it empty at the end shows that a
        // reload happened.
        Backend.waitFor(() -> Backend.rows(main, R.id.home_bottom_nslv) > 0);
        main.findViewById(R.id.pager_home_name).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCategoryActivity.class.getName(), pick.getComponent().getClassName());

        final SelectCategoryActivity select = Robolectric.buildActivity(SelectCategoryActivity.class, pick).setup().get();
        final ListView level1 = select.findViewById(R.id.select_school_nsl);
        final ListView level2 = select.findViewById(R.id.select_school_chilensl);
        // Level two is only usable once it has an adapter and level one has loaded its two
        // entries.
        Backend.waitFor(() -> level1.getCount() == 2 && level2.getAdapter() != null);
        // Clicks position 1, the second level-one entry; level two then holds a single row.
        level1.performItemClick(null, 1, 1);
        Backend.waitFor(() -> level2.getCount() == 1 && "高起专".equals(((TextView) row(level2).findViewById(R.id.twoselectcategory_item_tv)).getText().toString()));
        // The leaf grid is nested inside the level-two row, which is taken from the fresh view
        // that row() builds.
        final GridView grid = row(level2).findViewById(R.id.twoselectcategory_item_nsgv);
        Backend.waitFor(() -> grid.getAdapter() != null);
        TextView leaf = grid.getAdapter().getView(0, null, grid).findViewById(R.id.select_goods_type_name);
        assertEquals("语文（高起专）", leaf.getText().toString());
        leaf.performClick();

        assertEquals("语文（高起专）", PreferenceUtil.getString("category", ""));
        // The stored id belongs to the chosen leaf and is kept apart from its display name.
        assertEquals("s1550294936146591", PreferenceUtil.getString("categoryid", ""));
        assertTrue(select.isFinishing());
        assertEquals("语文（高起专）", ((TextView) main.findViewById(R.id.pager_home_name)).getText().toString());
        // The question bank reloads for the new category, which has no mock tests.
        Backend.waitFor(() -> Backend.rows(main, R.id.home_bottom_nslv) == 0);
    }

    /**
     * Builds the view for position 0 from the adapter with no recycled view, so it can be read
     * without a layout pass.
     */
    private static ViewGroup row(ListView list) {
        return (ViewGroup) list.getAdapter().getView(0, null, list);
    }
}
