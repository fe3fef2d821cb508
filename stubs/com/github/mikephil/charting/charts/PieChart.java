// Stand-in for the chart library's pie chart: draws the slices (with a hole) and a legend right of the chart; animateXY just redraws, highlightValues highlights nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;

public class PieChart extends Chart {
    private final Legend legend = new Legend();
    private PieData data;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;
    private boolean drawHole = true;
    private boolean drawXValues = true;
    private boolean usePercentValues = false;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValueTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setValueTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setDrawXValues(boolean enabled) {
        drawXValues = enabled;
    }

    // The stand-in is not turned by touch.
    public void setRotationEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * Both durations are ignored and the pie is drawn at once, whereas the library sweeps it in
     * over these times.
     */
    public void animateXY(int xMillis, int yMillis) {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /**
     * The highlights are ignored and no slice is ever drawn raised; where the library clears any
     * highlight for a null argument, nothing changes here either.
     */
    public void highlightValues(Highlight[] highlights) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        ArrayList<Entry> entries = set.getEntries();
        ArrayList<String> names = data.getXVals();
        float text = textPaint.getTextSize(), total = 0, legendWidth = 0;
        for (int i = 0; i < entries.size(); i++) {
            total += entries.get(i).getVal();
            legendWidth = Math.max(legendWidth, textPaint.measureText(names.get(i)) + text + legend.getXEntrySpace() * density * 2);
        }
        float cx = (getWidth() - legendWidth) / 2, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - text;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle, space = set.getSliceSpace();
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getVal(), sweep = total == 0 ? 0 : 360 * value / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + space / 2, Math.max(sweep - space, 0), true, paint);
            String label = drawXValues ? names.get(i) + " " : "";
            if (drawYValues) {
                label += usePercentValues ? Math.round(100 * value / total) + "%" : String.valueOf(value);
            }
            double middle = Math.toRadians(angle + sweep / 2);
            canvas.drawText(label, cx + (float) Math.cos(middle) * radius * 0.75f - textPaint.measureText(label) / 2,
                    cy + (float) Math.sin(middle) * radius * 0.75f, textPaint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100, paint);
        }
        for (int i = 0; i < entries.size(); i++) {
            float x = getWidth() - legendWidth + legend.getXEntrySpace() * density, y = text + i * (text + legend.getYEntrySpace() * density);
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, y - text * 0.8f, x + text * 0.8f, y, paint);
            canvas.drawText(names.get(i), x + text, y, textPaint);
        }
        drawDescription(canvas);
    }
}
