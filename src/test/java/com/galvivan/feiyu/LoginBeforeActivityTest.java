/*
 * Drives the pre-login screen through its three sign-in buttons. Each button opens an alert dialog
 * with a name field; the tests type a name and press one of the dialog's buttons. They then check
 * the static state in GlobalParams and the user saved through AppConfig. A confirmed sign-in must
 * set hasLogin and store the user. The screen then either starts LoginAfterActivity or, when the
 * caller passed toUserInfo=false, only finishes.
 */
package com.galvivan.feiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.galvivan.feiyu.Activity.LoginAfterActivity;
import com.galvivan.feiyu.Activity.LoginBeforeActivity;
import com.galvivan.feiyu.tool.AppConfig;
import com.galvivan.feiyu.tool.GlobalParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginBeforeActivityTest extends AppHarness {

    /**
     * Clicks a sign-in button, takes the newest dialog Robolectric recorded and fills its
     * android.R.id.edit field. The dialog is returned unconfirmed, so each test chooses the
     * positive or negative button itself.
     */
    private static AlertDialog signInDialog(LoginBeforeActivity screen, int button, String name) {
        screen.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
        return dialog;
    }

    @Test
    public void eachPlatformSignsInSavesTheUserAndGoesOn() {
        int[] buttons = {R.id.loginbefore_QQ_loginBtn, R.id.loginbefore_weixin_loginBtn, R.id.loginbefore_webo_loginBtn};
        String[] names = {"QQ用户", "微信用户", "微博用户"};
        for (int i = 0; i < 3; i++) {
            // hasLogin is static and survives between rounds, so it is cleared each time;
            // otherwise waitUntil below would pass at once from the second round on.
            GlobalParams.hasLogin = false;
            LoginBeforeActivity screen = launch(LoginBeforeActivity.class);
            signInDialog(screen, buttons[i], names[i]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> GlobalParams.hasLogin);
            assertEquals(names[i], AppConfig.getPrefUserInfo().getUser_name());
            assertEquals(names[i], GlobalParams.userInfo.getUser_name());
            // Ids follow button order, i + 1: the first button's user gets "1", the second "2",
            // the third "3".
            assertEquals(String.valueOf(i + 1), GlobalParams.user.getUser_id());
            assertEquals(LoginAfterActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void aCallerThatAsksGetsBackAndACancelledSignInDoesNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginBeforeActivity.class)
                .putExtra("toUserInfo", false);
        LoginBeforeActivity screen = launch(LoginBeforeActivity.class, intent);
        signInDialog(screen, R.id.loginbefore_QQ_loginBtn, "阿明").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative button has run, nothing may be logged in or saved.
        frames();
        assertFalse(GlobalParams.hasLogin);
        assertNull(AppConfig.getPrefUserInfo());

        signInDialog(screen, R.id.loginbefore_QQ_loginBtn, "阿明").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This caller passed toUserInfo=false, so the test waits for the screen to finish rather
        // than for hasLogin; a null nextStarted shows no further screen was opened.
        waitUntil(screen::isFinishing);
        assertTrue(GlobalParams.hasLogin);
        assertNull(nextStarted());
    }

    @Test
    public void feedbackOpensAndBackLeaves() {
        LoginBeforeActivity screen = launch(LoginBeforeActivity.class);
        screen.findViewById(R.id.loginbefore_re).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        screen.findViewById(R.id.loginbefore_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
