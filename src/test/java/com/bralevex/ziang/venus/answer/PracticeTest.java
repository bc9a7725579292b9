/*
 * Exercises two practice flows through the real activities under Robolectric, with the backend
 * that Backend.server() starts once for the class. The daily competition test opens a
 * five-question quiz from the home pager and lets the main looper's clock run out. It then checks
 * the score dialog that follows, and confirms through a backend query and a second visit that the
 * day's entry is used up. The wrong-question test seeds two wrong questions with direct backend
 * calls, checks the book's counters, opens its filtered quizzes, answers to move the counts, and
 * clears the book. Each test starts from Bank.member() and reads the user id that its backend
 * queries need.
 */
package com.bralevex.ziang.venus.answer;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.news.Steps;
import com.bralevex.ziang.venus.pager.HomePager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /**
     * Unwraps the pull-to-refresh widget to its inner ListView; position 0 there holds the
     * library's header, so the first data row is position 1 in the item clicks below.
     */
    private static ListView list(android.app.Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    @Test
    public void dailyCompetitionRunsTimedUntilTheEndAndIsStored() throws Exception {
        Bank.member();
        String uid = Bank.uid();
        MainActivity main = Bank.home();
        Bank.click(HomePager.homepager.getView(), R.id.pager_home_mrdt);
        EverydayActivity day = Bank.next(main, EverydayActivity.class);
        // The single competition row must be loaded before the click; it then sits at position 1,
        // behind the header.
        Backend.waitFor(() -> Backend.rows(day, R.id.activity_everyday_lv) == 1);
        Bank.item(list(day, R.id.activity_everyday_lv), 1);
        // Expects five questions, which the 20% rate below relies on: one right of five.
        AnswerActivity quiz = Bank.quiz(day, 5);
        assertEquals("学阶教育·每日竞赛", quiz.getIntent().getStringExtra("TITLE"));

        // The ten minutes run out: the time's-up dialog submits, and the score dialog shows.
        Bank.choose(Bank.page(quiz, 0), 0);
        // Advancing the paused main looper by ten minutes fires the quiz timer without real
        // waiting; only the first question has an answer when it does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("时间到了", Bank.text(quiz.getWindow().getDecorView(), R.id.activity_answer_title_tv));
        // The positive button is chosen on the alert whose message is asserted, and the score
        // dialog only appears after that choice.
        assertEquals("交卷or放弃", Bank.alert(true));
        Backend.waitFor(() -> Steps.dialog(R.id.showscore_dialog_fenshu) != null);
        Dialog score = Steps.dialog(R.id.showscore_dialog_fenshu);
        // One right answer gives 2.0 points, and one of five is 1 / 5 = 20%, matching the two
        // fields below.
        assertEquals("2.0", Bank.text(score.getWindow().getDecorView(), R.id.showscore_dialog_fenshu));
        assertEquals("答对1题", Bank.text(score.getWindow().getDecorView(), R.id.showscore_dialog_dui));
        assertEquals("对题率20%", Bank.text(score.getWindow().getDecorView(), R.id.showscore_dialog_duitilv));
        // The time field is built from quiz.shijian itself, so this checks only its format; the
        // next line checks its size. Ten idle minutes are 600 seconds, and 599 or more is
        // accepted.
        assertEquals("耗时" + quiz.shijian + "秒", Bank.text(score.getWindow().getDecorView(), R.id.showscore_dialog_haoshi));
        assertTrue("" + quiz.shijian, quiz.shijian >= 599);
        score.dismiss();
        // Draining the looper lets the dismiss handler run before the finish check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quiz.isFinishing());

        // The backend records the entry: ISANSWER of the first competition row holds this user's
        // id.
        JSONObject row = Bank.json("competitiongetlist?belongid=s1548135054819742&userid=" + uid).getJSONArray("data").getJSONObject(0);
        assertEquals(uid, row.getString("ISANSWER"));
        Bank.click(HomePager.homepager.getView(), R.id.pager_home_mrdt);
        EverydayActivity back = Bank.next(main, EverydayActivity.class);
        Backend.waitFor(() -> Bank.text(back.getWindow().getDecorView(), R.id.activity_everyday_stuse).equals("今日已参赛1次"));
        assertEquals(0, Backend.rows(back, R.id.activity_everyday_lv));
        back.findViewById(R.id.activity_everyday_right).performClick();
        // Clicking position 1 after the right-hand button must give the once-a-day toast instead
        // of opening a quiz.
        Bank.item(list(back, R.id.activity_everyday_lv), 1);
        Bank.waitToast("已完成答题（每日仅可参加一次竞赛！）");
    }

    @Test
    public void wrongQuestionsCountPractiseMasterAndClear() throws Exception {
        Bank.member();
        String uid = Bank.uid();
        // Seeds q1 and q2 through two different backend endpoints; the per-category counts of 1, 1
        // and 0 below follow from one question in each.
        Backend.get("selectqerroradd?userid=" + uid + "&id=q1");
        Backend.get("rfserroradd?userid=" + uid + "&id=q2");
        MainActivity main = Bank.home();
        Bank.click(HomePager.homepager.getView(), R.id.homepager_wrongquestions_btn);
        WrongQuestionsActivity book = Bank.next(main, WrongQuestionsActivity.class);
        View root = book.getWindow().getDecorView();
        Backend.waitFor(() -> Bank.text(root, R.id.wrong_questions_num01).equals("2"));
        assertEquals("100.00%", Bank.text(root, R.id.wrong_questions_num04));
        assertEquals("0.0%", Bank.text(root, R.id.wrong_questions_num05));
        assertEquals("1道", Bank.text(root, R.id.wrong_questions_num07));
        assertEquals("1道", Bank.text(root, R.id.wrong_questions_num08));
        assertEquals("0道", Bank.text(root, R.id.wrong_questions_num09));

        // 已掌握 holds nothing yet: its quiz opens empty.
        Bank.click(root, R.id.wrong_questions_num03);
        AnswerActivity none = Bank.next(book, AnswerActivity.class);
        // jsonarray becomes non-null once the result arrives, and only then can its length be
        // checked as zero.
        Backend.waitFor(() -> none.jsonarray != null);
        assertEquals(0, none.jsonarray.length());

        // 历年精选 holds q2 (a past-paper question) only.
        Bank.click(root, R.id.wrong_questions_num08_ll);
        AnswerActivity past = Bank.quiz(book, 1);
        assertEquals("q2", past.jsonarray.getJSONObject(0).getString("SELECTQ_ID"));

        // 未掌握: q1 answered right moves up a step (0 -> 1), q2 is marked mastered (-> 2).
        Bank.click(root, R.id.wrong_questions_num01);
        AnswerActivity quiz = Bank.quiz(book, 2);
        Bank.choose(Bank.page(quiz, 0), 0);
        // Moves to the second question before pressing the yzw button, so the mastered mark goes
        // to q2 and not to q1.
        quiz.activity_answer_vp.setCurrentItem(1);
        quiz.findViewById(R.id.activity_answer_yzw).performClick();
        // Both sums are read back from the backend, so the wait covers the round trip for each
        // answer.
        Backend.waitFor(() -> Bank.json("errorqgetsum?userid=" + uid).getJSONObject("data").getString("yzwsum").equals("1")
                && Bank.json("errorqgetsum?userid=" + uid).getJSONObject("data").getString("dqhsum").equals("1"));
        quiz.findViewById(R.id.activity_answer_da).performClick();
        assertEquals(View.VISIBLE, Bank.page(quiz, 1).findViewById(R.id.topichelper_crild_lldata).getVisibility());
        quiz.findViewById(R.id.answer_back).performClick();
        // Leaving through the back button asks for confirmation, and accepting it is what finishes
        // the quiz.
        Bank.alert(true);
        assertTrue(quiz.isFinishing());
        Backend.waitFor(() -> Bank.text(root, R.id.wrong_questions_num03).equals("1"));
        // One of the two wrong questions is now mastered: 1 / 2 = 50.00%.
        assertEquals("50.00%", Bank.text(root, R.id.wrong_questions_num06));

        Bank.click(root, R.id.activity_wrong_questions_tanhao);
        // The help icon only starts ExplainActivity; the started intent is checked, not a built
        // screen.
        assertEquals(ExplainActivity.class.getName(), Bank.started(book).getComponent().getClassName());
        Bank.click(root, R.id.wrong_questions_claen);
        assertEquals("是否清空所有错题？", Bank.alert(true));
        Bank.waitToast("错题清除成功！");
        // Clearing empties both the unmastered and the mastered counts, and the home pager's badge
        // follows them to zero.
        Backend.waitFor(() -> Bank.text(root, R.id.wrong_questions_num01).equals("0") && Bank.text(root, R.id.wrong_questions_num03).equals("0"));
        Backend.waitFor(() -> Bank.text(HomePager.homepager.getView(), R.id.homepager_wrongquestions_tv).equals("错题0"));
    }
}
