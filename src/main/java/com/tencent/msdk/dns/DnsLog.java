/*
 * Writes the resolver's debug and info messages to the Android log under the one tag "MSDKDns".
 */
package com.tencent.msdk.dns;

import android.util.Log;

/**
 * The resolver's log.
 */
final class DnsLog {
    private static final String TAG = "MSDKDns";

    static void d(String msg) {
        Log.d(TAG, msg);
    }

    static void i(String msg) {
        Log.i(TAG, msg);
    }
}
