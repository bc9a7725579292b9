/*
 * Checks the settings screen opened from the user tab: each row's action, renaming and avatar
 * change from there, and logging out. It reuses ProfileTest's userTab, header, rename and
 * sameAvatar with LoginTest's helpers, the backend started once for the class and the device
 * setting applied before each test. Logout is judged by the cleared preferences, the backend's
 * STATUS field and MainActivity's current page.
 */
package com.bralevex.ziang.venus.user;

import android.app.Dialog;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.login.Album;
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.login.LoginTest;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.bralevex.ziang.venus.login.LoginTest.member;
import static com.bralevex.ziang.venus.login.LoginTest.started;
import static com.bralevex.ziang.venus.login.LoginTest.tap;
import static com.bralevex.ziang.venus.login.LoginTest.toast;
import static com.bralevex.ziang.venus.user.ProfileTest.header;
import static com.bralevex.ziang.venus.user.ProfileTest.userTab;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Before
    public void device() {
        LoginTest.device("robolectric-device");
    }

    static ActivityController<SetteingActivity> settings(MainActivity main) {
        // Returns a controller already through setup, so tests can hand it to Album.pick or read
        // the activity.
        tap(main.findViewById(R.id.user_setting));
        return Robolectric.buildActivity(SetteingActivity.class, started(main, SetteingActivity.class)).setup();
    }

    @Test
    public void eachRowDoesWhatItSays() throws Exception {
        Album.onePicture();
        final String phone = Backend.newMember();
        final MainActivity main = userTab(phone);
        ActivityController<SetteingActivity> controller = settings(main);
        SetteingActivity s = controller.get();
        assertEquals(phone, s.activity_setteing_phone_tv.getText().toString());

        tap(s.activity_setteing_version);
        // The version check answers asynchronously, so the toast is polled.
        Backend.waitFor(() -> "当前为最新版本！".equals(toast()));

        ProfileTest.rename(s, R.id.user_updata_nickname, "设置里改名");
        Backend.waitFor(() -> "设置里改名".equals(header(main, R.id.user_nick)));
        assertEquals("设置里改名", s.activity_setteing_nickname_tv.getText().toString());
        assertEquals("设置里改名", member(phone).getString("NICK"));

        tap(s.user_updata_headimg_rl);
        // Settings first asks where to take the picture from; choosing the album option leads on
        // to the pick.
        Album.choose("相册");
        Album.pick(controller);
        ProfileTest.sameAvatar(phone);

        tap(s.activity_setteing_aboutme);
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class, started(s, AboutMeActivity.class)).setup().get();
        tap(about.pager_user_syxy);
        // Only checks that the about screen's agreement row launched UserAgreementActivity; that
        // screen is not built here.
        started(about, UserAgreementActivity.class);
        tap(s.activity_setteing_yhxy);
        Robolectric.buildActivity(UserAgreementActivity.class, started(s, UserAgreementActivity.class)).setup();
        tap(s.setteing_feedback);
        // Feedback is opened with an id extra naming where it came from.
        assertEquals("应用反馈", started(s, FeedbackActivity.class).getStringExtra("id"));
    }

    @Test
    public void logoutClearsTheAccountAndLeavesTheUserTabLoggedOut() throws Exception {
        final String phone = Backend.newMember();
        // Sets the member's status to 1 first, so the later check shows that logout reset it to 0.
        Backend.get("memberchangestatus?id=" + member(phone).getString("MEMBER_ID") + "&status=1");
        MainActivity main = userTab(phone);
        final SetteingActivity s = settings(main).get();
        tap(s.setteing_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit row asks for confirmation; the right button confirms it.
        tap(dialog.findViewById(R.id.uialertview_right));
        Backend.waitFor(s::isFinishing);
        assertEquals("退出登陆成功！", toast());
        // Every account key must be empty after logout; the key is the assertion message, so a
        // failure names it.
        for (String key : new String[]{"USER_ID", "PHONE", "TYPE", "YQM", "AVATAR", "SEX", "USERNAME"}) {
            assertEquals(key, "", PreferenceUtil.getString(key, ""));
        }
        assertEquals("0", member(phone).getString("STATUS"));
        // Logout leaves MainActivity on page 1 rather than on the user tab.
        assertEquals(1, main.vp_content_fragment.getCurrentItem());

        tap(main.findViewById(R.id.rb_bottom_personal));
        // Signed out, the personal tab starts LoginActivity and the pager stays on page 1.
        started(main, LoginActivity.class);
        assertEquals(1, main.vp_content_fragment.getCurrentItem());
    }
}
