/*
 * Opens the user agreement screen when the agreement text on the second registration step is
 * tapped, without finishing that step, so going back returns to it.
 */
package com.fenronix.one.activity;

import android.content.Intent;
import android.view.View;

class AgreementClickListener implements android.view.View.OnClickListener {
	final RegisterStepTwoActivity activity;

	AgreementClickListener(RegisterStepTwoActivity registerStepTwoActivity) {
		activity = registerStepTwoActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, UserAgreementActivity.class);

		activity.startActivity(intent);
	}
}
