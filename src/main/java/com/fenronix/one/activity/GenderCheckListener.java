/*
 * Maps the checked radio button to the gender text sent at registration, "male" or "female"; any
 * other id keeps the previous value, which starts as "male".
 */
package com.fenronix.one.activity;

import android.widget.RadioGroup;

class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {
	final RegisterStepTwoActivity activity;

	GenderCheckListener(RegisterStepTwoActivity registerStepTwoActivity) {
		activity = registerStepTwoActivity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == activity.maleRadio.getId()) {
			activity.gender = "male";
		} else if (checkedId == activity.femaleRadio.getId()) {
			activity.gender = "female";
		}
	}
}
