/*
 * Maps wheel indexes to consecutive integers: min 1, max 12 gives 12 items, and index 0 shows "1".
 * Indexes are not range-checked, so any index yields min plus it.
 */
package com.fenronix.one.timeview.adapters;

import android.content.Context;

/**
 * The numbers min..max as wheel items; item i shows min + i.
 */
public class NumericWheelAdapter {
    private Context context;
    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public String getItemText(int index) {
        return String.valueOf(minValue + index);
    }
}
