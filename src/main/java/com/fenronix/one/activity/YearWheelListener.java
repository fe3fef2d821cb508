/*
 * Resizes the day wheel when the year wheel moves, since February's length depends on the year,
 * then refreshes the birthday.
 */
package com.fenronix.one.activity;

import com.fenronix.one.timeview.OnWheelChangedListener;
import com.fenronix.one.timeview.WheelView;
import com.fenronix.one.timeview.adapters.NumericWheelAdapter;

import java.util.List;

class YearWheelListener implements OnWheelChangedListener {
	final RegisterStepTwoActivity activity;

	private final List longMonths;
	private final List shortMonths;

	YearWheelListener(RegisterStepTwoActivity rsactivity, List list, List list2) {
		activity = rsactivity;
		longMonths = list;
		shortMonths = list2;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue is the new year wheel index, so the year is minYear plus it, e.g. 1900 + 120 =
		// 2020.
		int year_num = activity.minYear + newValue;
		// Long and short months keep 31 or 30 days whatever the year; only month index 1,
		// February, reaches the leap-year branch.
		if (longMonths.contains(String.valueOf(activity.monthWheel
				.getCurrentItem() + 1))) {
			activity.dayWheel.setViewAdapter(new NumericWheelAdapter(
					activity.getContext(), 1, 31));

		} else if (shortMonths.contains(String.valueOf(activity.monthWheel
				.getCurrentItem() + 1))) {
			activity.dayWheel.setViewAdapter(new NumericWheelAdapter(
					activity.getContext(), 1, 30));
		} else {
			// E.g. 2020 is divisible by 4 and not by 100, giving 29 days; 2100 is divisible by 100
			// but not by 400, giving 28.
			if ((year_num % 4) == 0 && (year_num % 100) != 0
					|| (year_num % 400) == 0) {
				activity.dayWheel.setViewAdapter(new NumericWheelAdapter(
						activity.getContext(), 1, 29));
			} else {
				activity.dayWheel.setViewAdapter(new NumericWheelAdapter(
						activity.getContext(), 1, 28));
			}
		}

		activity.updateBirthday();
	}
}
