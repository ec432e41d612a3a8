/*
 * Calls ShareManager.showShare on a bare activity and inspects the chooser it starts. The wrapped
 * ACTION_SEND must carry title, content and jump URL joined by newlines. The callback passed to
 * showShare must not run just because the chooser was shown. It runs only once the chooser's
 * result IntentSender fires, which is how a picked app is reported.
 */
package com.selnovik.common.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Looper;

import com.selnovik.model.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.selnovik.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class ShareManagerTest {

    @Test
    public void shareSheetCarriesTheInfoAndReportsOnlyOnceAnAppIsPicked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareInfo info = new ShareInfo();
        info.title = "理塘";
        info.content = "天空之城";
        info.jumpUrl = "http://127.0.0.1/share/1";
        // The count lives in an array so the anonymous Runnable can increment it; it should end at
        // exactly 1.
        final int[] shared = {0};
        ShareManager.getInstance().showShare(activity, info, new Runnable() {
            @Override
            public void run() {
                shared[0]++;
            }
        });

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("理塘\n天空之城\nhttp://127.0.0.1/share/1", send.getStringExtra(Intent.EXTRA_TEXT));
        // Idling the looper first shows the callback is not merely waiting for a queued message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shared[0]);

        IntentSender picked = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        picked.sendIntent(activity, 0, new Intent(), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shared[0]);
    }
}
