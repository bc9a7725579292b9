package com.bralevex.ziang.venus.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the order and payment tests share: a member with money, the user tab, dialogs, texts. */
final class Shop {
    private Shop() {
    }

    /** A new member, signed in, whose wallet the server's fixture sets to this amount. */
    static String member(String wallet) {
        String phone = Backend.newMember();
        Backend.server().setWallet(phone, wallet);
        Backend.signIn(phone, "123456");
        return phone;
    }

    static String uid() {
        return PreferenceUtil.getString("USER_ID", "");
    }

    /** The main screen's user tab, a tap on the row with this id, and the screen it starts. */
    static Intent fromUserTab(int id, Class<?> expected) {
        MainActivity main = Backend.main();
        main.findViewById(R.id.rb_bottom_personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(expected.getName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + expected.getName());
    }

    /** The next screen the activity started. */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest showing dialog that holds a view with this id and text (a UIAlertView's message, a sheet). */
    static Dialog dialog(int id, String text) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            View v = d.isShowing() ? d.findViewById(id) : null;
            if (v != null && (text == null || v instanceof TextView && text.equals(((TextView) v).getText().toString()))) {
                return d;
            }
        }
        return null;
    }

    /** Runs the main looper until no loading dialog (HttpDialog) shows: the screen's requests have answered. */
    static void settle() {
        Backend.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof HttpDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Row index of a pull-to-refresh list, as the list makes it (its listeners act on that row). */
    static View row(Activity a, int listId, int index) {
        ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + index, null, lv);
    }

    /** A tap on row index of a pull-to-refresh list. */
    static void tap(Activity a, int listId, int index) {
        ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        lv.performItemClick(row(a, listId, index), lv.getHeaderViewsCount() + index, 0);
    }

    /** A pull-up on a pull-to-refresh list: its OnRefreshListener2 asked for the next page. */
    static void pullUp(Activity a, int listId) {
        PullToRefreshListView v = (PullToRefreshListView) a.findViewById(listId);
        Backend.refresher(v).onPullUpToRefresh(v);
    }

    /** The member's orders from the backend: type "0" unpaid, "1" paid, "2" all. */
    static JSONArray orders(String type) throws Exception {
        return new JSONObject(Backend.get("ordergetlist?userid=" + uid() + "&type=" + type)).getJSONArray("data");
    }

    static JSONObject member() throws Exception {
        return new JSONObject(Backend.get("memberfind?id=" + uid())).getJSONObject("data");
    }

    /** An order made and paid from the wallet through the backend's routes (setup for other screens). */
    static String paidOrder(String ckid, String title, String sum) throws Exception {
        String id = unpaidOrder(ckid, title, sum, "0");
        Backend.get("paypaybywallets?userid=" + uid() + "&orderid=" + id + "&type=1");
        return id;
    }

    static String unpaidOrder(String ckid, String title, String sum, String integral) throws Exception {
        return new JSONObject(Backend.get("ordercreat?userid=" + uid() + "&ckid=" + ckid + "&vip=0&integral=" + integral
                + "&oldsum=" + sum + "&newsum=" + sum + "&image=&paytype=" + java.net.URLEncoder.encode("余额支付", "UTF-8")
                + "&title=" + java.net.URLEncoder.encode(title, "UTF-8")))
                .getJSONObject("data").getString("ORDER_ID");
    }
}
