// Stand-in for the chart library's legend under the names the code calls: a(LegendPosition) = position, a(float) = x space, b(float) = y space.
package com.github.mikephil.charting.utils;

public class Legend {
    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    private float xEntrySpace = 6f;
    private float yEntrySpace = 5f;

    // The stand-in draws the legend right of the chart, the one position the code asks for.
    public void a(LegendPosition position) {
    }

    public void a(float space) {
        xEntrySpace = space;
    }

    public void b(float space) {
        yEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
