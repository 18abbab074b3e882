/*
 * Drives the whole app under Robolectric for at most 30 seconds. It starts the news server, routes
 * the app's HTTP through it, and builds LogoActivity. It then keeps idling the main looper and
 * building whichever activity the app started last. When the current screen is a MainActivity
 * whose three tabs all hold news rows, it prints their titles, leaves the loop and stops the
 * server.
 */
package com.galvivan.feiyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galvivan.feiyu.Activity.LogoActivity;
import com.galvivan.feiyu.Activity.MainActivity;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import newsserver.NewsServer;

/**
 * The start: runs the app in Robolectric, the host here, against the news server from stubs/
 * started in-process on a free loopback port, reached through the JVM's proxy setting. It launches
 * LogoActivity, lets the looper and the app's tasks run, launches each activity the app asks for,
 * and prints the screens that open and the titles the three news tabs of MainActivity show.
 *
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The proxy must carry the port read back from getPort, not the 0 passed here.
        NewsServer server = NewsServer.start(0);
        // Set before the first screen is built, so that screen's first requests already go to the
        // server whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Activity screen = Robolectric.buildActivity(LogoActivity.class).setup().get();
        System.out.println("Screen: LogoActivity");
        // This is a wall-clock deadline. If the tabs never fill, the loop just ends and the server
        // is stopped, with nothing printed and no failure.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Each pass first runs the messages due on the main looper, where the app's posted
            // results are handled, before checking for a started activity.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each start request is built
            // at most once. Only one is taken per pass; the rest wait for later passes.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // The class comes from the intent's component name, so only intents naming an
                // explicit activity class are followed.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // Building with the app's own intent gives the new screen its extras. The previous
                // screen is not finished; it is just no longer tracked.
                screen = Robolectric.buildActivity(cls, next).setup().get();
                System.out.println("Screen: " + cls.getSimpleName());
            }
            // printTabs returns false until every tab has news, so the check simply repeats on
            // later passes while loading continues.
            if (screen instanceof MainActivity && printTabs((MainActivity) screen)) {
                break;
            }
            // The short sleep lets the app's own threads do network work between looper passes.
            Thread.sleep(20);
        }
        server.stop();
    }

    /** Prints each news tab's name and titles once all three have loaded. */
    private static boolean printTabs(MainActivity main) {
        // Child i of the pager is taken as tab i, so all three pages must be attached before this
        // lookup works.
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Tab labels sit in the activity's header and pair with pages by index: page 0 with
        // tv_title, page 1 with tv_title1, page 2 with tv_title2.
        int[] tabTitles = {R.id.tv_title, R.id.tv_title1, R.id.tv_title2};
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            PullToRefreshListView list = (PullToRefreshListView) pager.getChildAt(i)
                    .findViewById(R.id.fresh_listview);
            ListAdapter adapter = list.getRefreshableView().getAdapter();
            out.append("Tab ").append(((TextView) main.findViewById(tabTitles[i])).getText()).append(":\n");
            int shown = 0;
            // Only Fresh items are printed and counted; any other adapter rows are skipped.
            for (int j = 0; j < adapter.getCount(); j++) {
                if (adapter.getItem(j) instanceof Fresh) {
                    out.append("  ").append(((Fresh) adapter.getItem(j)).getNews_title()).append('\n');
                    shown++;
                }
            }
            // Returning on the first empty tab throws away the text built so far. Output only
            // appears from a pass that sees all three tabs filled, so it is always one complete
            // listing.
            if (shown == 0) {
                return false;
            }
        }
        // Printed in one call, after all three tabs are known to be filled.
        System.out.print(out);
        return true;
    }
}
