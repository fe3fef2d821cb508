// Stand-in for the chart library's y-axis labels under the names the code calls: a(Typeface) = font, a(int) = label count.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class YLabels {
    private Typeface typeface;
    private int labelCount = 6;

    public void a(Typeface typeface) {
        this.typeface = typeface;
    }

    public void a(int count) {
        labelCount = count;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getLabelCount() {
        return labelCount;
    }
}
