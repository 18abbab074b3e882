/*
 * Searches by keyword and follows the result list through its states. It covers the first results,
 * a next page that fails while the server is down, and a next page that comes back empty. It then
 * opens an article from a row and runs a search that finds nothing. The toast texts tell the cases
 * apart.
 */
package com.galvivan.feiyu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galvivan.feiyu.Activity.FreshWebviewActivity;
import com.galvivan.feiyu.Activity.SearchActvity;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchActvityTest extends AppHarness {

    @Test
    public void aKeywordFindsItsNewsMoreComesOnPullUpAndNoneIsSaid() throws Exception {
        SearchActvity screen = launch(SearchActvity.class);
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.search_listview);
        ListView listView = list.getRefreshableView();
        EditText keyword = (EditText) screen.findViewById(R.id.search_send_edit);
        keyword.setText("新");
        screen.findViewById(R.id.search_send_btn).performClick();
        // Right after the work runs, a count of 2 is only the header and footer; results arrive on
        // the main thread afterwards.
        workOnly();
        assertEquals(2, listView.getAdapter().getCount());
        // Nine matching rows plus the header and footer.
        waitUntil(() -> listView.getCount() == 9 + 2);
        for (Fresh fresh : items(listView.getAdapter(), Fresh.class)) {
            assertEquals(fresh.getNews_title(), true, fresh.getNews_title().contains("新"));
        }

        // With the server stopped, the next page fails and "网络不好" is shown. Serving again with a
        // callback that adds nothing lets the next pull succeed with no rows, which shows "没有搜索内容"
        // and leaves the count at 11.
        server.stop();
        listView.setSelection(listView.getCount() - 2);
        frames();
        drag(list, -400);
        waitUntil(() -> "网络不好".equals(ShadowToast.getTextOfLatestToast()));
        serveData(data -> { });
        listView.setSelection(listView.getCount() - 2);
        frames();
        drag(list, -400);
        waitUntil(() -> "没有搜索内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9 + 2, listView.getCount());

        // Position 1 is the first result, news "1".
        listView.performItemClick(null, 1, 1);
        Intent article = nextStarted();
        assertEquals(FreshWebviewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1", article.getStringExtra("newsid"));

        // Clears the last toast, which already says "没有搜索内容", so the wait below is satisfied only
        // by the new search.
        ShadowToast.reset();
        keyword.setText("不存在的词");
        screen.findViewById(R.id.search_send_btn).performClick();
        waitUntil(() -> "没有搜索内容".equals(ShadowToast.getTextOfLatestToast()));
        // The new search clears the earlier results, leaving only the header and footer.
        assertEquals(2, listView.getCount());
    }
}
