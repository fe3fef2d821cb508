// Stand-in for the chart library's base chart view: the paints, the description and whether values are written.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class Chart extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    /**
     * Starts empty here, while the library's chart shows a default description until one is set.
     */
    protected String description = "";
    protected boolean drawYValues = true;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(12 * density);
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setDrawYValues(boolean enabled) {
        drawYValues = enabled;
        invalidate();
    }

    protected void drawDescription(Canvas canvas) {
        canvas.drawText(description, getWidth() - textPaint.measureText(description) - 4 * density,
                getHeight() - 4 * density, textPaint);
    }
}
