package com.fenronix.applock;

import android.app.Activity;
import android.content.Intent;

/**
 * Holds the passcode store, and as the activities' lifecycle listener asks for the passcode
 * whenever the app comes back to the front while a passcode is set.
 */
public class LockManager implements ActivityLifecycleListener {

	/**
	 * Created lazily by getInstance. The one store therefore serves every screen and the lock
	 * check alike.
	 */
	private static LockManager instance;
	private PasscodeStore store = new PreferencesPasscodeStore();
	/*
	 * Moving between screens pauses the old one before the new one starts; leaving the app stops
	 * the last one with no pause after it. So a start right after a stop (or the first start) is
	 * the app coming to the front.
	 */
	private boolean inBackground = true;

	public static synchronized LockManager getInstance() {
		if (instance == null) {
			instance = new LockManager();
		}
		return instance;
	}

	public PasscodeStore getStore() {
		return store;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// The lock screen itself is excluded, so starting it never asks for itself again. With no
		// passcode set, nothing is shown.
		if (inBackground && !(activity instanceof AppLockActivity) && getStore().isEnabled()) {
			Intent intent = new Intent(activity, AppLockActivity.class);
			intent.putExtra("type", 3);
			activity.startActivity(intent);
		}
		// Any start, locked or not, counts as being in front until the next stop.
		inBackground = false;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// On a move between screens the old screen stops after the new one has started. The pause
		// of the next move clears this flag again.
		inBackground = true;
	}

	@Override
	public void onActivityCreated(Activity activity) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// A pause always comes before the next screen starts, so that start is not taken for a
		// return from the background.
		inBackground = false;
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity) {
	}
}
