package com.galvivan.feiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivan.feiyu.Activity.AdActivity;
import com.galvivan.feiyu.Activity.BestFreshActivity;
import com.galvivan.feiyu.Activity.FreshWebviewActivity;
import com.galvivan.feiyu.Activity.QuizActivity;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BestFreshActivityTest extends AppHarness {

    private static ListView openList(BestFreshActivity screen) {
        ListView listView = ((PullToRefreshListView) screen.findViewById(R.id.fresh_listview)).getRefreshableView();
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
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.ll_dots)).getChildCount());

        listView.performItemClick(null, 3, 3);
        Intent article = nextStarted();
        assertEquals(FreshWebviewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("newsid"));
        listView.performItemClick(null, 6, 6);
        Intent ad = nextStarted();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(5, ad.getIntExtra("newsid", 0));

        ViewPager carousel = (ViewPager) screen.findViewById(R.id.fresh_imageview);
        assertTrue(carousel.getHeight() > 0);
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View page = carousel.getChildAt(i);
            if (page.getLeft() == carousel.getScrollX()) {
                page.performClick();
            }
        }
        assertEquals("1", nextStarted().getStringExtra("newsid"));
    }

    @Test
    public void offlineItShowsTheCachedListAndHeadlines() {
        openList(launch(BestFreshActivity.class));
        QuizActivity quiz = launch(QuizActivity.class);
        waitUntil(() -> ((PullToRefreshListView) quiz.findViewById(R.id.fresh_listview)).getRefreshableView().getCount() > 2);
        server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BestFreshActivity offline = launch(BestFreshActivity.class);
        assertEquals(2 + 10 + 1, ((PullToRefreshListView) offline.findViewById(R.id.fresh_listview))
                .getRefreshableView().getCount());
        assertEquals("城市地铁新线今日开通", headline(offline));
    }
}
