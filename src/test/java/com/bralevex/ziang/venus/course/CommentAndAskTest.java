/*
 * Drives the video player's "+" sheet under Robolectric against the test backend, which
 * Backend.server sets up once for the class. player opens a course page through
 * CoursePageTest.open, clicks its play button and builds PlayVideoActivity from the intent that
 * page started. sheet and write then open a text dialog from the sheet and submit it. The tests
 * read the comment and question lists through the static fields PersonCFragment.personcfragment
 * and PersonDFragment.persondfragment. Those fields must point at the fragments of the player just
 * built. A guest's tap on the add button starts the login screen, so tests that post sign a member
 * in before building the player.
 */
package com.bralevex.ziang.venus.course;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.playvideo.PersonCFragment;
import com.bralevex.ziang.venus.playvideo.PersonDFragment;
import com.bralevex.ziang.venus.playvideo.PlayVideoActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: commenting on a course and asking a question from the player's "+" sheet. */
@RunWith(RobolectricTestRunner.class)
public class CommentAndAskTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /**
     * Reaches the player the way a user does. The course page's play button starts an intent, the
     * test reads it from the page's shadow, and setup runs the new activity through its lifecycle
     * up to resumed.
     */
    static PlayVideoActivity player(String course) {
        WeekDataActivity page = CoursePageTest.open(course);
        page.findViewById(R.id.week_data_playvideo).performClick();
        return Robolectric.buildActivity(PlayVideoActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /**
     * Both tabs keep their rows in a PullToRefreshListView under the same id, so this one helper
     * serves the comment tab and the question tab. The inner ListView's adapter is what the tests
     * count and render.
     */
    static ListView list(android.support.v4.app.Fragment fragment) {
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.activity_planswer_lv)).getRefreshableView();
    }

    /** Opens the "+" sheet, taps one of its buttons and gives back the text dialog it opens. */
    static Dialog sheet(PlayVideoActivity video, int button) {
        // getLatestDialog is read right after each click. The first read is the sheet itself, and
        // the second is the dialog its button opened, so no other dialog may appear between the
        // clicks.
        video.findViewById(R.id.play_video_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The text is set before the submit button is clicked, so the click sends exactly this string.
     * An empty string exercises the refusal path.
     */
    static void write(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.plalertview_content)).setText(text);
        dialog.findViewById(R.id.plalertview_right).performClick();
    }

    @Test
    public void aCommentAndAQuestionShowInTheirListsAndEmptyTextIsRefused() {
        // A fresh member is signed in, because a guest's tap on the add button goes to login
        // instead of opening the sheet, as the third test checks.
        Backend.signIn(Backend.newMember(), "123456");
        final PlayVideoActivity video = player("kc3");
        // Both static fragment fields and the comment adapter must be set before the baseline
        // counts below can be read.
        Backend.waitFor(() -> PersonCFragment.personcfragment != null && PersonDFragment.persondfragment != null
                && list(PersonCFragment.personcfragment).getAdapter() != null);
        // Baselines: each accepted post is checked as exactly one more row than these counts.
        final int comments = list(PersonCFragment.personcfragment).getAdapter().getCount();
        final int asks = list(PersonDFragment.persondfragment).getAdapter().getCount();
        // An empty later page first: the reloads after posting still start from page 1.
        for (android.support.v4.app.Fragment f : new android.support.v4.app.Fragment[]{PersonCFragment.personcfragment, PersonDFragment.persondfragment}) {
            PullToRefreshListView ptr = (PullToRefreshListView) f.getView().findViewById(R.id.activity_planswer_lv);
            // The refresh listener's pull-up callback is invoked directly, with no drag gesture.
            Backend.refresher(ptr).onPullUpToRefresh(ptr);
            Backend.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }

        // This sheet button opens the comment dialog, whose posted text lands in the comment tab.
        Dialog comment = sheet(video, R.id.homepager_rlostandfound_img);
        write(comment, "");
        // Empty text is refused with a toast and leaves the dialog showing, so the same dialog is
        // reused for the real comment.
        assertEquals("写点东西吧!", ShadowToast.getTextOfLatestToast());
        assertTrue(comment.isShowing());
        write(comment, "第一章讲得很清楚");
        Backend.waitFor(() -> list(PersonCFragment.personcfragment).getAdapter().getCount() == comments + 1);
        // Position 0 of the ListView's adapter is the pull-to-refresh header, so position 1 is the
        // first data row. The new comment must sit there after the reload.
        TextView first = list(PersonCFragment.personcfragment).getAdapter().getView(1, null, null).findViewById(R.id.comment_itme_content);
        assertEquals("第一章讲得很清楚", first.getText().toString());

        // The second sheet button opens the question dialog, whose text lands in the Q&A tab.
        Dialog ask = sheet(video, R.id.homepager_rfindahelper_img);
        write(ask, "");
        assertEquals("写点东西吧!", ShadowToast.getTextOfLatestToast());
        write(ask, "第二章有讲义吗？");
        Backend.waitFor(() -> list(PersonDFragment.persondfragment).getAdapter().getCount() == asks + 1);
        TextView question = list(PersonDFragment.persondfragment).getAdapter().getView(1, null, null).findViewById(R.id.wrap_content);
        assertEquals("第二章有讲义吗？", question.getText().toString());
    }

    /**
     * recreate destroys and rebuilds the player. The wait passes only once the static comment
     * fragment belongs to the rebuilt activity and shows a kc1 comment, which Steps.row finds by
     * its text.
     */
    @Test
    public void aRecreatedPlayerStillShowsItsCoursesComments() {
        WeekDataActivity page = CoursePageTest.open("kc1");
        page.findViewById(R.id.week_data_playvideo).performClick();
        final ActivityController<PlayVideoActivity> video = Robolectric.buildActivity(PlayVideoActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        video.recreate();
        Backend.waitFor(() -> PersonCFragment.personcfragment.getActivity() == video.get()
                && com.bralevex.ziang.venus.news.Steps.row(list(PersonCFragment.personcfragment), "第一章的笔记已整理好") > 0);
    }

    @Test
    public void theSheetCollectsForTheCoursePageAndAGuestIsSentToLogIn() {
        // No one is signed in yet, so the add button starts LoginActivity and opens no sheet.
        PlayVideoActivity guest = player("kc3");
        guest.findViewById(R.id.play_video_add).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        Backend.signIn(Backend.newMember(), "123456");
        PlayVideoActivity video = player("kc3");
        video.findViewById(R.id.play_video_add).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("收藏", ((TextView) sheet.findViewById(R.id.homepager_rschoolcircle_text)).getText().toString());
        // The sheet's collect action is observed on the course page held in
        // WeekDataActivity.weekdataactivity. This is the page player() opened for kc3, and the
        // backend's collection list for the member must then contain kc3.
        sheet.findViewById(R.id.homepager_rschoolcircle_img).performClick();
        final WeekDataActivity page = WeekDataActivity.weekdataactivity;
        Backend.waitFor(() -> "已收藏".equals(((TextView) page.findViewById(R.id.renting_data_collection_tv)).getText().toString()));
        assertTrue(Backend.get("collectiongetlist?type=1&id=" + PreferenceUtil.getString("USER_ID", "")).contains("kc3"));
    }
}
