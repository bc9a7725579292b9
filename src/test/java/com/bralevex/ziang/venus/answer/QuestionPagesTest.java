/*
 * Checks single-question pages: the high-frequency list that opens a question, how TopicActivity
 * judges each question type, the states before a choice is submitted, and notes and comments
 * reached from a chapter quiz page. The helper topic builds a TopicActivity for one question id
 * and type and waits for its text. The helper mark reads which result image an option row shows,
 * compared with the answer_dui and answer_cuo mipmaps. The notes test carries state across
 * screens: a note written on a quiz page must appear in the notes list and vanish when cleared. A
 * posted comment and its reply must show in both comment screens.
 */
package com.bralevex.ziang.venus.answer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.activity.TopicActivity;
import com.bralevex.ziang.venus.pager.HomePager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionPagesTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    private static ListView list(android.app.Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /**
     * Starts TopicActivity directly with the ID and TYPE extras and returns only once the question
     * content is non-empty, so callers can read and click options at once.
     */
    private static TopicActivity topic(String id, String type) {
        TopicActivity t = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("ID", id).putExtra("TYPE", type)).setup().get();
        Backend.waitFor(() -> Bank.text(t.getWindow().getDecorView(), R.id.topichelper_crild_content).length() > 0);
        return t;
    }

    /**
     * Builds a fresh view for the option row from the adapter and returns the resource id of its
     * mark image, or 0 when that image is not visible. A right option therefore yields
     * R.mipmap.answer_dui, and an unmarked one yields 0.
     */
    private static int mark(View page, int row) {
        ListView options = page.findViewById(R.id.topichelper_crild_nslv);
        ImageView img = options.getAdapter().getView(row, null, options).findViewById(R.id.type1adapter_item_img);
        // getCreatedFromResId is read from the Robolectric shadow of the drawable, so the
        // comparison holds only for an image set from a resource.
        return img.getVisibility() == View.VISIBLE ? shadowOf(img.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void highFrequencyPointsOpenTheQuestionToAnswer() {
        Bank.member();
        MainActivity main = Bank.home();
        Bank.click(HomePager.homepager.getView(), R.id.pager_home_gpkd);
        GPKDActivity gpkd = Bank.next(main, GPKDActivity.class);
        Backend.waitFor(() -> Backend.rows(gpkd, R.id.activity_gpkd_lv) > 0);
        ListView rows = list(gpkd, R.id.activity_gpkd_lv);
        // Position 1 is the first data row behind the pull-to-refresh header; the first three
        // characters of its title carry the numbering.
        assertEquals("【1】", Bank.text(rows.getAdapter().getView(1, null, rows), R.id.gpkd_item_01).substring(0, 3));
        Bank.item(rows, 1);
        TopicActivity t = Bank.next(gpkd, TopicActivity.class);
        Backend.waitFor(() -> Bank.text(t.getWindow().getDecorView(), R.id.topichelper_crild_content).length() > 0);
    }

    @Test
    public void topicShowsRightAndWrongForEachType() {
        View q1 = topic("q1", "1").getWindow().getDecorView();
        // One wrong pick is enough to judge a single-choice question: the right option A is marked
        // as well as the chosen B.
        Bank.choose(q1, 1);
        assertEquals(R.mipmap.answer_dui, mark(q1, 0));
        assertEquals(R.mipmap.answer_cuo, mark(q1, 1));
        assertEquals("B", Bank.text(q1, R.id.topichelper_crild_lldata_practicalanswer));
        assertEquals("A", Bank.text(q1, R.id.topichelper_crild_lldata_rightkey));
        assertEquals(View.VISIBLE, q1.findViewById(R.id.topichelper_crild_lldata).getVisibility());

        View q2 = topic("q2", "2").getWindow().getDecorView();
        // For the multiple-choice q2, picking A and C marks A right and leaves B unmarked; the key
        // is read as letters separated by a space.
        Bank.choose(q2, 0, 2);
        assertEquals(R.mipmap.answer_dui, mark(q2, 0));
        assertEquals(0, mark(q2, 1));
        assertEquals("A C", Bank.text(q2, R.id.topichelper_crild_lldata_rightkey));

        // Types 3 to 5 take written answers: the analysis stays hidden until text is entered.
        for (String[] q : new String[][]{{"q3", "3"}, {"q4", "4"}, {"q5", "5"}}) {
            View v = topic(q[0], q[1]).getWindow().getDecorView();
            assertEquals(View.GONE, v.findViewById(R.id.topichelper_crild_lldata).getVisibility());
            Bank.type(v, "作答");
            assertEquals(View.VISIBLE, v.findViewById(R.id.topichelper_crild_lldata).getVisibility());
        }

        View q6 = topic("q6", "6").getWindow().getDecorView();
        // The picture question q6 is judged like a single choice: the pick A and the key B both
        // show.
        Bank.choose(q6, 0);
        assertEquals("A", Bank.text(q6, R.id.topichelper_crild_lldata_practicalanswer));
        assertEquals("B", Bank.text(q6, R.id.topichelper_crild_lldata_rightkey));
    }

    @Test
    public void topicKeepsTheKeyUntilAChoiceIsSubmitted() {
        View q1 = topic("q1", "1").getWindow().getDecorView();
        AdapterView<?> options = q1.findViewById(R.id.topichelper_crild_nslv);
        // After two taps on A and a submit, the button stays and A carries no mark, so no
        // judgement has taken place.
        Bank.item(options, 0);
        Bank.item(options, 0);
        Bank.click(q1, R.id.duoxuanti_btn);
        assertEquals(View.VISIBLE, q1.findViewById(R.id.duoxuanti_btn).getVisibility());
        assertEquals(0, mark(q1, 0));

        View q6 = topic("q6", "6").getWindow().getDecorView();
        GridView grid = q6.findViewById(R.id.topichelper_crild_nsgv);
        // Before any choice, picture options show no result image.
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.type1adapter_item_img).getVisibility());

        View q5 = topic("q5", "5").getWindow().getDecorView();
        Bank.type(q5, "作答");
        // For a written answer, the proportion field of the analysis stays an empty string.
        assertEquals("", Bank.text(q5, R.id.topichelper_crild_lldata_proportion));
    }

    @Test
    public void notesAndCommentsFromAQuizPage() throws Exception {
        Bank.member();
        MainActivity main = Bank.home();
        // Built directly with the title, chapter id and type extras, bypassing the chapter list.
        AnswerActivity quiz = Robolectric.buildActivity(AnswerActivity.class, new Intent()
                .putExtra("TITLE", "第一章·第一节").putExtra("id", "ch11").putExtra("type", "章节练习")).setup().get();
        // Waiting for page 1 ensures the pager has built at least two question pages before page 0
        // is used.
        Backend.waitFor(() -> Bank.page(quiz, 1) != null);
        View page = Bank.page(quiz, 0);

        Bank.click(page, R.id.topichelper_crild_edit);
        // The note text goes into the dialog that the edit button opened; the toast confirms the
        // add.
        Bank.write("婴儿期最快");
        Bank.waitToast("添加成功！");
        assertEquals("婴儿期最快", Bank.text(page, R.id.topichelper_crild_note));
        Bank.click(HomePager.homepager.getView(), R.id.homepager_note_btn);
        NoteAnswerActivity notes = Bank.next(main, NoteAnswerActivity.class);
        Backend.waitFor(() -> Backend.rows(notes, R.id.note_answer_lv) == 1);
        ListView rows = list(notes, R.id.note_answer_lv);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("婴儿期最快", Bank.text(row, R.id.gpkd_item_05));
        assertEquals("A 婴儿期", Bank.text(row, R.id.gpkd_item_03));
        Bank.item(rows, 1);
        // Clicking a note starts a screen for question q1; only the started intent is checked.
        assertEquals("q1", Bank.started(notes).getStringExtra("ID"));
        Bank.click(notes.getWindow().getDecorView(), R.id.activity_note_answer_clean);
        Bank.alert(true);
        // Clearing must empty the list and reset the home pager's note counter, so both are
        // awaited together.
        Backend.waitFor(() -> Backend.rows(notes, R.id.note_answer_lv) == 0
                && Bank.text(HomePager.homepager.getView(), R.id.homepager_note_tv).equals("笔记0"));

        // 纠错 opens the feedback form; 评论 the comments, where one is posted and then replied to.
        Bank.click(page, R.id.topichelper_crild_lldata_jiucuo);
        // The feedback screen receives the question id under the lower-case id extra, unlike the
        // ID extra the notes list uses.
        assertEquals("q1", Bank.started(quiz).getStringExtra("id"));
        Bank.click(page, R.id.topichelper_crild_pl);
        PLAnswerActivity pl = Bank.next(quiz, PLAnswerActivity.class);
        Backend.waitFor(() -> Backend.rows(pl, R.id.activity_planswer_lv) > 0);
        // The existing comment count is captured so that the new post can be checked as exactly
        // one more.
        int before = Backend.rows(pl, R.id.activity_planswer_lv);
        pl.findViewById(R.id.activity_answer_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((LinearLayout) sheet.findViewById(R.id.actionsheetdialog_content)).getChildAt(0).performClick();
        Bank.write("先排除少年期");
        Backend.waitFor(() -> Backend.rows(pl, R.id.activity_planswer_lv) == before + 1);
        assertEquals("评论" + (before + 1), Bank.text(pl.getWindow().getDecorView(), R.id.activity_planswer_title));
        // The new comment must be the one at position 1, the first data row, because the reply
        // screen shows its text.
        Bank.item(list(pl, R.id.activity_planswer_lv), 1);
        HFAnswerActivity hf = Bank.next(pl, HFAnswerActivity.class);
        assertEquals("先排除少年期", Bank.text(hf.getWindow().getDecorView(), R.id.comment_itme_content));
        // With no replies yet, the empty-state view must show before a reply is written.
        Backend.waitFor(() -> hf.findViewById(R.id.activity_hfanswer_datanull).getVisibility() == View.VISIBLE);
        hf.findViewById(R.id.activity_hfanswer_hf).performClick();
        Bank.write("同意");
        Backend.waitFor(() -> Backend.rows(hf, R.id.activity_hfanswer_lv) == 1);
        assertEquals("回复1", Bank.text(hf.getWindow().getDecorView(), R.id.activity_hfanswer_title));
        ListView pls = list(pl, R.id.activity_planswer_lv);
        // A fresh view of the same comment row in the earlier screen must include the reply text,
        // so the reply reached both screens.
        Backend.waitFor(() -> Bank.text(pls.getAdapter().getView(1, null, pls), R.id.comment_itme_tva).contains("同意"));
    }
}
