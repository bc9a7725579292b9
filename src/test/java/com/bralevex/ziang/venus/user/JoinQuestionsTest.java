/*
 * Covers the join-application screens and the member's question list: dialing the service line,
 * submitting or refusing an application, marking answered questions read on opening, and adding
 * follow-ups. Tests share the backend started once for the class and the Me helpers that sign in,
 * click rows and find dialogs by their text. The seeded member 13800000012 (user m12) holds two
 * answered, unread questions, while a fresh member posts its own unanswered question through
 * wdcreat. Confirmation dialogs must be answered in the order the screen shows them, since
 * Me.confirm waits for each message in turn.
 */
package com.bralevex.ziang.venus.user;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinQuestionsTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /**
     * Sets an EditText by id; the cast fails if the id names another kind of view.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The row MyTiWenActivity's list draws at this position. */
    private static View row(MyTiWenActivity a, int position) {
        // Each call asks the adapter again with no view to reuse, which is why the assertions call
        // row afresh instead of keeping an old row after the data changes.
        ListView lv = a.findViewById(R.id.activity_my_ti_wen_lv);
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void joinUsDialsTheServiceLineAndSendsTheApplication() {
        MainActivity main = Me.tab(Backend.newMember());
        JoininActivity join = Robolectric.buildActivity(JoininActivity.class, Me.click(main, R.id.user_joinin, JoininActivity.class)).setup().get();
        join.findViewById(R.id.joinin_consultation).performClick();
        // The consultation click first asks for confirmation; the dial Intent is started only
        // after its right button is tapped.
        Me.confirm("是否联系客服?");
        // base_phone is a static field, so its value is whatever was loaded earlier in the
        // process; the test checks only that the tel URI carries it.
        assertEquals("tel:" + MouthpieceUrl.base_phone, shadowOf(join).getNextStartedActivity().getDataString());

        ApplyJoinInActivity apply = Robolectric.buildActivity(ApplyJoinInActivity.class,
                Me.click(join, R.id.joinin_apply, ApplyJoinInActivity.class)).setup().get();
        type(apply, R.id.activity_apply_join_in_name, "张三");
        type(apply, R.id.activity_apply_join_in_number, "13712345678");
        type(apply, R.id.activity_apply_join_in_address, "杭州");
        type(apply, R.id.activity_apply_join_in_infor, "有培训机构");
        apply.findViewById(R.id.activity_apply_join_in_btn).performClick();
        // Two dialogs follow in turn: the submit confirmation, then the success message whose
        // button closes the screen.
        Me.confirm("确认提交加盟信息？");
        Me.confirm("加盟申请提交成功！");
        assertTrue(apply.isFinishing());
    }

    @Test
    public void anApplicationWithoutNamePhoneOrRegionIsRefused() {
        // Built with no Intent or sign-in; each refusal toast is read right after performClick,
        // with no waiting.
        ApplyJoinInActivity apply = Robolectric.buildActivity(ApplyJoinInActivity.class).setup().get();
        apply.findViewById(R.id.activity_apply_join_in_btn).performClick();
        // Fields are checked in the order name, phone, region, so filling them one at a time
        // exposes the next missing field's message.
        assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.activity_apply_join_in_name, "张三");
        apply.findViewById(R.id.activity_apply_join_in_btn).performClick();
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.activity_apply_join_in_number, "13712345678");
        apply.findViewById(R.id.activity_apply_join_in_btn).performClick();
        assertEquals("请输入期望代理地区！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answeredQuestionsAreMarkedReadOnOpeningAndAFollowUpIsStored() throws Exception {
        MainActivity main = Me.tab("13800000012");
        final MyTiWenActivity mine = Robolectric.buildActivity(MyTiWenActivity.class,
                Me.click(main, R.id.pager_user_wenda, MyTiWenActivity.class)).setup().get();
        // Backend.rows counts the list's items; waiting for 2 means both seeded questions have
        // loaded.
        Backend.waitFor(() -> Backend.rows(mine, R.id.activity_my_ti_wen_lv) == 2);
        assertEquals(View.VISIBLE, row(mine, 0).findViewById(R.id.zhibo_wenda_item_weidu).getVisibility());
        assertEquals(View.VISIBLE, row(mine, 1).findViewById(R.id.zhibo_wenda_item_weidu).getVisibility());

        // Opening a question starts the thread screen and, asynchronously, marks it read, after
        // which only that row's badge is hidden.
        row(mine, 0).findViewById(R.id.mytiwenadapter_item_tiwen).performClick();
        Intent open = shadowOf(mine).getNextStartedActivity();
        // wd12a is the seeded id of m12's first question, carried in the WD_ID extra.
        assertEquals("wd12a", open.getStringExtra("WD_ID"));
        Backend.waitFor(() -> row(mine, 0).findViewById(R.id.zhibo_wenda_item_weidu).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(mine, 1).findViewById(R.id.zhibo_wenda_item_weidu).getVisibility());

        final MyWenDaActivity thread = Robolectric.buildActivity(MyWenDaActivity.class, open).setup().get();
        assertEquals("国家教育目的、培养目标、课程目标和教学目标。", ((TextView) thread.findViewById(R.id.activity_my_wen_da_da)).getText().toString());
        final LinearLayout others = thread.findViewById(R.id.lostand_found_content_ti);
        // One earlier follow-up is already seeded, so the container starts with a single child.
        Backend.waitFor(() -> others.getChildCount() == 1);
        thread.findViewById(R.id.activity_my_wen_da_btn).performClick();
        Dialog ask = Me.dialog(R.id.plalertview_title, "继续追问");
        ((EditText) ask.findViewById(R.id.plalertview_content)).setText("国家教育目的由谁制定？");
        ask.findViewById(R.id.plalertview_right).performClick();
        // The new follow-up is appended, bringing the container to two, and wdgetlist for live lv3
        // and user m12 returns it first.
        Backend.waitFor(() -> others.getChildCount() == 2);
        JSONArray stored = new JSONObject(Backend.get("wdgetlist?liveid=lv3&userid=m12")).getJSONArray("data");
        assertEquals("国家教育目的由谁制定？", stored.getJSONObject(0).getString("CONTENT"));
    }

    @Test
    public void anUnansweredQuestionShowsNoAnswerAndAnEmptyFollowUpIsRefused() {
        // Signs in without MainActivity; the question list reads the member from the USER_ID
        // preference.
        Backend.signIn(Backend.newMember(), "123456");
        // Posts one question that has no answer, so its answer block and unread badge both stay
        // hidden.
        Backend.get("wdcreat?id=lv1&title=Live&content=Q1&userid=" + PreferenceUtil.getString("USER_ID", ""));
        final MyTiWenActivity mine = Robolectric.buildActivity(MyTiWenActivity.class).setup().get();
        Backend.waitFor(() -> Backend.rows(mine, R.id.activity_my_ti_wen_lv) == 1);
        View row = row(mine, 0);
        assertEquals(View.GONE, row.findViewById(R.id.zhibo_wenda_item_darl).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.zhibo_wenda_item_weidu).getVisibility());
        row.findViewById(R.id.mytiwenadapter_item_tiwen).performClick();
        Intent open = shadowOf(mine).getNextStartedActivity();
        // An unanswered question passes an empty ANSWER extra, and the thread screen built from
        // that Intent hides its answer block.
        assertEquals("", open.getStringExtra("ANSWER"));

        MyWenDaActivity thread = Robolectric.buildActivity(MyWenDaActivity.class, open).setup().get();
        assertEquals(View.GONE, thread.findViewById(R.id.activity_my_wen_da_darl).getVisibility());
        thread.findViewById(R.id.activity_my_wen_da_btn).performClick();
        Dialog ask = Me.dialog(R.id.plalertview_title, "继续追问");
        // Submitting an empty follow-up shows a toast and leaves the dialog open rather than
        // sending.
        ask.findViewById(R.id.plalertview_right).performClick();
        assertEquals("写点东西吧!", ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isShowing());
    }
}
