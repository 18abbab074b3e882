/*
 * Tests CommentActivity for news 1. Covered are the hot and newest sections, load more, pull to
 * refresh, the checks made before sending, and a comment, reply and like that are sent only when
 * the screen pauses. Results are read back from the server through CommenApi, after waitUntil has
 * let the pause-time tasks run.
 */
package com.galvivan.feiyu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivan.feiyu.Activity.CommentActivity;
import com.galvivan.feiyu.Activity.LoginBeforeActivity;
import com.galvivan.feiyu.api.CommenApi;
import com.galvivan.feiyu.api.UserApi;
import com.galvivan.feiyu.model.Comment;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CommentActivityTest extends AppHarness {

    private static Intent comments() {
        return new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("newsid", 1);
    }

    private static PullToRefreshListView loaded(CommentActivity screen) {
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.comment_listview);
        // comment_re turns visible once the load's result has been applied.
        waitUntil(() -> screen.findViewById(R.id.comment_re).getVisibility() == View.VISIBLE);
        return list;
    }

    private static String rowText(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Only used for positions whose row view is a TextView, such as the two section rows.
        return ((TextView) adapter.getView(position, null, list)).getText().toString();
    }

    @Test
    public void showsHotAndNewestWithSectionRowsRefreshesAndNeedsTextAndLogin() {
        ActivityController<CommentActivity> controller = Robolectric.buildActivity(CommentActivity.class, comments()).setup();
        CommentActivity screen = controller.get();
        ListView listView = ((PullToRefreshListView) screen.findViewById(R.id.comment_listview)).getRefreshableView();
        int rowsBeforeTheResult = listView.getAdapter().getCount();
        // The network work runs but not its result, so the row count must stay unchanged until the
        // looper handles the result.
        workOnly();
        assertEquals(rowsBeforeTheResult, listView.getAdapter().getCount());
        PullToRefreshListView list = loaded(screen);
        // The loading header, the hot section, 3 hot comments, the newest section, 5 comments.
        assertEquals(1 + 1 + 3 + 1 + 5 + 1, listView.getCount());
        assertEquals("热门评论", rowText(listView, 1));
        assertEquals("最新评论", rowText(listView, 5));

        // Selecting the second-to-last row puts the list at its end, so the upward drag asks for
        // more. With all comments already shown, that ends in the toast waited for below.
        listView.setSelection(listView.getCount() - 2);
        frames();
        drag(list, -400);
        waitUntil(() -> "已经加载全部内容".equals(ShadowToast.getTextOfLatestToast()));
        // The 3000 px drag scrolls back to the top; the following 400 px pull is the refresh.
        drag(list, 3000);
        frames();
        drag(list, 400);
        // After the refresh the mode is back to pull-from-start and the count is the same 12 as
        // the first load, so rows were replaced rather than appended.
        waitUntil(() -> list.getCurrentMode() == com.galvivan.feiyu.pullRefresh.PullToRefreshBase.Mode.PULL_FROM_START
                && listView.getCount() == 12);

        screen.findViewById(R.id.commentpop_send_btn).performClick();
        // Logged out with no text, the toast appears. The text check comes before any login step.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.commentpop_send_edit)).setText("沙发");
        screen.findViewById(R.id.commentpop_send_btn).performClick();
        assertEquals(LoginBeforeActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("阿明");
        // Pausing and resuming lets the screen pick up the login made outside it.
        controller.pause().resume();
        screen.findViewById(R.id.commentpop_send_btn).performClick();
        // No login screen is opened now. The comment is only sent on pause, which the wait below
        // checks through the API.
        assertEquals(null, nextStarted());
        controller.pause();
        // This reads news 1's first page of newest comments; its first entry must be the new one.
        waitUntil(() -> "沙发".equals(new CommenApi().getCommenList(1, 1, 10, false).get(0).getComments_content()));
    }

    @Test
    public void sendsCommentReplyAndLikeOnPause() {
        String user = login("阿明");
        ActivityController<CommentActivity> controller = Robolectric.buildActivity(CommentActivity.class, comments()).setup();
        CommentActivity screen = controller.get();
        ListView listView = loaded(screen).getRefreshableView();
        EditText edit = (EditText) screen.findViewById(R.id.commentpop_send_edit);

        edit.setText("沙发");
        screen.findViewById(R.id.commentpop_send_btn).performClick();
        // The sent comment shows straight away as a sixth newest row, before any request is made.
        assertEquals(1 + 1 + 3 + 1 + 6 + 1, listView.getCount());
        // Clicking a hot comment sets up a reply to it, which shows in the edit's hint.
        listView.performItemClick(null, 2, 2);
        assertEquals("回复'小明':", edit.getHint().toString());
        edit.setText("谢谢");
        screen.findViewById(R.id.commentpop_send_btn).performClick();
        // The like button is clicked on a row view freshly built by the adapter, not on one shown
        // on screen.
        listView.getAdapter().getView(3, null, listView).findViewById(R.id.comment_item_btn).performClick();
        controller.pause();

        CommenApi api = new CommenApi();
        // Seven newest comments: the five seeded ones plus the comment and the reply.
        waitUntil(() -> api.getCommenList(1, 1, 10, false).size() == 7);
        List<Comment> latest = api.getCommenList(1, 1, 10, false);
        assertEquals("谢谢", latest.get(0).getComments_content());
        assertEquals("沙发", latest.get(1).getComments_content());
        assertEquals("4", api.getCommenList(1, 1, 10, true).get(1).getSupport());

        // After this readNews call, news 3 has a single comment with no likes, as the count below
        // relies on.
        new UserApi().readNews(user, "3", 0, "", 0, 1, "[\"沙发\"]", 0, "", "[]");
        ListView unliked = loaded(launch(CommentActivity.class, comments().putExtra("newsid", 3))).getRefreshableView();
        // A comment with no likes yet is still hot: the header, the hot section, it, the newest section, it.
        assertEquals(1 + 1 + 1 + 1 + 1 + 1, unliked.getCount());
    }
}
