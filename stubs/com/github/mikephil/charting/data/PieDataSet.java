// Stand-in for the chart library's pie data set: the space between slices and the slice colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class PieDataSet extends DataSet {
    private float sliceSpace = 0f;

    public PieDataSet(ArrayList<Entry> entries, String label) {
        super(entries, label);
    }

    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public void setColors(ArrayList<Integer> sliceColors) {
        colors = sliceColors;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
