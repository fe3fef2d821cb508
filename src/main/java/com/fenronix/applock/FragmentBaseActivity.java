/*
 * Gives FragmentActivity subclasses the same behaviour as BaseActivity: registration with
 * AppManager on create, and each lifecycle callback forwarded after super runs. It reuses
 * BaseActivity's static listener, so one setLifecycleListener call covers both kinds of activity.
 */
package com.fenronix.applock;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenronix.one.app.AppManager;

public class FragmentBaseActivity extends FragmentActivity {
	public FragmentBaseActivity getActivity() {
		return this;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		// Checked on each callback, since the shared listener may be unset or replaced at any
		// time.
		if (BaseActivity.lifecycleListener != null) {
			BaseActivity.lifecycleListener.onActivityCreated(this);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (BaseActivity.lifecycleListener != null) {
			BaseActivity.lifecycleListener.onActivityDestroyed(this);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (BaseActivity.lifecycleListener != null) {
			BaseActivity.lifecycleListener.onActivityPaused(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (BaseActivity.lifecycleListener != null) {
			BaseActivity.lifecycleListener.onActivityResumed(this);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (BaseActivity.lifecycleListener != null) {
			BaseActivity.lifecycleListener.onActivitySaveInstanceState(this);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (BaseActivity.lifecycleListener != null) {
			BaseActivity.lifecycleListener.onActivityStarted(this);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (BaseActivity.lifecycleListener != null) {
			BaseActivity.lifecycleListener.onActivityStopped(this);
		}
	}
	
}
