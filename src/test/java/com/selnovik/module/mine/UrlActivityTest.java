package com.selnovik.module.mine;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selnovik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.selnovik.AppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class UrlActivityTest {

    private static final String BASE = System.getProperty("selnovik.baseUrl");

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
        long end = System.currentTimeMillis() + 10000;
        while (web.getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(BASE + "page/terms", web.getLastLoadedUrl());
    }

    @Test
    public void urlExtraIsShownAsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UrlActivity.class);
        intent.putExtra("url", BASE + "page/points");
        assertEquals(BASE + "page/points", open(intent).getLastLoadedUrl());
    }
}
