/*
 * Decides on launch whether to show the main tabs or the guide by comparing stored preferences
 * with the installed version code, then opens one of them and closes itself.
 */
package com.fenronix.one.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.fenronix.one.global.MyApplication;
import com.fenronix.one.util.AppPreferences;

/**
 * Entry point that routes to the main tabs or the guide
 * 
 */
public class EntryActivity extends Activity {
	int appVersionCode = 0;

	/**
	 * To the main activity
	 */
	public void startMainTab() {
		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
		// Finishing removes this routing screen from the back stack, so Back does not return here.
		finish();
	}

	/**
	 * To the guide
	 */
	public void startGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		appVersionCode = MyApplication.getInstance().getPackageInfo().versionCode;

		// The main tabs open only if the first-open flag equals "true" in any case and the stored
		// version string matches the installed code; a null value or a mismatch (stored "3",
		// installed 4) shows the guide.
		if (AppPreferences.getFirstOpen() != null
				&& AppPreferences.getFirstOpen().equalsIgnoreCase("true")
				&& AppPreferences.getVersionCode() != null
				&& AppPreferences.getVersionCode().equals(
						String.valueOf(appVersionCode))) {
			startMainTab();
		} else {
			startGuide();
		}
	}

	@Override
	protected void onPause() {
		// JPush is told about each pause and resume of this screen.
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}
}
