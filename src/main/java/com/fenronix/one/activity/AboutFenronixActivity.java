/*
 * About screen: shows the version name from the app's package info after a fixed label, closes on
 * the back button and opens FeedBackActivity from the feedback button.
 */
package com.fenronix.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.global.MyApplication;

/**
 * The app's name and version, and the way to the feedback screen.
 */
public class AboutFenronixActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_about_activity);

		((TextView) findViewById(R.id.version)).setText("版本 " + MyApplication.getInstance().getPackageInfo().versionName);
		// finish closes only this screen and returns to the one that opened it.
		findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens on top of this screen, which stays beneath it in the back stack.
				startActivity(new Intent(AboutFenronixActivity.this, FeedBackActivity.class));
			}
		});
	}
}
