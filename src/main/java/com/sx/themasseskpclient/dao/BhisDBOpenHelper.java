/*
 * Creates and opens the SQLite database behind the browsing history, holding the single table
 * info.
 */
package com.sx.themasseskpclient.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 浏览历史数据库，表 info
 */
public class BhisDBOpenHelper extends SQLiteOpenHelper {

    public BhisDBOpenHelper(Context context) {
        // Version 1; the framework calls onUpgrade only when this number is raised.
        super(context, "browsehistory.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. The _id column lets cursors over
        // this table feed a CursorAdapter, and every other column is text, oid and the time
        // included.
        db.execSQL("create table info (_id integer primary key autoincrement, title text, ofrom text, otime text, oid text, ourl text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
