/*
 * Stores one JSON text per uid in diary_table through the shared DatabaseHelper connection.
 * saveDiary clears any rows for the uid before inserting, so rows written through it stay one per
 * uid, and loadDiary reads the json column back.
 */
package com.fenronix.lib.support.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseBackup {


    private static SQLiteDatabase getWritableDb() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }

    public static void deleteDiary(String uid) {

        final String deleteSql = "delete from diary_table where uid = ?";

        getWritableDb().execSQL(deleteSql, new Object[]{uid});
    }


    /**
     * Delete-then-insert acts as an upsert because diary_table has no unique constraint on uid.
     */
    public static void saveDiary(String uid,String json) {
       deleteDiary(uid);
       insertDiary(uid,json);
    }


    private static SQLiteDatabase getReadableDb() {
        return DatabaseHelper.getInstance().getReadableDatabase();
    }

    public static String loadDiary(String uid) {
        String json = "";
        if (uid != null) {
            final String query = "select * from diary_table where uid = ?";

            final SQLiteDatabase db = getReadableDb();

            final Cursor cursor = db.rawQuery(query, new String[]{uid});

            // If several rows match, the last one read wins. With no match, or a null uid, the
            // empty string is returned.
            while (cursor.moveToNext()) {
                json = cursor.getString(cursor.getColumnIndex("json"));
            }

            cursor.close();
        }

        return json;
    }

    public static void insertDiary(String uid,String json) {
        final ContentValues cv = new ContentValues();

        cv.put("uid", uid);
        cv.put("json", json);

        // "_id" is the null-column hack passed to insert; the id itself comes from autoincrement.
        getWritableDb().insert("diary_table", "_id", cv);
    }

}
