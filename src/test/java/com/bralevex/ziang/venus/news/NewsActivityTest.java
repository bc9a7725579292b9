/*
 * Robolectric tests of the news screen: its advert carousel, its two tabs, the type shortcuts that
 * open NewsTypeActivity, pull-to-refresh paging and the coupon row on the second tab. Each test
 * reaches a screen as a user would and builds the next one, through Steps, from the Intent the
 * previous screen started. Because answers arrive later, each step waits on Backend for rows or
 * dialogs. news() is the shared entry point that the event and news item tests call too, and it
 * returns only once the first tab's rows are in.
 */
package com.bralevex.ziang.venus.news;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.activity.AdvertisementActivity;
import com.bralevex.ziang.venus.utile.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jude.rollviewpager.RollPagerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static com.bralevex.ziang.venus.news.Steps.intent;
import static com.bralevex.ziang.venus.news.Steps.list;
import static com.bralevex.ziang.venus.news.Steps.opened;
import static com.bralevex.ziang.venus.news.Steps.row;
import static com.bralevex.ziang.venus.news.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /**
     * The news screen with its 资讯 page in: answering after a tap on 活动, that page would replace
     * 活动's rows.
     */
    static NewsActivity news() {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Waiting here means a late first-tab answer cannot land after a caller has switched tabs.
        Backend.waitFor(() -> Backend.rows(news, R.id.lostand_found_viewpager) > 0);
        return news;
    }

    @Test
    public void coursesTabOpensNewsWhoseCarouselTabsAndShortcutsOpenTheirItems() {
        MainActivity main = Backend.main();
        // The courses tab button starts the news screen, which is then built from its Intent.
        main.findViewById(R.id.pager_curriculum_news).performClick();
        final NewsActivity news = opened(main, NewsActivity.class);

        // The carousel shows the type-2 adverts; a tap opens the advert of the page shown.
        final RollPagerView roll = (RollPagerView) news.findViewById(R.id.home_title_mv);
        // The carousel's inner pager has no adapter until the adverts have loaded, and touching it
        // earlier would open nothing.
        Backend.waitFor(() -> ((ViewPager) roll.getChildAt(0)).getAdapter() != null);
        // A touch without movement counts as a tap on the page shown, which right after loading is
        // the first advert.
        Steps.touch(roll);
        assertEquals("<p>精品课程限时优惠</p>", intent(news, AdvertisementActivity.class).getStringExtra("CONTENT"));

        // 资讯: a row opens its news item.
        final ListView lv = list(news, R.id.lostand_found_viewpager);
        Backend.waitFor(() -> row(lv, "2024年下半年教师资格考试报名通知") > 0);
        tap(lv, "2024年下半年教师资格考试报名通知");
        // A news row passes its item id under "ID", here nw1 for the headline tapped.
        assertEquals("nw1", intent(news, NewsInformationActivity.class).getStringExtra("ID"));

        // 活动: no news rows while it loads; an activity row opens the event.
        news.findViewById(R.id.lostand_found_tab_02).performClick();
        // Right after the tab click the list is empty, so no news row can be tapped while the
        // activities load.
        assertEquals(0, Backend.rows(news, R.id.lostand_found_viewpager));
        Backend.waitFor(() -> row(lv, "模拟面试体验营") > 0);
        tap(lv, "模拟面试体验营");
        assertEquals("a2", intent(news, NewsActivityActivity.class).getStringExtra("ID"));

        // A type shortcut lists that type's news, whose rows open their item.
        news.findViewById(R.id.pager_news_zcdt).performClick();
        NewsTypeActivity type = opened(news, NewsTypeActivity.class);
        assertEquals("报考指南", ((TextView) type.findViewById(R.id.activity_news_title)).getText().toString());
        final ListView tl = list(type, R.id.lostand_found_viewpager);
        Backend.waitFor(() -> Backend.rows(type, R.id.lostand_found_viewpager) > 0);
        // The type list holds only its own type's items: the first tab's headline is absent (-1),
        // while another item of the type opens nw2.
        assertEquals(-1, row(tl, "2024年下半年教师资格考试报名通知"));
        tap(tl, "教资笔试科目与题型说明");
        assertEquals("nw2", intent(type, NewsInformationActivity.class).getStringExtra("ID"));
    }

    @Test
    public void pagingSaysWhenNoMorePagesComeAndPullDownStartsOver() throws Exception {
        final NewsActivity news = news();
        Backend.waitFor(() -> Backend.rows(news, R.id.lostand_found_viewpager) > 0);
        // A first page under 20 rows leaves pull-up off.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ((PullToRefreshListView) news.findViewById(R.id.lostand_found_viewpager)).getMode());

        // The type list offers pull-up: past the last page it only says so; pull-down reloads page 1.
        news.findViewById(R.id.pager_news_ksdg).performClick();
        final NewsTypeActivity type = opened(news, NewsTypeActivity.class);
        PullToRefreshListView tp = (PullToRefreshListView) type.findViewById(R.id.lostand_found_viewpager);
        Backend.waitFor(() -> !type.dia.isShowing());
        // The row count is kept so that both pulls can be shown to leave the list the same length.
        int rows = Backend.rows(type, R.id.lostand_found_viewpager);
        assertTrue(rows > 0);
        assertEquals(PullToRefreshBase.Mode.BOTH, tp.getMode());
        // Calling the refresh listener directly stands in for the pull-up gesture; with no further
        // page the toast appears and no rows are added.
        Backend.refresher(tp).onPullUpToRefresh(tp);
        Backend.waitFor(() -> !type.dia.isShowing());
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, Backend.rows(type, R.id.lostand_found_viewpager));
        // Clearing the toasts lets the null check below prove that pull-down showed none.
        ShadowToast.reset();
        Backend.refresher(tp).onPullDownToRefresh(tp);
        Backend.waitFor(() -> !type.dia.isShowing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Pull-down reloads page one and replaces the list rather than appending to it, so the
        // count equals the first load.
        assertEquals(rows, Backend.rows(type, R.id.lostand_found_viewpager));
    }

    @Test
    public void couponIsGrabbedAndUsedByAVipOnly() {
        final NewsActivity news = news();
        news.findViewById(R.id.lostand_found_tab_02).performClick();
        final ListView lv = list(news, R.id.lostand_found_viewpager);
        Backend.waitFor(() -> row(lv, "新人积分礼券") > 0);

        // A guest is told to sign in.
        tap(lv, "新人积分礼券");
        // No one is signed in yet, so the tap ends in a toast.
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

        // A member below V1 grabs the coupon, but its button refuses; a second grab is refused.
        String phone = Backend.newMember();
        Backend.signIn(phone, "123456");
        tap(lv, "新人积分礼券");
        // The coupon dialog is looked up by its button id, because a splash agreement dialog may
        // show over it.
        Backend.waitFor(() -> Steps.dialog(R.id.showlijuan_dialog_btn) != null);
        Dialog d = Steps.dialog(R.id.showlijuan_dialog_btn);
        assertEquals("新人积分礼券", ((TextView) d.findViewById(R.id.showlijuan_dialog_title)).getText().toString());
        assertEquals("50", ((TextView) d.findViewById(R.id.showlijuan_dialog_integral)).getText().toString());
        // The expiry is 30 days after today, formatted by the app's own Utils, so the check holds
        // on any run date.
        assertEquals("有效期至：" + Utils.getDateStr(Utils.getCurrentDate3(), 30),
                ((TextView) d.findViewById(R.id.showlijuan_dialog_time)).getText().toString());
        d.findViewById(R.id.showlijuan_dialog_btn).performClick();
        assertEquals("仅限V1及以上用户使用！", ShadowToast.getTextOfLatestToast());
        // status=0 lists the member's unused coupons, and the refused use left this one there.
        assertTrue(Backend.get("coupongetcouponlist?id=" + phone + "&status=0").contains("新人积分礼券"));
        tap(lv, "新人积分礼券");
        Backend.waitFor(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));

        // A V1 member grabs and uses it: the backend holds it as used.
        Backend.signIn("13600000010", "123456");
        tap(lv, "新人积分礼券");
        // The member's earlier dialog may still count as showing, so the wait requires a dialog
        // other than d.
        Backend.waitFor(() -> Steps.dialog(R.id.showlijuan_dialog_btn) != null && Steps.dialog(R.id.showlijuan_dialog_btn) != d);
        final Dialog vip = Steps.dialog(R.id.showlijuan_dialog_btn);
        vip.findViewById(R.id.showlijuan_dialog_btn).performClick();
        Backend.waitFor(() -> "使用成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(vip.isShowing());
        // status=1 now lists the coupon for this member, the state it is in after use.
        assertTrue(Backend.get("coupongetcouponlist?id=13600000010&status=1").contains("新人积分礼券"));
    }
}
