// Stand-in for the chart library's x-axis labels: their position and font.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class XLabels {
    public enum XLabelPosition {
        BOTTOM
    }

    private Typeface typeface;

    // The stand-in draws the labels at the bottom, the one position the code asks for.
    public void setPosition(XLabelPosition position) {
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
