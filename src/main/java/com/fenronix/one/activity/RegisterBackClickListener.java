/*
 * Back button on the second registration step; it finishes without setting a result, so the caller
 * gets the default canceled result rather than the 8 set after success.
 */
package com.fenronix.one.activity;

import android.view.View;

class RegisterBackClickListener implements android.view.View.OnClickListener {
	final RegisterStepTwoActivity activity;

	RegisterBackClickListener(RegisterStepTwoActivity registerStepTwoActivity) {
		activity = registerStepTwoActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
