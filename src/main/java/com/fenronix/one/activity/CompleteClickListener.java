/*
 * Click handler for the complete button; it hands straight to submitRegistration, which shows the
 * spinner and sends the request.
 */
package com.fenronix.one.activity;

import android.view.View;

class CompleteClickListener implements android.view.View.OnClickListener {
	final RegisterStepTwoActivity activity;

	CompleteClickListener(RegisterStepTwoActivity rsactivity) {
		activity = rsactivity;
	}

	@Override
	public void onClick(View v) {
		activity.submitRegistration();
	}
}
