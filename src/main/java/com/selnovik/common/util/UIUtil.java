/*
 * Static helpers that resolve resources through the application instance from getContext, so they
 * need no activity. Posting goes through one shared main-thread Handler and one cached thread
 * pool.
 */
package com.selnovik.common.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.selnovik.common.ui.BaseApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application context, resources, toasts, inflating, and posting work to the main thread or to
 * background threads.
 */
public class UIUtil {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool reuses idle threads and makes a new one when none is free, so a task never
     * waits behind another.
     */
    private static final ExecutorService sSubExecutor = Executors.newCachedThreadPool();

    /** The application: BaseApplication keeps its instance. */
    public static Context getContext() {
        return BaseApplication.getInstance();
    }

    public static void showShortToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static View inflate(Context context, int layoutId) {
        // With a null parent, the layout root's own layout_* attributes have no parent to build
        // params from and are dropped.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static int dip2px(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero. At density 2, 1.3dp gives 2.6 + 0.5 = 3.1, so 3 px, and
        // -1.3dp gives -2.6 - 0.5 = -3.1, so -3 px. The int cast alone would truncate toward zero.
        return (int) (dip * density + (dip < 0 ? -0.5f : 0.5f));
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    public static ColorStateList getColorStateList(int colorId) {
        return ContextCompat.getColorStateList(getContext(), colorId);
    }

    public static Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(getContext(), drawableId);
    }

    public static int getDimens(int dimenId) {
        return getContext().getResources().getDimensionPixelSize(dimenId);
    }

    public static void postToMain(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    public static void postToMain(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeFromMain(Runnable runnable) {
        sMainHandler.removeCallbacks(runnable);
    }

    /** Runs the task on a background thread. */
    public static void postToSub(Runnable runnable) {
        sSubExecutor.execute(runnable);
    }

    /** Runs the task at once when called on the main thread, otherwise posts it there. */
    public static void runInMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postToMain(runnable);
        }
    }
}
