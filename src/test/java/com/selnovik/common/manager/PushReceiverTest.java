package com.selnovik.common.manager;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selnovik.module.MainActivity;
import com.selnovik.module.home.message.MessageListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.selnovik.AppRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push service delivers to the receiver the manifest declares. */
@RunWith(AppRunner.class)
public class PushReceiverTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void pushMarksNewAndOpeningItShowsTheMessageList() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(PushReceiver.ACTION_RECEIVED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StoreManager.getInstance().get(StoreManager.PUSH_NEW, false));

        app.sendBroadcast(new Intent(PushReceiver.ACTION_OPENED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), list.getComponent().getClassName());

        Robolectric.buildActivity(MessageListActivity.class, list).setup();
        assertFalse(StoreManager.getInstance().get(StoreManager.PUSH_NEW, false));
    }
}
