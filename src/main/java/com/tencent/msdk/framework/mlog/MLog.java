/*
 * Writes MSDK errors and info to the Android log, and logs a Throwable together with its stack
 * trace.
 */
package com.tencent.msdk.framework.mlog;

import android.util.Log;

public class MLog {
    private static final String TAG = "MSDK";

    public static void e(Throwable t) {
        Log.e(TAG, t.toString(), t);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
