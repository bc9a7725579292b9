/*
 * Robolectric tests drive the checkout screen end to end against the backend fixture that
 * Backend.server() sets up once for the class. The checkout is reached from a course page, from a
 * live page, or from a hand-built Intent. Helpers chain in a fixed order: course waits for the
 * page, checkout taps 立即购买 and builds PaymentActivity from the Intent that the tap started, sheet
 * waits for the total and opens the pay dialog, and pay picks a method and confirms it. Each test
 * first signs in a new member with a set wallet through Shop.member, then checks screen texts and
 * the member's orders and wallet as the backend reports them.
 */
package com.bralevex.ziang.venus.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.live.LiveDataActivity;
import com.bralevex.ziang.venus.pay.PaymentActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;
import com.bralevex.ziang.venus.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Paying for a course or a live (PaymentActivity): only the wallet pays; Alipay and WeChat end unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    @BeforeClass
    public static void server() {
        // Called here only for its side effect, before any screen is built, so that the screens'
        // own requests and the Shop.orders and Shop.member lookups have a server to answer.
        Backend.server();
    }

    /**
     * Returns the page itself and not just its id, so a test can later watch the same button turn
     * to 已购买 once the payment lands.
     */
    private static WeekDataActivity course(String id) {
        WeekDataActivity week = Robolectric.buildActivity(WeekDataActivity.class, new Intent().putExtra("CURRICULUM_ID", id)).setup().get();
        // 立即购买 is also the layout's text: the course is in once its bar shows.
        Backend.waitFor(() -> week.findViewById(R.id.week_data_rl).getVisibility() == View.VISIBLE);
        // Checks that the new member does not own the course yet; a course that is already bought
        // would show another label.
        assertEquals("立即购买", Shop.text(week, R.id.renting_data_consultation));
        return week;
    }

    /** The checkout that the course's 立即购买 opens. */
    private static PaymentActivity checkout(WeekDataActivity week) {
        week.findViewById(R.id.renting_data_consultation).performClick();
        // Robolectric records the started Intent but never launches it, so the checkout is built
        // by hand from Shop.next; if the tap started nothing, that Intent is null.
        return Robolectric.buildActivity(PaymentActivity.class, Shop.next(week)).setup().get();
    }

    /** 支付 once the amounts are in: the pay sheet. */
    private static Dialog sheet(PaymentActivity pay) {
        // Waits until the total carries its ¥ prefix, that is, until the screen has filled in its
        // amounts, so the sheet opens on the final sum.
        Backend.waitFor(() -> Shop.text(pay, R.id.start_treatment_start_tolaenum).startsWith("¥"));
        pay.findViewById(R.id.activity_payment_pay).performClick();
        // A null text matches any showing dialog that holds the money view; if no sheet is up the
        // result is null, and pay then fails on it.
        return Shop.dialog(R.id.pay_dialog_toale_money, null);
    }

    /**
     * The method view is tapped before the sheet's pay button, so the payment goes through with
     * the chosen method.
     */
    private static void pay(Dialog sheet, int method) {
        sheet.findViewById(method).performClick();
        sheet.findViewById(R.id.pay_dialog_toale_pay).performClick();
    }

    @Test
    public void courseBoughtFromTheWalletThenShowsAsBought() throws Exception {
        Shop.member("150.00");
        WeekDataActivity week = course("kc2");
        PaymentActivity pay = checkout(week);
        Dialog sheet = sheet(pay);
        assertEquals("99.0", ((TextView) sheet.findViewById(R.id.pay_dialog_toale_money)).getText().toString());
        pay(sheet, R.id.pay_ye);

        Backend.waitFor(() -> Shop.dialog(R.id.uialertview_message, "支付成功！") != null);
        Backend.waitFor(() -> Shop.text(week, R.id.renting_data_consultation).equals("已购买"));
        // Worked example: 150.00 in the wallet less the 99.0 course leaves 51.00.
        assertEquals("51.00", Shop.member().getString("WALLET"));
        JSONObject order = Shop.orders("1").getJSONObject(0);
        assertEquals("kc2", order.getString("CKID"));
        assertEquals("99.0", order.getString("NEWSUM"));
        assertEquals("余额支付", order.getString("PAYTYPE"));
    }

    @Test
    public void liveEndsUnpaidThroughAlipayThenIsBoughtFromTheWallet() throws Exception {
        Shop.member("300.00");
        // The extras are passed exactly as the live page expects them; the course id lk2 is what
        // the paid order's CKID must match later.
        LiveDataActivity live = Robolectric.buildActivity(LiveDataActivity.class, new Intent().putExtra("LIVEKCID", "lk2")
                .putExtra("STATUS", "2").putExtra("LIVE_ID", "lv4").putExtra("TITLE", "特训营第一讲（重播）")).setup().get();
        Backend.waitFor(() -> Shop.text(live, R.id.week_data_money_ll).equals("购买后才可以观看"));
        live.findViewById(R.id.activity_live_data_start).performClick();
        // Tapping start on an unbought live raises the 需购买后观看 alert, and its right button is what
        // starts the checkout Intent that the next line reads.
        Shop.dialog(R.id.uialertview_message, "需购买后观看").findViewById(R.id.uialertview_right).performClick();
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, Shop.next(live)).setup().get();

        pay(sheet(pay), R.id.pay_zfb);
        Backend.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed Alipay attempt still leaves one order, unpaid (type "0") and tagged 支付宝支付,
        // while nothing is paid and the wallet is untouched.
        assertEquals(0, Shop.orders("1").length());
        assertEquals("支付宝支付", Shop.orders("0").getJSONObject(0).getString("PAYTYPE"));
        assertEquals("300.00", Shop.member().getString("WALLET"));

        // The same checkout is reused: sheet waits again, opens a fresh pay dialog, and this time
        // the wallet pays.
        pay(sheet(pay), R.id.pay_ye);
        Backend.waitFor(() -> Shop.text(live, R.id.week_data_money_ll).equals("已购买"));
        assertEquals("lk2", Shop.orders("1").getJSONObject(0).getString("CKID"));
        // 300.00 less 199 for lk2 leaves 101.00.
        assertEquals("101.00", Shop.member().getString("WALLET"));
    }

    @Test
    public void weChatEndsUnpaidAndItsResultScreenOnlyActsOnWeChatsAnswer() throws Exception {
        Shop.member("0.00");
        // The controller is kept so the screen can later be taken through pause, stop, restart and
        // resume, as when the user comes back from WeChat.
        ActivityController<PaymentActivity> c = Robolectric.buildActivity(PaymentActivity.class, checkoutIntent());
        PaymentActivity pay = c.setup().get();
        pay(sheet(pay), R.id.pay_wx);
        Backend.waitFor(() -> Shop.orders("0").length() == 1);
        // The WeChat path leaves paytype set to "account" and wxpay set to "false" in preferences,
        // with the order still unpaid.
        Backend.waitFor(() -> "account".equals(PreferenceUtil.getString("paytype", "")));
        assertEquals("false", PreferenceUtil.getString("wxpay", ""));

        // Opened by anything but WeChat, the result screen closes and reports nothing paid.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        assertTrue(entry.isFinishing());
        // Coming back to the checkout through its lifecycle must raise no 支付成功！ alert and must not
        // turn the order into a paid one.
        c.pause().stop().restart().start().resume();
        assertNull(Shop.dialog(R.id.uialertview_message, "支付成功！"));
        assertEquals(0, Shop.orders("1").length());
    }

    @Test
    public void aShortWalletIsRefusedOnTheSheetAndByTheBackend() throws Exception {
        // The phone is kept so the test can change this member's wallet on the server partway
        // through.
        String phone = Shop.member("0.00");
        Dialog sheet = sheet(Robolectric.buildActivity(PaymentActivity.class, checkoutIntent()).setup().get());
        // With 0.00 the sheet already marks the wallet as short, and tapping it only raises a
        // toast, so the wallet is never selected.
        assertEquals("余额不足", ((TextView) sheet.findViewById(R.id.pay_ye_content)).getText().toString());
        sheet.findViewById(R.id.pay_ye).performClick();
        assertEquals("当前余额不足!请使用其他支付方式！", ShadowToast.getTextOfLatestToast());

        // 100.00 lets the sheet offer the wallet for the 99 course.
        Backend.server().setWallet(phone, "100.00");
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, checkoutIntent()).setup().get();
        sheet = sheet(pay);
        // The wallet is lowered after the sheet is open: 98.99 is one cent under 99, so only the
        // backend can refuse the payment, and it leaves no paid order and the wallet as set.
        Backend.server().setWallet(phone, "98.99");
        pay(sheet, R.id.pay_ye);
        Backend.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Shop.orders("1").length());
        assertEquals("98.99", Shop.member().getString("WALLET"));
    }

    @Test
    public void vipDiscountAndACouponsPointsAreTakenOffWhatTheWalletPays() throws Exception {
        String phone = Shop.member("400.00");
        // Spending 199 from the wallet before the checkout opens gives the member level V1.
        Shop.paidOrder("lk2", "保教知识直播特训营", "199");
        // Coupon ck1 is grabbed, and its returned COUPON_ID is then marked used, all before the
        // course page and checkout load the member.
        String coupon = new JSONObject(Backend.get("coupongrab?phone=" + phone + "&id=ck1")).getJSONObject("data").getString("COUPON_ID");
        Backend.get("couponused?phone=" + phone + "&id=" + coupon);
        WeekDataActivity week = course("kc3");
        PaymentActivity pay = checkout(week);
        Dialog sheet = sheet(pay);
        // V1 pays 9.5/10 of 59 (2.95 off); 50 points are worth 5.00, under V1's cap of 0.1 x 59.
        assertEquals("VIP折扣（当前V1）", Shop.text(pay, R.id.activity_payment_vip));
        assertEquals("50积分", Shop.text(pay, R.id.activity_payment_jf));
        assertEquals("-¥2.95", Shop.text(pay, R.id.activity_payment_vipmoney));
        assertEquals("-¥5.0", Shop.text(pay, R.id.activity_payment_jfmoney));
        // 59 less 2.95 VIP discount less 5.0 for the points gives 51.05.
        assertEquals("¥51.05", Shop.text(pay, R.id.start_treatment_start_tolaenum));
        pay(sheet, R.id.pay_ye);
        Backend.waitFor(() -> Shop.text(week, R.id.renting_data_consultation).equals("已购买"));
        JSONObject order = Shop.orders("1").getJSONObject(0);
        assertEquals("50", order.getString("INTEGRAL"));
        assertEquals("51.05", order.getString("NEWSUM"));
        // All 50 points go on this order, so none are left.
        assertEquals("0", Shop.member().getString("INTEGRAL"));
        // 400.00 less 199 for lk2 less 51.05 for kc3 leaves 149.95.
        assertEquals("149.95", Shop.member().getString("WALLET"));
    }

    /** The extras WeekDataActivity's 立即购买 sends for course kc2. */
    private static Intent checkoutIntent() {
        // money "99" is the price that the sheet shows as 99.0 and that the wallet tests pay.
        return new Intent().putExtra("title", "保教知识与能力冲刺班").putExtra("money", "99").putExtra("imgurl", "")
                .putExtra("type", "课程").putExtra("curriculum_id", "kc2");
    }
}
