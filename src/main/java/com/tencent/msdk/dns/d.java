package com.tencent.msdk.dns;

import android.util.Log;

/**
 * The resolver's log.
 */
final class d {
    private static final String TAG = "MSDKDns";

    static void a(String msg) {
        Log.d(TAG, msg);
    }

    static void b(String msg) {
        Log.i(TAG, msg);
    }
}
