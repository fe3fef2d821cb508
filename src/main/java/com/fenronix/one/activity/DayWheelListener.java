/*
 * Keeps the birthday in step with the day wheel: every change of that wheel rebuilds the date
 * string from all three wheels.
 */
package com.fenronix.one.activity;

import com.fenronix.one.timeview.OnWheelChangedListener;
import com.fenronix.one.timeview.WheelView;

class DayWheelListener implements OnWheelChangedListener {
	final RegisterStepTwoActivity activity;

	DayWheelListener(RegisterStepTwoActivity rsactivity) {
		activity = rsactivity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		activity.updateBirthday();
	}
}
