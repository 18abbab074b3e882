/*
 * Exercises the main screen, whose TabHost and ViewPager hold three news lists. Each list is
 * loaded from the server and each page has its own headline carousel. tab and headline reach a
 * page by its index among the pager's children. openMain waits until all three lists hold items
 * before any test reads them. Other tests cover the title buttons, whose targets depend on login
 * state at click time, and the double back press, which ends the process through System.exit.
 */
package com.galvivan.feiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.galvivan.feiyu.Activity.LoginAfterActivity;
import com.galvivan.feiyu.Activity.LoginBeforeActivity;
import com.galvivan.feiyu.Activity.MainActivity;
import com.galvivan.feiyu.Activity.SubscribeActivity;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

public class MainActivityTest extends AppHarness {

    /**
     * Takes pager child index as tab order and reads the list's adapter through the harness's
     * items, keeping only Fresh entries.
     */
    private static List<Fresh> tab(MainActivity main, int index) {
        View page = ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(index);
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.fresh_listview);
        return items(list.getRefreshableView().getAdapter(), Fresh.class);
    }

    private static String headline(MainActivity main, int index) {
        View page = ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(index);
        return ((TextView) page.findViewById(R.id.title_textView)).getText().toString();
    }

    private static MainActivity openMain() {
        MainActivity main = launch(MainActivity.class);
        // All three lists are waited for because each page loads on its own; waiting for one alone
        // would leave the others racing the asserts.
        waitUntil(() -> !tab(main, 0).isEmpty() && !tab(main, 1).isEmpty() && !tab(main, 2).isEmpty());
        return main;
    }

    @Test
    public void theTabsShowTheThreeNewsTypesAndFollowThePager() {
        MainActivity main = openMain();
        assertEquals("城市地铁新线今日开通", tab(main, 0).get(0).getNews_title());
        assertEquals("今日热议：周末去哪儿玩", tab(main, 1).get(0).getNews_title());
        assertEquals("竞猜：本周末比赛谁会赢", tab(main, 2).get(0).getNews_title());

        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Syncing runs both ways: choosing a tab moves the pager, and moving the pager selects the
        // tab.
        tabHost.setCurrentTab(2);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabHost.getCurrentTab());
        // A device's TabHost, unlike this host's, starts each tab's content under the tab's tag
        // with the manager the screen hands it.
        LocalActivityManager manager = ReflectionHelpers.getField(tabHost, "mLocalActivityManager");
        // Starts every tab's content intent under its tag, as a device would on tab selection.
        for (int i = 0; i < 3; i++) {
            tabHost.setCurrentTab(i);
            TabHost.TabSpec spec = shadowOf(tabHost).getCurrentTabSpec();
            manager.startActivity(spec.getTag(), shadowOf(spec).getContentAsIntent());
        }
        // Starting the tab contents must not destroy the activities whose contexts the pager
        // pages' lists already use.
        for (int i = 0; i < 3; i++) {
            View page = ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(i);
            assertFalse(((Activity) page.findViewById(R.id.fresh_listview).getContext()).isDestroyed());
        }
    }

    @Test
    public void eachCarouselMovesOnByItself() {
        MainActivity main = openMain();
        String[] first = {headline(main, 0), headline(main, 1), headline(main, 2)};
        // Advances the main looper by 3100 ms; each carousel must have stepped at least once in
        // that time, so every headline differs from its first value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        for (int i = 0; i < 3; i++) {
            assertNotEquals(first[i], headline(main, i));
        }
    }

    @Test
    public void theTitleButtonsOpenLoginWhenLoggedOutAndTheUserPagesWhenLoggedIn() {
        MainActivity main = launch(MainActivity.class);
        // While logged out, both buttons open LoginBeforeActivity and differ only in toUserInfo.
        // Each getBooleanExtra default is the opposite of the expected value, so a missing extra
        // fails the assert.
        main.findViewById(R.id.title_back2).performClick();
        Intent left = nextStarted();
        assertEquals(LoginBeforeActivity.class.getName(), left.getComponent().getClassName());
        assertFalse(left.getBooleanExtra("toUserInfo", true));
        main.findViewById(R.id.title_cancle2).performClick();
        Intent right = nextStarted();
        assertEquals(LoginBeforeActivity.class.getName(), right.getComponent().getClassName());
        assertTrue(right.getBooleanExtra("toUserInfo", false));

        // The same screen instance is reused after login; the buttons read login state when
        // clicked, not when the screen was created.
        login("阿明");
        main.findViewById(R.id.title_back2).performClick();
        assertEquals(SubscribeActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.title_cancle2).performClick();
        assertEquals(LoginAfterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsLeaves() {
        MainActivity main = launch(MainActivity.class);
        // The first back press only shows a toast and keeps the screen open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press ends with System.exit. The temporary SecurityManager allows every other
        // permission, records the exit status and throws so the test JVM survives. The previous
        // manager is restored in finally.
        SecurityManager previous = System.getSecurityManager();
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        // The screen is finished before exiting, and the exit status is 0.
        assertTrue(main.isFinishing());
        assertEquals(0, exitStatus[0]);
    }
}
