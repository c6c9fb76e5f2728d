/*
 * Copies the device model, the Android release and the activity's screen size in pixels into final
 * fields when it is built, so later changes to the activity or display do not reach them.
 */
package com.tencent.msdk.stat;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Device data read once from an activity.
 */
public class DeviceInfo {
    public final String model;
    public final String androidVersion;
    public final int screenWidth;
    public final int screenHeight;

    public DeviceInfo(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        model = Build.MODEL;
        androidVersion = Build.VERSION.RELEASE;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
