/*
 * Loads pictures by URL into image views from three places in turn: a memory cache of 60 bitmaps,
 * then the file PictureCacheDao records for the URL, then a download into the cache folder for the
 * given method, which is then recorded in PictureCacheDao. display runs on the caller's thread and
 * checks only memory there. File and network work runs on a pool of three threads, and each result
 * is posted back to the main thread. The view's tag holds the URL last asked for, so late results
 * for an older URL are dropped.
 */
package com.fenronix.lib.support.asyncdrawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.fenronix.lib.support.database.PictureCacheDao;
import com.fenronix.lib.support.file.FileLocationMethod;
import com.fenronix.lib.support.file.FileUtils;
import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.settings.AppSettings;
import com.fenronix.one.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures by URL in image views (avatars, previews): from memory, else from the file
 * PictureCacheDao names for the URL, else downloaded into the method's folder and indexed there.
 */
public class AsyncDrawableLoader {
    private static AsyncDrawableLoader instance;

    /**
     * Three worker threads, so at most three loads run at once and further requests wait in the
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * sizeOf is not overridden, so the limit of 60 counts bitmaps, not bytes.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(60);

    public static synchronized AsyncDrawableLoader getInstance() {
        if (instance == null) {
            instance = new AsyncDrawableLoader();
        }
        return instance;
    }

    /**
     * The view remembers the last URL asked for it, so a recycled row never shows a picture that
     * arrives late for its previous URL.
     */
    public void display(final ImageView view, final String url, final FileLocationMethod method) {
        // Set before the empty check, so an empty URL still stops a pending picture for an older
        // URL from being shown.
        view.setTag(R.id.async_drawable_url, url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = load(url, method);
                // A failed load posts nothing, so the view keeps whatever it already shows.
                if (bitmap == null) {
                    return;
                }
                // Cached even if the view has since moved to another URL, so the next display of
                // this URL is served from memory.
                memoryCache.put(url, bitmap);
                handler.post(new Runnable() {
                    public void run() {
                        // Runs on the main thread; for example, if a row was rebound from URL A to
                        // URL B before A finished, the tag is B and A's bitmap is not shown.
                        if (url.equals(view.getTag(R.id.async_drawable_url))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url, FileLocationMethod method) {
        String path = PictureCacheDao.getPathByUrl(url);
        // A recorded path whose file no longer exists is handled like a URL with no record.
        if (path == null || !new File(path).exists()) {
            // With downloads turned off in settings, only files already stored can be shown.
            if (!AppSettings.isDownloadEnabled()) {
                return null;
            }
            path = FileUtils.getFilePath(url, method);
            if (!download(url, path)) {
                return null;
            }
            // Recorded only after a complete download, so a failed download leaves no index entry.
            PictureCacheDao.savePicture(url, path, method);
        }
        // decodeFile returns null for a file it cannot decode, which display handles like a failed
        // load.
        return BitmapFactory.decodeFile(path);
    }

    private boolean download(String url, String path) {
        try {
            // The URL passes through mapUrl, so a server set in the fenronix.server property
            // serves pictures too.
            HttpURLConnection conn = (HttpURLConnection) new URL(HttpHelper.mapUrl(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(path);
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            conn.disconnect();
            return true;
        } catch (Exception e) {
            Log.e("AsyncDrawableLoader", "download failed: " + url);
            // Removes a partly written file so no truncated picture is left in the cache folder.
            new File(path).delete();
            return false;
        }
    }
}
