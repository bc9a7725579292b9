/*
 * Holds LoginActivity tests, plus static helpers that the other test classes import: device id
 * setup, a checked tap, waiting for a started intent, reaching login from the user tab, reading a
 * member from the server, checking request addresses, and reading the latest toast. The tests
 * cover password login, the client-side field checks in order, and SMS code login with its
 * countdown. They also cover logging in from an unbound device, which leads through
 * UntyingPhoneActivity, and the code rules. Each test sets the device id first; the server is
 * started once per class.
 */
package com.bralevex.ziang.venus.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.MyApplication;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.news.Steps;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Before
    public void device() {
        device("robolectric-device");
    }

    /** The device's ANDROID_ID, which MyApplication reads at start (Robolectric has none). */
    public static void device(String id) {
        // Writes the id to Settings.Secure and reads it back into the static field, because the
        // application has already started by the time @Before runs.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        MyApplication.Android_ID = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A user's tap: only a clickable view takes it. */
    public static void tap(View v) {
        // performClick alone would run the listener even on a disabled view, so both flags are
        // asserted first.
        assertTrue("not clickable", v.isClickable() && v.isEnabled());
        v.performClick();
    }

    /** The next activity of that class started (waiting for it; others started meanwhile are skipped). */
    public static Intent started(final Activity from, final Class<?> cls) {
        // One-element array lets the lambda hand the match back, since captured locals must be
        // effectively final.
        final Intent[] found = new Intent[1];
        Backend.waitFor(() -> {
            Intent next;
            // getNextStartedActivity removes each intent from the shadow's queue, so intents of
            // other classes are consumed and no later call sees them.
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                // Intents with no component are skipped.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The login screen as a logged-out user reaches it: the user tab of MainActivity. */
    public static LoginActivity loginFromUserTab(MainActivity main) {
        // Clicks the bottom tab directly, without tap's clickable check.
        main.findViewById(R.id.rb_bottom_personal).performClick();
        return Robolectric.buildActivity(LoginActivity.class, started(main, LoginActivity.class)).setup().get();
    }

    public static JSONObject member(String phone) throws Exception {
        // Logs in with the default 123456; getJSONObject throws if the reply has no data object,
        // for example after a wrong password.
        return new JSONObject(Backend.get("login?phone=" + phone + "&password=123456")).getJSONObject("data");
    }

    /** The app's requests to that route for that phone reached the server, none with a password in its address. */
    public static void passwordNotInAddress(String route, String phone) {
        // Keeps only the recorded requests that contain the phone; a request such as
        // login?phone=…&password=… would fail the check below.
        List<String> sent = Backend.queries(route).stream().filter(q -> q.contains(phone)).collect(Collectors.toList());
        assertFalse("no request", sent.isEmpty());
        // The list itself is the failure message, so a failure shows the offending requests.
        assertTrue(sent.toString(), sent.stream().noneMatch(q -> q.contains("password")));
    }

    public static String toast() {
        // Text of the latest toast shown in the test, or null if there was none.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rightPasswordLogsInAndReturnsToTheCoursesTab() throws Exception {
        String phone = Backend.newMember();
        MainActivity main = Backend.main();
        final LoginActivity login = loginFromUserTab(main);
        // The pager is on index 1 while login is open; a successful login sets it to 0 (checked
        // below).
        assertEquals(1, main.vp_content_fragment.getCurrentItem());
        login.login_username.setText(phone);
        login.login_password.setText("123456");
        login.activity_register2_cb.setChecked(true);
        tap(login.login_btn);
        Backend.waitFor(login::isFinishing);
        // Login requests must carry no password in their address.
        passwordNotInAddress("login", phone);

        JSONObject m = member(phone);
        assertEquals(m.getString("MEMBER_ID"), PreferenceUtil.getString("USER_ID", ""));
        assertEquals(phone, PreferenceUtil.getString("PHONE", ""));
        assertEquals("1", PreferenceUtil.getString("TYPE", ""));
        assertEquals(m.getString("YQM"), PreferenceUtil.getString("YQM", ""));
        assertEquals(0, main.vp_content_fragment.getCurrentItem());
        // The member's STATUS becomes "1" only some time after login, so it is polled.
        Backend.waitFor(() -> member(phone).getString("STATUS").equals("1"));
    }

    @Test
    public void passwordLoginRefusals() {
        // Every refusal up to the wrong password is checked locally, so no member is needed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.login_username.setText("13800000000");
        login.login_password.setText("123456");
        // The agreement check comes first: it refuses even valid phone and password.
        tap(login.login_btn);
        assertEquals("请勾选并阅读用户协议", toast());
        login.activity_register2_cb.setChecked(true);
        login.login_username.setText("");
        tap(login.login_btn);
        assertEquals("请输入手机号", toast());
        // Ten digits, one short, so the phone is refused.
        login.login_username.setText("1380000000");
        tap(login.login_btn);
        assertEquals("请检查手机号", toast());
        login.login_username.setText("13800000000");
        login.login_password.setText("");
        tap(login.login_btn);
        assertEquals("请输入密码", toast());
        // No HttpDialog was shown, which confirms that none of the checks above reached the
        // server.
        assertTrue("no request was made", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof HttpDialog));

        // A well-formed but wrong password does reach the server.
        login.login_password.setText("654321");
        tap(login.login_btn);
        Backend.waitFor(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertEquals("", PreferenceUtil.getString("USER_ID", ""));
    }

    @Test
    public void smsCodeLogsIn() throws Exception {
        String phone = Backend.newMember();
        MainActivity main = Backend.main();
        final LoginActivity login = loginFromUserTab(main);
        // Switches to code mode, where the forgot-password button sends the code and the password
        // field takes the code.
        tap(login.login_type_btn);
        assertEquals("发送验证码", login.login_found_password.getText().toString());
        login.login_username.setText(phone);
        tap(login.login_found_password);
        Backend.waitFor(() -> "验证码获取成功".equals(toast()));
        // One second after the code is sent the label reads 59S, and the button stays unclickable
        // while it counts down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59S", login.login_found_password.getText().toString());
        assertFalse(login.login_found_password.isClickable());

        login.login_password.setText(Backend.server().lastCode(phone));
        login.activity_register2_cb.setChecked(true);
        tap(login.login_btn);
        Backend.waitFor(login::isFinishing);
        assertEquals(member(phone).getString("MEMBER_ID"), PreferenceUtil.getString("USER_ID", ""));
        assertEquals(phone, PreferenceUtil.getString("PHONE", ""));
        assertEquals(0, main.vp_content_fragment.getCurrentItem());
        // the member had no device: this one is bound now
        Backend.waitFor(() -> MyApplication.Android_ID.equals(member(phone).optString("DEVICEID")));
    }

    @Test
    public void codeLoginOnAnotherDeviceRebindsThroughUntyingPhone() throws Exception {
        String phone = Backend.newMember();
        String id = member(phone).getString("MEMBER_ID");
        // Binds the member to another device first, so this device is not its bound one.
        Backend.get("memberchangedevice?id=" + id + "&deviceid=another-device");
        MainActivity main = Backend.main();
        final LoginActivity login = loginFromUserTab(main);
        tap(login.login_type_btn);
        login.login_username.setText(phone);
        tap(login.login_found_password);
        // Waits for the code to exist on the server rather than for a toast.
        Backend.waitFor(() -> Backend.server().lastCode(phone) != null);
        login.login_password.setText(Backend.server().lastCode(phone));
        login.activity_register2_cb.setChecked(true);
        tap(login.login_btn);

        // Polls until a dialog with that title view is shown.
        Backend.waitFor(() -> Steps.dialog(R.id.uialertview_title) != null);
        Dialog dialog = Steps.dialog(R.id.uialertview_title);
        assertEquals("该设备非绑定设备！无法登陆！", ((TextView) dialog.findViewById(R.id.uialertview_title)).getText().toString());
        assertEquals("", PreferenceUtil.getString("USER_ID", ""));
        // The right button of the alert leads to UntyingPhoneActivity, with the member id in the
        // intent.
        tap(dialog.findViewById(R.id.uialertview_right));

        Intent next = started(login, UntyingPhoneActivity.class);
        assertEquals(id, next.getStringExtra("id"));
        final UntyingPhoneActivity untying = Robolectric.buildActivity(UntyingPhoneActivity.class, next).setup().get();
        assertEquals(phone, untying.activity_register_phone.getText().toString());
        tap(untying.activity_register_getcode);
        // Waits until the code button stops being clickable before the code is read.
        Backend.waitFor(() -> !untying.activity_register_getcode.isClickable());
        untying.activity_register_code.setText(Backend.server().lastCode(phone));
        tap(untying.activity_register_btn);
        Backend.waitFor(untying::isFinishing);

        assertEquals("修改绑定成功！", toast());
        // After the code check, the member is bound to this device and logged in, and the login
        // screen closes too.
        assertEquals(MyApplication.Android_ID, member(phone).getString("DEVICEID"));
        assertEquals(id, PreferenceUtil.getString("USER_ID", ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsCodeRules() throws Exception {
        String phone = Backend.newMember();
        // The member is marked logged in on another device, which the second part of this test
        // expects to be refused.
        Backend.get("memberchangestatus?id=" + member(phone).getString("MEMBER_ID") + "&status=1");
        Backend.get("memberchangedevice?id=" + member(phone).getString("MEMBER_ID") + "&deviceid=another-device");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.login_type_btn);
        // The bad phone is refused on sending the code even before the agreement is ticked.
        login.login_username.setText("1380000000");
        tap(login.login_found_password);
        assertEquals("请检查手机号", toast());
        login.activity_register2_cb.setChecked(true);
        login.login_username.setText(phone);
        tap(login.login_btn);
        assertEquals("请输入验证码", toast());
        // A code the server did not issue.
        login.login_password.setText("000000x");
        tap(login.login_btn);
        Backend.waitFor(() -> "验证码错误".equals(toast()));

        // a member logged in on another device is refused
        tap(login.login_found_password);
        Backend.waitFor(() -> "验证码获取成功".equals(toast()));
        login.login_password.setText(Backend.server().lastCode(phone));
        tap(login.login_btn);
        Backend.waitFor(() -> "该账号已在其他设备登陆".equals(toast()));
        assertEquals("", PreferenceUtil.getString("USER_ID", ""));

        // back to password mode while the countdown runs: 忘记密码？ opens the reset screen
        tap(login.login_type_btn);
        // Switching back to password mode relabels the button even though the countdown is still
        // running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("忘记密码？", login.login_found_password.getText().toString());
        tap(login.login_found_password);
        // Returns only once the reset screen's intent has been seen.
        started(login, FoundPasswordActivity.class);
    }
}
