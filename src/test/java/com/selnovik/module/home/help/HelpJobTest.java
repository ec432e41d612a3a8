/*
 * Tests the help request screen for a signed-in user in the selected town: it fills in the user's
 * phone, shows the route service text for the town, and on confirm dials the service number and
 * closes. A second case clears the phone and expects a refusal toast with the screen still open.
 * open() resets screens, logs in and sets the town before the activity is created, so the screen
 * reads all three when it starts.
 */
package com.selnovik.module.home.help;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.manager.MapManager;
import com.selnovik.model.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class HelpJobTest {

    private static HelpActivity open() {
        Screens.fresh();
        Screens.login("13900020011");
        LocationInfo info = MapManager.getInstance().getLocationInfo();
        info.town = "康定市";
        info.selectedTown = "康定市";
        return Screens.open(HelpActivity.class, null);
    }

    /** Confirms the request and waits out the ripple. */
    private static void send(HelpActivity activity) {
        Screens.click(activity, R.id.iv_send);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // Three seconds of looper time let work queued after the confirm run before the test looks
        // for the dial intent or the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void routeServiceIsShownAndConfirmingDialsItsNumber() {
        HelpActivity activity = open();
        assertEquals("13900020011", ((TextView) activity.findViewById(R.id.et_seek_title)).getText().toString());
        assertEquals("康定段救援：高原反应急救、车辆救援。",
                ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        // A ResolveInfo is registered for exactly this ACTION_DIAL intent so the test package
        // manager can resolve it; tel:0836-120 is the number this town's service is expected to
        // dial.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0836-120"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        send(activity);
        // Only the data URI is compared, so extras or flags on the started intent do not affect
        // the result.
        assertEquals(dial.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestWithoutTelephoneIsRefused() {
        HelpActivity activity = open();
        ((TextView) activity.findViewById(R.id.et_seek_title)).setText("");
        send(activity);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
