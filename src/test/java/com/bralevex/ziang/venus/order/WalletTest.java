/*
 * Tests reach the wallet screen from the user tab, wait for its loading dialog to close, then
 * check the balance, the spending records with their 20-row paging, and recharge. Recharge is
 * tried empty, through Alipay and through WeChat, and each path ends unpaid, leaving the server's
 * wallet as it was.
 */
package com.bralevex.ziang.venus.order;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.user.BlanceActivity;
import com.bralevex.ziang.venus.user.RechargeActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The wallet (BlanceActivity): balance and records; recharge (RechargeActivity) through Alipay/WeChat, unpaid here. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The records list id, shared by the row, pull-up and count helpers.
     */
    private static final int LIST = R.id.activity_wallet_lv;

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    private static BlanceActivity wallet() {
        BlanceActivity w = Robolectric.buildActivity(BlanceActivity.class, Shop.fromUserTab(R.id.user_balance, BlanceActivity.class)).setup().get();
        // Shop.settle only waits for the loading dialog to close, so callers that need particular
        // data still wait for it themselves.
        Shop.settle();
        return w;
    }

    @Test
    public void balanceAndRecordsPagedByTwenty() throws Exception {
        Shop.member("30.00");
        // 21 paid orders of 1 each leave 30 − 21 = 9.00 and make one more record than a first page
        // of 20 holds.
        for (int i = 0; i < 21; i++) {
            Shop.paidOrder("kc1", "课程" + i, "1");
        }
        BlanceActivity w = wallet();
        // The balance and the records share one loading dialog, which the first answer closes.
        Backend.waitFor(() -> !Shop.text(w, R.id.activity_blance_money).isEmpty() && Backend.rows(w, LIST) > 0);
        assertEquals("9.00", Shop.text(w, R.id.activity_blance_money));
        assertEquals(20, Backend.rows(w, LIST));
        TextView money = (TextView) Shop.row(w, LIST, 0).findViewById(R.id.wallet_item_money);
        assertEquals("-1.00", money.getText().toString());
        // A spending record shows as -1.00 in black.
        assertEquals(Color.BLACK, money.getCurrentTextColor());
        Shop.pullUp(w, LIST);
        Backend.waitFor(() -> Backend.rows(w, LIST) == 21);
        // A second pull-up finds nothing past the 21st record, raises 没有更多了 and leaves the count
        // as it was.
        Shop.pullUp(w, LIST);
        Backend.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(21, Backend.rows(w, LIST));
    }

    @Test
    public void rechargeAsksForAnAmountAndEndsUnpaidThroughAlipayAndWeChat() throws Exception {
        Shop.member("5.00");
        BlanceActivity w = wallet();
        w.findViewById(R.id.activity_setteing_btn).performClick();
        Intent next = Shop.next(w);
        // The controller is kept so the screen can be sent through its lifecycle after the WeChat
        // attempt.
        ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class, next);
        RechargeActivity r = c.setup().get();
        EditText amount = (EditText) r.findViewById(R.id.login_password);

        r.findViewById(R.id.activity_recharge_btn).performClick();
        assertEquals("请输入金额！", ShadowToast.getTextOfLatestToast());
        amount.setText("10");
        // Typing and then clearing the amount must be refused like an amount never typed.
        amount.setText("");
        // The toast record is cleared so the next assertion sees a new toast and not the first one
        // again.
        ShadowToast.reset();
        r.findViewById(R.id.activity_recharge_btn).performClick();
        assertEquals("请输入金额！", ShadowToast.getTextOfLatestToast());

        amount.setText("10");
        r.findViewById(R.id.activity_recharge_paytype).performClick();
        // The method sheet is found by its Alipay check view; tapping Alipay sets the method label
        // on the screen.
        Shop.dialog(R.id.pay_zfb_check, null).findViewById(R.id.pay_zfb).performClick();
        assertEquals("支付宝支付", Shop.text(r, R.id.activity_recharge_paytypname));
        r.findViewById(R.id.activity_recharge_btn).performClick();
        Backend.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        r.findViewById(R.id.activity_recharge_paytype).performClick();
        Shop.dialog(R.id.pay_wx_check, null).findViewById(R.id.pay_wx).performClick();
        assertEquals("微信支付", Shop.text(r, R.id.activity_recharge_paytypname));
        r.findViewById(R.id.activity_recharge_btn).performClick();
        Backend.waitFor(() -> "account".equals(PreferenceUtil.getString("paytype", "")));
        // Coming back to the screen after WeChat reports 支付失败, and the server's wallet stays at
        // 5.00.
        c.pause().stop().restart().start().resume();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("5.00", Shop.member().getString("WALLET"));
    }
}
