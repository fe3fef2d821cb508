// Stand-in for the chart library's data set: its entries, label and colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public class DataSet {
    private final ArrayList<Entry> entries;
    private final String label;
    protected ArrayList<Integer> colors = new ArrayList<Integer>();

    public DataSet(ArrayList<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(Color.rgb(51, 181, 229));
    }

    public ArrayList<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
