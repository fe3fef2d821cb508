package com.fenronix.view.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A RadioGroup laid out as one row of segments; the segment look comes from the buttons' own
 * background in the layout.
 */
public class SegmentedGroup extends RadioGroup {

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after super has read the XML, so any orientation attribute there is overridden.
		setOrientation(HORIZONTAL);
	}
}
