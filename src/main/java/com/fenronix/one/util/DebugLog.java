/*
 * Static wrappers that log under a caller-given tag at debug, info, error or verbose level, plus a
 * short toast.
 */
package com.fenronix.one.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class DebugLog {
    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfoWithTag(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void printString(String tag, String msg) {
        // Despite its name this writes a verbose log entry.
        Log.v(tag, msg);
    }

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
