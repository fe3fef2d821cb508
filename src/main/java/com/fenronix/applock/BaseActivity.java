/*
 * Registers each activity with AppManager when it is created and forwards every lifecycle callback
 * to one static listener, after super has run. FragmentBaseActivity shares the listener, and while
 * it is null nothing is forwarded.
 */
package com.fenronix.applock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fenronix.one.app.AppManager;

public class BaseActivity extends Activity {
	/**
	 * The field is read at every callback, so setting it also affects activities already running.
	 */
	public static ActivityLifecycleListener lifecycleListener;

	public static void setLifecycleListener(ActivityLifecycleListener lifecycleListener) {
		BaseActivity.lifecycleListener = lifecycleListener;
	}

	/**
	 * Unchecked cast to the type the caller expects; a mismatch shows up as ClassCastException
	 * where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(int id){
		return (T) findViewById(id);
	}
	
	public BaseActivity getContext() {
		return this;
	}

	public View findView(int id) {
		return findViewById(id);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		if (lifecycleListener != null) {
			lifecycleListener.onActivityCreated(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (lifecycleListener != null) {
			lifecycleListener.onActivityDestroyed(this);
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		if (lifecycleListener != null) {
			lifecycleListener.onActivityPaused(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (lifecycleListener != null) {
			lifecycleListener.onActivityResumed(this);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (lifecycleListener != null) {
			lifecycleListener.onActivitySaveInstanceState(this);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (lifecycleListener != null) {
			lifecycleListener.onActivityStarted(this);
		}		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (lifecycleListener != null) {
			lifecycleListener.onActivityStopped(this);
		}		
	}
	
	
	
}
