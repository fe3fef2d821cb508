/*
 * Draws three numbers from a NumericWheelAdapter, the current one black between grey neighbours,
 * and moves through items as the finger drags. Drags and outside callers both go through
 * setCurrentItem, which checks or wraps the index and notifies the listeners before redrawing. One
 * row height serves measuring, drawing and drag stepping.
 */
package com.fenronix.one.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenronix.one.timeview.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: the current item in the middle, its neighbours above and below; dragging
 * moves it one item per row height.
 */
public class WheelView extends View {
    private NumericWheelAdapter viewAdapter;
    private boolean cyclic = false;
    private int currentItem = 0;
    private List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    /**
     * Pixels per item: 36 dp, so 72 px at density 2; drag distance is divided by it.
     */
    private int rowHeight;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rowHeight = (int) (36 * density);
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(NumericWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps into 0..count-1, negatives too: with 12 items, -1 becomes 11 and 13 becomes 1.
            index = (index % count + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates a copy, so a listener that adds another listener during the callback does
            // not disturb the loop.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changedListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is three rows unless the parent's spec forces or caps it; width follows the
        // platform default.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * 3, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        float middle = getHeight() / 2f;
        for (int offset = -1; offset <= 1; offset++) {
            int index = currentItem + offset;
            // Cyclic wheels wrap the neighbours, so item 0 shows the last item above it; otherwise
            // neighbours past either end are left blank.
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            // The baseline sits a third of the text size below the row centre, roughly centring
            // the digits vertically.
            canvas.drawText(viewAdapter.getItemText(index), getWidth() / 2f,
                    middle + offset * rowHeight + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging up gives positive steps, moving to later items; the cast truncates, so a
            // partial row does nothing yet.
            int steps = (int) ((lastY - event.getY()) / rowHeight);
            if (steps != 0) {
                // Only whole rows are taken off lastY, so the rest carries over: at 72 px rows a
                // 150 px drag moves 2 items and leaves 6 px pending.
                lastY -= steps * rowHeight;
                setCurrentItem(currentItem + steps);
            }
        }
        // Consuming ACTION_DOWN is what makes the following move events arrive here.
        return true;
    }
}
