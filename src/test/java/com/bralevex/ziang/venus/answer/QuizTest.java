/*
 * Covers the two multi-question quizzes that AnswerActivity runs. The chapter test opens a section
 * from the two-chapter list, collects a question, toggles recite mode, and answers one question
 * right and one wrong. It then submits, checks the score, the stored answers and the
 * wrong-question count through backend queries, and reopens the section to see the saved answers
 * judged again. The challenge test is refused first, is unlocked by creating an answer for ch12
 * directly on the backend, and answers seven questions of five types. It checks the answercard
 * list, the marks on the answer sheet screen, the submitted score, and the progress kept in
 * PreferenceUtil and shown on the home pager.
 */
package com.bralevex.ziang.venus.answer;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.pager.HomePager;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void chapterPracticeCollectsRecitesAndSubmitsToTheBackend() throws Exception {
        Bank.member();
        String uid = Bank.uid();
        MainActivity main = Bank.home();
        Bank.click(HomePager.homepager.getView(), R.id.pager_home_zjlx);
        ZJLXActivity zjlx = Bank.next(main, ZJLXActivity.class);
        // Waits for both chapters; clicking row 0 expands it, and a fresh view of that row then
        // shows its section list.
        Backend.waitFor(() -> Backend.rows(zjlx, R.id.activity_zjlx_lv) == 2);
        ListView chapters = zjlx.findViewById(R.id.activity_zjlx_lv);
        Bank.item(chapters, 0);
        View row = chapters.getAdapter().getView(0, null, chapters);
        ListView sections = row.findViewById(R.id.zjlx_item_nslv);
        assertEquals(View.VISIBLE, sections.getVisibility());
        View section = sections.getAdapter().getView(0, null, sections);
        // Before any attempt, the section shows 0 answered of 2.
        assertEquals("0", Bank.text(section, R.id.activity_answer_nownum));
        assertEquals("/ 2", Bank.text(section, R.id.activity_answer_num));
        section.performClick();
        AnswerActivity quiz = Bank.quiz(zjlx, 2);
        assertEquals("第一章 学前儿童发展·第一节 儿童发展概述", Bank.text(quiz.getWindow().getDecorView(), R.id.activity_answer_titlename));

        // Collect question 1; recite mode shows every analysis, and off again hides it.
        quiz.findViewById(R.id.activity_answer_sc).performClick();
        Bank.waitToast("收藏成功！");
        // The collection is confirmed on the backend: one entry of type 0 for this user.
        assertEquals(1, Bank.json("collectiongetlist?id=" + uid + "&type=0").getJSONArray("data").length());
        quiz.findViewById(R.id.activity_answer_bt).performClick();
        assertEquals(View.VISIBLE, Bank.page(quiz, 1).findViewById(R.id.topichelper_crild_lldata).getVisibility());
        quiz.findViewById(R.id.activity_answer_bt).performClick();
        assertEquals(View.GONE, Bank.page(quiz, 1).findViewById(R.id.topichelper_crild_lldata).getVisibility());

        // q1 right (A), q2 wrong (A of A,C): the backend counts both, and keeps q2 as a wrong question.
        Bank.choose(Bank.page(quiz, 0), 0);
        quiz.findViewById(R.id.activity_answer_lower).performClick();
        assertEquals(1, quiz.activity_answer_vp.getCurrentItem());
        Bank.choose(Bank.page(quiz, 1), 0);
        Backend.waitFor(() -> Bank.json("errorqgetsum?userid=" + uid).getJSONObject("data").getString("wzwsum").equals("1"));
        assertEquals("A", Bank.text(Bank.page(quiz, 1), R.id.topichelper_crild_lldata_practicalanswer));
        assertEquals("A C", Bank.text(Bank.page(quiz, 1), R.id.topichelper_crild_lldata_rightkey));

        // Answering the last question brings up the submit prompt without any submit button being
        // pressed.
        assertEquals("是否交卷?", Bank.alert(true));
        Bank.waitToast("交卷成功！已保存当前进度！");
        assertTrue(quiz.isFinishing());
        JSONObject saved = Bank.json("questiongetlist?id=ch11&userid=" + uid).getJSONObject("answer");
        // Only q1 is right, and one right single-choice answer is worth 2 points; ANSWER maps each
        // page index to the letter chosen there.
        assertEquals("2.0", saved.getString("SCORE"));
        assertEquals("{\"0\":\"A\",\"1\":\"A\"}", saved.getString("ANSWER"));

        // Reopened, the saved answers come back judged.
        section.performClick();
        AnswerActivity again = Bank.quiz(zjlx, 2);
        // answercard holds one value per question, 1 for right and 2 for wrong, so q1 right and q2
        // wrong give [1, 2].
        assertEquals(Arrays.asList(1, 2), again.answercard);
    }

    @Test
    public void challengeJudgesEachTypeMarksTheSheetAndScores() throws Exception {
        Bank.member();
        String uid = Bank.uid();
        MainActivity main = Bank.home();
        View home = HomePager.homepager.getView();
        Bank.click(home, R.id.pager_home_answer);
        // Before any practice answer exists, the challenge is refused with an alert.
        assertEquals("你还没有完成练习题，暂时不能闯关哦", Bank.alert(true));
        // Creating an answer for ch12, with an empty JSON object as its answer, meets that
        // precondition.
        Backend.get("answercreat?userid=" + uid + "&questionid=ch12&belongid=s1548135054819742&answer=%7B%7D");
        Bank.click(home, R.id.pager_home_answer);
        AnswerActivity quiz = Bank.quiz(main, 7);

        Bank.choose(Bank.page(quiz, 0), 1);       // q1 single A: B is wrong
        Bank.choose(Bank.page(quiz, 1), 2, 0);    // q2 multiple A,C: C then A is right
        Bank.type(Bank.page(quiz, 2), "随便写");   // q3..q4 text: any confirmed answer counts
        Bank.type(Bank.page(quiz, 3), "抽象");
        Bank.choose(Bank.page(quiz, 5), 0);       // q6 picture B: A is wrong
        Bank.choose(Bank.page(quiz, 6), 2);       // q7 single C: right; q5 stays open
        // Per question, 2 marks wrong, 1 right and 0 unanswered, so only q5 holds 0.
        assertEquals(Arrays.asList(2, 1, 1, 1, 0, 2, 1), quiz.answercard);

        // Four forward steps move the pager away before the sheet opens, so the jump below has to
        // set the current item back to 2.
        for (int i = 0; i < 4; i++) {
            quiz.findViewById(R.id.activity_answer_lower).performClick();
        }
        quiz.findViewById(R.id.activity_answer_dtk).performClick();
        AnswerCardActivity sheet = Bank.next(quiz, AnswerCardActivity.class);
        // Six of the seven questions are answered.
        assertEquals("6", Bank.text(sheet.getWindow().getDecorView(), R.id.activity_answer_content_02));
        GridView grid = sheet.findViewById(R.id.activity_answer_gv);
        // The sheet cells follow answercard: yuan_04 for wrong, yuan_02 for right and yuan_01 for
        // the open q5.
        int[] marks = {R.mipmap.yuan_04, R.mipmap.yuan_02, R.mipmap.yuan_02, R.mipmap.yuan_02, R.mipmap.yuan_01, R.mipmap.yuan_04, R.mipmap.yuan_02};
        for (int i = 0; i < 7; i++) {
            View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.answercard_item_tv);
            assertEquals("cell " + i, marks[i], shadowOf(cell.getBackground()).getCreatedFromResId());
        }
        // Tapping cell 2 closes the sheet and moves the quiz pager to the third question.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.answercard_item_tv).performClick();
        assertTrue(sheet.isFinishing());
        assertEquals(2, quiz.activity_answer_vp.getCurrentItem());

        // Leaving submits: 2 + 4 + 4 + 2 points, and the tab's ring shows 6 of 7.
        quiz.findViewById(R.id.answer_back).performClick();
        assertEquals("是否交卷?", Bank.alert(true));
        Bank.waitToast("交卷成功！已保存当前进度！");
        assertEquals("12.0", Bank.json("selectqgetlist?belongid=s1548135054819742&userid=" + uid).getJSONObject("answer").getString("SCORE"));
        // The answered count of 6 is kept in preferences, where the home pager reads it.
        assertEquals(6, PreferenceUtil.getInt("开始答题已答题数", 0));
        assertEquals("进度：6/7", Bank.text(home, R.id.home_rp_daguo_pass));
        // 6 of 7 is 85.7%, shown rounded as 86%.
        assertEquals("86%", Bank.text(home, R.id.home_rp_num));
    }
}
