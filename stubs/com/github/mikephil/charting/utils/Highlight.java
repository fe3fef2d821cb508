// Stand-in for the chart library's highlight; the code only passes a null array of it.
package com.github.mikephil.charting.utils;

public class Highlight {
}
