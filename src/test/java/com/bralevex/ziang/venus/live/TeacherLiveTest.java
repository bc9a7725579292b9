/*
 * Checks the two teacher broadcast screens, the CC one and the own-server one, through one shared
 * routine that each test calls with its own live, room number and room id. The routine has a
 * student post a chat line through the backend, then signs in as the teacher. It checks the screen
 * is registered in the manifest and starts it with the extras it reads. It then checks that the
 * student's line shows, that the teacher's own post shows, and that closing the screen moves the
 * live's status from "0" to "2" on the backend.
 */
package com.bralevex.ziang.venus.live;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The teacher's broadcast screens: no screen of the app starts them, they stay registered and,
 * started with their extras, show the room's chat, post to it and end the live when closed.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherLiveTest {
    /**
     * The backend starts once for both tests.
     */
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    static void broadcast(Class<? extends Activity> screen, String liveid, String roomnum, String roomid) throws Exception {
        String student = Backend.newMember();
        // The student's MEMBER_ID comes from the login route's data, so the chat line can be
        // posted as that student.
        String sid = new JSONObject(Backend.get("login?phone=" + student + "&password=123456")).getJSONObject("data").getString("MEMBER_ID");
        Backend.get("talkecreat?roomid=" + roomid + "&userid=" + sid + "&content=" + URLEncoder.encode("老师好", "UTF-8"));
        // The teacher signs in only after the student's line is posted, so the app acts as the
        // teacher from here on.
        Backend.signIn("13900000000", "123456");
        // A non-null resolve shows the screen is registered in the manifest even though no screen
        // of the app starts it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(new Intent(RuntimeEnvironment.getApplication(), screen), 0));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("TUISONG", "rtmp://push/" + roomnum)
                .putExtra("AVATAR", "").putExtra("ROOMNUM", roomnum).putExtra("ROOMID", roomid).putExtra("liveid", liveid);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, in).setup();
        final Activity a = c.get();
        // The room's chat shows on open, the student under the nick the backend gives.
        Backend.waitFor(() -> (": 老师好").equals(cut(WatchLiveTest.last(a))));
        EditText et = (EditText) a.findViewById(R.id.activity_teacher_live_et);
        et.setText("同学们好");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The input is cleared as soon as the send action is handled, before the post shows in the
        // chat.
        assertEquals("", et.getText().toString());
        Backend.waitFor(() -> "我: 同学们好".equals(WatchLiveTest.last(a)));
        // The live stays at status "0" while the screen is open; the back click and the lifecycle
        // teardown move it to "2".
        assertEquals("0", status(liveid));
        a.findViewById(R.id.activity_teacher_live_back).performClick();
        c.pause().stop().destroy();
        Backend.waitFor(() -> "2".equals(status(liveid)));
    }

    /**
     * Keeps the text from the first colon on. A row without a colon makes indexOf give -1, and
     * substring then throws.
     */
    static String cut(String row) {
        return row == null ? null : row.substring(row.indexOf(':'));
    }

    static String status(String liveid) throws Exception {
        return new JSONObject(Backend.get("livefind?liveid=" + liveid)).getJSONObject("data").getString("STATUS");
    }

    @Test
    public void theCcTeacherScreenShowsAndPostsTheChatAndEndsTheLiveOnClose() throws Exception {
        broadcast(CCTeacherLiveActivity.class, "lv7", "CC00000007", "ccroom7");
    }

    @Test
    public void theOwnServerTeacherScreenShowsAndPostsTheChatAndEndsTheLiveOnClose() throws Exception {
        broadcast(TeacherLiveActivity.class, "lv8", "1008", "room1008");
    }
}
