/*
 * Resizes the day wheel whenever the month wheel moves, then refreshes the birthday; month and
 * year are wheel indexes, turned into shown values by adding 1 and minYear.
 */
package com.fenronix.one.activity;

import com.fenronix.one.timeview.OnWheelChangedListener;
import com.fenronix.one.timeview.WheelView;
import com.fenronix.one.timeview.adapters.NumericWheelAdapter;

import java.util.List;

class MonthWheelListener implements OnWheelChangedListener {
	final RegisterStepTwoActivity activity;

	private final List longMonths;
	private final List shortMonths;

	MonthWheelListener(RegisterStepTwoActivity rsactivity, List list, List list2) {
		activity = rsactivity;
		longMonths = list;
		shortMonths = list2;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue is the zero-based month index, so index 1 becomes "2", which is in neither list
		// and falls through to the February branch.
		if (longMonths.contains(String.valueOf(newValue + 1))) {
			activity.dayWheel.setViewAdapter(new NumericWheelAdapter(
					activity.getContext(), 1, 31));
		} else if (shortMonths.contains(String.valueOf(newValue + 1))) {
			activity.dayWheel.setViewAdapter(new NumericWheelAdapter(
					activity.getContext(), 1, 30));
		} else {
			// Gregorian leap rule on the year wheel's shown value: with minYear 1900, index 100
			// gives 2000, divisible by 400, so 29 days; index 0 gives 1900, divisible by 100 but
			// not 400, so 28.
			if (((activity.yearWheel.getCurrentItem() + activity.minYear) % 4) == 0
					&& ((activity.yearWheel.getCurrentItem() + activity.minYear) % 100) != 0
					|| ((activity.yearWheel.getCurrentItem() + activity.minYear) % 400) == 0) {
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
