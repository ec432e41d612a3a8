/*
 * Reads the Android release string, the device model and the ANDROID_ID setting, which is read
 * through UIUtil's context.
 */
package com.selnovik.common.util;

import android.os.Build;
import android.provider.Settings;

/**
 * What every request tells the server about the device.
 */
public class DeviceUtil {

    public static String getRomVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(UIUtil.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
