package com.selnovik.common.ui.widget;

import android.app.Activity;
import android.os.Build;

import com.selnovik.R;
import com.selnovik.common.util.UIUtil;

/**
 * 状态栏着色
 */
public class StatusBarCompat {

    public static void compat(Activity activity) {
        // Gives the usual blue bar.
        compat(activity, UIUtil.getColor(R.color.color_blue_normal));
    }

    /**
     * The status bar colour can only be set from Lollipop on; older systems keep theirs.
     */
    public static void compat(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
