/*
 * Tests open the VIP centre through the user tab's VIP row and wait until its threshold text is
 * filled, then compare the level labels, the spending still needed and the progress bar. Spending
 * is set up beforehand with Shop.paidOrder, which pays orders from the wallet through the backend
 * routes, so the level that the screen shows follows from those sums.
 */
package com.bralevex.ziang.venus.order;

import android.widget.ProgressBar;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.user.VipCenterActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The VIP centre (VipCenterActivity): the level plans from the backend; a level comes from what the wallet spent. */
@RunWith(RobolectricTestRunner.class)
public class VipCenterTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    private static VipCenterActivity vip() {
        VipCenterActivity v = Robolectric.buildActivity(VipCenterActivity.class, Shop.fromUserTab(R.id.pager_user_vip, VipCenterActivity.class)).setup().get();
        // The threshold line is empty until the screen has its data, so an empty text means the
        // screen is not ready to read.
        Backend.waitFor(() -> !Shop.text(v, R.id.activity_vip_center_cq).isEmpty());
        return v;
    }

    private static int progress(VipCenterActivity v) {
        return ((ProgressBar) v.findViewById(R.id.progressBar_download)).getProgress();
    }

    @Test
    public void aNewMemberSeesThePlansAndTheFirstThreshold() {
        Shop.member("0.00");
        VipCenterActivity v = vip();
        // The backend's plans fill three rows in the list.
        assertEquals(3, Backend.rows(v, R.id.activity_vip_center_lv));
        assertEquals("0", Shop.text(v, R.id.vip_num_img));
        assertEquals("Lv0", Shop.text(v, R.id.activity_vip_center_vipa));
        assertEquals("Lv1", Shop.text(v, R.id.activity_vip_center_vipb));
        assertEquals("距离下一级还需要消费100元", Shop.text(v, R.id.activity_vip_center_cq));
        assertEquals(0, progress(v));
    }

    @Test
    public void spendingFromTheWalletRaisesTheLevelUpToTheTop() throws Exception {
        Shop.member("2100.00");
        Shop.paidOrder("lk2", "保教知识直播特训营", "150");
        VipCenterActivity v = vip();
        // The screen stores the member's level in the VIP preference, here "1" after spending 150.
        assertEquals("1", PreferenceUtil.getString("VIP", ""));
        assertEquals("Lv1", Shop.text(v, R.id.activity_vip_center_vipa));
        assertEquals("Lv2", Shop.text(v, R.id.activity_vip_center_vipb));
        // 150 spent and 350.0 still to go puts the next threshold at 500, and 150 / 500 = 30%,
        // hence a progress of 30.
        assertEquals("距离下一级还需要消费350.0元", Shop.text(v, R.id.activity_vip_center_cq));
        assertEquals(30, progress(v));

        // Another 1850 brings spending to 2000, which reaches level 3; the top shows 已满级 with a
        // full bar, and the labels stay on Lv2 to Lv3.
        Shop.paidOrder("kc2", "保教知识与能力冲刺班", "1850");
        VipCenterActivity top = vip();
        assertEquals("3", PreferenceUtil.getString("VIP", ""));
        assertEquals("Lv2", Shop.text(top, R.id.activity_vip_center_vipa));
        assertEquals("Lv3", Shop.text(top, R.id.activity_vip_center_vipb));
        assertEquals("已满级", Shop.text(top, R.id.activity_vip_center_cq));
        assertEquals(100, progress(top));
    }
}
