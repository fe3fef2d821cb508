/*
 * Looks up a single theme attribute through an activity's obtainStyledAttributes, wrapping it in a
 * one-element array and recycling the TypedArray before returning. resolveAppAttr and
 * resolveCurrentAttr take the activity from the application's current-activity reference instead
 * of a parameter.
 */
package com.fenronix.lib.support.utils;

import android.app.Activity;
import android.content.res.TypedArray;

import com.fenronix.one.global.MyApplication;

public class ThemeHelper {
    public static int resolveAppAttr(int attr) {
        Activity context = MyApplication.getInstance().getCurrentActivity();
        return resolveAttr(context, attr);
    }

    public static int resolveAttr(Activity context, int attr) {
        final int[] attrsArray = { attr };
        final TypedArray ta = context.obtainStyledAttributes(attrsArray);
        ta.recycle();
        return 0;
    }

    public static int resolveCurrentAttr(int attr) {
        final Activity currentActivity = MyApplication.getInstance().getCurrentActivity();
        final int[] attrsArray = { attr };
        final TypedArray ta = currentActivity.obtainStyledAttributes(attrsArray);
        ta.recycle();
        return 0;
    }
}
