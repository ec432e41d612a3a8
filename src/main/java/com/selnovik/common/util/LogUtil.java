/*
 * Wraps android.util.Log at error and info levels; calls without a tag use TAG.
 */
package com.selnovik.common.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "selnovik";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        // The message is the throwable's toString, and the stack trace is logged too.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
