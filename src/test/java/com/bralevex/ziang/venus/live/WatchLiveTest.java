/*
 * Tests watching a live as a member, both in LivebroadcastActivity on the own server and in
 * CCLivebroadcastActivity. It covers chat, questions, adverts, reconnecting, resuming a replay,
 * the timed quiz, the report of the share watched, and whether polling stops when a screen closes.
 * Screens open either through the real path (live page or today's list) or through watch(), which
 * builds the player straight from extras. Helpers read the last chat row, send text through the
 * shared input, search a backend list for a value, and move the main looper's clock forward.
 * Delayed work such as the chat poll, the quiz and the watch timer therefore runs only when a test
 * idles the looper.
 */
package com.bralevex.ziang.venus.live;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.activity.TodayZhiBoActivity;
import com.bralevex.ziang.venus.news.Steps;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.sunfusheng.marqueeview.MarqueeView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching on the own server (Aliyun player) and in a CC room: chat, questions, adverts, quiz, watch share. */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest {
    /**
     * The backend starts once for the whole class.
     */
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /** "name: text" of the last chat row. */
    static String last(android.app.Activity a) {
        LinearLayout l = (LinearLayout) a.findViewById(R.id.lostand_found_content_comment);
        // Gives null for an empty chat so waitFor conditions can poll until the first row arrives.
        if (l.getChildCount() == 0) {
            return null;
        }
        View r = l.getChildAt(l.getChildCount() - 1);
        return ((TextView) r.findViewById(R.id.teacher_im_itemusername)).getText() + ": " + ((TextView) r.findViewById(R.id.teacher_im_itemcontent)).getText();
    }

    /**
     * Both player screens use this input id, so the same helper sends chat and questions on either
     * screen.
     */
    static void send(android.app.Activity a, String text) {
        EditText et = (EditText) a.findViewById(R.id.activity_news_information_plbtnet);
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /**
     * Returns true once any entry of the route's "data" array has the given value under the key.
     */
    static boolean has(String route, String key, String value) throws Exception {
        JSONArray d = new JSONObject(Backend.get(route)).getJSONArray("data");
        for (int i = 0; i < d.length(); i++) {
            if (value.equals(d.getJSONObject(i).optString(key))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the player straight from extras and skips the live page. An empty AD extra is used
     * where the tests check that the notice stays hidden.
     */
    static ActivityController<LivebroadcastActivity> watch(String liveid, String bofang, String roomid, String type, String ad) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LivebroadcastActivity.class).putExtra("LIVE_ID", liveid)
                .putExtra("BOFANG", bofang).putExtra("TITLE", "直播").putExtra("ROOMID", roomid).putExtra("type", type).putExtra("AD", ad);
        return Robolectric.buildActivity(LivebroadcastActivity.class, in).setup();
    }

    /**
     * Runs every main-looper task that falls due within the given span. Timers and polls advance
     * only here, not with real time.
     */
    static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /**
     * Opens the free live from its page, then covers the ticker adverts, reconnecting, a chat
     * line, a question, and finally the share watched reported on leaving.
     */
    @Test
    public void aLiveOnTheOwnServerChatsAsksShowsAdvertsAndReportsTheShareWatched() throws Exception {
        String phone = Backend.newMember();
        Backend.signIn(phone, "123456");
        String uid = PreferenceUtil.getString("USER_ID", "");
        final LiveDataActivity page = LivePageTest.open("lk1");
        Backend.waitFor(() -> page.BOFANG != null && page.BOFANG.endsWith("stream/1001.m3u8"));
        page.findViewById(R.id.activity_live_data_start).performClick();
        ActivityController<LivebroadcastActivity> c = Robolectric.buildActivity(LivebroadcastActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        final LivebroadcastActivity a = c.get();
        assertEquals("公开课：儿童发展（直播中）", ((TextView) a.findViewById(R.id.activity_week_videoname)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_livebroadcast_gonggao).getVisibility());
        // The AD text appears as two items in the announcement ticker.
        assertEquals(2, ((MarqueeView) a.findViewById(R.id.home_announcement_a)).getChildCount());
        // After a timeout (重连 shown), 重连 reloads the stream, which plays at once and hides it.
        a.findViewById(R.id.activity_week_data_chonglian).setVisibility(View.VISIBLE);
        a.findViewById(R.id.activity_week_data_chonglian).performClick();
        Backend.waitFor(() -> a.findViewById(R.id.activity_week_data_chonglian).getVisibility() == View.GONE);

        final EditText input = a.findViewById(R.id.activity_news_information_plbtnet);
        send(a, "老师好");
        // The chat poll may show the message before the send's own answer clears the input.
        Backend.waitFor(() -> "我: 老师好".equals(last(a)) && input.length() == 0);
        assertTrue(has("talkegetlist?roomid=room1001", "USERID", uid));

        // The question button switches the shared input to questions, so the next send goes to the
        // question list rather than the chat.
        a.findViewById(R.id.activity_livebroadcast_tiwen).performClick();
        send(a, "什么是最近发展区？");
        final LinearLayout ti = (LinearLayout) a.findViewById(R.id.lostand_found_content_ti);
        Backend.waitFor(() -> ti.getChildCount() == 1 && input.length() == 0);
        assertEquals("我的提问：什么是最近发展区？", ((TextView) ti.getChildAt(0).findViewById(R.id.zhibo_wenda_item_wen)).getText().toString());
        // A new question has no answer yet, so its answer part stays hidden.
        assertEquals(View.GONE, ti.getChildAt(0).findViewById(R.id.zhibo_wenda_item_darl).getVisibility());
        assertTrue(has("wdgetlist?userid=" + uid + "&liveid=lv1", "CONTENT", "什么是最近发展区？"));

        // 90 s watched of the 900 s that count as a whole live: about 10 % on leaving.
        idle(Duration.ofSeconds(90));
        c.pause().stop().destroy();
        // The share is reported only when the screen closes, and the reply arrives later, so the
        // test waits until BAIFENBI is no longer "0". 90 / 900 × 100 = 10, checked within ±0.3.
        Backend.waitFor(() -> !"0".equals(new JSONObject(Backend.get("livefind?liveid=lv1&userid=" + uid)).getJSONObject("data").getString("BAIFENBI")));
        float share = Float.parseFloat(new JSONObject(Backend.get("livefind?liveid=lv1&userid=" + uid)).getJSONObject("data").getString("BAIFENBI"));
        assertEquals(10f, share, 0.3f);
    }

    @Test
    public void aMutedMemberAndAnEmptyMessageAreRefused() throws Exception {
        // The muted account is refused by the backend, while an empty message is refused at once
        // with a toast before any request is made.
        Backend.signIn("13600000000", "123456");
        LivebroadcastActivity a = watch("lv1", "stream", "room1001", "直播", "").get();
        assertEquals(View.GONE, a.findViewById(R.id.activity_livebroadcast_gonggao).getVisibility());
        send(a, "");
        assertEquals("写点东西吧!", ShadowToast.getTextOfLatestToast());
        send(a, "我能说话吗");
        Backend.waitFor(() -> "您已被禁言，请联系客服！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(has("talkegetlist?roomid=room1001", "TEXT", "我能说话吗"));
    }

    @Test
    public void aReplayPlaysTheVideoResumesWhereLeftAndShowsTheTeachersAnswers() {
        Backend.signIn("13800000000", "123456");
        ActivityController<LivebroadcastActivity> c = watch("lv3", "vod-lv3", "room1003", "重播", "");
        final LivebroadcastActivity a = c.get();
        // 10:00 is the replay's total length, shown once the player has loaded the video.
        Backend.waitFor(() -> "10:00".equals(((TextView) a.findViewById(R.id.activity_week_data_zongtime)).getText().toString()));
        final LinearLayout ti = (LinearLayout) a.findViewById(R.id.lostand_found_content_ti);
        Backend.waitFor(() -> ti.getChildCount() > 0);
        View q = ti.getChildAt(ti.getChildCount() - 1);
        assertEquals("我的提问：教育目标和培养目标有什么区别？", ((TextView) q.findViewById(R.id.zhibo_wenda_item_wen)).getText().toString());
        assertEquals("教育目标是总体要求，培养目标针对具体学段。", ((TextView) q.findViewById(R.id.zhibo_wenda_item_da)).getText().toString());

        // Five seconds of play then a pause store the position in milliseconds under the BOFANG
        // value. At least 4000 leaves room for a slow start, and reopening the same replay shows
        // the resume toast.
        idle(Duration.ofSeconds(5));
        c.pause();
        assertTrue(PreferenceUtil.getLong("vod-lv3", 0) >= 4000);
        watch("lv3", "vod-lv3", "room1003", "重播", "");
        Backend.waitFor(() -> "继续上次观看！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * After one post and the screen's teardown, a new chat line from another member must not be
     * added, which shows the chat poll stopped with the screen.
     */
    @Test
    public void theChatPollEndsWithTheScreenAfterAPost() throws Exception {
        String phone = Backend.newMember();
        Backend.signIn(phone, "123456");
        ActivityController<LivebroadcastActivity> c = watch("lv1", "stream", "room1001", "直播", "");
        final LivebroadcastActivity a = c.get();
        send(a, "第一条");
        Backend.waitFor(() -> "我: 第一条".equals(last(a)));
        // Let the replies still on their way land before the screen closes.
        Thread.sleep(500);
        idle(Duration.ofMillis(1));
        c.pause().stop().destroy();
        final LinearLayout l = (LinearLayout) a.findViewById(R.id.lostand_found_content_comment);
        int rows = l.getChildCount();
        Backend.get("talkecreat?roomid=room1001&userid=m2&content=" + java.net.URLEncoder.encode("散会", "UTF-8"));
        // Three rounds of five idle seconds, each with a real sleep, give any poll still scheduled
        // the chance to run and its reply the chance to land. An unchanged row count means none
        // did.
        for (int i = 0; i < 3; i++) {
            idle(Duration.ofSeconds(5));
            Thread.sleep(300);
            idle(Duration.ofMillis(1));
        }
        assertEquals(rows, l.getChildCount());
    }

    /**
     * Thirty idle minutes bring the quiz dialog and a watch report of 100.
     */
    @Test
    public void everyHalfHourAQuizHoldsTheScreenUntilAnsweredRightAndAFullWatchIsReported() throws Exception {
        String phone = Backend.newMember();
        Backend.signIn(phone, "123456");
        final String uid = PreferenceUtil.getString("USER_ID", "");
        watch("lv1", "stream", "room1001", "直播", "");
        idle(Duration.ofMinutes(30));
        Backend.waitFor(() -> "100".equals(new JSONObject(Backend.get("livefind?liveid=lv1&userid=" + uid)).getJSONObject("data").getString("BAIFENBI")));
        // The quiz dialog is found by its title view.
        Dialog quiz = Steps.dialog(R.id.uialertview_title);
        assertEquals("请回答问题继续观看", ((TextView) quiz.findViewById(R.id.uialertview_title)).getText().toString());
        // The message has the form "a + b = c". For "3 + 4 = 7", the split gives 3, 4 and 7, so
        // right is true.
        String[] n = ((TextView) quiz.findViewById(R.id.uialertview_message)).getText().toString().split(" [+=] ");
        boolean right = Integer.parseInt(n[0]) + Integer.parseInt(n[1]) == Integer.parseInt(n[2]);
        // The button that does not fit the sum is clicked first and must keep the dialog open. The
        // fitting one, the left button when the sum is right, must close it.
        quiz.findViewById(right ? R.id.uialertview_right : R.id.uialertview_left).performClick();
        assertTrue(quiz.isShowing());
        quiz.findViewById(right ? R.id.uialertview_left : R.id.uialertview_right).performClick();
        assertFalse(quiz.isShowing());
    }

    /**
     * Opens a CC live from today's list and checks the same empty-message refusal and chat post as
     * the own-server screen, then checks that its poll stops after the page closes.
     */
    @Test
    public void aCcLiveLogsInFromTodaysLivesAndItsChatWorks() throws Exception {
        String phone = Backend.newMember();
        Backend.signIn(phone, "123456");
        String uid = PreferenceUtil.getString("USER_ID", "");
        final TodayZhiBoActivity today = Robolectric.buildActivity(TodayZhiBoActivity.class).setup().get();
        final String t = "语文直播：现代文阅读（CC 直播中）";
        Backend.waitFor(() -> LiveListsTest.row(LiveListsTest.list(today, R.id.activity_more_lv), t) != null);
        LiveListsTest.row(LiveListsTest.list(today, R.id.activity_more_lv), t).performClick();
        ActivityController<CCLivebroadcastActivity> page = Robolectric.buildActivity(CCLivebroadcastActivity.class, LiveListsTest.next(today)).setup();
        final CCLivebroadcastActivity a = page.get();
        assertEquals(t, ((TextView) a.findViewById(R.id.play_video_name)).getText().toString());
        send(a, "");
        assertEquals("写点东西吧!", ShadowToast.getTextOfLatestToast());
        send(a, "CC 直播间你好");
        Backend.waitFor(() -> "我: CC 直播间你好".equals(last(a)));
        assertEquals("", ((EditText) a.findViewById(R.id.activity_news_information_plbtnet)).getText().toString());
        assertTrue(has("talkegetlist?roomid=ccroom5", "USERID", uid));

        // The poll fires and the page closes before its reply: that reply starts no more polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        page.pause().stop().destroy();
        // The count taken right after teardown includes any poll still on its way, so a later rise
        // would mean a new poll started.
        int polls = settled("talkegetlist");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(polls, settled("talkegetlist"));
    }

    /** The requests made to that route, once those on their way are answered (a second later). */
    static int settled(String route) {
        long end = System.currentTimeMillis() + 1000;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
        // The size counts every request made to the route so far, so only the difference between
        // two calls means anything.
        return Backend.queries(route).size();
    }

    /**
     * The room's chat line is posted before the replay opens; the screen must show it with the
     * name the backend gives its poster.
     */
    @Test
    public void aCcReplayOpensWithTheRoomsChat() throws Exception {
        String phone = Backend.newMember();
        Backend.signIn(phone, "123456");
        Backend.get("talkecreat?roomid=ccroom6&userid=m2&content=" + java.net.URLEncoder.encode("回放答疑", "UTF-8"));
        final TodayZhiBoActivity today = Robolectric.buildActivity(TodayZhiBoActivity.class).setup().get();
        final String t = "语文直播：文言文（CC 重播）";
        Backend.waitFor(() -> LiveListsTest.row(LiveListsTest.list(today, R.id.activity_more_lv), t) != null);
        LiveListsTest.row(LiveListsTest.list(today, R.id.activity_more_lv), t).performClick();
        final CCLivebroadcastActivity a = Robolectric.buildActivity(CCLivebroadcastActivity.class, LiveListsTest.next(today)).setup().get();
        Backend.waitFor(() -> "王老师: 回放答疑".equals(last(a)));
    }
}
