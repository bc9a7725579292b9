package com.bralevex.ziang.venus.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the user-centre tests: the signed-in 我的 tab, dialogs by their text, a pull-up. */
final class Me {
    private Me() {
    }

    /** Signs the member in, builds MainActivity and selects the 我的 tab; returns the activity. */
    static MainActivity tab(String phone) {
        Backend.signIn(phone, "123456");
        final MainActivity main = Backend.main();
        main.findViewById(R.id.rb_bottom_personal).performClick();
        Backend.waitFor(() -> main.findViewById(R.id.user_nick) != null);
        return main;
    }

    /** Clicks the view and returns the Intent of the screen it started, checking its class. */
    static Intent click(Activity activity, int id, Class<?> expected) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits for a shown dialog holding a TextView with this id and text (any text for null); returns the dialog. */
    static Dialog dialog(final int id, final String text) {
        final Dialog[] found = new Dialog[1];
        Backend.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView tv = d.findViewById(id);
                if (d.isShowing() && tv != null && (text == null || text.equals(tv.getText().toString()))) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for a UIAlertView showing this message and taps its right (确定) button. */
    static void confirm(String message) {
        dialog(R.id.uialertview_message, message).findViewById(R.id.uialertview_right).performClick();
    }

    /** The member's record as base_memberfind answers it. */
    static JSONObject member(String phone) throws Exception {
        String id = new JSONObject(Backend.get("login?phone=" + phone + "&password=123456")).getJSONObject("data").getString("MEMBER_ID");
        return new JSONObject(Backend.get("memberfind?id=" + id)).getJSONObject("data");
    }
}
