/*
 * A RelativeLayout that keeps itself square. It takes its size from the parent's constraints, then
 * measures itself and its children with an exact spec equal to that width in both directions.
 */
package com.fenronix.one.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthM, int heightM) {
        // With a minimum of 0, getDefaultSize gives the spec's size for AT_MOST and EXACTLY and 0
        // for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthM), getDefaultSize(0, heightM));

        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();

        // Use the width for both dimensions to keep the layout square
        int childNeedMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);

        // super.onMeasure sets the measured size again. For example, an exact 300 by 500 spec ends
        // as 300 by 300.
        super.onMeasure(childNeedMeasureSpec, childNeedMeasureSpec);
    }

}
