/*
 * Drives the invitation and business-card screens under Robolectric against the backend that
 * Backend.server() starts once for the class. Each test signs in a fresh member through Me.tab,
 * which leaves the member's own invitation code in the YQM preference. It then builds the screen,
 * polls with Backend.waitFor until the backend's counts reach the views, and checks clipboard
 * text, toasts and dialogs. Share sheets are found through ShadowDialog.getLatestDialog. After a
 * platform is picked, the main looper is idled 300 ms so the sheet's delayed dismissal runs before
 * isShowing is checked.
 */
package com.bralevex.ziang.venus.user;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvitationCardTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /**
     * Reads a TextView's current text; the cast throws if the id belongs to another kind of view.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the primary clip through ClipboardManager.getText, so a failure here means nothing was
     * copied.
     */
    private static String clip(Context c) {
        return ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void inviteFriendsShowsTheCodeAndCountsInvitesAndShares() throws Exception {
        String phone = Backend.newMember();
        MainActivity main = Me.tab(phone);
        String code = PreferenceUtil.getString("YQM", "");
        // A second new member is registered with the first member's code through memberchange, so
        // the inviter's success count should become 1 while the sent count stays 0.
        Backend.get("memberchange?yqm=" + code + "&phone=" + Backend.newMember());
        final InvitationActivity invite = Robolectric.buildActivity(InvitationActivity.class,
                Me.click(main, R.id.user_Invitation, InvitationActivity.class)).setup().get();
        // The counts load asynchronously, so the success count is polled before the total is
        // checked to still read 0.
        Backend.waitFor(() -> "1".equals(text(invite, R.id.activity_invitation_yqcg)));
        assertEquals("0", text(invite, R.id.activity_invitation_yqzs));
        assertEquals(code, text(invite, R.id.activity_invitation_yqm));

        invite.findViewById(R.id.activity_invitation_fzyqm).performClick();
        assertEquals(code, clip(invite));
        assertEquals("已复制到剪贴板！", ShadowToast.getTextOfLatestToast());

        // Picking a platform hands over to it (no WeChat here) and counts the invite as sent.
        invite.findViewById(R.id.activity_invitation_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.share_wx).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // Idling 300 ms lets the sheet's delayed dismissal run; without it the sheet would still
        // report showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(sheet.isShowing());
        // The sent count changes only after a backend call made on sharing, so the view is polled
        // and then the stored YQZS field is read directly.
        Backend.waitFor(() -> "1".equals(text(invite, R.id.activity_invitation_yqzs)));
        assertEquals("1", Me.member(phone).getString("YQZS"));
    }

    @Test
    public void myCardShowsTheMemberTheDaysLearntAndSharesTheDownloadLink() {
        Me.tab(Backend.newMember());
        String code = PreferenceUtil.getString("YQM", "");
        final MyCardActivity card = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        // A brand-new member has learnt for 1 day; waiting for that value ensures the card's data
        // has arrived before the sheet is looked up.
        Backend.waitFor(() -> "1".equals(text(card, R.id.activity_my_card_tv)));
        // Passing null matches the dialog by the name view alone, whatever text it holds.
        Dialog sheet = Me.dialog(R.id.activity_my_card_dialog_name, null);
        assertEquals("我是  邀请码 " + code, ((TextView) sheet.findViewById(R.id.activity_my_card_dialog_name)).getText().toString());
        assertEquals("在示例课堂已学习1天", ((TextView) sheet.findViewById(R.id.activity_my_card_dialog_days)).getText().toString());
        sheet.findViewById(R.id.share_downapk).performClick();
        assertEquals("http://www.download-site.example/download.html", clip(card));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(sheet.isShowing());

        // A second share entry opens a new sheet, so getLatestDialog now returns it rather than
        // the one already dismissed.
        card.findViewById(R.id.about_we_share).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.share_qq).performClick();
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(again.isShowing());
    }

    @Test
    public void myCardLeftBeforeTheDaysArriveOpensNoSheet() {
        Me.tab(Backend.newMember());
        final MyCardActivity card = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        // Back is pressed before the days request answers; once the text arrives, no shown dialog
        // may belong to this card.
        card.findViewById(R.id.about_we_back).performClick();
        Backend.waitFor(() -> "1".equals(text(card, R.id.activity_my_card_tv)));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.getOwnerActivity() == card));
    }
}
