/*
 * Checks which address UrlActivity's WebView is asked to load: one fetched from the stub server
 * for a numeric "type" extra, or a literal "url" extra. open sets up the activity and returns the
 * shadow of the WebView in its content container, so the last loaded URL can be read. The second
 * test also fetches the served page and passes its title to the chrome client to check the title
 * bar.
 */
package com.selnovik.module.mine;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnovik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.selnovik.AppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class UrlActivityTest {

    /**
     * Base address of the stub server, read from a system property; both expected URLs append a
     * path to it.
     */
    private static final String BASE = System.getProperty("selnovik.baseUrl");

    /**
     * Assumes the WebView is the first child of fl_content; anything placed before it would make
     * the cast fail.
     */
    private ShadowWebView open(Intent intent) {
        UrlActivity activity = Robolectric.buildActivity(UrlActivity.class, intent).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.fl_content);
        return shadowOf((WebView) content.getChildAt(0));
    }

    @Test
    public void typeLoadsTheAddressTheServerGives() throws InterruptedException {
        StubServer.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UrlActivity.class);
        intent.putExtra("type", 2);
        ShadowWebView web = open(intent);
        // The address for a type arrives later, so the loop polls for up to ten seconds. Each pass
        // sleeps 20 ms and drains the main looper so posted callbacks run. On timeout, the
        // assertion below sees null and fails.
        long end = System.currentTimeMillis() + 10000;
        while (web.getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(BASE + "page/terms", web.getLastLoadedUrl());
    }

    @Test
    public void urlExtraIsShownAsGivenUnderThePageTitle() throws Exception {
        StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UrlActivity.class);
        intent.putExtra("url", BASE + "page/points");
        UrlActivity activity = Robolectric.buildActivity(UrlActivity.class, intent).setup().get();
        WebView view = (WebView) ((ViewGroup) activity.findViewById(R.id.fl_content)).getChildAt(0);
        assertEquals(BASE + "page/points", shadowOf(view).getLastLoadedUrl());
        // the WebView hands the title of the page it loaded to its chrome client
        Scanner page = new Scanner(new URL(BASE + "page/points").openStream(), "UTF-8").useDelimiter("\\A");
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(page.next());
        assertTrue(title.find());
        // Robolectric's WebView fetches nothing, so the title a real load would report is handed
        // to the chrome client by hand.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title.group(1));
        assertEquals("积分规则", ((TextView) activity.findViewById(R.id.tv_title_text)).getText().toString());
    }
}
