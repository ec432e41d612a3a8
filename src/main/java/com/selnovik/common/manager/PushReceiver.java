package com.selnovik.common.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnovik.module.MainActivity;

/**
 * Where the push service delivers to the app (declared in the manifest, so it also works while
 * the app is away): ACTION_RECEIVED when a message arrives, ACTION_OPENED when the user opens it.
 */
public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVED = "com.selnovik.push.RECEIVED";
    public static final String ACTION_OPENED = "com.selnovik.push.OPENED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (ACTION_RECEIVED.equals(intent.getAction())) {
            // HomeFragment shows the dot until MessageListActivity clears it
            StoreManager.getInstance().put(StoreManager.PUSH_NEW, true);
        } else if (ACTION_OPENED.equals(intent.getAction())) {
            // a running MainActivity gets it through onNewIntent and opens the message list too
            Intent main = new Intent(context, MainActivity.class);
            // isPush tells MainActivity to open the message list.
            main.putExtra("isPush", true);
            // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP with
            // SINGLE_TOP reuses a running MainActivity and closes the screens above it.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(main);
        }
    }
}
