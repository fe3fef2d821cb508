// Stand-in for the chart library's line data set: line width, circle size and colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineDataSet extends DataSet {
    private float lineWidth = 1f;
    private float circleSize = 4f;
    private int circleColor = getColor(0);

    public LineDataSet(ArrayList<Entry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    // The stand-in highlights nothing, so it has no use for the highlight colour.
    public void setHighLightColor(int color) {
    }

    public void setColor(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public int getCircleColor() {
        return circleColor;
    }
}
