/*
 * Opens the system share sheet for a ShareInfo and runs the caller's action once the share is
 * reported. init must run once with the Application so the receiver for ACTION_SHARED exists
 * before showShare is called. showShare stores onShared in mOnShared, and the receiver runs it and
 * clears it. Only one pending action is kept, so a second showShare before the user picks replaces
 * the first.
 */
package com.selnovik.common.manager;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.selnovik.model.ShareInfo;

/**
 * Shares through Android's share sheet. The sheet reports the app the user picked through an
 * IntentSender, which reaches the receiver registered in init; onShared runs then.
 */
public class ShareManager {

    private static final String ACTION_SHARED = "com.selnovik.action.SHARED";
    private static ShareManager mInstance;
    /**
     * The action waiting for the pick report; null when no share is pending.
     */
    private Runnable mOnShared;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (mInstance == null) {
            synchronized (ShareManager.class) {
                if (mInstance == null) {
                    mInstance = new ShareManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Application application) {
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mOnShared != null) {
                    mOnShared.run();
                    // Clearing it means a later broadcast for the same share does nothing.
                    mOnShared = null;
                }
            }
        }, new IntentFilter(ACTION_SHARED));
    }

    public void showShare(Context context, ShareInfo info, Runnable onShared) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, info.title);
        intent.putExtra(Intent.EXTRA_TEXT, info.title + "\n" + info.content + "\n" + info.jumpUrl);
        Intent chooser;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mOnShared = onShared;
            // setPackage limits delivery to receivers in this app's package.
            Intent shared = new Intent(ACTION_SHARED).setPackage(context.getPackageName());
            // Request code 0 with FLAG_UPDATE_CURRENT makes every share reuse one PendingIntent.
            PendingIntent sent = PendingIntent.getBroadcast(context, 0, shared, PendingIntent.FLAG_UPDATE_CURRENT);
            chooser = Intent.createChooser(intent, "分享到", sent.getIntentSender());
        } else {
            // older systems do not report the pick, so opening the sheet counts as the share
            chooser = Intent.createChooser(intent, "分享到");
            onShared.run();
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
