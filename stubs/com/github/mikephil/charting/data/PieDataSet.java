// Stand-in for the chart library's pie data set under the names the code calls: a(float) = space between slices, a(ArrayList) = slice colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class PieDataSet extends DataSet {
    private float sliceSpace = 0f;

    public PieDataSet(ArrayList<Entry> entries, String label) {
        super(entries, label);
    }

    public void a(float space) {
        sliceSpace = space;
    }

    public void a(ArrayList<Integer> sliceColors) {
        colors = sliceColors;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
