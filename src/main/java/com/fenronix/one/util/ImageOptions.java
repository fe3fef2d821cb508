package com.fenronix.one.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {
    public static DisplayImageOptions pictureOptions() {
        // considerExifParams turns photos upright by their EXIF orientation.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    /**
     * Local photos as stored: the screens that show them turn them upright themselves.
     */
    public static DisplayImageOptions pictureOptionsNoDiscCache() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).build();
    }

    public static DisplayImageOptions transparentOptions() {
        ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
        // One transparent drawable for loading, an empty URI and failure, so nothing shows until
        // the image arrives.
        return new DisplayImageOptions.Builder().showImageOnLoading(transparent)
                .showImageForEmptyUri(transparent).showImageOnFail(transparent)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static DisplayImageOptions plainRgbOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Scales the bitmap to the given width, keeping its ratio, and shows it as a drawable (not
     * through setImageBitmap, which views may override to call this). A width of 0 keeps the size.
     */
    public static void setScaledBitmap(ImageView view, int width, Bitmap bitmap) {
        Bitmap shown = bitmap;
        if (bitmap != null && width > 0 && bitmap.getWidth() > 0) {
            // Integer maths: 400x300 at width 200 gives height 150; a result of 0 is raised to 1
            // because createScaledBitmap needs positive sizes.
            int height = bitmap.getHeight() * width / bitmap.getWidth();
            shown = Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
        }
        view.setImageDrawable(shown == null ? null : new BitmapDrawable(view.getResources(), shown));
    }
}
