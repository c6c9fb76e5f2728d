package com.tencent.msdk.framework.tools;

import com.tencent.beacon.Beacon;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.tools.T;

/**
 * Asks the Beacon SDK for the device's QIMEI ("matId") off the calling thread.
 */
public class MSDKBeaconUtil {
    private static final int TRIES = 10;
    private static final long TRY_INTERVAL_MS = 500;

    public interface MatIdCallback {
        void onTimeout();

        void onSuccess(String qimei);
    }

    /** An answer is stored as the "matId" setting and passed on; none within the limit times out. */
    public static void reqMatid(final MatIdCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < TRIES; i++) {
                        String qimei = Beacon.getQimei();
                        if (!T.ckIsEmpty(qimei)) {
                            SettingDBHelper.set("matId", qimei);
                            callback.onSuccess(qimei);
                            return;
                        }
                        Thread.sleep(TRY_INTERVAL_MS);
                    }
                } catch (InterruptedException e) {
                    MLog.e(e);
                }
                callback.onTimeout();
            }
        }, "MSDKBeaconUtil").start();
    }
}
