/*
 * Back button handler for the user agreement screen; it closes that screen by finishing it.
 */
package com.fenronix.one.activity;

import android.view.View;

class UserAgreementBackClickListener implements android.view.View.OnClickListener {
	final UserAgreementActivity activity;
	UserAgreementBackClickListener(UserAgreementActivity uaactivity) {
		activity = uaactivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
