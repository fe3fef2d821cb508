/*
 * Runs when the user confirms the success alert. It returns AllPostFragment.RESULT_POST_SENT to
 * the caller and closes the post screen.
 */
package com.fenronix.photo.activity;

import com.fenronix.one.fragment.AllPostFragment;
import com.fenronix.one.global.OnConfirmListener;

class PostSentConfirmListener implements OnConfirmListener{
	
	final SendPostTask task;
	
	PostSentConfirmListener(SendPostTask task){
		this.task = task;
	}

	@Override
	public void onConfirm() {
		// setResult has to come before finish so that the caller receives this code.
		this.task.activity.setResult(AllPostFragment.RESULT_POST_SENT);
		this.task.activity.finish();
	}
}
