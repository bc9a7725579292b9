/*
 * Tests buying the secret pack through the payment sheet of PayJMYTActivity. The helper pay builds
 * the screen, waits for the expected total, opens the sheet, and stores the sheet in the static
 * field that sheet(id) clicks into, so pay must run before any sheet call. The wallet test pays as
 * a member with enough balance and checks the unlocked list and the quiz it starts. The other test
 * tries the pay_ye, pay_zfb and pay_wx routes and expects the pack still unbought.
 */
package com.bralevex.ziang.venus.answer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.pager.HomePager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecretPackTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /**
     * Holds the latest dialog opened by pay; each pay call replaces it.
     */
    private static Dialog sheet;

    private static PayJMYTActivity pay(Intent intent, String price) {
        PayJMYTActivity p = Robolectric.buildActivity(PayJMYTActivity.class, intent).setup().get();
        // The total is compared as exact text, with its currency sign and decimals.
        Backend.waitFor(() -> Bank.text(p.getWindow().getDecorView(), R.id.start_treatment_start_tolaenum).equals(price));
        p.findViewById(R.id.activity_payment_pay).performClick();
        sheet = ShadowDialog.getLatestDialog();
        return p;
    }

    private static void sheet(int id) {
        sheet.findViewById(id).performClick();
    }

    @Test
    public void walletPaymentUnlocksTheSecretPack() throws Exception {
        Backend.signIn("13899990009", "123456");
        MainActivity main = Bank.home();
        View home = HomePager.homepager.getView();
        Bank.click(home, R.id.home_bottom_tab_03);
        Bank.alert(true);
        // VIP 1 takes 5% off 99; today's 10 sign-in points cover 1.00 more.
        PayJMYTActivity p = pay(Bank.started(main), "¥93.05");
        sheet(R.id.pay_ye);
        sheet(R.id.pay_dialog_toale_pay);
        assertEquals("支付成功！", Bank.alert(true));
        assertTrue(p.isFinishing());
        // Unlocking adds the pack to the list and hides the purchase entry, so both are awaited
        // together.
        Backend.waitFor(() -> Backend.rows(main, R.id.home_bottom_nslv) == 1 && home.findViewById(R.id.home_bottom_jmyt).getVisibility() == View.GONE);
        // 106.95 is 200.00 less the 93.05 charged.
        assertEquals("106.95", Bank.json("memberfind?id=mq9").getJSONObject("data").getString("WALLET"));
        Bank.item((android.widget.ListView) home.findViewById(R.id.home_bottom_nslv), 0);
        Intent quiz = Bank.started(main);
        assertEquals("sc1", quiz.getStringExtra("id"));
        assertEquals("章节练习", quiz.getStringExtra("type"));
    }

    @Test
    public void otherWaysEndUnpaid() throws Exception {
        Bank.member();
        Intent intent = new Intent().putExtra("title", "绝密押题").putExtra("money", "99").putExtra("imgurl", "")
                .putExtra("curriculum_id", "s1548135054819742");
        // With no discount or points, the total is the plain 99 from the money extra, shown as
        // ¥99.0.
        pay(intent, "¥99.0");
        sheet(R.id.pay_ye);
        Bank.waitToast("当前余额不足!请使用其他支付方式！");
        sheet(R.id.pay_zfb);
        sheet(R.id.pay_dialog_toale_pay);
        Bank.waitToast("支付失败");
        sheet(R.id.pay_wx);
        sheet(R.id.pay_dialog_toale_pay);
        // Exactly two orders exist, the first still at STATUS 0, and the pack stays unbought.
        Backend.waitFor(() -> Bank.json("ordergetlist?userid=" + Bank.uid()).getJSONArray("data").length() == 2);
        assertEquals("0", Bank.json("ordergetlist?userid=" + Bank.uid()).getJSONArray("data").getJSONObject(0).getString("STATUS"));
        assertEquals("未购买", Bank.json("secretgetlist?userid=" + Bank.uid() + "&id=s1548135054819742").getString("msg"));
    }
}
