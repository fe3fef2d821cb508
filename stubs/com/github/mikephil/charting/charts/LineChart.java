// Stand-in for the chart library's line chart: draws each data set as a polyline with circles over the x labels, with y labels on the left; animateX/animateY just redraw.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.text.DecimalFormat;

public class LineChart extends Chart {
    private final XLabels xLabels = new XLabels();
    private final YLabels yLabels = new YLabels();
    private LineData data;
    private boolean drawVerticalGrid = true;
    private boolean drawGridBackground = true;
    private boolean drawLegend = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawVerticalGrid(boolean enabled) {
        drawVerticalGrid = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawLegend(boolean enabled) {
        drawLegend = enabled;
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public YLabels getYLabels() {
        return yLabels;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /**
     * The duration is ignored and the chart only redraws at once, whereas the library animates the
     * lines in over that time.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /**
     * The same holds for the y direction: no animation, just a redraw.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float text = textPaint.getTextSize();
        float left = text * 3, top = text, right = getWidth() - text, bottom = getHeight() - text * 3;
        // The y axis here runs from 0 to the largest value but never below 1, so values 0.2 and
        // 0.5 give a top label of 1; the library fits the axis to the data instead.
        float max = 1;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                max = Math.max(max, e.getVal());
            }
        }
        float stepX = (right - left) / Math.max(data.getXVals().size() - 1, 1);
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1);
        textPaint.setTypeface(xLabels.getTypeface());
        for (int i = 0; i < data.getXVals().size(); i++) {
            String label = data.getXVals().get(i);
            float x = left + stepX * i;
            if (drawVerticalGrid) {
                canvas.drawLine(x, top, x, bottom, paint);
            }
            canvas.drawText(label, x - textPaint.measureText(label) / 2, bottom + text * 1.5f, textPaint);
        }
        textPaint.setTypeface(yLabels.getTypeface());
        int count = Math.max(yLabels.getLabelCount(), 2);
        DecimalFormat format = new DecimalFormat("0.#");
        for (int i = 0; i < count; i++) {
            float y = bottom - (bottom - top) * i / (count - 1);
            canvas.drawLine(left, y, right, y, paint);
            canvas.drawText(format.format(max * i / (count - 1)), 0, y, textPaint);
        }
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (Entry e : set.getEntries()) {
                float x = left + stepX * e.getXIndex(), y = bottom - (bottom - top) * e.getVal() / max;
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (Entry e : set.getEntries()) {
                float x = left + stepX * e.getXIndex(), y = bottom - (bottom - top) * e.getVal() / max;
                canvas.drawCircle(x, y, set.getCircleSize() * density / 2, paint);
                if (drawYValues) {
                    canvas.drawText(format.format(e.getVal()), x, y - text / 2, textPaint);
                }
            }
            if (drawLegend) {
                canvas.drawText(set.getLabel(), left, getHeight() - 4 * density, textPaint);
            }
        }
        drawDescription(canvas);
    }
}
