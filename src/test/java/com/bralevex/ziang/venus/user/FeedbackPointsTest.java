/*
 * Two flows on the user screens are tested. Feedback is reached through settings: the test checks
 * the extra that settings passes, fills in a checkbox and a text, submits, confirms the prompt,
 * and expects the screen to close. Points are set up through the backend route before
 * IntegralActivity is built, then the total, the first row and the 20-per-page pull-up paging are
 * checked, ending with the header button that opens coupons.
 */
package com.bralevex.ziang.venus.user;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackPointsTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void feedbackFromSettingsIsSentAndTheScreenCloses() {
        MainActivity main = Me.tab(Backend.newMember());
        SetteingActivity settings = Robolectric.buildActivity(SetteingActivity.class,
                Me.click(main, R.id.user_setting, SetteingActivity.class)).setup().get();
        Intent open = Me.click(settings, R.id.setteing_feedback, FeedbackActivity.class);
        // Settings tells the feedback screen its topic through the "id" extra.
        assertEquals("应用反馈", open.getStringExtra("id"));

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        ((CheckBox) feedback.findViewById(R.id.activity_feedback_d)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.activity_feedback_content)).setText("视频有时加载很慢");
        feedback.findViewById(R.id.activity_feedback_btn).performClick();
        // The success prompt must be confirmed before the screen finishes.
        Me.confirm("反馈提交成功！");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void pointsShowTheBalanceAndRecordsTwentyAPage() throws Exception {
        // Opened as UserPager's 积分 row opens it (UserPagerTest); no MainActivity here, whose 题库 tab signs in daily.
        Backend.signIn(Backend.newMember(), "123456");
        String uid = PreferenceUtil.getString("USER_ID", "");
        // 21 grants of 2 points give a total of 42 and one record more than a first page of 20
        // holds.
        for (int i = 1; i <= 21; i++) {
            Backend.get("memberaddintegral?integral=2&title=task" + i + "&id=" + uid);
        }
        // Built with no extras, so the screen loads the records of the signed-in member.
        final IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        final PullToRefreshListView list = points.findViewById(R.id.activity_integral_lv);
        // Both the first page and the total must be in before reading rows, since they may arrive
        // in separate answers.
        Backend.waitFor(() -> Backend.rows(points, R.id.activity_integral_lv) == 20
                && "42".equals(((TextView) points.findViewById(R.id.activity_integral_jfnum)).getText().toString()));
        // Mode BOTH means the list takes pull-ups as well as pull-downs, which the paging below
        // needs.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        ListView lv = list.getRefreshableView();
        // The first item sits after the header rows, so its position adds the header count; it is
        // task21, the newest record.
        View first = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("task21", ((TextView) first.findViewById(R.id.look_item_username)).getText().toString());
        assertEquals("+2", ((TextView) first.findViewById(R.id.wallet_item_money)).getText().toString());

        // Calls the list's refresh listener directly, as a pull-up gesture would, to ask for the
        // next page.
        Backend.refresher(list).onPullUpToRefresh(list);
        Backend.waitFor(() -> Backend.rows(points, R.id.activity_integral_lv) == 21);
        Backend.refresher(list).onPullUpToRefresh(list);
        Backend.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(21, Backend.rows(points, R.id.activity_integral_lv));
        // The header button must start CouponActivity.
        Me.click(points, R.id.activity_setteing_btn, CouponActivity.class);
    }
}
