/*
 * Back button handler for the system message screen; finishing the activity is its only action.
 */
package com.fenronix.one.activity;

import android.view.View;

class SystemMsgBackClickListener implements android.view.View.OnClickListener{	
	final SystemMsgActivity activity;

	SystemMsgBackClickListener(SystemMsgActivity systemMsgActivity) {
		activity = systemMsgActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
