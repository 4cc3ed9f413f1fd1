/*
 * Writes each message to the Android debug log under one fixed tag.
 */
package com.unicom.xiaowo.account.shield.utils;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.d("UniAccount", msg);
    }
}
