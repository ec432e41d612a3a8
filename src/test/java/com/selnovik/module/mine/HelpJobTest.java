/*
 * Opens HelpActivity and checks its version text. It then follows the about entry to
 * AboutActivity, which must show the same version, and the points entry to UrlActivity. Last, it
 * waits until the web view in that screen has loaded the points page under the URL given by the
 * selnovik.baseUrl system property.
 */
package com.selnovik.module.mine;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class HelpJobTest {

    @Test
    public void helpCentreOpensAboutWithTheVersionAndThePointsPage() {
        Screens.fresh();
        HelpActivity help = Screens.open(HelpActivity.class, new Intent());
        assertEquals("v1.0", ((TextView) help.findViewById(R.id.tv_version)).getText().toString());

        help.findViewById(R.id.tv_about).performClick();
        AboutActivity about = Screens.next(help, AboutActivity.class);
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        help.findViewById(R.id.tv_integral).performClick();
        // The points entry must pass type 1. peek leaves the intent queued, so the next line can
        // still open the screen from it.
        assertEquals(1, shadowOf(help).peekNextStartedActivity().getIntExtra("type", 0));
        UrlActivity points = Screens.next(help, UrlActivity.class);
        // The web view is expected as the first child of fl_content.
        final ShadowWebView web = shadowOf((WebView) ((ViewGroup) points.findViewById(R.id.fl_content)).getChildAt(0));
        // The loaded URL is polled for rather than read at once, and compared only after one has
        // been recorded.
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web.getLastLoadedUrl() != null;
            }
        });
        assertEquals(System.getProperty("selnovik.baseUrl") + "page/points", web.getLastLoadedUrl());
    }
}
