// Stand-in for the chart library's line data set under the names the code calls: b = line width, a(float) = circle size, a(int) = highlight colour, d = line colour, g = circle colour.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineDataSet extends DataSet {
    private float lineWidth = 1f;
    private float circleSize = 4f;
    private int circleColor = getColor(0);

    public LineDataSet(ArrayList<Entry> entries, String label) {
        super(entries, label);
    }

    public void b(float width) {
        lineWidth = width;
    }

    public void a(float size) {
        circleSize = size;
    }

    // The stand-in highlights nothing, so it has no use for the highlight colour.
    public void a(int color) {
    }

    public void d(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    public void g(int color) {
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
