/*
 * Helpers for picture files: rotateBitmap reads a file's EXIF orientation and returns an upright
 * copy, and saveBitmap writes a bitmap to a path as JPEG at quality 90. Neither throws an
 * IOException to the caller; failures are logged and end in the unchanged bitmap or false.
 */
package com.fenronix.lib.support.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Turns the bitmap upright by the EXIF orientation of the file at path; a file without one
     * gives the bitmap back unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            // A missing tag reads as ORIENTATION_NORMAL; any value but the three rotations,
            // mirrored ones included, leaves degrees at 0.
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            // An unreadable file is logged and handled like an upright picture.
            Log.e("ImageUtils", "read exif failed: " + path);
        }
        if (degrees == 0) {
            // Returns the very bitmap passed in, not a copy.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The filter flag smooths the rotated pixels; width and height swap for 90 and 270, so
        // 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // compress reports whether the write succeeded; the stream is closed in finally either
            // way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("ImageUtils", "save bitmap failed: " + path);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("ImageUtils", "close failed: " + path);
                }
            }
        }
    }
}
