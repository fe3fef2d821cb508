/*
 * On confirming the stop dialog, cancels the running SendPostTask with interruption allowed and
 * closes the post screen.
 */
package com.fenronix.photo.activity;

import com.fenronix.one.global.OnConfirmListener;

class StopSendConfirmListener implements OnConfirmListener{
	
	final MainActivity activity;
	
	StopSendConfirmListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		// sendTask is non-null here because confirmExit shows this dialog only when a task exists.
		this.activity.sendTask.cancel(true);
		this.activity.finish();
	}
}
