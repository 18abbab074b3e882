/*
 * Tests AdActivity and the loading dialog shown while web pages load. One test opens an ad by news
 * id, waits for the web view to get the address the server returned, then checks the dialog was
 * dismissed and that drawing its icon takes under 100 ms. The other test logs in, pulls down the
 * collection list and expects no dialog at all.
 */
package com.galvivan.feiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import com.galvivan.feiyu.Activity.AdActivity;
import com.galvivan.feiyu.Activity.MyCollectActivity;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;
import com.galvivan.feiyu.tool.FeiYuImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AdActivityTest extends AppHarness {

    @Test
    public void showsTheUrlTheServerGivesBehindTheLoadingDialog() {
        // The newsid extra is an int on this screen, unlike the String the article screen takes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtra("newsid", 5);
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        WebView web = (WebView) ad.findViewById(R.id.ad_webview);
        // The URL is only set after the queued request task and its posted result have run, and
        // waitUntil drives both.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://ads.example/winter-sale.html", shadowOf(web).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        FeiYuImageView icon = (FeiYuImageView) loading.findViewById(R.id.iv_feiyu);
        assertNotNull(icon);
        assertTrue(shadowOf(loading).hasBeenDismissed());
        // The first draw is not timed, so one-time setup is left out. Only the second frame must
        // finish within 100_000_000 ns, which is 100 ms.
        Canvas canvas = new Canvas(Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888));
        icon.draw(canvas);
        long start = System.nanoTime();
        icon.draw(canvas);
        assertTrue("a frame of the icon holds up the UI thread", System.nanoTime() - start < 100_000_000L);
    }

    @Test
    public void aScreenThatClearsCanShowWebDialogShowsNone() {
        login("阿明");
        MyCollectActivity collect = launch(MyCollectActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) collect.findViewById(R.id.mycollect_listview);
        drag(list, 400);
        // Robolectric resets the latest dialog between tests, so null means this test showed none
        // at all, not just that one was closed.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
