/*
 * Owns the single SQLite database file used by the diary and picture-cache DAOs, and creates both
 * tables on first open. getInstance lazily builds one shared helper from the application object,
 * and is synchronized so concurrent first calls get the same instance. A version increase drops
 * both tables and recreates them empty, so stored data is discarded rather than migrated.
 */
package com.fenronix.lib.support.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenronix.one.global.MyApplication;

public class DatabaseHelper extends SQLiteOpenHelper {
    private final static int DATABASE_VERSION = 2;
    private final static String DATABASE_NAME = "fenronix.db";

    private static DatabaseHelper instance = null;

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(MyApplication.getInstance());
        }
        return instance;
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL("create table diary_table(_id integer primary key autoincrement,uid text,rev1 text,json text);");
        // url is the primary key here, which lets PictureCacheDao.savePicture use replace to
        // overwrite an existing entry for the same url.
        db.execSQL("create table download_pictures_table(_id integer,url text primary key,path text,size integer,time integer,type integer);");
    }

    private void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS diary_table");
        db.execSQL("DROP TABLE IF EXISTS download_pictures_table");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db);
        onCreate(db);
    }

}
