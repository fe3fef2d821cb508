/*
 * Static helpers that write a message to the Android log under one fixed tag, at debug, info or
 * verbose level.
 */
package com.fenronix.one.libs.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "fenronix";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String msg) {
        Log.v(TAG, msg);
    }
}
