/*
 * Robolectric tests of signing in through the QQ, Wechat and SinaWeibo buttons of LoginActivity.
 * ShareSDK.testAccount sets which platform account a tap yields, and Backend answers the requests.
 * A bound account ends with the member's id and phone in PreferenceUtil and the login screen
 * finishing. An unbound one goes to RegisterActivity with the platform's openid, and binding a
 * phone there makes the next sign-in log that member in. Each test registers a device first, and
 * every platform account is cleared after each test, so the refusal test sees no account whatever
 * order the tests run in.
 */
package com.bralevex.ziang.venus.login;

import android.content.Intent;
import android.os.Looper;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import static com.bralevex.ziang.venus.login.LoginTest.member;
import static com.bralevex.ziang.venus.login.LoginTest.started;
import static com.bralevex.ziang.venus.login.LoginTest.tap;
import static com.bralevex.ziang.venus.login.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    @BeforeClass
    public static void server() {
        // Runs once for the class before any test; the tests below read verification codes back
        // through Backend.server().
        Backend.server();
    }

    @Before
    public void device() {
        LoginTest.device("robolectric-device");
    }

    @After
    public void noAccounts() {
        // Passing null account data for all three platforms undoes whatever testAccount a test
        // set, so no account carries over into the next test.
        for (String name : new String[]{QQ.NAME, Wechat.NAME, SinaWeibo.NAME}) {
            ShareSDK.testAccount(name, null, null, null);
        }
    }

    @Test
    public void qqSignInLogsInTheBoundMember() throws Exception {
        String phone = Backend.newMember();
        // The openid is derived from the new member's phone, for example 13612345678 gives
        // "qq-13612345678", so it is new on every run.
        String openid = "qq-" + phone;
        // Binds the openid to the member before any tap: a code is requested for the phone, then
        // the code the server recorded is sent to dsfcphone together with the openid.
        Backend.get("sendmessage?phone=" + phone);
        Backend.get("dsfcphone?openid=" + openid + "&phone=" + phone + "&code=" + Backend.server().lastCode(phone));
        ShareSDK.testAccount(QQ.NAME, openid, "QQ用户", "");

        MainActivity main = Backend.main();
        final LoginActivity login = LoginTest.loginFromUserTab(main);
        tap(login.login_qq);
        // The sign-in goes through the backend, so the assertions wait until the login screen
        // finishes instead of checking right after the tap.
        Backend.waitFor(login::isFinishing);
        assertEquals(member(phone).getString("MEMBER_ID"), PreferenceUtil.getString("USER_ID", ""));
        assertEquals(phone, PreferenceUtil.getString("PHONE", ""));
        // After the login the main screen is still on its first page.
        assertEquals(0, main.vp_content_fragment.getCurrentItem());
    }

    @Test
    public void wechatSignInOfAnUnboundAccountOpensRegisterToBindAPhone() throws Exception {
        // nanoTime keeps this openid unbound on every run, since nothing binds it before the tap.
        ShareSDK.testAccount(Wechat.NAME, "wx-unbound-" + System.nanoTime(), "微信用户", "");
        Backend.main();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.login_wx);
        Intent next = started(login, RegisterActivity.class);
        // The openid handed to registration is the user id ShareSDK holds for Wechat, and no
        // member is stored as signed in yet.
        assertEquals(ShareSDK.getPlatform(Wechat.NAME).getDb().getUserId(), next.getStringExtra("openid"));
        assertEquals("student", next.getStringExtra("who"));
        assertEquals("", PreferenceUtil.getString("USER_ID", ""));

        // binding a new phone there makes the account one the next sign-in logs in
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // A new phone number on each run: 136 followed by eight zero-padded digits, so 4217
        // becomes 13600004217.
        String phone = "136" + String.format("%08d", (int) (Math.random() * 100000000));
        register.activity_register_phone.setText(phone);
        tap(register.activity_register_getcode);
        // The code exists only after the server has handled the send request, so its arrival is
        // awaited before it is typed in.
        Backend.waitFor(() -> Backend.server().lastCode(phone) != null);
        register.activity_register_code.setText(Backend.server().lastCode(phone));
        register.activity_register_password.setText("123456");
        tap(register.activity_register_btn);
        Backend.waitFor(register::isFinishing);
        LoginTest.passwordNotInAddress("dsfcphone", phone);
        assertEquals(phone, started(register, SetUserDataActivity.class).getStringExtra("phone"));
        assertEquals(phone, PreferenceUtil.getString("PHONE", ""));

        // A fresh login screen with the same Wechat test account now finishes and stores the id of
        // the member the phone was bound to.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(again.login_wx);
        Backend.waitFor(again::isFinishing);
        assertEquals(member(phone).getString("MEMBER_ID"), PreferenceUtil.getString("USER_ID", ""));
    }

    @Test
    public void withoutAnAccountEachPlatformRefuses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The same screen is reused for all three buttons, because each refusal leaves it open.
        for (int id : new int[]{R.id.login_qq, R.id.login_wx, R.id.login_wb}) {
            tap(login.findViewById(id));
            // Idling the main looper delivers the failure toast before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("授权登陆失败", toast());
            assertFalse(login.isFinishing());
        }
    }
}
