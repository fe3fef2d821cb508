/*
 * Gathers small stateless helpers that convert units, encode query strings, act on views and
 * streams, and query the system about media, orientation, intents and background tasks. Helpers
 * that need a context take it from the application singleton rather than from a parameter.
 */
package com.fenronix.lib.support.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.view.SoundEffectConstants;
import android.view.View;

import com.fenronix.lib.support.lib.MyAsyncTask;
import com.fenronix.one.global.MyApplication;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class AppUtils {

    public static int dpToPx(int dp) {
        float density = MyApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 10 dp at density 2.625
        // gives 26.75 and so 26 px.
        return (int) (dp * density + 0.5);
    }

    /**
     * A null map gives an empty string. Entries with a null value are skipped, and the rest are
     * URL-encoded as UTF-8 and joined with & in the map's iteration order, e.g. {a: "x y", b:
     * null} gives a=x+y.
     */
    public static String buildQueryString(final Map<String, String> queryData) {
        if (queryData != null) {
            final StringBuilder sb = new StringBuilder();
            boolean isFirst = true;
            for (final String key : queryData.keySet()) {
                final String value = queryData.get(key);
                if (value != null) {
                    // The flag puts & only between pairs actually written, so skipped entries
                    // leave no stray separator.
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        sb.append("&");
                    }

                    try {
                        sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
                                .append(URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {

                    }
                }
            }

            return sb.toString();
        } else {
            return "";
        }
    }

    public static void playClickSound(View view) {
        view.playSoundEffect(SoundEffectConstants.CLICK);
    }

    public static void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
    }

    public static void logException(Exception e) {
        e.printStackTrace();
    }


    public static void scanMediaFile(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the header is read, to learn the MIME type; outMimeType stays null if the file
        // can't be decoded, and the scan is still requested.
        BitmapFactory.decodeFile(filepath, options);
        final String mimeType = options.outMimeType;
        MediaScannerConnection.scanFile(MyApplication.getInstance(), new String[]{filepath},
                new String[]{mimeType}, null);
    }

    public static boolean alwaysSupported() {
        return true;
    }


    public static boolean isPortrait() {
        return MyApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean canHandleIntent(Activity context, final Intent intent) {

        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> raList = packageManager.queryIntentActivities(intent, 0);
        // True when at least one activity resolves the intent.
        return raList.size() > 0;
    }

    public static boolean isTaskFinished(MyAsyncTask task) {
        // A null task counts as finished, so callers can treat "never started" the same as "done".
        return task == null || task.getStatus() == MyAsyncTask.Status.FINISHED;
    }
}
