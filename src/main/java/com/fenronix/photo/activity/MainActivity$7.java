package com.fenronix.photo.activity;

import android.view.View;

/**
 * Send button; validation happens in submitPost.
 */
class MainActivity$7 implements View.OnClickListener {
	
	final MainActivity activity;
	
	MainActivity$7(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitPost();
	}
}
