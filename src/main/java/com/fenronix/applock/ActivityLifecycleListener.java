/*
 * Callbacks for each stage of an activity's life, each given the activity; LockManager implements
 * them and acts only on start, pause and stop.
 */
package com.fenronix.applock;

import android.app.Activity;

public interface ActivityLifecycleListener {
	void onActivityCreated(Activity activity);
	void onActivityDestroyed(Activity activity);
	void onActivityPaused(Activity activity);
	void onActivityResumed(Activity activity);
	void onActivitySaveInstanceState(Activity activity);
	void onActivityStarted(Activity activity);
	void onActivityStopped(Activity activity);
}
