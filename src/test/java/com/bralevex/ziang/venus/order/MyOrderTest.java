/*
 * Robolectric tests of the order list, order details and review screens, each built from the
 * Intent the previous screen started and checked against the backend through Shop.orders and
 * Shop.member. They cover the state tabs and paying an unpaid order from its details with the
 * balance. They also cover reviewing from the list and from the details, the discount lines of an
 * order that uses points, refusal when points are short, deleting from the details and from the
 * list, and a delete after a second page has loaded. orders() and details() let pending loads
 * settle so callers read loaded rows and fields.
 */
package com.bralevex.ziang.venus.order;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.user.MyOrderActivity;
import com.bralevex.ziang.venus.user.OrderDetailsActivity;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My orders (MyOrderActivity), an order's details (OrderDetailsActivity) and its review (PJOrderActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
    /**
     * The same list view holds every order tab's page.
     */
    private static final int LIST = R.id.myjorderactivity_lv;

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    private static MyOrderActivity orders() {
        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class, Shop.fromUserTab(R.id.user_orders, MyOrderActivity.class)).setup().get();
        Shop.settle();
        return list;
    }

    private static OrderDetailsActivity details(MyOrderActivity list, int index) {
        // Tapping the row starts the details screen, and Shop.next hands over the Intent it
        // started.
        Shop.tap(list, LIST, index);
        OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, Shop.next(list)).setup().get();
        Shop.settle();
        return d;
    }

    private static String cell(MyOrderActivity list, int index, int id) {
        return ((TextView) Shop.row(list, LIST, index).findViewById(id)).getText().toString();
    }

    @Test
    public void ordersByStateAndAnUnpaidOnePaidFromItsDetails() throws Exception {
        // The wallet starts at 100.00; with the paid and unpaid orders below, the first tab shows
        // two rows.
        Shop.member("100.00");
        Shop.paidOrder("kc1", "保教知识与能力精讲", "10");
        String unpaid = Shop.unpaidOrder("kc3", "高起专语文基础", "59", "0");
        MyOrderActivity list = orders();
        assertEquals(2, Backend.rows(list, LIST));
        list.findViewById(R.id.lostand_found_tab_03).performClick();
        // Tab 03 lists the paid order and tab 02 the unpaid one; the status text keeps the wait
        // from passing on the previous tab's single row.
        Backend.waitFor(() -> Backend.rows(list, LIST) == 1 && cell(list, 0, R.id.myorder_item_status).equals("已付款"));
        list.findViewById(R.id.lostand_found_tab_02).performClick();
        Backend.waitFor(() -> Backend.rows(list, LIST) == 1 && cell(list, 0, R.id.myorder_item_status).equals("待付款"));

        OrderDetailsActivity d = details(list, 0);
        assertEquals(unpaid, Shop.text(d, R.id.activity_order_details_orderid));
        d.findViewById(R.id.activity_order_details_pj).performClick();
        // The pay sheet is found by its total, 59.0, the unpaid order's price.
        Dialog sheet = Shop.dialog(R.id.pay_dialog_toale_money, "59.0");
        sheet.findViewById(R.id.pay_ye).performClick();
        sheet.findViewById(R.id.pay_dialog_toale_pay).performClick();
        Backend.waitFor(() -> Shop.dialog(R.id.uialertview_message, "支付成功！") != null);
        assertEquals(" 评   价 ", Shop.text(d, R.id.activity_order_details_pj));
        assertEquals("余额支付", Shop.text(d, R.id.activity_order_details_paytype));
        // Paying moves the order off the unpaid tab, which the list is still showing.
        Backend.waitFor(() -> Backend.rows(list, LIST) == 0);
        assertEquals(2, Shop.orders("1").length());
        // Both orders are now in state 1, and the wallet went from 100.00 to 100.00 - 10 - 59 =
        // 31.00.
        assertEquals("31.00", Shop.member().getString("WALLET"));
    }

    @Test
    public void aPaidOrderReviewedFromTheListThenShowsAsReviewed() throws Exception {
        Shop.member("100.00");
        String id = Shop.paidOrder("kc1", "保教知识与能力精讲", "10");
        MyOrderActivity list = orders();
        assertEquals(" 评   价 ", cell(list, 0, R.id.myorder_item_ljpj));
        Shop.row(list, LIST, 0).findViewById(R.id.myorder_item_ljpj).performClick();
        Intent review = Shop.next(list);
        assertEquals(PJOrderActivity.class.getName(), review.getComponent().getClassName());
        PJOrderActivity pj = Robolectric.buildActivity(PJOrderActivity.class, review).setup().get();

        // An empty review is refused by a toast, with no request sent.
        pj.findViewById(R.id.activity_pjorder_btn).performClick();
        assertEquals("请填写评价内容！", ShadowToast.getTextOfLatestToast());
        pj.findViewById(R.id.re_star_c).performClick();
        ((EditText) pj.findViewById(R.id.activity_pjorder_et)).setText("讲得清楚");
        // The counter shows the text length against the 100 limit: four characters here.
        assertEquals("4/100字", Shop.text(pj, R.id.activity_pjorder_sizelihe));
        pj.findViewById(R.id.activity_pjorder_btn).performClick();
        Backend.waitFor(pj::isFinishing);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        // The list row switches to reviewed once the review screen has finished.
        Backend.waitFor(() -> cell(list, 0, R.id.myorder_item_ljpj).equals(" 已评价 "));
        assertEquals("1", Shop.orders("1").getJSONObject(0).getString("ISASSESS"));
        // The review text is stored with the course as part of its assess data.
        JSONObject course = new JSONObject(Backend.get("curriculumfind?id=kc1&userid=" + Shop.uid()));
        assertTrue(course.get("assess").toString().contains("讲得清楚"));
        assertEquals(id, Shop.orders("1").getJSONObject(0).getString("ORDER_ID"));
    }

    @Test
    public void detailsComputeTheDiscountsRefuseShortPointsReviewAndDelete() throws Exception {
        Shop.member("100.00");
        Shop.paidOrder("kc1", "保教知识与能力精讲", "10");
        // Created directly through the backend as unpaid: old sum 59.0, new sum 51.05, vip=1 and
        // 50 points.
        String withPoints = new JSONObject(Backend.get("ordercreat?userid=" + Shop.uid() + "&ckid=kc3&vip=1&integral=50&oldsum=59.0"
                + "&newsum=51.05&image=&paytype=&title=kc3")).getJSONObject("data").getString("ORDER_ID");
        MyOrderActivity list = orders();
        // The newest (unpaid, 50 points) first: 59 - 51.05 - 50/10 is the V1 discount, on a device
        // that writes a decimal comma too.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        OrderDetailsActivity d;
        try {
            d = details(list, 0);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(withPoints, Shop.text(d, R.id.activity_order_details_orderid));
        // VIP discount is 59 - 51.05 - 50/10 = 2.95, and the 50 points are worth 5.0.
        assertEquals("-¥2.95", Shop.text(d, R.id.activity_order_details_vipmoney));
        assertEquals("-¥5.0", Shop.text(d, R.id.activity_order_details_jfmoney));
        assertEquals("VIP折扣（当前v1）", Shop.text(d, R.id.activity_order_details_vip));
        d.findViewById(R.id.activity_order_details_pj).performClick();
        Shop.dialog(R.id.pay_dialog_toale_money, "51.05").findViewById(R.id.pay_dialog_toale_pay).performClick();
        // The member has fewer points than the 50 this order uses, so payment is refused.
        assertEquals("当前积分不足！", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.activity_order_details_delect).performClick();
        Shop.dialog(R.id.uialertview_message, "是否删除该订单?").findViewById(R.id.uialertview_right).performClick();
        Backend.waitFor(d::isFinishing);
        assertEquals("订单删除成功！", ShadowToast.getTextOfLatestToast());
        // Only the paid order remains on the list.
        Backend.waitFor(() -> Backend.rows(list, LIST) == 1);

        // The paid one reviewed from its details: the details then show 已评价.
        OrderDetailsActivity paid = details(list, 0);
        paid.findViewById(R.id.activity_order_details_pj).performClick();
        PJOrderActivity pj = Robolectric.buildActivity(PJOrderActivity.class, Shop.next(paid)).setup().get();
        ((EditText) pj.findViewById(R.id.activity_pjorder_et)).setText("好");
        pj.findViewById(R.id.activity_pjorder_btn).performClick();
        Backend.waitFor(pj::isFinishing);
        // The details screen, still open, now shows the order as reviewed.
        assertEquals("已评价", Shop.text(paid, R.id.activity_order_details_pj));

        // Deleting from the list's own button.
        Shop.row(list, LIST, 0).findViewById(R.id.myorder_item_ljdel).performClick();
        Shop.dialog(R.id.uialertview_message, "是否删除该订单?").findViewById(R.id.uialertview_right).performClick();
        Backend.waitFor(() -> Backend.rows(list, LIST) == 0);
        // The backend holds no order in state 2.
        assertEquals(0, Shop.orders("2").length());
    }

    @Test
    public void aDeleteAfterPagingUpReloadsFromTheFirstPage() throws Exception {
        Shop.member("0.00");
        // 21 unpaid orders, one more than a page of 20.
        for (int i = 0; i < 21; i++) {
            Shop.unpaidOrder("kc1", "课程" + i, "1", "0");
        }
        MyOrderActivity list = orders();
        assertEquals(20, Backend.rows(list, LIST));
        Shop.pullUp(list, LIST);
        // Pull-up appends the 21st order as a second page.
        Backend.waitFor(() -> Backend.rows(list, LIST) == 21);
        Shop.row(list, LIST, 0).findViewById(R.id.myorder_item_ljdel).performClick();
        Shop.dialog(R.id.uialertview_message, "是否删除该订单?").findViewById(R.id.uialertview_right).performClick();
        // The delete reloads from page one, so the list is back to a single page of 20 rather than
        // 21 minus one on the appended list.
        Backend.waitFor(() -> Backend.rows(list, LIST) == 20);
        assertEquals("订单删除成功！", ShadowToast.getTextOfLatestToast());
        // 20 unpaid orders remain in the backend after the delete.
        assertEquals(20, Shop.orders("2").length());
    }
}
