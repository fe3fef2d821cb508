/*
 * Runs when the success dialog is confirmed: stores the phone number as the login name when it is
 * not empty, then closes the registration screen with result code 8.
 */
package com.fenronix.one.activity;

import com.fenronix.one.global.AppState;
import com.fenronix.one.global.OnConfirmListener;
import com.fenronix.one.util.DateValidator;
import com.fenronix.one.util.EncryptedPreferences;

class RegisterConfirmListener implements OnConfirmListener {
	final RegisterCallback owner;

	RegisterConfirmListener(RegisterCallback registerCallback) {
		owner = registerCallback;
	}

	@Override
	public void onConfirm() {

		if (!DateValidator.isEmpty(owner.activity.phone)) {
			EncryptedPreferences.getInstance(owner.activity.getContext()).putString(
					AppState.KEY_LOGIN_NAME, owner.activity.phone);
		}
		
		// Result code 8 is set only on this success path; the back button finishes without a
		// result.
		owner.activity.setResult(8);
		owner.activity.finish();
	}
}
