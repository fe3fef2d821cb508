/*
 * Sends the back button to MainActivity.confirmExit, which asks first if a post is still being
 * sent.
 */
package com.fenronix.photo.activity;

import android.view.View;

class PostBackClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	PostBackClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmExit();
	}
}
