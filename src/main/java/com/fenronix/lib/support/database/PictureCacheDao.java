/*
 * Keeps an index of downloaded picture files in download_pictures_table, keyed by url, with each
 * file's path, byte size, type and last-used time. savePicture records a file and then trims the
 * cache. getPathByUrl refreshes an entry's time whenever it is read, so the time column orders
 * entries by last save or lookup. trimCache uses that order to remove the oldest rows and their
 * files until the total size falls below 500 MB.
 */
package com.fenronix.lib.support.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenronix.one.libs.log.Logger;
import com.fenronix.lib.support.file.FileLocationMethod;

import java.io.File;
import java.util.ArrayList;

public class PictureCacheDao {
    private PictureCacheDao() {

    }

    private static SQLiteDatabase getWritableDb() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }

    private static SQLiteDatabase getReadableDb() {
        return DatabaseHelper.getInstance().getReadableDatabase();
    }

    public static void deleteByUrl(String url) {
        final String deleteImage = "delete from download_pictures_table where url = ?";
        getWritableDb().execSQL(deleteImage, new Object[]{url});
    }

    /**
     * Returns null when no row matches the url. Otherwise it returns the first row's path, after
     * stamping every row with that path with the current time so it counts as recently used.
     */
    public static String getPathByUrl(String url) {
        final SQLiteDatabase db = getReadableDb();
        Cursor cursor = db.query("download_pictures_table",
                null, "url=?", new String[]{url},
                null, null, null);
        String path = null;
        if (cursor.moveToNext()) {
            path = cursor.getString(cursor.getColumnIndex("path"));
        }

        cursor.close();

        if (!TextUtils.isEmpty(path)) {
            final ContentValues values = new ContentValues();
            values.put("time", System.currentTimeMillis());
            getWritableDb().update("download_pictures_table",
                    values, "path=?", new String[]{path});
        }
        return path;
    }

    /**
     * While the cached pictures take 500 MB or more, deletes the 100 least
     * recently used ones and checks again.
     */
    public static void trimCache() {
        long total = 0;
        final Cursor c = getReadableDb().rawQuery("select sum(size) from download_pictures_table",
                null);

        if (c.moveToFirst()) {
            total = c.getLong(0);
        }

        // The byte sum is cut to whole megabytes by integer division. For example, 524,287,999
        // bytes gives 499 and no trim, while 524,288,000 gives exactly 500.
        total = total / 1024 / 1024;
        c.close();

        Logger.log("weiciyuan picture cache size: " + total + "mb");


        if (total >= 500) {
            // Oldest times come first, at most 100 rows per pass; the LIMIT rides inside the
            // orderBy argument.
            final Cursor c2 = getReadableDb().query("download_pictures_table",
                    null, null, null, null, null, "time asc LIMIT 100");

            final ArrayList<String> paths = new ArrayList<>();
            while (c2.moveToNext()) {
                paths.add(c2.getString(c2.getColumnIndex("path")));
            }

            c2.close();

            final String[] pathArray = paths.toArray(new String[paths.size()]);
            final StringBuilder sb = new StringBuilder();

            // Builds one placeholder per path, e.g. three paths give ?,?,? so each path is bound
            // as a separate argument.
            for (int i = 0, count = pathArray.length; i < count; i++) {
                if (i < count - 1) {
                    sb.append("?,");
                } else {
                    sb.append("?");
                }
            }

            final String sql = String.format("delete from download_pictures_table where path in (%s)", sb.toString());

            getWritableDb().execSQL(sql, pathArray);

            // Rows are removed first, then the files; a file that no longer exists just makes
            // delete return false.
            for (String path : paths) {
                new File(path).delete();
            }


            // Re-checks the total after each batch and repeats until it drops below 500 MB.
            trimCache();
        }
    }

    public static void savePicture(String url, String path, FileLocationMethod method) {
        final ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("path", path);
        values.put("time", System.currentTimeMillis());
        // Avatars get type 1 and every other location method gets type 2.
        int type = 2;
        switch (method) {
            case avatar_large:
            case avatar_small:
                type = 1;
                break;
        }
        values.put("type", type);
        // File.length gives 0 for a missing file, so such an entry adds nothing to the cache
        // total.
        values.put("size", new File(path).length());
        getWritableDb().replace("download_pictures_table",
                "url", values);

        // Locking on the class keeps two savePicture calls from trimming at the same time and
        // picking the same batch.
        synchronized (PictureCacheDao.class) {
            trimCache();
        }
    }

    /**
     * Looks up the path first, which also refreshes its time, and deletes the row only if one
     * exists; the file on disk is left in place.
     */
    public static void removePicture(String url) {
        final String path = getPathByUrl(url);
        if (path != null) {
            deleteByUrl(url);
        }
    }

}
