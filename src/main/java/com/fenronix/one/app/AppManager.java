/*
 * Keeps one lazily created instance that records activities as weak references. On exitApp it
 * finishes every one still alive and not already finishing, then forgets them all.
 */
package com.fenronix.one.app;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every created activity (weakly, as nothing removes them) so the app can close them all.
 */
public class AppManager {
    private static AppManager instance;
    /**
     * Weak references let a finished activity be collected even though no code removes its entry.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    public void exitApp(Context context) {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            // Collected activities give null and are skipped.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
