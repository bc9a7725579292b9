/*
 * Covers the question-bank tab against the backend replacement. It checks the banner, the lists,
 * the counters, the daily sign-in points, the paid packs, the banner's timer, the challenge ring
 * and who may open a quiz. The first test seeds a note and a wrong answer through backend routes
 * before the tab loads, so each counter can show 1. The third test sets the ring's state in
 * preferences before the tab is built. It then changes who is signed in between taps on the same
 * row, without rebuilding the screen.
 */
package com.bralevex.ziang.venus.answer;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.news.Steps;
import com.bralevex.ziang.venus.pager.HomePager;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void bankTabShowsBannerListsCountsAndSignsInOncePerDay() {
        Bank.member();
        String uid = Bank.uid();
        // Both entries are made before the tab is built, so its first answers already include
        // them.
        Backend.get("notescreat?userid=" + uid + "&id=q1&content=note");
        Backend.get("selectqerroradd?userid=" + uid + "&id=q7");
        MainActivity main = Bank.home();
        View home = HomePager.homepager.getView();
        // The wait covers values that arrive separately: the banner adapter, both counters, and
        // today's date key in preferences, which the test takes as the sign-in's mark.
        Backend.waitFor(() -> ((ViewPager) home.findViewById(R.id.home_title_mv)).getAdapter() != null
                && Bank.text(home, R.id.homepager_wrongquestions_tv).equals("错题1") && Bank.text(home, R.id.homepager_note_tv).equals("笔记1")
                && !PreferenceUtil.getString(Utils.getCurrentDate3(), "").isEmpty());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.home_title_mv)).getAdapter().getCount());
        // The header shows the subject button (it opens SelectCategoryActivity) beside 搜索.
        assertTrue(home.findViewById(R.id.pager_home_name).getWidth() > 0);
        // The first row of the default list is the first mock exam the backend returns.
        assertEquals("2024年模拟考试（一）", Bank.text(((ListView) home.findViewById(R.id.home_bottom_nslv)).getAdapter().getView(0, null, null), R.id.workadapter_item_text));
        assertEquals("10", Bank.json("memberfind?id=" + uid).optJSONObject("data").optString("INTEGRAL"));
        // updata reloads the list (each answer sets a new adapter): its answer is in before the tabs are tapped.
        ListAdapter before = ((ListView) home.findViewById(R.id.home_bottom_nslv)).getAdapter();
        HomePager.homepager.updata();
        // Waiting for a different adapter instance, not just for rows, keeps the first answer's
        // rows from passing the check.
        Backend.waitFor(() -> ((ListView) home.findViewById(R.id.home_bottom_nslv)).getAdapter() != before && Backend.rows(main, R.id.home_bottom_nslv) > 0);
        // The same 10 after the reload shows that a second load on the same day adds no points.
        assertEquals("10", Bank.json("memberfind?id=" + uid).optJSONObject("data").optString("INTEGRAL"));

        // Past papers, then the secret packs: not bought, so the purchase is offered.
        Bank.click(home, R.id.home_bottom_tab_02);
        Backend.waitFor(() -> Bank.text(((ListView) home.findViewById(R.id.home_bottom_nslv)).getAdapter().getView(0, null, null), R.id.workadapter_item_text).equals("2023年下半年真题"));
        Bank.click(home, R.id.home_bottom_tab_03);
        // For packs not bought, the pack view appears with an empty list, and the payment alert
        // follows.
        Backend.waitFor(() -> home.findViewById(R.id.home_bottom_jmyt).getVisibility() == View.VISIBLE);
        assertEquals(0, Backend.rows(main, R.id.home_bottom_nslv));
        assertEquals("是否付费?", Bank.alert(true));
        Intent pay = Bank.started(main);
        assertEquals(PayJMYTActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("99", pay.getStringExtra("money"));
        // This id is the same default that signIn stores as categoryid when the backend gives
        // none.
        assertEquals("s1548135054819742", pay.getStringExtra("curriculum_id"));
    }

    @Test
    public void theBannerStopsTurningOnceThePageIsGone() {
        MainActivity main = Bank.home();
        final ViewPager banner = (ViewPager) HomePager.homepager.getView().findViewById(R.id.home_title_mv);
        Backend.waitFor(() -> banner.getAdapter() != null);
        int first = banner.getCurrentItem();
        // Five seconds of looper time are enough for the banner's timer to turn it at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals(first, banner.getCurrentItem());
        // commitNow removes the fragment at once, so the following idle runs with the page already
        // gone.
        main.getSupportFragmentManager().beginTransaction().remove(HomePager.homepager).commitNow();
        int shown = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // An unchanged page after another five seconds shows the timer stopped together with the
        // fragment.
        assertEquals(shown, banner.getCurrentItem());
    }

    @Test
    public void rowOpensTheQuizForVipOnlyAndRingShowsChallengeProgress() {
        // This fixed backend account can open the quiz, unlike the fresh members that
        // Bank.member() creates.
        Backend.signIn("13800000000", "123456");
        // These keys hold the challenge state that the ring reads. Two answered of three gives
        // 进度：2/3, and 2/3 = 0.667 shows as 67%.
        PreferenceUtil.putString("开始答题历年", "{\"0\":\"A\",\"1\":\"A\"}");
        PreferenceUtil.putInt("开始答题总题数", 3);
        PreferenceUtil.putInt("开始答题已答题数", 2);
        MainActivity main = Bank.home();
        View home = HomePager.homepager.getView();
        assertEquals("进度：2/3", Bank.text(home, R.id.home_rp_daguo_pass));
        assertEquals("67%", Bank.text(home, R.id.home_rp_num));

        Bank.item((ListView) home.findViewById(R.id.home_bottom_nslv), 0);
        Intent quiz = Bank.started(main);
        // The title is the row's name with a prefix and a middle dot in front.
        assertEquals("北辰学堂·2024年模拟考试（一）", quiz.getStringExtra("TITLE"));
        assertEquals("mk1", quiz.getStringExtra("id"));
        assertEquals("每日竞赛", quiz.getStringExtra("type"));

        // A member without VIP gets the VIP offer instead; a guest is sent to log in.
        Bank.member();
        Bank.item((ListView) home.findViewById(R.id.home_bottom_nslv), 0);
        Backend.waitFor(() -> Steps.dialog(R.id.content_version_btn) != null);
        // The VIP offer comes as a dialog, so no activity is started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // Emptying USER_ID makes the next tap a guest's.
        PreferenceUtil.putString("USER_ID", "");
        Bank.item((ListView) home.findViewById(R.id.home_bottom_nslv), 0);
        assertEquals("com.bralevex.ziang.venus.login.LoginActivity", Bank.started(main).getComponent().getClassName());
    }
}
