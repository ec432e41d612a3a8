/*
 * Walks the share flow on three detail screens, each opened with item id 1 after a fresh login
 * against the local test server. Tapping share starts a chooser, and its text must start with the
 * item's title and end with a share path built from the kind and the id. Firing the chooser's
 * result IntentSender reports the pick and records the share. After that, a second tap only shows
 * the already-shared toast. MyShareActivity must then list all three items, the most recent first.
 */
package com.selnovik.common.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.module.home.raider.RaiderDetailActivity;
import com.selnovik.module.mine.MyShareActivity;
import com.selnovik.module.seek.SeekDetailActivity;
import com.selnovik.module.stage.SceneSpotDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class ShareJobTest {

    @Test
    public void aSharePickedFromTheSheetIsRecordedAndListedUnderMine() throws Exception {
        StubServer.start();
        Screens.fresh();
        Screens.login("13900034001");
        // Parallel arrays: index i pairs a screen with the title of its item 1 and the kind used
        // in its share path.
        Class<?>[] screens = {RaiderDetailActivity.class, SeekDetailActivity.class, SceneSpotDetailActivity.class};
        String[] titles = {"318骑行全攻略", "五月结伴骑行318", "碧峰峡"};
        String[] kinds = {"raiders", "seek", "sceneSpot"};
        for (int i = 0; i < screens.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screens[i]).putExtra("id", 1L);
            Activity screen = Screens.open((Class<Activity>) screens[i], intent);
            Screens.click(screen, R.id.iv_share);
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            // The chooser wraps the actual send intent in EXTRA_INTENT; its EXTRA_TEXT holds the
            // title, a newline and, at the end, the link.
            String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.startsWith(titles[i] + "\n") && text.endsWith("/page/share-" + kinds[i] + "-1"));
            ((IntentSender) chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER))
                    .sendIntent(screen, 0, new Intent(), null, null);
            // Firing the result sender above is how a picked app is reported; settling lets the
            // work it triggers finish before share is tapped again.
            Screens.settle();
            Screens.click(screen, R.id.iv_share);
            assertEquals("已经分享了", ShadowToast.getTextOfLatestToast());
        }
        MyShareActivity mine = Screens.open(MyShareActivity.class, null);
        for (int i = 0; i < screens.length; i++) {
            // Row 2 - i reverses the order, so the last item shared (i = 2) is row 0. The seek row
            // shows its title in tv_title, the other two kinds in tv_name.
            int id = i == 1 ? R.id.tv_title : R.id.tv_name;
            assertEquals(titles[i], ((TextView) Screens.row(mine, 2 - i).findViewById(id)).getText().toString());
        }
    }
}
