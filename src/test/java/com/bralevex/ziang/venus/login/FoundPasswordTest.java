/*
 * Robolectric tests of the password reset screen run against the Backend server. The first test
 * goes from the user tab to login and then to FoundPasswordActivity, and asks for a code. It reads
 * that code from the server, sets a new password, then logs in with it and confirms the old
 * password is rejected. The second test fills the fields one at a time and checks the toast each
 * refusal gives.
 */
package com.bralevex.ziang.venus.login;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bralevex.ziang.venus.login.LoginTest.member;
import static com.bralevex.ziang.venus.login.LoginTest.started;
import static com.bralevex.ziang.venus.login.LoginTest.tap;
import static com.bralevex.ziang.venus.login.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FoundPasswordTest {
    @BeforeClass
    public static void server() {
        // Called once before the tests; the tests call Backend.server() again to read the codes it
        // issued.
        Backend.server();
    }

    @Before
    public void device() {
        // Before each test, gives the app a known device id through the shared LoginTest helper.
        LoginTest.device("robolectric-device");
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        // member(phone) logs in with 123456, so its success here shows a new member starts with
        // that password.
        String phone = Backend.newMember();
        String id = member(phone).getString("MEMBER_ID");
        MainActivity main = Backend.main();
        final LoginActivity login = LoginTest.loginFromUserTab(main);
        // The phone typed on the login screen should carry over to the reset screen, as checked
        // two lines below.
        login.login_username.setText(phone);
        tap(login.login_found_password);
        final FoundPasswordActivity found = Robolectric.buildActivity(FoundPasswordActivity.class, started(login, FoundPasswordActivity.class)).setup().get();
        assertEquals(phone, found.found_password_phone.getText().toString());
        tap(found.found_password_getcode);
        // Waits until the code button stops being clickable; only then is the code read from the
        // server.
        Backend.waitFor(() -> !found.found_password_getcode.isClickable());
        found.found_password_code.setText(Backend.server().lastCode(phone));
        found.found_password_password.setText("abc789");
        tap(found.found_password_btn);
        // Finishing means the reset was accepted.
        Backend.waitFor(found::isFinishing);
        assertEquals("密码修改成功，请登录", toast());
        LoginTest.passwordNotInAddress("memberchangepassword", phone);

        // the login screen holds the new password: logging in with it works
        assertEquals("abc789", login.login_password.getText().toString());
        // Without the agreement tick the login button refuses, as passwordLoginRefusals shows.
        login.activity_register2_cb.setChecked(true);
        tap(login.login_btn);
        Backend.waitFor(login::isFinishing);
        assertEquals(id, PreferenceUtil.getString("USER_ID", ""));
        // Asks the server directly with the old password, expecting the wrong-password message.
        assertEquals("密码错误", new org.json.JSONObject(Backend.get("login?phone=" + phone + "&password=123456")).getString("msg"));
    }

    @Test
    public void resetRefusals() throws Exception {
        final String phone = Backend.newMember();
        // Built without an intent, so the phone field starts empty.
        FoundPasswordActivity found = Robolectric.buildActivity(FoundPasswordActivity.class).setup().get();
        // With an empty phone, the code button and the submit button give different toasts (this
        // one and the one below).
        tap(found.found_password_getcode);
        assertEquals("请检查手机号", toast());
        tap(found.found_password_btn);
        assertEquals("请输入手机号", toast());
        // Seven digits, refused as a bad phone.
        found.found_password_phone.setText("1380000");
        tap(found.found_password_btn);
        assertEquals("请检查手机号", toast());
        found.found_password_phone.setText(phone);
        tap(found.found_password_btn);
        assertEquals("请输入验证码", toast());
        // A code the server did not issue; the refusal for it only comes after the password is
        // filled in.
        found.found_password_code.setText("000000x");
        tap(found.found_password_btn);
        assertEquals("请输入新密码", toast());
        found.found_password_password.setText("abc789");
        tap(found.found_password_btn);
        Backend.waitFor(() -> "验证码错误".equals(toast()));
        // The screen stays open after the server refuses the code.
        assertFalse(found.isFinishing());
        assertEquals(phone, member(phone).getString("USERNAME")); // the old password still logs in
    }
}
