/*
 * Writes info-level log lines under one fixed tag, but only while the static isLog switch is on
 * and the message is non-null.
 */
package com.renvitro.medical.common;

import android.util.Log;

public class Console {
    private static final String TAG = "SHILONGMEDICAL";
    public static boolean isLog = true;

    public static void log(String msg) {
        if (isLog) {
            if (msg != null)
                Log.i(TAG, msg);
        }
    }
}
