/*
 * Image view that routes every bitmap through ImageOptions.setScaledBitmap, sized from the view's
 * current width.
 */
package com.fenronix.one.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fenronix.one.util.ImageOptions;

public class ZoomImageView extends ImageView{


    public ZoomImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // getWidth() is 0 before the first layout pass, so a bitmap set that early is scaled
        // against zero width.
        ImageOptions.setScaledBitmap(this, getWidth(), bitmap);
    }
}
