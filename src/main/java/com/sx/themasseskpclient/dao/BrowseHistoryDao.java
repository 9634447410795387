/*
 * Records browsing history in the info table of the database reached through BhisDBOpenHelper, and
 * reads it back as LllsBean objects. Each method opens the database, does one insert, delete or
 * query, and closes it before returning, so no connection is held between calls.
 */
package com.sx.themasseskpclient.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sx.themasseskpclient.bean.LllsBean;

import java.util.ArrayList;
import java.util.List;

public class BrowseHistoryDao {
    private BhisDBOpenHelper helper;

    public BrowseHistoryDao(Context context) {
        helper = new BhisDBOpenHelper(context);
    }

    public long add(String title, String from, String time,String oid, String ourl) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("ofrom", from);
        values.put("otime", time);
        values.put("oid", oid);
        values.put("ourl", ourl);
        // insert returns the new row id, or -1 if the row could not be inserted.
        long rowid = db.insert("info", null, values);
        db.close();
        return rowid;
    }

    public int delete(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns how many rows matched the given _id, so 0 means nothing was deleted.
        int result = db.delete("info", "_id=?", new String[]{id});
        db.close();
        return result;
    }

    public List<LllsBean> findAll() {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<LllsBean> infos = new ArrayList<>();
        // 按 oid 分组，取最近的 10 条
        Cursor cursor = db.query("info", new String[] {
                "_id","title","ofrom","otime","oid","ourl"
        }, null, null, "oid", null, "_id desc", "10");
        // The query groups rows by oid, sorts the groups by _id descending and keeps at most 10,
        // so repeated oid values collapse to one entry; which row of a group supplies the other
        // columns is left to SQLite.
        while (cursor.moveToNext()) {
            LllsBean info = new LllsBean();
            // Indexes 0 to 5 follow the order of the projection array in the query, so the two
            // must change together.
            String id = cursor.getString(0);
            String title = cursor.getString(1);
            String from = cursor.getString(2);
            String time = cursor.getString(3);
            String oid = cursor.getString(4);
            String ourl = cursor.getString(5);
            info.setId(id);
            info.setTitle(title);
            info.setFrom(from);
            info.setTime(time);
            info.setOid(oid);
            info.setOurl(ourl);
            infos.add(info);
        }
        cursor.close();
        db.close();
        return infos;
    }

}
