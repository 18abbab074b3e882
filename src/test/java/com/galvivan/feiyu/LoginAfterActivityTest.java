/*
 * Tests the logged-in user screen. Covered are its name and counts, the tab buttons over its
 * pager, the links to the mall, tasks and main screen, and logout clearing the saved login so the
 * next start is logged out. It also checks that the mall and task pages get the session cookie and
 * the user id.
 */
package com.galvivan.feiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvivan.feiyu.Activity.LoginAfterActivity;
import com.galvivan.feiyu.Activity.LoginBeforeActivity;
import com.galvivan.feiyu.Activity.LogoActivity;
import com.galvivan.feiyu.Activity.MainActivity;
import com.galvivan.feiyu.Activity.MyTAskActivity;
import com.galvivan.feiyu.Activity.ShoppingMallActivity;
import com.galvivan.feiyu.Activity.TaskDetailsActivity;
import com.galvivan.feiyu.api.UserApi;
import com.galvivan.feiyu.model.User;
import com.galvivan.feiyu.tool.AppConfig;
import com.galvivan.feiyu.tool.GlobalParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginAfterActivityTest extends AppHarness {

    private static String text(LoginAfterActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserWithFreshCountsAndItsPagesAndLinks() {
        String user = login("阿明");
        // After this readNews call, both the task count and the money count must read 2.
        new UserApi().readNews(user, "3", 1, "1,4", 0, 0, "[]", 0, "", "[]");
        LoginAfterActivity screen = launch(LoginAfterActivity.class);
        assertEquals("阿明", text(screen, R.id.loginlater_name_text));
        // The task count changes only after the screen's load result is applied, hence the wait.
        waitUntil(() -> text(screen, R.id.loginlater_task_text).equals("2"));
        assertEquals("2", text(screen, R.id.loginlater_money_btn));

        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // The first tab button starts selected. Choosing another tab moves the pager and clears
        // that selection.
        assertTrue(screen.findViewById(R.id.loginlater_join_btn).isSelected());
        screen.findViewById(R.id.loginlater_collet_btn).performClick();
        assertEquals(1, pager.getCurrentItem());
        screen.findViewById(R.id.loginlater_share_btn).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(screen.findViewById(R.id.loginlater_join_btn).isSelected());

        screen.findViewById(R.id.loginlater_money_btn).performClick();
        assertEquals(ShoppingMallActivity.class.getName(), nextStarted().getComponent().getClassName());
        screen.findViewById(R.id.loginlater_task_text1).performClick();
        assertEquals(MyTAskActivity.class.getName(), nextStarted().getComponent().getClassName());
        screen.findViewById(R.id.loginafter_back).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Back both opens MainActivity and finishes this screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutClearsTheSavedLoginSoTheNextStartIsLoggedOut() {
        login("阿明");
        ActivityController<LoginAfterActivity> controller = Robolectric.buildActivity(LoginAfterActivity.class).setup();
        LoginAfterActivity screen = controller.get();
        // Set to false so that logout turning it back to true can be seen.
        GlobalParams.firstSubscribe = false;
        screen.findViewById(R.id.loginafter_tuiback).performClick();
        assertTrue(GlobalParams.firstSubscribe);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // Destroying the screen must also destroy the activities behind the pager's pages, each
        // reached through its list view's context.
        controller.pause().stop().destroy();
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue(((Activity) pager.getChildAt(i).findViewById(R.id.mycollect_listview).getContext()).isDestroyed());
        }
        assertEquals(LoginBeforeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(AppConfig.getPrefUserInfo());

        // Global state is set as if still logged in. LogoActivity must read the cleared saved
        // login and turn hasLogin off.
        GlobalParams.user = new User();
        GlobalParams.hasLogin = true;
        launch(LogoActivity.class);
        // Each poll removes the intent it finds; the test only needs LogoActivity to have moved
        // on.
        waitUntil(() -> nextStarted() != null);
        assertFalse(GlobalParams.hasLogin);
    }

    @Test
    public void theMallGetsTheSessionCookieAndTheTaskPagesOpen() {
        String user = login("阿明");
        ShoppingMallActivity mall = launch(ShoppingMallActivity.class);
        String mallUrl = shadowOf((WebView) mall.findViewById(R.id.shop_webview)).getLastLoadedUrl();
        assertTrue(mallUrl.startsWith("http://mall.example/"));
        // The mall's URL gets the session_id cookie, whose value is the user id.
        assertEquals("session_id=" + user, CookieManager.getInstance().getCookie(mallUrl));

        MyTAskActivity task = launch(MyTAskActivity.class);
        // The task page address carries the user id.
        assertTrue(shadowOf((WebView) task.findViewById(R.id.mytask_webView)).getLastLoadedUrl()
                .contains("/userid/" + user + ".html"));

        TaskDetailsActivity details = launch(TaskDetailsActivity.class);
        assertEquals("今日任务", ((TextView) details.findViewById(R.id.title_text)).getText().toString());
        details.findViewById(R.id.title_back).performClick();
        assertTrue(details.isFinishing());
    }
}
