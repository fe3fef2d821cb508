// Stand-in for the chart library's highlight under the name the code calls it; the code only passes a null array of it.
package com.github.mikephil.charting.utils;

public class c {
}
