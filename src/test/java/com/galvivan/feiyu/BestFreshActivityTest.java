/*
 * Tests the news list screens. Covered are the list with its headline carousel, opening articles,
 * ads and headlines, the stored list shown with no network, the carousel after refreshes with and
 * without headlines, and a failed load-more being retried. Server data is changed through
 * serveData, with the old server stopped first. workOnly and settle let a test look at a screen
 * before and after a queued result is applied.
 */
package com.galvivan.feiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivan.feiyu.Activity.AdActivity;
import com.alibaba.fastjson.JSONObject;
import com.galvivan.feiyu.Activity.BestFreshActivity;
import com.galvivan.feiyu.Activity.BestHotActivity;
import com.galvivan.feiyu.Activity.FreshWebviewActivity;
import com.galvivan.feiyu.Activity.QuizActivity;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class BestFreshActivityTest extends AppHarness {

    private static ListView openList(BestFreshActivity screen) {
        ListView listView = ((PullToRefreshListView) screen.findViewById(R.id.fresh_listview)).getRefreshableView();
        // Waiting for the exact total of 13 rows (2 + 10 + 1) marks the first page as loaded; the
        // count is smaller before that.
        waitUntil(() -> listView.getCount() == 2 + 10 + 1);
        return listView;
    }

    private static String headline(BestFreshActivity screen) {
        return ((TextView) screen.findViewById(R.id.title_textView)).getText().toString();
    }

    @Test
    public void showsThePageAndHeadlinesAndOpensRowsHeadlinesAndTheAd() {
        BestFreshActivity screen = launch(BestFreshActivity.class);
        ListView listView = openList(screen);
        assertEquals("城市地铁新线今日开通", headline(screen));
        // The dots row holds one child per carousel page; the seed data gives three.
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.ll_dots)).getChildCount());

        // Positions include the rows above the news. With the seed data, position 3 opens the
        // article for news 2 and position 6 opens the ad with int id 5.
        listView.performItemClick(null, 3, 3);
        Intent article = nextStarted();
        assertEquals(FreshWebviewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("newsid"));
        listView.performItemClick(null, 6, 6);
        Intent ad = nextStarted();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(5, ad.getIntExtra("newsid", 0));

        ViewPager carousel = (ViewPager) screen.findViewById(R.id.fresh_imageview);
        // The carousel must be laid out before clickShownHeadline can compare page positions with
        // its scroll offset.
        assertTrue(carousel.getHeight() > 0);
        clickShownHeadline(carousel);
        assertEquals("1", nextStarted().getStringExtra("newsid"));
    }

    @Test
    public void offlineItShowsTheCachedListAndHeadlines() {
        // Both lists are loaded online first, because the offline launch below must still show the
        // same 13 rows and headline.
        openList(launch(BestFreshActivity.class));
        QuizActivity quiz = launch(QuizActivity.class);
        waitUntil(() -> ((PullToRefreshListView) quiz.findViewById(R.id.fresh_listview)).getRefreshableView().getCount() > 2);
        server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection, on top of the server being
        // stopped.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BestFreshActivity offline = launch(BestFreshActivity.class);
        // There is no wait here: the rows must be present straight after launch, before any queued
        // task has run.
        assertEquals(2 + 10 + 1, ((PullToRefreshListView) offline.findViewById(R.id.fresh_listview))
                .getRefreshableView().getCount());
        assertEquals("城市地铁新线今日开通", headline(offline));
    }

    /** Marks as headlines the news with these ids, and no others. */
    private static Consumer<JSONObject> headlines(Integer... ids) {
        // With no ids, every item gets top false, so the server offers no headlines at all.
        List<Integer> top = Arrays.asList(ids);
        return data -> data.getJSONArray("news").forEach(n ->
                ((JSONObject) n).put("top", top.contains(((JSONObject) n).getIntValue("id"))));
    }

    private static void clickShownHeadline(ViewPager carousel) {
        // Only the child whose left edge equals the pager's scroll offset is the page on screen;
        // other cached pages sit a page width away.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View page = carousel.getChildAt(i);
            if (page.getLeft() == carousel.getScrollX()) {
                page.performClick();
            }
        }
    }

    @Test
    public void eachTabKeepsItsHeadlinesWhenARefreshBringsNoneAndShowsTheNewOnesWhenItDoes() throws Exception {
        List<Activity> tabs = Arrays.asList(launch(BestFreshActivity.class), launch(BestHotActivity.class),
                launch(QuizActivity.class));
        // Waiting until each screen has its carousel view means each first load has been applied.
        waitUntil(() -> tabs.stream().allMatch(tab -> tab.findViewById(R.id.fresh_imageview) != null));
        for (Activity tab : tabs) {
            ((ListView) tab.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
            assertNull(nextStarted());
        }
        server.stop();
        // The refresh will bring no headlines, and each tab must keep the ones it already has.
        serveData(headlines());
        for (Activity tab : tabs) {
            drag(tab.findViewById(R.id.fresh_listview), 400);
            settle();
            ViewPager carousel = (ViewPager) tab.findViewById(R.id.fresh_imageview);
            // Two page moves without animation, then the adapter must still report
            // Integer.MAX_VALUE pages over the kept headlines.
            carousel.setCurrentItem(carousel.getCurrentItem() + 1, false);
            carousel.setCurrentItem(carousel.getCurrentItem() + 1, false);
            assertEquals(Integer.MAX_VALUE, carousel.getAdapter().getCount());
        }
        server.stop();
        // Ids 2, 15 and 19 become headlines, and tab t is expected to open the t-th of them.
        serveData(headlines(2, 15, 19));
        for (int t = 0; t < 3; t++) {
            drag(tabs.get(t).findViewById(R.id.fresh_listview), 400);
            // The refresh's network work runs but its result stays queued, so the carousel is
            // checked while the old data is still in place.
            workOnly();
            ViewPager carousel = (ViewPager) tabs.get(t).findViewById(R.id.fresh_imageview);
            assertEquals(Integer.MAX_VALUE, carousel.getAdapter().getCount());
            // Now the result is applied, so the shown page is one of the new headlines.
            settle();
            clickShownHeadline(carousel);
            assertEquals(String.valueOf(Arrays.asList(2, 15, 19).get(t)), nextStarted().getStringExtra("newsid"));
        }
    }

    @Test
    public void aLoadMoreThatFailsIsAskedForAgain() throws Exception {
        // Setting type 3 on every item gives the quiz list enough rows for a second page, which
        // the wait for 20 rows relies on.
        Consumer<JSONObject> allQuiz = data -> data.getJSONArray("news").forEach(n -> ((JSONObject) n).put("type", 3));
        server.stop();
        serveData(allQuiz);
        QuizActivity quiz = launch(QuizActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) quiz.findViewById(R.id.fresh_listview);
        ListView listView = list.getRefreshableView();
        waitUntil(() -> items(listView.getAdapter(), Fresh.class).size() == 10);
        // With the server down, the first load-more request fails.
        server.stop();
        // Selecting the second-to-last row puts the list at its end, so the upward drag asks for
        // more.
        listView.setSelection(listView.getCount() - 2);
        frames();
        drag(list, -400);
        // The failed task and its result finish before the server comes back.
        settle();
        serveData(allQuiz);
        listView.setSelection(listView.getCount() - 2);
        frames();
        drag(list, -400);
        // Twenty news rows show that the second drag asked again for the page the failed attempt
        // missed.
        waitUntil(() -> items(listView.getAdapter(), Fresh.class).size() == 20);
    }
}
