package com.fenronix.one.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.fenronix.one.R;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.util.AppPreferences;

/**
 * Shown on the first start of each version; after a moment it records that it was seen and
 * goes on to the main tabs.
 */
public class GuideActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fenronix_guide_activity);

		// After 2000 ms the first-open flag and the current version code are stored. The main tabs
		// then replace this screen.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				AppPreferences.setFirstOpen("true");
				AppPreferences.setVersionCode(String.valueOf(MyApplication.getInstance().getPackageInfo().versionCode));
				startActivity(new Intent(GuideActivity.this, MainTabActivity.class));
				// finish takes the guide off the back stack, so going back from the main tabs does
				// not return here.
				finish();
			}
		}, 2000);
	}
}
