/*
 * Robolectric tests of the coupon screen opened from the user tab. In the first test a member's
 * unused coupon is refused until the member has a paid order and signs in again; then using it
 * adds its 50 points and moves it to the used tab. In the second, a seeded member's expired coupon
 * shows the expired mark and no use button. coupons() builds the screen from the Intent the user
 * tab starts and lets pending loads settle before callers read rows.
 */
package com.bralevex.ziang.venus.order;

import android.view.View;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.user.CouponActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Coupons (CouponActivity): the member's coupons by state; using one turns it into points, from V1 on. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    /**
     * The same list view holds every coupon tab's page.
     */
    private static final int LIST = R.id.myjorderactivity_lv;

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    private static CouponActivity coupons() {
        CouponActivity c = Robolectric.buildActivity(CouponActivity.class, Shop.fromUserTab(R.id.user_coupon, CouponActivity.class)).setup().get();
        Shop.settle();
        return c;
    }

    @Test
    public void aCouponUsedFromV1OnBecomesPointsAndMovesToUsed() throws Exception {
        String phone = Shop.member("200.00");
        // Grabbing coupon ck1 through the backend gives the member one unused coupon before the
        // screen loads.
        Backend.get("coupongrab?phone=" + phone + "&id=ck1");
        CouponActivity c = coupons();
        assertEquals(1, Backend.rows(c, LIST));
        assertEquals("50", Shop.text(c, R.id.couponadapter_item_num));
        Shop.row(c, LIST, 0).findViewById(R.id.couponadapter_item_btn).performClick();
        assertEquals("仅限V1及以上用户使用！", ShadowToast.getTextOfLatestToast());

        Shop.paidOrder("lk2", "保教知识直播特训营", "199");
        // Signing in again after the paid order refreshes the stored member, so the same row's
        // button is tried against the new state.
        Backend.signIn(phone, "123456");
        // Points are read just before the use, so the check is relative: 120 points would have to
        // become 170.
        int points = Shop.member().getInt("INTEGRAL");
        Shop.row(c, LIST, 0).findViewById(R.id.couponadapter_item_btn).performClick();
        // Both the toast and the row leaving the unused page are awaited, since the list reloads
        // after the use.
        Backend.waitFor(() -> "使用成功！".equals(ShadowToast.getTextOfLatestToast()) && Backend.rows(c, LIST) == 0);
        assertEquals(points + 50, Shop.member().getInt("INTEGRAL"));
        c.findViewById(R.id.lostand_found_tab_02).performClick();
        // The used tab loads asynchronously; it holds the one coupon just used.
        Backend.waitFor(() -> Backend.rows(c, LIST) == 1);
        assertEquals("已使用", Shop.text(c, R.id.couponadapter_item_btn));
    }

    @Test
    public void anExpiredCouponShowsItsMarkAndNoButton() {
        Backend.signIn("13800000000", "123456");
        CouponActivity c = coupons();
        c.findViewById(R.id.lostand_found_tab_03).performClick();
        // The unused tab also holds one row (cp1): wait for the expired page itself.
        Shop.settle();
        assertEquals(1, Backend.rows(c, LIST));
        View row = Shop.row(c, LIST, 0);
        assertEquals("过期积分礼券", ((TextView) row.findViewById(R.id.couponadapter_item_title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.couponadapter_item_btn).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.couponadapter_item_sx).getVisibility());
    }
}
