/*
 * Keeps the history of transferred files in one SQLite table. insertItem and queryBySortOrder are
 * both static synchronized, so they lock the class, and each one builds its own short-lived helper
 * on the application context. Rows fall into two groups by sort_order, and a query returns one
 * group in reverse insert order. saveItem passes straight through to insertItem.
 */
package com.leaf.fasttransfer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.leaf.fasttransfer.base.LeafApplication;
import com.leaf.fasttransfer.service.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The history table of sent and received files. Each call opens the database and closes it again.
 */
public class HistoryDao extends SQLiteOpenHelper {
    /**
     * Table name, shared by the CREATE statement, the insert and the query.
     */
    private static final String TABLE = "history";

    /**
     * Private, so only the static methods here create helpers. This is version 1 of "history.db",
     * and onCreate runs the first time the database is opened on a device.
     */
    private HistoryDao(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id AUTOINCREMENT grows with each insert. The query's "_id DESC" relies on this to
        // return the newest row first.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT,"
                + " file_path TEXT, file_type INTEGER, thumb_path TEXT, sort_order INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static synchronized void insertItem(FileInfo item) {
        ContentValues values = new ContentValues();
        values.put("file_name", item.fileName);
        values.put("file_path", item.filePath);
        values.put("file_type", item.fileType);
        values.put("thumb_path", item.thumbPath);
        values.put("sort_order", item.sortOrder);
        // A fresh helper per call. The close below releases the database that getWritableDatabase
        // opened.
        HistoryDao dao = new HistoryDao(LeafApplication.getAppContext());
        dao.getWritableDatabase().insert(TABLE, null, values);
        dao.close();
    }

    public static void saveItem(FileInfo item) {
        insertItem(item);
    }

    /**
     * Rows with the given sortOrder, newest first.
     */
    public static synchronized List<FileInfo> queryBySortOrder(int sortOrder) {
        List<FileInfo> items = new ArrayList<FileInfo>();
        HistoryDao dao = new HistoryDao(LeafApplication.getAppContext());
        // sortOrder is bound as text. SQLite compares it numerically because the sort_order column
        // has INTEGER affinity.
        Cursor cursor = dao.getReadableDatabase().query(TABLE, null, "sort_order = ?",
                new String[]{String.valueOf(sortOrder)}, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            FileInfo item = new FileInfo();
            item.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
            item.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            item.fileType = cursor.getInt(cursor.getColumnIndex("file_type"));
            item.thumbPath = cursor.getString(cursor.getColumnIndex("thumb_path"));
            // Taken from the argument, not read from the row, because the selection guarantees
            // they are equal.
            item.sortOrder = sortOrder;
            items.add(item);
        }
        // The cursor is closed before the helper that owns its database.
        cursor.close();
        dao.close();
        return items;
    }
}
