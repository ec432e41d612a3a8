/*
 * Checks the push path after sign-in. PushClient.send addresses a message to an alias, and the app
 * must react only when that alias is the signed-in user's id. A wrong alias leaves PUSH_NEW false,
 * and opening the push then starts nothing. The right alias sets PUSH_NEW, and opening it starts
 * MainActivity, whose home tab shows the message marker. Going on to the message list clears the
 * flag.
 */
package com.selnovik.common.manager;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.model.UserInfo;
import com.selnovik.module.MainActivity;
import com.selnovik.module.home.message.MessageListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import push.PushClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After login, the push service delivers what is sent to the user's alias, and only that. */
@RunWith(AppRunner.class)
public class PushReceiverTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void pushToTheUserMarksNewAndOpeningItShowsTheMessageList() {
        Screens.signIn("13800000001");
        long id = StoreManager.getInstance().get("USER_INFO", UserInfo.class).id;

        // id + 1 is some other user's alias, so this message must be ignored.
        PushClient.send(String.valueOf(id + 1));
        PushClient.open();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StoreManager.getInstance().get(StoreManager.PUSH_NEW, false));
        // With no message delivered to this user, opening the push must not start any screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        PushClient.send(String.valueOf(id));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StoreManager.getInstance().get(StoreManager.PUSH_NEW, false));

        PushClient.open();
        shadowOf(Looper.getMainLooper()).idle();
        // The push opens MainActivity; Screens.open then builds the screen from that very intent,
        // so its extras reach the activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Screens.open(MainActivity.class, intent);
        View home = Screens.tab(main, MainActivity.TAB_HOME);
        assertEquals(View.VISIBLE, home.findViewById(R.id.v_message_status).getVisibility());
        // Moving to the message list counts as reading the push, so the new flag must be cleared.
        Screens.next(main, MessageListActivity.class);
        assertFalse(StoreManager.getInstance().get(StoreManager.PUSH_NEW, false));
    }
}
