package com.fenronix.one.custom.view;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view vertically from one offset to another.
 */
public class ViewAnimator {
    /**
     * from and to are vertical pixel offsets from the view's own place. The slide takes 300 ms.
     */
    public static void animate(View view, int from, int to) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, from, to);
        animation.setDuration(300);
        view.startAnimation(animation);
    }
}
