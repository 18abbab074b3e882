/*
 * Tests the article screen. One test covers loading the page, the favourite state, hot comments
 * and danmu rows for a logged-in user. Another checks the login and text checks made before a
 * comment. A third checks that comment, reply, like, favourite and share reach the server only
 * once the screen pauses. Server state is read back through CommenApi and UserApi after waitUntil
 * lets the pause-time tasks run.
 */
package com.galvivan.feiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivan.feiyu.Activity.CommentActivity;
import com.galvivan.feiyu.Activity.FreshWebviewActivity;
import com.galvivan.feiyu.Activity.LoginBeforeActivity;
import com.galvivan.feiyu.api.CommenApi;
import com.galvivan.feiyu.api.UserApi;
import com.galvivan.feiyu.model.Comment;
import com.galvivan.feiyu.tool.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class FreshWebviewActivityTest extends AppHarness {

    private static Intent article(String newsId) {
        // newsid is a String extra on this screen.
        return new Intent(RuntimeEnvironment.getApplication(), FreshWebviewActivity.class)
                .putExtra("newsid", newsId).putExtra("news_title", "城市地铁新线今日开通")
                .putExtra("news_ftitle", "").putExtra("news_titlepic", "http://news.example/pic/1.jpg");
    }

    private static int backgroundOf(View view) {
        // getCreatedFromResId gives the resource the background was built from, so it can be
        // compared with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void opensThePageWithItsFavouriteStateHotCommentsAndDanmu() {
        String user = login("阿明");
        // Collecting news 1 before launch is what the selected favourite background below depends
        // on.
        new UserApi().collect(user, "1");
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a phone opens it
        FreshWebviewActivity page = launch(FreshWebviewActivity.class, article("1"));
        ListView hot = (ListView) page.findViewById(R.id.webview_list);
        // After workOnly the results still wait on the looper, so the hot list must still be
        // empty.
        workOnly();
        assertEquals(0, hot.getAdapter().getCount());
        waitUntil(() -> hot.getAdapter().getCount() == 3);
        assertEquals("http://news.example/news/1.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(R.drawable.collect_select, backgroundOf(page.findViewById(R.id.webview_collect)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.collect_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.share_layout).getVisibility());
        assertEquals("5", ((Comment) hot.getAdapter().getItem(0)).getSupport());
        assertEquals("更多评论", ((TextView) page.findViewById(R.id.webview_comment_text)).getText().toString());

        // Advancing one second lets the delayed messages the danmu rows wait on fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        View bottomSlot = page.findViewById(R.id.tv_third);
        waitUntil(() -> bottomSlot.getVisibility() == View.VISIBLE);
        assertEquals("新来的的评论：说得好！", ((TextView) page.findViewById(R.id.danmu_text4)).getText().toString());

        page.findViewById(R.id.title_dan).performClick();
        // Turning danmu off is saved in AppConfig straight away.
        assertFalse(AppConfig.getDan());
        assertEquals(R.drawable.danmu_close, backgroundOf(page.findViewById(R.id.title_dan)));

        page.findViewById(R.id.title_last).performClick();
        // title_last reloads the page exactly once.
        assertEquals(1, shadowOf((WebView) page.findViewById(R.id.webview)).getReloadInvocations());
        page.findViewById(R.id.title_next).performClick();
        Intent more = nextStarted();
        assertEquals(CommentActivity.class.getName(), more.getComponent().getClassName());
        // The comment screen gets newsid as an int, 1, although this screen received it as a
        // String.
        assertEquals(1, more.getIntExtra("newsid", 0));
    }

    @Test
    public void aCommentNeedsLoginAndText() {
        FreshWebviewActivity page = launch(FreshWebviewActivity.class, article("2"));
        page.findViewById(R.id.commentpop_send_btn).performClick();
        Intent login = nextStarted();
        assertEquals(LoginBeforeActivity.class.getName(), login.getComponent().getClassName());
        // The default given is true, so false here shows the extra was set to false.
        assertFalse(login.getBooleanExtra("toUserInfo", true));

        login("阿明");
        page.findViewById(R.id.commentpop_send_btn).performClick();
        // Once logged in, it is the empty text that stops the send.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentReplyLikeFavouriteAndShareAreSentOnPause() {
        String user = login("阿明");
        ActivityController<FreshWebviewActivity> controller =
                Robolectric.buildActivity(FreshWebviewActivity.class, article("1")).setup();
        FreshWebviewActivity page = controller.get();
        ListView hot = (ListView) page.findViewById(R.id.webview_list);
        waitUntil(() -> hot.getAdapter().getCount() == 3);
        EditText edit = (EditText) page.findViewById(R.id.commentpop_send_edit);

        edit.setText("好文章");
        page.findViewById(R.id.commentpop_send_btn).performClick();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("好文章", ((Comment) hot.getAdapter().getItem(0)).getComments_content());
        // The new comment goes to the top of the hot list at once, and the list still holds 3
        // items.
        assertEquals(3, hot.getAdapter().getCount());
        // Clicking a hot row makes the next send a reply to that comment.
        hot.performItemClick(null, 2, 2);
        edit.setText("同意");
        page.findViewById(R.id.commentpop_send_btn).performClick();
        hot.getAdapter().getView(1, null, hot).findViewById(R.id.comment_item_btn).performClick();
        page.findViewById(R.id.collect_layout).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.share_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_QQ).performClick();
        controller.pause();

        CommenApi comments = new CommenApi();
        // Seven newest comments: the five seeded ones plus the comment and the reply.
        waitUntil(() -> comments.getCommenList(1, 1, 10, false).size() == 7);
        List<Comment> latest = comments.getCommenList(1, 1, 10, false);
        assertEquals("同意", latest.get(0).getComments_content());
        assertEquals("好文章", latest.get(1).getComments_content());
        // The top hot comment's likes go from the seeded 5 to 6.
        assertEquals("6", comments.getCommenList(1, 1, 10, true).get(0).getSupport());
        // Comment 2's reply count becomes 1, so the reply went to comment 2.
        assertEquals(1, comments.getCommenList(1, 1, 10, false).stream()
                .filter(c -> c.getComments_id() == 2).findFirst().get().getComment_num());
        UserApi api = new UserApi();
        // Favourite and share are both recorded for news 1, and the share also raises the user's
        // share count for today to 1.
        assertEquals(1, api.getMyCollects(1, 10).get(0).getNews_id());
        assertEquals(1, api.getMyShares(1, 10).get(0).getNews_id());
        assertEquals(1, api.getUserInfo(user).getUser_today_share());
    }
}
