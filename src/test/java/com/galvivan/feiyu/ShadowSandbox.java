/*
 * Replaces the one static check Robolectric reaches for each intent that LocalActivityManager
 * starts. It answers false for any context and intent, so every start takes the ordinary activity
 * path.
 */
package com.galvivan.feiyu;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Closes Robolectric's one gap here: LocalActivityManager (MainActivity, LoginAfterActivity) dies in
 * SdkSandboxActivityAuthority.isSdkSandboxActivityIntent; no activity of this app is a sandbox one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false)
public class ShadowSandbox {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
