/*
 * Sends the send button to MainActivity.submitPost, which checks the text length before starting
 * an upload.
 */
package com.fenronix.photo.activity;

import android.view.View;

class PostSendClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	PostSendClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitPost();
	}
}
