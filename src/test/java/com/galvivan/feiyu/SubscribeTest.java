/*
 * Covers subscriptions end to end. My Subscriptions first loads from the server and then from the
 * cache. In edit mode its deletes are sent either on done or on pause. The column list,
 * ReaderTwoActivity, shows each column's state and sends subscribe clicks on pause; logged out, a
 * subscribe click opens login. The column content screen shows its header and news. Data is seeded
 * with ReaderTwoApi.SendBook and checked on the server through SubscribeApi.getMySubscribeList.
 */
package com.galvivan.feiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivan.feiyu.Activity.FreshWebviewActivity;
import com.galvivan.feiyu.Activity.LoginBeforeActivity;
import com.galvivan.feiyu.Activity.ReaderTwoActivity;
import com.galvivan.feiyu.Activity.SubscribeActivity;
import com.galvivan.feiyu.Activity.SubscribeContentActivity;
import com.galvivan.feiyu.api.ReaderTwoApi;
import com.galvivan.feiyu.api.SubscribeApi;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.model.MySubscribe;
import com.galvivan.feiyu.model.ReaderTwo;
import com.galvivan.feiyu.pullRefresh.PullToRefreshBase;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;
import com.galvivan.feiyu.tool.GlobalParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class SubscribeTest extends AppHarness {

    private static List<MySubscribe> rows(SubscribeActivity screen) {
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.mySubscribe_pullToRefreshListView);
        return items(list.getRefreshableView().getAdapter(), MySubscribe.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void mySubscriptionsComeFromTheServerThenTheCacheAndDeletesAreSentOnDone() {
        String user = login("阿明");
        ReaderTwoApi books = new ReaderTwoApi();
        // One call with the comma list "1,3" subscribes two columns, which gives the two rows
        // below.
        books.SendBook("1,3", user);
        SubscribeActivity first = launch(SubscribeActivity.class);
        waitUntil(() -> rows(first).size() == 2);
        assertEquals("科技前沿", rows(first).get(0).getName());
        // The first server load clears firstSubscribe, so later launches read the cache instead.
        assertFalse(GlobalParams.firstSubscribe);

        // Column 2 is added only on the server. The next launch still shows the cached 2 rows
        // until a downward pull refreshes it to 3.
        books.SendBook("2", user);
        SubscribeActivity later = launch(SubscribeActivity.class);
        assertEquals(2, rows(later).size());
        PullToRefreshListView list = (PullToRefreshListView) later.findViewById(R.id.mySubscribe_pullToRefreshListView);
        drag(list, 400);
        waitUntil(() -> rows(later).size() == 3);

        ListView listView = list.getRefreshableView();
        // Position 2 must open column "3", as asserted below.
        listView.performItemClick(null, 2, 0);
        Intent content = nextStarted();
        assertEquals(SubscribeContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("3", content.getStringExtra("book_id"));
        later.findViewById(R.id.recommend_linearLayout).performClick();
        assertEquals(ReaderTwoActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The edit button switches the label to "完成". The delete removes a row locally at once (3
        // to 2), and the removal reaches the server only when done is pressed.
        later.findViewById(R.id.title_edit).performClick();
        assertEquals("完成", text(later, R.id.edit_text));
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.delete_button).performClick();
        assertEquals(2, rows(later).size());
        later.findViewById(R.id.title_edit).performClick();
        assertEquals("编辑", text(later, R.id.edit_text));
        SubscribeApi api = new SubscribeApi();
        waitUntil(() -> api.getMySubscribeList(user).size() == 2);
        assertEquals("3", api.getMySubscribeList(user).get(0).getId());
        // A fresh launch shows the 2 rows left after the delete.
        assertEquals(2, rows(launch(SubscribeActivity.class)).size());

        // Built through a controller so the test can pause it. A row is deleted and back is
        // pressed without done; the pause alone must send the delete, leaving 1 on the server.
        ActivityController<SubscribeActivity> leaving = Robolectric.buildActivity(SubscribeActivity.class).setup();
        leaving.get().findViewById(R.id.title_edit).performClick();
        listView = ((PullToRefreshListView) leaving.get().findViewById(R.id.mySubscribe_pullToRefreshListView)).getRefreshableView();
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.delete_button).performClick();
        leaving.get().findViewById(R.id.title_back_re).performClick();
        leaving.pause();
        waitUntil(() -> api.getMySubscribeList(user).size() == 1);
    }

    @Test
    public void theColumnsShowTheirStateAndASubscribeIsSentOnPause() {
        // A second user subscribes column 1 first, so that column's total becomes 2 once this user
        // subscribes too.
        String other = login("阿花");
        new ReaderTwoApi().SendBook("1", other);
        String user = login("阿明");
        new ReaderTwoApi().SendBook("1", user);
        ActivityController<ReaderTwoActivity> controller = Robolectric.buildActivity(ReaderTwoActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.reader_listview);
        // Right after the work runs the adapter is still empty; the three columns arrive
        // afterwards.
        workOnly();
        assertEquals(0, list.getAdapter().getCount());
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("科技前沿", items(list.getAdapter(), ReaderTwo.class).get(0).getName());
        // Column 1, already subscribed, shows the dy_yidingyue background; column 2 has no
        // subscribers yet and shows "0订阅".
        assertEquals(R.drawable.dy_yidingyue, shadowOf(list.getAdapter().getView(0, null, list)
                .findViewById(R.id.reader_item_btn).getBackground()).getCreatedFromResId());
        assertEquals("0订阅", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.reader_item_context)).getText().toString());
        // Subscribes column 2. The item click opens column 3, and the pause then sends the
        // subscription, so the user ends with 2 subscriptions on the server.
        list.getAdapter().getView(1, null, list).findViewById(R.id.reader_item_btn).performClick();
        list.performItemClick(null, 2, 2);
        assertEquals("3", nextStarted().getStringExtra("book_id"));
        controller.pause();
        SubscribeApi api = new SubscribeApi();
        waitUntil(() -> api.getMySubscribeList(user).size() == 2);
        List<ReaderTwo> columns = new ReaderTwoApi().getBookList(user);
        // Column 1 now counts two subscribers, and column 2 is marked subscribed.
        assertEquals(2, columns.get(0).getTotal());
        assertEquals("1", columns.get(1).getIs_book());
    }

    @Test
    public void subscribingWhileLoggedOutAsksForLoginThenIsSentAndShownInMySubscriptions() {
        GlobalParams.firstSubscribe = false;
        ActivityController<ReaderTwoActivity> controller = Robolectric.buildActivity(ReaderTwoActivity.class).setup();
        ReaderTwoActivity screen = controller.get();
        ListView list = (ListView) screen.findViewById(R.id.reader_listview);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // While logged out, the subscribe button opens login with toUserInfo false.
        list.getAdapter().getView(0, null, list).findViewById(R.id.reader_item_btn).performClick();
        Intent login = nextStarted();
        assertEquals(LoginBeforeActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(login.getBooleanExtra("toUserInfo", true));

        login("阿明");
        // Pausing and resuming after login lets the screen pass through its resume with the user
        // now logged in before the second click.
        controller.pause().resume();
        list.getAdapter().getView(0, null, list).findViewById(R.id.reader_item_btn).performClick();
        controller.pause();
        // The pause sends the subscription; once that settles, My Subscriptions shows one row.
        settle();
        SubscribeActivity mine = launch(SubscribeActivity.class);
        waitUntil(() -> rows(mine).size() == 1);
    }

    @Test
    public void aColumnShowsItsHeaderAndNews() {
        // The extras carry the column's id, name, description and picture; the name and
        // description appear in the list header.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeContentActivity.class)
                .putExtra("book_id", "1").putExtra("name", "科技前沿").putExtra("info", "每天一条科技新闻")
                .putExtra("pic", "http://news.example/pic/column1.jpg");
        SubscribeContentActivity screen = launch(SubscribeContentActivity.class, intent);
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.subscribeContent_pullToRefreshListView);
        ListView listView = list.getRefreshableView();
        // The count covers the pull header, the column header, five news rows and the footer: 1 +
        // 1 + 5 + 1 = 8.
        waitUntil(() -> listView.getCount() == 1 + 1 + 5 + 1);
        assertEquals("科技前沿", ((TextView) listView.findViewById(R.id.title_textView)).getText().toString());
        assertEquals("每天一条科技新闻", ((TextView) listView.findViewById(R.id.content_textView)).getText().toString());
        List<Fresh> news = items(listView.getAdapter(), Fresh.class);
        // News 1 comes first and news 14 second.
        assertEquals(1, news.get(0).getNews_id());
        assertEquals(14, news.get(1).getNews_id());

        // Pulling up at the end enters PULL_FROM_END but adds nothing, so the count stays 8.
        // Position 3 is the second news row, 14.
        listView.setSelection(listView.getCount() - 2);
        frames();
        drag(list, -400);
        settle();
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getCurrentMode());
        assertEquals(8, listView.getCount());
        listView.performItemClick(null, 3, 3);
        Intent article = nextStarted();
        assertEquals(FreshWebviewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("14", article.getStringExtra("newsid"));
    }
}
