/*
 * Stand-in for the Beacon analytics SDK and its service (not rebuilt here): it hands out an id
 * that it makes for this device, the same one for the whole process.
 */
package com.tencent.beacon;

import java.util.UUID;

public class Beacon {
    private static String qimei;

    public static synchronized String getQimei() {
        if (qimei == null) {
            qimei = UUID.randomUUID().toString().replace("-", "");
        }
        return qimei;
    }
}
