/*
 * Works out where a bitmap actually appears on screen inside an ImageView, assuming it is scaled
 * to fit and centred within the padded area. It starts from the view's visible rectangle on
 * screen, or from its screen location and full size when no part is visible. It then shrinks that
 * rectangle by the empty margins left on each side. getContentView returns the activity's root
 * content view.
 */
package com.fenronix.lib.support.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ImageBounds {
    /**
     * Returns the on-screen bounds of the bitmap shown in the view, or null
     * when the view does not show a bitmap.
     */
    public static Rect getImageBounds(ImageView imageView) {
        Rect bounds = null;
        Drawable drawable = imageView.getDrawable();
        Bitmap bitmap = null;
        if ((drawable instanceof BitmapDrawable)) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        bounds = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible; the screen
        // position plus the view size then stands in for it.
        if (!imageView.getGlobalVisibleRect(bounds)) {
            int[] location = new int[2];
            imageView.getLocationOnScreen(location);
            bounds.left = location[0];
            bounds.top = location[1];
            bounds.right = (bounds.left + imageView.getWidth());
            bounds.bottom = (bounds.top + imageView.getHeight());
        }
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            final float widthScale = (float) viewWidth / (float) bitmapWidth;
            final float heightScale = (float) viewHeight / (float) bitmapHeight;
            int actualHeight;
            int actualWidth;
            // The smaller scale makes the bitmap fit in both dimensions. For example, a 400x100
            // bitmap in a 200x100 view gives scales of 0.5 and 1.0, so the width scale yields
            // 200x50 with a 25 px margin top and bottom.
            if (widthScale > heightScale) {
                actualHeight = (int) (bitmapHeight * heightScale);
                actualWidth = (int) (bitmapWidth * heightScale);
            } else {
                actualWidth = (int) (bitmapWidth * widthScale);
                actualHeight = (int) (bitmapHeight * widthScale);
            }
            final int widthPadding = (viewWidth - actualWidth) / 2;
            final int heightPadding = (viewHeight - actualHeight) / 2;
            bounds.set(bounds.left + widthPadding, bounds.top + heightPadding,
                    bounds.right - widthPadding, bounds.bottom - heightPadding);
        }
        // A non-bitmap drawable, or no drawable, gives null even though bounds were computed.
        return bitmap != null ? bounds : null;
    }

    public static View getContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

}
