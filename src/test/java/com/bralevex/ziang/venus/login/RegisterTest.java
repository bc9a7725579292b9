/*
 * Robolectric tests of registration run against the Backend server. In the full flow, the login
 * screen's register button leads to RegisterActivity. Registering leads to SetUserDataActivity,
 * where an avatar picked from the fake album, a nickname and a sex are saved. SelectTypeActivity
 * then stores a category, and login finishes with the new member's data on the server. The
 * register helper is shared by two tests, and newPhone supplies numbers that are not yet
 * registered. Other tests check that the who and openid extras are passed on, and that the form
 * checks run in order.
 */
package com.bralevex.ziang.venus.login;

import android.content.Intent;
import android.widget.GridView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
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

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Before
    public void device() {
        LoginTest.device("robolectric-device");
    }

    static String newPhone() {
        // Pads a random number below 100000000 to eight digits, so 1234567 gives 13501234567,
        // always eleven digits.
        return "135" + String.format("%08d", (int) (Math.random() * 100000000));
    }

    /** Fills the register form with a fresh phone, its code and 123456, and sends it; returns the phone. */
    static String register(final RegisterActivity register) {
        String phone = newPhone();
        register.activity_register_phone.setText(phone);
        tap(register.activity_register_getcode);
        // Waits until the code button stops being clickable before reading the code.
        Backend.waitFor(() -> !register.activity_register_getcode.isClickable());
        register.activity_register_code.setText(Backend.server().lastCode(phone));
        register.activity_register_password.setText("123456");
        tap(register.activity_register_btn);
        // Finishing means the server accepted the registration.
        Backend.waitFor(register::isFinishing);
        return phone;
    }

    @Test
    public void registerThenProfileThenCategoryThenLogIn() throws Exception {
        // Sets up the album before the profile screen opens it.
        Album.onePicture();
        MainActivity main = Backend.main();
        final LoginActivity login = LoginTest.loginFromUserTab(main);
        tap(login.register_btn);
        Intent next = started(login, RegisterActivity.class);
        // The login screen's register button marks the new account as a student.
        assertEquals("student", next.getStringExtra("who"));
        String phone = register(Robolectric.buildActivity(RegisterActivity.class, next).setup().get());
        assertEquals("注册成功", toast());
        LoginTest.passwordNotInAddress("register", phone);
        // The register screen fills the login screen's phone field.
        assertEquals(phone, login.login_username.getText().toString());

        // After registering, the login screen opens the profile screen with the phone.
        next = started(login, SetUserDataActivity.class);
        assertEquals(phone, next.getStringExtra("phone"));
        // The controller is kept because Album.pick drives this screen's lifecycle.
        ActivityController<SetUserDataActivity> controller = Robolectric.buildActivity(SetUserDataActivity.class, next).setup();
        final SetUserDataActivity data = controller.get();
        tap(data.set_user_datauser_headpic);
        Album.choose("相册");
        Album.pick(controller);
        // avatar is filled in only after the upload answers, so it is polled.
        Backend.waitFor(() -> !data.avatar.equals(""));
        data.set_user_data_username.setText("新学员");
        tap(data.set_user_data_sexgril);
        tap(data.set_user_data_btn);
        Backend.waitFor(data::isFinishing);
        assertEquals("1", PreferenceUtil.getString("SEX", ""));
        assertEquals("新学员", PreferenceUtil.getString("USERNAME", ""));
        // The stored avatar is a server URL under img/u.
        assertTrue(PreferenceUtil.getString("AVATAR", "").startsWith(Backend.server().base() + "img/u"));

        SelectTypeActivity type = Robolectric.buildActivity(SelectTypeActivity.class, started(data, SelectTypeActivity.class)).setup().get();
        GridView grid = type.yeaccount_gv;
        // Clicks the fifth cell (position 4, id 4); both its name and its id are stored.
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        tap(type.select_type_btn);
        assertTrue(type.isFinishing());
        assertEquals("语文（高起专）", PreferenceUtil.getString("category", ""));
        assertEquals("s1550294936146591", PreferenceUtil.getString("categoryid", ""));

        // back on the login screen, filled in by the register screen: logging in ends in MainActivity
        login.activity_register2_cb.setChecked(true);
        tap(login.login_btn);
        Backend.waitFor(login::isFinishing);
        JSONObject m = member(phone);
        assertEquals(m.getString("MEMBER_ID"), PreferenceUtil.getString("USER_ID", ""));
        assertEquals("新学员", m.getString("NICK"));
        assertEquals("1", m.getString("SEX"));
        // A student is stored with IDENTITY "1"; a teacher gets "0" below.
        assertEquals("1", m.getString("IDENTITY"));
        assertEquals(PreferenceUtil.getString("AVATAR", ""), m.getString("AVATAR"));
        assertEquals(0, main.vp_content_fragment.getCurrentItem());
    }

    @Test
    public void selectWorkerPassesWhoAndOpenidOn() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        SelectWorkerActivity worker = Robolectric.buildActivity(SelectWorkerActivity.class).setup().get();
        tap(worker.select_worker_teacher);
        Intent next = started(worker, RegisterActivity.class);
        assertEquals("teacher", next.getStringExtra("who"));
        String phone = register(Robolectric.buildActivity(RegisterActivity.class, next).setup().get());
        assertEquals("0", member(phone).getString("IDENTITY"));

        // A second selection screen carrying openid, which must be forwarded along with who.
        worker = Robolectric.buildActivity(SelectWorkerActivity.class, new Intent().putExtra("openid", "qq-x")).setup().get();
        tap(worker.select_worker_student);
        next = started(worker, RegisterActivity.class);
        assertEquals("student", next.getStringExtra("who"));
        assertEquals("qq-x", next.getStringExtra("openid"));
    }

    @Test
    public void registerAndProfileRefusals() {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("who", "student")).setup().get();
        register.activity_register_phone.setText("1350000000");
        // The ten-digit phone is refused both on sending the code and on submitting.
        tap(register.activity_register_getcode);
        assertEquals("请检查手机号", toast());
        tap(register.activity_register_btn);
        assertEquals("请检查手机号", toast());
        register.activity_register_phone.setText("");
        tap(register.activity_register_btn);
        assertEquals("请输入手机号", toast());
        register.activity_register_phone.setText("13800000000");
        tap(register.activity_register_btn);
        assertEquals("请输入验证码", toast());
        register.activity_register_code.setText("000000x");
        tap(register.activity_register_btn);
        assertEquals("请输入密码", toast());
        register.activity_register_password.setText("123456");
        tap(register.activity_register_btn);
        // This phone already belongs to a member, so the server refuses it before checking the
        // code.
        Backend.waitFor(() -> "该手机号已注册".equals(toast()));
        // A fresh phone gets past that check and is refused on the code.
        register.activity_register_phone.setText(newPhone());
        tap(register.activity_register_btn);
        Backend.waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(register.isFinishing());

        // Has a phone but no nickname, so saving is refused and the screen stays open.
        SetUserDataActivity data = Robolectric.buildActivity(SetUserDataActivity.class, new Intent().putExtra("phone", "13800000000")).setup().get();
        tap(data.set_user_data_btn);
        assertEquals("请输入昵称！", toast());
        assertFalse(data.isFinishing());
    }
}
