/*
 * Covers the personal tab itself: the account header, the unread-answers badge, the screen each
 * row opens, the customer-service sheet, entering an invitation code, the QR code of the member's
 * own code, and the public-account page. Tests sign in through Me.tab, find dialogs by their
 * titles with Me.dialog and read started Intents and results from Robolectric shadows. Static
 * state such as MouthpieceUrl.base_phone and the preferences carries between steps, so it is reset
 * before the screen reads it. Invitation codes are checked both in the preferences (YQM, BYQM) and
 * in the backend's member record.
 */
package com.bralevex.ziang.venus.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.acker.simplezxing.activity.CaptureActivity;
import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPagerTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsTheAccountTheAnsweredBadgeAndOpensEachRow() throws Exception {
        // m12 (seed): nick 答疑学员, VIP 2, a teacher account (TYPE 0), two answered questions not yet read.
        // The service phone is fetched for a signed-in member too.
        MouthpieceUrl.base_phone = "";
        final MainActivity main = Me.tab("13800000012");
        assertEquals("答疑学员", text(main, R.id.user_nick));
        assertEquals("13800000012", text(main, R.id.user_info));
        assertEquals("V2", text(main, R.id.pager_user_vip_text));
        // Hidden for this account; a fresh member sees the row, as the next test checks.
        assertEquals(View.GONE, main.findViewById(R.id.user_pager_shoppingcar).getVisibility());
        // The splash's end starts MainActivity's poll of answered questions, which sets the badge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The badge becomes visible once the poll has found m12's unread answers.
        Backend.waitFor(() -> main.findViewById(R.id.pager_user_newsnumber).getVisibility() == View.VISIBLE);
        // Drains the activities already started, so each Me.click below reads the Intent its own
        // row started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }

        int[] rows = {R.id.user_title_rl, R.id.user_setting, R.id.pager_user_browse, R.id.pager_user_collection,
                R.id.pager_user_gzgzh, R.id.pager_user_kecheng1, R.id.pager_user_vip, R.id.pager_user_wenda,
                R.id.user_Invitation, R.id.user_balance, R.id.user_coupon, R.id.user_integral, R.id.user_joinin,
                R.id.user_orders, R.id.user_pager_shoppingcar};
        Class<?>[] screens = {UserDataActivity.class, SetteingActivity.class, BrowseActivity.class, CollectionActivity.class,
                GZGZHActivity.class, MyKeChengActivity.class, VipCenterActivity.class, MyTiWenActivity.class,
                InvitationActivity.class, BlanceActivity.class, CouponActivity.class, IntegralActivity.class, JoininActivity.class,
                MyOrderActivity.class, MyAppointmentActivity.class};
        // rows and screens are parallel arrays, so row i must open screen i and both must change
        // together; the shopping-car row opens MyAppointmentActivity.
        for (int i = 0; i < rows.length; i++) {
            Me.click(main, rows[i], screens[i]);
        }

        // Customer service: the sheet shows the service phone, a row asks, then dials it.
        Backend.waitFor(() -> !MouthpieceUrl.base_phone.isEmpty());
        // joinfind returns the service phone as its data, which must match the value the tab
        // loaded.
        assertEquals(new JSONObject(Backend.get("joinfind")).getString("data"), MouthpieceUrl.base_phone);
        main.findViewById(R.id.userpager_customerservice).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(MouthpieceUrl.base_phone, ((TextView) sheet.findViewById(R.id.activity_customerservice_dialog_callatv)).getText().toString());
        sheet.findViewById(R.id.activity_customerservice_dialog_calla).performClick();
        Me.confirm("是否联系客服?");
        Intent dial = shadowOf(main).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + MouthpieceUrl.base_phone, dial.getDataString());
    }

    @Test
    public void anotherMembersInvitationCodeIsStoredAndOpensMyCard() throws Exception {
        String inviter = Backend.newMember();
        // The inviter's own code is read from the backend record, not from preferences, which now
        // belong to the signed-in member.
        String code = Me.member(inviter).getString("YQM");
        String phone = Backend.newMember();
        final MainActivity main = Me.tab(phone);
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_pager_shoppingcar).getVisibility());

        main.findViewById(R.id.pager_user_mingpian).performClick();
        // With no code stored, tapping the card entry first asks for one in this dialog.
        Dialog ask = Me.dialog(R.id.putnoalertview_title, "请填写或扫码输入邀请码");
        ((EditText) ask.findViewById(R.id.putnoalertview_content)).setText(code);
        ask.findViewById(R.id.putnoalertview_right).performClick();
        // peek waits without consuming the Intent, so the next line can still take it.
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(MyCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The entered code is stored as BYQM both in preferences and on the member, and the
        // inviter's success count rises to 1.
        assertEquals(code, PreferenceUtil.getString("BYQM", ""));
        assertEquals(code, Me.member(phone).getString("BYQM"));
        assertEquals("1", Me.member(inviter).getString("YQCG"));
        // With a code stored, 名片 opens the card at once.
        Me.click(main, R.id.pager_user_mingpian, MyCardActivity.class);
    }

    @Test
    public void theSchoolCodeMovesItsPrefixOntoTheMembersOwnCodeAndAnEmptyCodeIsRefused() throws Exception {
        String phone = Backend.newMember();
        final MainActivity main = Me.tab(phone);
        String own = PreferenceUtil.getString("YQM", "");

        main.findViewById(R.id.pager_user_mingpian).performClick();
        Dialog ask = Me.dialog(R.id.putnoalertview_title, "请填写或扫码输入邀请码");
        ask.findViewById(R.id.putnoalertview_right).performClick();
        // An empty field is refused before any request and the dialog stays open.
        assertEquals("请填写邀请码！", ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isShowing());
        // A code that no member holds is refused with the backend's msg, and is not stored: 名片 asks again.
        ((EditText) ask.findViewById(R.id.putnoalertview_content)).setText("000001");
        ask.findViewById(R.id.putnoalertview_right).performClick();
        Backend.waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // null means the refused code started no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", Me.member(phone).getString("BYQM"));
        main.findViewById(R.id.pager_user_mingpian).performClick();
        ask = Me.dialog(R.id.putnoalertview_title, "请填写或扫码输入邀请码");

        // 888888 is the code base_yqmgetlist lists: base_memberchangeyqm first, then base_memberchange.
        ((EditText) ask.findViewById(R.id.putnoalertview_content)).setText("888888");
        ask.findViewById(R.id.putnoalertview_right).performClick();
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(MyCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Accepting 888888 prefixes the member's own code with 8, so an own code of 123456 becomes
        // 8123456, while BYQM records 888888.
        assertEquals("8" + own, PreferenceUtil.getString("YQM", ""));
        JSONObject m = Me.member(phone);
        assertEquals("8" + own, m.getString("YQM"));
        assertEquals("888888", m.getString("BYQM"));
    }

    /** Under NATIVE graphics, as the start command runs, the picture is read back from its file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeOfTheMembersCodeAndTheScanEntry() throws Exception {
        final MainActivity main = Me.tab(Backend.newMember());
        main.findViewById(R.id.pager_user_erweima).performClick();
        // The QR image is taken from the dialog's ImageView drawable; reading its pixels relies on
        // the native graphics mode set on this test.
        Bitmap qr = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.showyqmdialog_dialog_im)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Wraps the pixels as a ZXing luminance source and binarises them, so QRCodeReader can
        // decode the same text the app encoded.
        BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(PreferenceUtil.getString("YQM", ""), new QRCodeReader().decode(read).getText());
        ShadowDialog.getLatestDialog().dismiss();
        // No code, no QR image.
        PreferenceUtil.putString("YQM", "");
        main.findViewById(R.id.pager_user_erweima).performClick();
        // With YQM cleared the dialog still opens, but its image view holds no drawable.
        assertNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.showyqmdialog_dialog_im)).getDrawable());
        ShadowDialog.getLatestDialog().dismiss();

        // The scan button starts the camera for a result; the stand-in leaves without scanning.
        main.findViewById(R.id.pager_user_mingpian).performClick();
        Dialog ask = Me.dialog(R.id.putnoalertview_title, "请填写或扫码输入邀请码");
        ask.findViewById(R.id.putnoalertview_code).performClick();
        // The scan row starts CaptureActivity for a result.
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        assertTrue(camera.isFinishing());
        // Hands the camera's result back by hand; with no scan result the field stays empty and
        // the dialog open.
        shadowOf(main).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        EditText field = ask.findViewById(R.id.putnoalertview_content);
        assertTrue(ask.isShowing());
        assertEquals("", field.getText().toString());
        // A scanner that read a code hands it to the dialog's field.
        ask.findViewById(R.id.putnoalertview_code).performClick();
        // Simulates a successful scan: RESULT_OK with a SCAN_RESULT extra fills the field with
        // 888888.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "888888"));
        assertEquals("888888", field.getText().toString());
    }

    @Test
    public void followThePublicAccountPageOpensAndGoesBack() {
        MainActivity main = Me.tab(Backend.newMember());
        Intent next = Me.click(main, R.id.pager_user_gzgzh, GZGZHActivity.class);
        GZGZHActivity page = Robolectric.buildActivity(GZGZHActivity.class, next).setup().get();
        // The page's back view finishes it.
        page.findViewById(R.id.activity_gzgzh_back).performClick();
        assertTrue(page.isFinishing());
    }
}
