package com.bralevex.ziang.venus.answer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.news.Steps;
import com.bralevex.ziang.venus.pager.HomePager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the question-bank tests share: the 题库 tab, the next screen, dialogs, quiz pages. */
final class Bank {
    private Bank() {
    }

    /** A fresh member, signed in. */
    static String member() {
        String phone = Backend.newMember();
        Backend.signIn(phone, "123456");
        return phone;
    }

    static String uid() {
        return com.bralevex.ziang.venus.utile.PreferenceUtil.getString("USER_ID", "");
    }

    /** MainActivity with the 题库 tab selected and its first answers in. */
    static MainActivity home() {
        HomePager.homepager = null;
        MainActivity main = Backend.main();
        main.findViewById(R.id.rb_bottom_home).performClick();
        Backend.waitFor(() -> HomePager.homepager != null && Backend.rows(main, R.id.home_bottom_nslv) > 0);
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    /** Builds the activity the last start asked for, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent started(Activity from) {
        Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The message of the latest UIAlertView; then its right button is pressed when press is set. */
    static String alert(boolean press) {
        Backend.waitFor(() -> Steps.dialog(R.id.uialertview_message) != null);
        Dialog d = Steps.dialog(R.id.uialertview_message);
        String msg = ((TextView) d.findViewById(R.id.uialertview_message)).getText().toString();
        if (press) {
            d.findViewById(R.id.uialertview_right).performClick();
        }
        return msg;
    }

    /** Types into the latest PLAlertView and presses its right button. */
    static void write(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.plalertview_content)).setText(text);
        d.findViewById(R.id.plalertview_right).performClick();
    }

    static void waitToast(String text) {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static void item(AdapterView<?> list, int position) {
        list.performItemClick(null, position, 0);
    }

    /** A quiz screen once its questions are in. */
    static AnswerActivity quiz(Activity from, int questions) {
        AnswerActivity a = next(from, AnswerActivity.class);
        Backend.waitFor(() -> a.jsonarray != null && a.jsonarray.length() == questions && page(a, questions - 1) != null);
        return a;
    }

    /** The page (fragment view) of question i (0-based). */
    static View page(AnswerActivity a, int i) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            View v = f.getView();
            if (v != null && text(v, R.id.topichelper_crild_num).equals((i + 1) + "题:")) {
                return v;
            }
        }
        return null;
    }

    /** Picks options (0-based rows) of a choice question and presses its submit button. */
    static void choose(View page, int... options) {
        AdapterView<?> list = page.findViewById(R.id.topichelper_crild_nslv);
        if (list.getVisibility() != View.VISIBLE) {
            list = page.findViewById(R.id.topichelper_crild_nsgv);
        }
        for (int o : options) {
            item(list, o);
        }
        click(page, R.id.duoxuanti_btn);
    }

    /** Types a text answer and confirms it. */
    static void type(View page, String answer) {
        ((EditText) page.findViewById(R.id.topichelper_crild_et)).setText(answer);
        click(page, R.id.topichelper_crild_et_queding);
    }

    static JSONObject json(String route) {
        try {
            return new JSONObject(Backend.get(route));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
