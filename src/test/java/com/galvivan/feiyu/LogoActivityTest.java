/*
 * Simulates cold starts of the splash screen and waits for the intent it starts, which must be
 * MainActivity. startApp wipes the static login state in GlobalParams but keeps the saved
 * preferences, so each start has to rebuild the user from storage. The tests also check push
 * registration and the update dialog from UmengUpdateAgent. Ignoring that dialog persists through
 * AppConfig.getIsIgnore and stops the dialog from appearing on the next start.
 */
package com.galvivan.feiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.galvivan.feiyu.Activity.LogoActivity;
import com.galvivan.feiyu.Activity.MainActivity;
import com.galvivan.feiyu.model.User;
import com.galvivan.feiyu.tool.AppConfig;
import com.galvivan.feiyu.tool.GlobalParams;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LogoActivityTest extends AppHarness {

    /**
     * Holds the intent that the polling condition in waitForNextScreen fetched. nextStarted is
     * called inside the condition, so its result has to be kept here to outlive the loop.
     */
    private Intent[] started = new Intent[1];

    /** A new start of the app: the process's static state is gone, the saved preferences stay. */
    private LogoActivity startApp() {
        GlobalParams.user = new User();
        GlobalParams.hasLogin = false;
        GlobalParams.TimeOut = false;
        return launch(LogoActivity.class);
    }

    private Intent waitForNextScreen() {
        // The assignment happens inside the condition, so the loop ends on the first non-null
        // intent and that same intent is the one returned.
        waitUntil(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    @Test
    public void startEnablesPushRestoresTheSavedUserAndOpensMain() {
        // Saves a user before the start; the returned id is compared with the user restored from
        // preferences.
        String id = login("阿明");
        startApp();
        assertEquals(MainActivity.class.getName(), waitForNextScreen().getComponent().getClassName());
        assertTrue(PushAgent.getInstance(RuntimeEnvironment.getApplication()).isEnabled());
        assertNotNull(UmengRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()));
        assertTrue(GlobalParams.hasLogin);
        assertEquals(id, GlobalParams.user.getUser_id());
        assertEquals("阿明", GlobalParams.userInfo.getUser_name());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anOfferedUpdateAsksAndIgnoringItSkipsTheCheckNextTime() {
        // The update is offered before startApp so that the splash screen's check finds it
        // pending.
        UmengUpdateAgent.offerUpdate(new UpdateResponse("2.0", "更快"));
        startApp();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The positive button starts the update, shows "开始更新" and leaves ignore unset; hasLogin
        // stays false because this test saved no user.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
        assertEquals("开始更新", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), waitForNextScreen().getComponent().getClassName());
        assertFalse(AppConfig.getIsIgnore());
        assertFalse(GlobalParams.hasLogin);

        // Clears the recorded dialog so that the wait below sees only the dialog from the new
        // start.
        ShadowAlertDialog.reset();
        startApp();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button sets the ignore flag, and the app still moves on to MainActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frames();
        assertTrue(AppConfig.getIsIgnore());
        assertEquals(MainActivity.class.getName(), waitForNextScreen().getComponent().getClassName());

        // On the third start the ignore flag is set, so no update dialog may appear at all.
        ShadowAlertDialog.reset();
        startApp();
        assertEquals(MainActivity.class.getName(), waitForNextScreen().getComponent().getClassName());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
