/*
 * Covers three list screens reached from the course flow: more courses with its category picker,
 * all reviews of a course, and a single question with its replies. Test data is made through the
 * backend first. uid logs a member in over the API to get the member id, CoursePageTest.buy makes
 * a paid order, and the orderassess and askcreat calls add a review or a question. Only then are
 * the screens built and compared against that data. Expected totals, such as the review count and
 * the star sum, are computed from the backend's own JSON.
 */
package com.bralevex.ziang.venus.course;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.playvideo.PersonDFragment;
import com.bralevex.ziang.venus.playvideo.PlayVideoActivity;
import com.bralevex.ziang.venus.weekheadlines.MorePJActivity;
import com.bralevex.ziang.venus.weekheadlines.MoreWeekActivity;
import com.bralevex.ziang.venus.weekheadlines.TWWeekActivity;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: more courses (MoreWeekActivity), all reviews (MorePJActivity), one question with its replies (TWWeekActivity). */
@RunWith(RobolectricTestRunner.class)
public class MoreListsTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /**
     * Logs in through the backend API only, with the password every member here uses, and returns
     * data.MEMBER_ID from the reply.
     */
    static String uid(String phone) throws Exception {
        return new JSONObject(Backend.get("login?password=123456&phone=" + phone)).getJSONObject("data").getString("MEMBER_ID");
    }

    @Test
    public void moreCoursesListsAllAndNarrowsToTheCategoryPicked() {
        MainActivity main = Backend.main();
        main.findViewById(R.id.pager_curriculum_moreweek).performClick();
        final MoreWeekActivity more = Robolectric.buildActivity(MoreWeekActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Unfiltered, the more-courses list holds three courses.
        Backend.waitFor(() -> Backend.rows(more, R.id.activity_more_lv) == 3);

        more.findViewById(R.id.activity_more_category).performClick();
        // The category picker is a separate window and not part of the activity's views. It is
        // found by scanning every window root for select_goods_type_03, and the last root that has
        // that view is kept.
        View popup = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            popup = root.findViewById(R.id.select_goods_type_03) != null ? root : popup;
        }
        final ListView level1 = popup.findViewById(R.id.select_goods_type_summary);
        final ListView level3 = popup.findViewById(R.id.select_goods_type_03);
        // The first level lists two categories. Tapping the second narrows the third level to one
        // entry, which must be loaded before it is clicked.
        Backend.waitFor(() -> level1.getAdapter() != null && level1.getCount() == 2 && level3.getAdapter() != null);
        level1.performItemClick(null, 1, 0);
        Backend.waitFor(() -> level3.getCount() == 1 && "语文（高起专）".equals(
                ((TextView) level3.getAdapter().getView(0, null, level3).findViewById(R.id.selectschool_item_name)).getText().toString()));
        level3.performItemClick(null, 0, 0);
        // Picking that entry cuts the list to one course, and the category button then shows the
        // entry's name.
        Backend.waitFor(() -> Backend.rows(more, R.id.activity_more_lv) == 1);
        assertEquals("语文（高起专）", ((TextView) more.findViewById(R.id.activity_more_category)).getText().toString());

        ((PullToRefreshListView) more.findViewById(R.id.activity_more_lv)).getRefreshableView().performItemClick(null, 1, 0);
        Intent course = shadowOf(more).getNextStartedActivity();
        assertEquals(WeekDataActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("kc3", course.getStringExtra("CURRICULUM_ID"));
    }

    @Test
    public void allReviewsShowsEveryReviewBeyondThePagesThree() throws Exception {
        // Four new members each buy kc2 and review their own order with scores 1, 2, 3 and 1
        // (score % 3 + 1 for score 0 to 3). This gives kc2 more reviews than the course page
        // shows. The member has only that one order, so the regex takes its id from the order
        // list.
        for (int score = 0; score < 4; score++) {
            String uid = uid(Backend.newMember());
            CoursePageTest.buy(uid, "kc2");
            String orders = Backend.get("ordergetlist?type=1&userid=" + uid);
            String order = orders.replaceAll(".*\"ORDER_ID\":\"([^\"]+)\".*", "$1");
            Backend.get("orderassess?orderid=" + order + "&assess=review" + score + "&score=" + (score % 3 + 1));
        }
        JSONArray assess = new JSONObject(Backend.get("curriculumfind?id=kc2")).getJSONArray("assess");
        // stars sums the SCREEN field of every review. The reviews screen must show this sum after
        // its 好评数 label.
        int stars = 0;
        for (int i = 0; i < assess.length(); i++) {
            stars += assess.getJSONObject(i).getInt("SCREEN");
        }

        WeekDataActivity page = CoursePageTest.open("kc2");
        // The course page shows only three reviews. The reviews screen must list all of them and
        // show the full count.
        assertEquals(3, Backend.rows(page, R.id.txt_03_lv));
        page.findViewById(R.id.lostand_found_content_comment_more).performClick();
        Intent all = shadowOf(page).getNextStartedActivity();
        assertEquals(MorePJActivity.class.getName(), all.getComponent().getClassName());
        MorePJActivity reviews = Robolectric.buildActivity(MorePJActivity.class, all).setup().get();
        assertEquals(assess.length(), Backend.rows(reviews, R.id.activity_answer_lv));
        assertEquals("评价(" + assess.length() + ")", CoursePageTest.text(reviews, R.id.activity_more_pj_num));
        assertEquals("好评数：" + stars, CoursePageTest.text(reviews, R.id.activity_more_pj_starnum));
    }

    @Test
    public void aQuestionOpensWithItsRepliesAndTakesAReply() throws Exception {
        String phone = Backend.newMember();
        // The question text is URL-encoded because it goes into the query string.
        Backend.get("askcreat?id=kc3&content=" + java.net.URLEncoder.encode("讲义在哪里下载？", "UTF-8") + "&userid=" + uid(phone));
        WeekDataActivity page = CoursePageTest.open("kc3");
        page.findViewById(R.id.week_data_playvideo).performClick();
        Robolectric.buildActivity(PlayVideoActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        // persondfragment is the Q&A fragment of the player just built. The question is found by
        // its text, not by a fixed row.
        final PersonDFragment asks = PersonDFragment.persondfragment;
        final ListView list = ((PullToRefreshListView) asks.getView().findViewById(R.id.activity_planswer_lv)).getRefreshableView();
        Backend.waitFor(() -> com.bralevex.ziang.venus.news.Steps.row(list, "讲义在哪里下载？") > 0);
        list.performItemClick(null, com.bralevex.ziang.venus.news.Steps.row(list, "讲义在哪里下载？"), 0);
        // The row tap is handled by the fragment, so the started intent is read from its
        // activity's shadow.
        Intent open = shadowOf(asks.getActivity()).getNextStartedActivity();
        assertEquals(TWWeekActivity.class.getName(), open.getComponent().getClassName());
        final TWWeekActivity question = Robolectric.buildActivity(TWWeekActivity.class, open).setup().get();
        assertEquals("讲义在哪里下载？", CoursePageTest.text(question, R.id.comment_itme_content));
        // The empty-state view turns visible once the screen finds the question has no replies
        // yet.
        Backend.waitFor(() -> question.findViewById(R.id.activity_hfanswer_datanull).getVisibility() == View.VISIBLE);
        // With no member signed in, the reply button starts LoginActivity.
        question.findViewById(R.id.activity_hfanswer_hf).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());

        Backend.signIn(Backend.newMember(), "123456");
        question.findViewById(R.id.activity_hfanswer_hf).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        // Submitting with no text is refused with a toast before the real reply is typed.
        reply.findViewById(R.id.plalertview_right).performClick();
        assertEquals("写点东西吧!", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.plalertview_content)).setText("在第一章的资料区");
        reply.findViewById(R.id.plalertview_right).performClick();
        // After the reply is accepted, one reply row appears and the title reads 问答1.
        Backend.waitFor(() -> Backend.rows(question, R.id.activity_hfanswer_lv) == 1);
        assertEquals("回答成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("问答1", CoursePageTest.text(question, R.id.activity_hfanswer_title));
        // The question's row on the player's Q&A tab now shows the reply.
        Backend.waitFor(() -> "在第一章的资料区".equals(((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.wrap_content_answer)).getText().toString()));
    }
}
