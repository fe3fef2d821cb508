// Stand-in for the push service's lifecycle class under the name the code calls it: b = pause, c = resume.
package cn.jpush.android.api;

import android.content.Context;

public class c {
    public static void b(Context context) {
        JPushInterface.onPause(context);
    }

    public static void c(Context context) {
        JPushInterface.onResume(context);
    }
}
