/*
 * Covers the user's own lists: favourites, comments and shares, which all use the
 * mycollect_listview id. Data is seeded through UserApi as the logged-in user. Each screen is then
 * opened and its paging, item clicks and row delete button are checked against what the server
 * returns.
 */
package com.galvivan.feiyu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.galvivan.feiyu.Activity.FreshWebviewActivity;
import com.galvivan.feiyu.Activity.MyCollectActivity;
import com.galvivan.feiyu.Activity.MyParticipationActivity;
import com.galvivan.feiyu.Activity.MyShareActivity;
import com.galvivan.feiyu.api.UserApi;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;

import org.junit.Test;

public class MyListsTest extends AppHarness {

    private static PullToRefreshListView list(android.app.Activity screen) {
        return (PullToRefreshListView) screen.findViewById(R.id.mycollect_listview);
    }

    /** Opens the screen; its first page reaches the list only with the task's result. */
    private static PullToRefreshListView open(Class<? extends android.app.Activity> cls) {
        // Right after the work runs, a count of 2 means only the loading header and footer are in
        // the adapter; no rows have been posted yet.
        PullToRefreshListView list = list(launch(cls));
        workOnly();
        assertEquals(2, list.getRefreshableView().getAdapter().getCount());
        return list;
    }

    /** The rows the list knows of, its loading header and footer left out. */
    private static int shown(PullToRefreshListView list) {
        // For example, 12 loaded favourites give a ListView count of 14 and 14 - 2 = 12.
        return list.getRefreshableView().getCount() - 2;
    }

    @Test
    public void favouritesLoadPageByPageOpenAndDeleteWithUnfavorite() {
        String user = login("阿明");
        UserApi api = new UserApi();
        // Twelve favourites exceed one page of 10, so the second page has to be fetched by a pull.
        for (int id = 1; id <= 12; id++) {
            api.collect(user, String.valueOf(id));
        }
        PullToRefreshListView list = open(MyCollectActivity.class);
        ListView listView = list.getRefreshableView();
        waitUntil(() -> shown(list) == 10);
        // The newest favourite comes first: id 12 tops the list.
        assertEquals(12, items(listView.getAdapter(), Fresh.class).get(0).getNews_id());

        // Selecting the last row before the footer puts the list at its end, so the upward drag
        // pulls for the next page.
        listView.setSelection(listView.getCount() - 2);
        frames();
        drag(list, -400);
        waitUntil(() -> shown(list) == 12);
        // After the second page the last row, index 11, is the oldest favourite, id 1.
        assertEquals(1, items(listView.getAdapter(), Fresh.class).get(11).getNews_id());

        // Position 1 is the first row after the header, which is news 12.
        listView.performItemClick(null, 1, 1);
        Intent article = nextStarted();
        assertEquals(FreshWebviewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("12", article.getStringExtra("newsid"));

        // getView builds a fresh row for position 1 and presses its delete button. The row leaves
        // the list at once, while the server side is awaited below.
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.delete_button).performClick();
        assertEquals(11, shown(list));
        waitUntil(() -> api.getMyCollects(1, 20).size() == 11);
        // With 12 gone, 11 is the newest remaining favourite.
        assertEquals(11, api.getMyCollects(1, 20).get(0).getNews_id());
    }

    @Test
    public void myCommentsAndSharesListTheirNews() {
        String user = login("阿明");
        UserApi api = new UserApi();
        // Seeds one reading each; as the asserts below expect, news 2 must appear among comments
        // and news 3 among shares.
        api.readNews(user, "2", 0, "", 0, 1, "[\"好\"]", 0, "", "[]");
        api.readNews(user, "3", 1, "1", 0, 0, "[]", 0, "", "[]");
        PullToRefreshListView comments = open(MyParticipationActivity.class);
        waitUntil(() -> shown(comments) == 1);
        assertEquals(2, items(comments.getRefreshableView().getAdapter(), Fresh.class).get(0).getNews_id());
        PullToRefreshListView shares = open(MyShareActivity.class);
        waitUntil(() -> shown(shares) == 1);
        assertEquals(3, items(shares.getRefreshableView().getAdapter(), Fresh.class).get(0).getNews_id());
    }
}
