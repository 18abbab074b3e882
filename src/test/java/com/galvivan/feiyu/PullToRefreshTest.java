/*
 * Tests the pull-to-refresh list on BestFreshActivity. Dragging up at the bottom appends the next
 * page. Dragging down at the top reloads page one in place of the current rows. A list set to
 * PULL_FROM_START ignores upward drags. Progress is read from getCurrentMode, the header's text
 * views and the count of Fresh items.
 */
package com.galvivan.feiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivan.feiyu.Activity.BestFreshActivity;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.pullRefresh.PullToRefreshBase;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PullToRefreshTest extends AppHarness {

    private PullToRefreshListView openFreshList() {
        BestFreshActivity activity = launch(BestFreshActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.fresh_listview);
        // The first page holds 10 items.
        waitUntil(() -> items(list.getRefreshableView().getAdapter(), Fresh.class).size() == 10);
        return list;
    }

    private static int shown(PullToRefreshListView list) {
        return items(list.getRefreshableView().getAdapter(), Fresh.class).size();
    }

    @Test
    public void dragUpAtTheBottomAddsThePageAndDragDownAtTheTopReloadsPageOne() {
        PullToRefreshListView list = openFreshList();
        ListView listView = list.getRefreshableView();
        // Selecting the row before the footer and running frames lays the list out at its end, so
        // the drag counts as a pull from the end.
        listView.setSelection(listView.getCount() - 2);
        frames();
        drag(list, -400);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getCurrentMode());
        // The second page adds 3 items: 10 + 3 = 13.
        waitUntil(() -> shown(list) == 13);
        listView.setSelection(listView.getCount() - 2);
        frames();
        drag(list, -400);
        // A third pull finds nothing more; the toast appears and the count stays 13.
        waitUntil(() -> "已经加载全部内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, shown(list));

        // The large downward drag scrolls back to the top; the next drag of 400 then pulls the
        // header.
        drag(list, 3000);
        frames();
        drag(list, 400);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getCurrentMode());
        View header = listView.getChildAt(0);
        // While refreshing, the header shows its refreshing text and a non-empty last-updated
        // line.
        assertEquals("正在刷新…", ((TextView) header.findViewById(R.id.pull_to_refresh_text)).getText().toString());
        TextView updated = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);
        assertEquals(View.VISIBLE, updated.getVisibility());
        assertFalse(updated.getText().toString().isEmpty());
        // The reload replaces the rows, so the count drops back to 10, and the header's inner
        // layout is hidden once the reload finishes.
        waitUntil(() -> shown(list) == 10);
        assertEquals(View.GONE, header.findViewById(R.id.fl_inner).getVisibility());
    }

    @Test
    public void aPullFromStartListIgnoresTheDragUp() {
        PullToRefreshListView list = openFreshList();
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView listView = list.getRefreshableView();
        listView.setSelection(listView.getCount() - 2);
        frames();
        drag(list, -400);
        // A null mode means no pull was started.
        assertEquals(null, list.getCurrentMode());
    }
}
