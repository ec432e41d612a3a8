/*
 * Soft keyboard and screen helpers; SCREEN_HEIGHT is read once from the system display metrics
 * when the class loads.
 */
package com.selnovik.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtil {

    public static final int SCREEN_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The top-left corner of view in other's coordinates. */
    public static int[] getLocationOnOtherView(View view, View other) {
        int[] location = new int[2];
        int[] otherLocation = new int[2];
        view.getLocationInWindow(location);
        other.getLocationInWindow(otherLocation);
        // Both positions are window coordinates, so subtracting gives the offset: view at (30,
        // 200) and other at (10, 50) yields (20, 150).
        location[0] -= otherLocation[0];
        location[1] -= otherLocation[1];
        return location;
    }
}
