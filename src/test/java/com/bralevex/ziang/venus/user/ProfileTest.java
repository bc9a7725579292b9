/*
 * Exercises profile editing reached from the user tab: renaming, changing the avatar, changing the
 * phone number in two verified steps, and the refusals for bad input. Each test starts from a
 * fresh member and the device name set in @Before, and drives screens with helpers shared from
 * LoginTest (tap, started, toast, member). Results from child screens are handed back by hand with
 * receiveResult, since activities built separately by Robolectric do not pass results to each
 * other. userTab, header, sameAvatar and rename are package-visible so SettingsTest reuses them.
 */
package com.bralevex.ziang.venus.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.login.Album;
import com.bralevex.ziang.venus.login.LoginTest;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.bralevex.ziang.venus.login.LoginTest.member;
import static com.bralevex.ziang.venus.login.LoginTest.started;
import static com.bralevex.ziang.venus.login.LoginTest.tap;
import static com.bralevex.ziang.venus.login.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Before
    public void device() {
        // Runs before each test, so every test starts with the same device setting from
        // LoginTest.device.
        LoginTest.device("robolectric-device");
    }

    /** A signed-in member's user tab (MainActivity on its fourth page). */
    static MainActivity userTab(String phone) {
        Backend.signIn(phone, "123456");
        MainActivity main = Backend.main();
        tap(main.findViewById(R.id.rb_bottom_personal));
        // The personal tab is the ViewPager's fourth page, index 3; this fails if the tap did not
        // switch pages.
        assertEquals(3, main.vp_content_fragment.getCurrentItem());
        return main;
    }

    static String header(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The avatar in the prefs is the picture the backend holds for the member. The screens upload a
     * pick twice and save each upload, and the two answers may cross, so the two addresses can differ.
     */
    static void sameAvatar(String phone) throws Exception {
        // base is the backend's root URL; cutting it from an avatar address leaves the path that
        // Backend.get fetches.
        String base = Backend.server().base();
        // Both addresses must point into the backend's img/u area before comparing, as the
        // preference and the member record update at different times.
        Backend.waitFor(() -> PreferenceUtil.getString("AVATAR", "").startsWith(base + "img/u") && member(phone).getString("AVATAR").startsWith(base + "img/u"));
        // Compares the downloaded images rather than the addresses, which may name different
        // uploads of the same pick.
        assertEquals(Backend.get(member(phone).getString("AVATAR").substring(base.length())),
                Backend.get(PreferenceUtil.getString("AVATAR", "").substring(base.length())));
    }

    /** Opens UpdataTextActivity from the row, types the name, submits, and hands the result back. */
    static void rename(Activity screen, int row, String name) {
        tap(screen.findViewById(row));
        // started checks that UpdataTextActivity was launched and returns its Intent, which is
        // then reused as the request for receiveResult.
        Intent request = started(screen, UpdataTextActivity.class);
        assertEquals("昵称", request.getStringExtra("title"));
        UpdataTextActivity text = Robolectric.buildActivity(UpdataTextActivity.class, request).setup().get();
        ((EditText) text.findViewById(R.id.updata_nick_et)).setText(name);
        tap(text.findViewById(R.id.updata_nick_submit));
        // The edit screen must finish on submit, even for the blank name profileRefusals passes,
        // so its result can be handed back.
        assertTrue(text.isFinishing());
        // Delivers the edit screen's result code and Intent to the calling screen, which then
        // saves the name.
        shadowOf(screen).receiveResult(request, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
    }

    @Test
    public void nicknameAndAvatarFromTheUserTabHeader() throws Exception {
        // Set up before any screen starts, for the Album.pick step later in this test.
        Album.onePicture();
        final String phone = Backend.newMember();
        final MainActivity main = userTab(phone);
        tap(main.findViewById(R.id.user_title_rl));
        // The controller is kept so Album.pick can deliver the picked image to this activity.
        ActivityController<UserDataActivity> controller = Robolectric.buildActivity(UserDataActivity.class, started(main, UserDataActivity.class)).setup();
        UserDataActivity data = controller.get();
        assertEquals(phone, data.user_data_phone_tv.getText().toString());

        rename(data, R.id.user_data_nickname_rl, "改名学员");
        // The header and the toast change only after the backend answers, so both are polled
        // together.
        Backend.waitFor(() -> "改名学员".equals(header(main, R.id.user_nick)) && "修改成功！".equals(toast()));
        assertEquals("改名学员", PreferenceUtil.getString("USERNAME", ""));
        assertEquals("改名学员", member(phone).getString("NICK"));

        tap(data.user_data_headimg_rl);
        Album.pick(controller);
        sameAvatar(phone);
        // Confirms that saving the avatar did not overwrite the new nickname.
        assertEquals("改名学员", member(phone).getString("NICK"));
    }

    @Test
    public void phoneChangeInTwoSteps() throws Exception {
        final String phone = Backend.newMember();
        // Builds an 11-digit number from 134 and eight random digits; a random value of 0.0123
        // gives 1230000, padded to 01230000, so 13401230000.
        final String newPhone = "134" + String.format("%08d", (int) (Math.random() * 100000000));
        MainActivity main = userTab(phone);
        tap(main.findViewById(R.id.user_title_rl));
        ActivityController<UserDataActivity> controller = Robolectric.buildActivity(UserDataActivity.class, started(main, UserDataActivity.class)).setup();
        tap(controller.get().user_data_phone_rl);
        final UpdatePhoneActivity update = Robolectric.buildActivity(UpdatePhoneActivity.class, started(controller.get(), UpdatePhoneActivity.class)).setup().get();
        // The profile screen is paused and stopped as if covered by the phone screen, so restart
        // and resume later make it show fresh data.
        controller.pause().stop();

        assertEquals(phone, update.update_phone_number.getText().toString());
        tap(update.update_phone_getcode);
        // The get-code button becomes unclickable once a code has been sent, so waiting on it
        // ensures lastCode has a code for this number.
        Backend.waitFor(() -> !update.update_phone_getcode.isClickable());
        update.update_phone_code.setText(Backend.server().lastCode(phone));
        tap(update.update_phone_btn);
        // The first step verifies the old number; the title then switches to step 2 of 2 for the
        // new one.
        assertEquals("更改手机2/2", update.update_phone_titletext.getText().toString());
        update.update_phone_number.setText(newPhone);
        tap(update.update_phone_getcode);
        Backend.waitFor(() -> !update.update_phone_getcode.isClickable());
        update.update_phone_code.setText(Backend.server().lastCode(newPhone));
        tap(update.update_phone_btn);
        Backend.waitFor(update::isFinishing);
        assertEquals("手机号修改成功", toast());
        assertEquals(newPhone, PreferenceUtil.getString("PHONE", ""));

        // Restarting runs the screen's resume path again so it shows the number saved during the
        // change.
        controller.restart().resume();
        assertEquals(newPhone, controller.get().user_data_phone_tv.getText().toString());
        assertEquals(newPhone, header(main, R.id.user_info));
        // A status of 200 means the backend now accepts the new number at login.
        assertEquals("200", new JSONObject(Backend.get("login?phone=" + newPhone + "&password=123456")).getString("status"));
    }

    @Test
    public void profileRefusals() {
        final String phone = Backend.newMember();
        Backend.signIn(phone, "123456");
        UserDataActivity data = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        // A single space counts as an empty nickname.
        rename(data, R.id.user_data_nickname_rl, " ");
        assertEquals("请输入昵称！", toast());

        final UpdatePhoneActivity update = Robolectric.buildActivity(UpdatePhoneActivity.class).setup().get();
        update.update_phone_number.setText("");
        tap(update.update_phone_btn);
        assertEquals("请填写手机号！", toast());
        // Ten digits is refused as a malformed number.
        update.update_phone_number.setText("1380000000");
        tap(update.update_phone_btn);
        assertEquals("手机号输入有误！", toast());
        tap(update.update_phone_getcode);
        // The get-code button gives its own message for a malformed number.
        assertEquals("请检查手机号", toast());
        update.update_phone_number.setText(phone);
        tap(update.update_phone_btn);
        assertEquals("请填写验证码！", toast());
        update.update_phone_code.setText("000000x");
        tap(update.update_phone_btn);
        update.update_phone_number.setText("13800000000");
        update.update_phone_code.setText("000000x");
        tap(update.update_phone_btn);
        // The wrong-code refusal comes from the backend, so it is polled; afterwards the screen
        // stays open and the stored phone is unchanged.
        Backend.waitFor(() -> "原手机号验证码错误".equals(toast()));
        assertFalse(update.isFinishing());
        assertEquals(phone, PreferenceUtil.getString("PHONE", ""));
    }
}
