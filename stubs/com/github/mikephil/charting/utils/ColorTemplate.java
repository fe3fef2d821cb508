// Stand-in for the chart library's colour lists: five palettes and the default blue.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /**
     * Each list holds other colours than the library's palette of that name.
     */
    public static final int[] LIBERTY_COLORS = {0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB};
    public static final int[] JOYFUL_COLORS = {0xFF64B5F6, 0xFF4FC3F7, 0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784};
    public static final int[] PASTEL_COLORS = {0xFFAED581, 0xFFDCE775, 0xFFFFF176, 0xFFFFD54F, 0xFFFFB74D};
    public static final int[] COLORFUL_COLORS = {0xFFFF8A65, 0xFFA1887F, 0xFFBDBDBD, 0xFF90A4AE, 0xFFEF5350};
    public static final int[] VORDIPLOM_COLORS = {0xFF26A69A, 0xFF42A5F5, 0xFFAB47BC, 0xFFFFCA28, 0xFF8D6E63};

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
