/*
 * Treats a string as empty when it is null or has length zero.
 */
package com.tencent.msdk.tools;

public class T {
    public static boolean ckIsEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
