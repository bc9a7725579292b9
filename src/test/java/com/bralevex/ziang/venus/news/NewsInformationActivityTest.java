/*
 * Robolectric tests of the news item screen reached from the news list. They cover its HTML body,
 * the comment count in its title, writing a comment, replying to it in HFAnswerActivity, and the
 * need for a signed-in member and non-blank text to comment. item() opens the item as a user does
 * and waits until its comment array and title have loaded. write() fills in the input dialog that
 * the comment and reply buttons open and confirms it, returning that dialog so callers can check
 * whether it closed.
 */
package com.bralevex.ziang.venus.news;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevex.ziang.venus.Backend;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.answer.HFAnswerActivity;
import com.bralevex.ziang.venus.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bralevex.ziang.venus.news.Steps.list;
import static com.bralevex.ziang.venus.news.Steps.opened;
import static com.bralevex.ziang.venus.news.Steps.row;
import static com.bralevex.ziang.venus.news.Steps.tap;
import static com.bralevex.ziang.venus.news.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsInformationActivityTest {
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /** The news item a user opens from the 资讯 list, loaded. */
    static NewsInformationActivity item(String title) {
        NewsActivity news = NewsActivityTest.news();
        final ListView lv = list(news, R.id.lostand_found_viewpager);
        Backend.waitFor(() -> row(lv, title) > 0);
        tap(lv, title);
        final NewsInformationActivity item = opened(news, NewsInformationActivity.class);
        // jsonarray being set means the comments have loaded, and the title check makes sure the
        // screen shows the item that was tapped.
        Backend.waitFor(() -> item.jsonarray != null && shown(item, R.id.curriculumlvadapter_item_nick).equals(title));
        return item;
    }

    /** Writes the text into the PLAlertView just opened and confirms it. */
    static Dialog write(String text) {
        // The latest dialog is used because the caller's button click has just opened it.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.plalertview_content)).setText(text);
        d.findViewById(R.id.plalertview_right).performClick();
        return d;
    }

    static String shown(NewsInformationActivity item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void itemShowsItsHtmlBodyTakesACommentAndAReplyRefreshesIt() {
        Backend.signIn(Backend.newMember(), "123456");
        final NewsInformationActivity item = item("学前儿童发展高频考点笔记");
        assertEquals("学前儿童发展高频考点笔记", shown(item, R.id.curriculumlvadapter_item_nick));
        // trim ignores whitespace around the rendered HTML body.
        assertEquals("1. 身体发育规律；2. 注意的发展。", shown(item, R.id.notice_text).trim());
        int before = item.jsonarray.length();
        // The title carries the number of comments loaded, so three comments show as 评论3.
        assertEquals("评论" + before, shown(item, R.id.activity_planswer_title));

        // 写评论: the comment is stored and the list reloads with it on top.
        item.findViewById(R.id.activity_news_information_plbtn).performClick();
        Dialog d = write("笔记很有用");
        // Waiting for the count to rise by one covers both storing the comment and reloading the
        // list.
        Backend.waitFor(() -> shown(item, R.id.activity_planswer_title).equals("评论" + (before + 1)));
        assertFalse(d.isShowing());
        final ListView lv = (ListView) item.findViewById(R.id.activity_planswer_lv);
        // The new comment is at position 0, the top of the reloaded list.
        assertEquals(0, row(lv, "笔记很有用"));

        // A comment's replies: the reply is stored and the item's comment shows it.
        tap(lv, "笔记很有用");
        final HFAnswerActivity replies = opened(item, HFAnswerActivity.class);
        // TYPE tells the replies screen that the comment belongs to a news item.
        assertEquals("NewsInformationActivity", replies.getIntent().getStringExtra("TYPE"));
        replies.findViewById(R.id.activity_hfanswer_hf).performClick();
        write("同意");
        // The replies title counts replies, which is 1 after this first one.
        Backend.waitFor(() -> ((TextView) replies.findViewById(R.id.activity_hfanswer_title)).getText().toString().equals("回复1"));
        // Once the reply is saved, the item's list rebuilds its first row with the reply text.
        Backend.waitFor(() -> texts(lv.getAdapter().getView(0, null, lv)).contains(":同意"));
    }

    @Test
    public void commentingNeedsLoginAndText() {
        NewsInformationActivity item = item("学前儿童发展高频考点笔记");
        item.findViewById(R.id.activity_news_information_plbtn).performClick();
        // Without a sign-in the button starts the login screen instead of opening the input
        // dialog.
        assertTrue(Steps.started(item, LoginActivity.class));

        Backend.signIn(Backend.newMember(), "123456");
        item.findViewById(R.id.activity_news_information_plbtn).performClick();
        // Text of two spaces counts as empty: a toast appears and the dialog stays open.
        Dialog d = write("  ");
        assertEquals("写点东西吧!", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
    }
}
