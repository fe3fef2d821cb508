// Stand-in for the chart library's legend: its position and the space between entries.
package com.github.mikephil.charting.utils;

public class Legend {
    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    private float xEntrySpace = 6f;
    private float yEntrySpace = 5f;

    // The stand-in draws the legend right of the chart, the one position the code asks for.
    public void setPosition(LegendPosition position) {
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
