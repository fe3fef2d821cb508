package com.fenronix.one.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of the post detail screen; it is resized when the soft keyboard opens.
 */
public class ResizeLinearLayout extends LinearLayout {
    /**
     * No behaviour beyond LinearLayout's own.
     */
    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
