/*
 * Keeps browser history and bookmarks in one SQLite table, where the bookmark column is 1 for a
 * bookmark and 0 for a history entry. Callers get the shared helper from getInstance. They then
 * read one list at a time with getBookmarks or getHistory, and change rows with insert, delete or
 * deleteAllHistory. Each query filters on the flag, so the two lists never mix. insert first
 * checks for an existing row with the same url and flag, so each list holds a URL at most once.
 */
package com.ixrevo.hd.downloader.controller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrevo.hd.downloader.model.URLItem;

import java.util.ArrayList;

public class HisBookHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "HisBook.db";

    private static final String TABLE_NAME = "tbl_hisbook";
    private static final int SCHEMA_VERSION = 1;

    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String BOOKMARK = "bookmark";

    /**
     * Created lazily in getInstance; the synchronized method keeps racing threads from building
     * two helpers.
     */
    private static HisBookHelper instance;

    private HisBookHelper(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    }

    /**
     * Only the first call's context reaches the constructor; contexts passed later are ignored.
     */
    public static synchronized HisBookHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HisBookHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key (url, bookmark) lets one URL exist once as history and once as
        // bookmark. The column order matters because readers fetch title and url by index 0 and 1.
        String sqlCommand = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                "" + TITLE + " TEXT, " +
                "" + URL + " TEXT NOT NULL, " +
                "" + BOOKMARK + " INTEGER NOT NULL, PRIMARY KEY (" + URL + ", " + BOOKMARK + "));";

        db.execSQL(sqlCommand);
    }

    public ArrayList<URLItem> getBookmarks() {
        SQLiteDatabase dbRead = getReadableDatabase();

        String sqlCommand = "SELECT * FROM " + TABLE_NAME +
                " WHERE " + BOOKMARK + "=" + 1;
        Cursor result = dbRead.rawQuery(sqlCommand, null);

        ArrayList<URLItem> list = new ArrayList<>();

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        result.moveToFirst();
        while (!result.isAfterLast()) {
            // SELECT * returns columns in table order, so index 0 is title and index 1 is url.
            String title = result.getString(0);
            String url = result.getString(1);
            URLItem item = new URLItem(title, url, 1);
            list.add(item);
            result.moveToNext();
        }

        result.close();
        return list;
    }

    public ArrayList<URLItem> getHistory() {
        SQLiteDatabase dbRead = getReadableDatabase();

        String sqlCommand = "SELECT * FROM " + TABLE_NAME +
                " WHERE " + BOOKMARK + "=" + 0;
        Cursor result = dbRead.rawQuery(sqlCommand, null);

        ArrayList<URLItem> list = new ArrayList<>();

        result.moveToFirst();
        while (!result.isAfterLast()) {
            String title = result.getString(0);
            String url = result.getString(1);
            URLItem item = new URLItem(title, url, 0);
            list.add(item);
            result.moveToNext();
        }

        result.close();
        return list;
    }

    public long insert(URLItem item) {
        SQLiteDatabase dbRead = getReadableDatabase();
        String sqlCommand;
        if (item.isBookmark()) {
            sqlCommand = "SELECT * " +
                    " FROM " + TABLE_NAME + " WHERE " + URL + "=?" +
                    " and " + BOOKMARK + "='1'";
        } else {
            sqlCommand = "SELECT * " +
                    " FROM " + TABLE_NAME + " WHERE " + URL + "=?" +
                    " and " + BOOKMARK + "='0'";
        }
        Cursor result = dbRead.rawQuery(sqlCommand, new String[]{String.valueOf(item.getUrl())});

        long rowId;
        // A matching url with the same flag already exists, so nothing is written and -1 comes
        // back. SQLiteDatabase.insert also returns -1 on failure, so callers see both cases alike.
        if (result.getCount() > 0)
            rowId = -1;

        else {
            SQLiteDatabase dbWrite = getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put(TITLE, item.getTitle());
            cv.put(URL, item.getUrl());
            if (item.isBookmark())
                cv.put(BOOKMARK, 1);
            else
                cv.put(BOOKMARK, 0);
            rowId = dbWrite.insert(TABLE_NAME, null, cv );
        }

        result.close();
        return rowId;
    }

    public boolean delete(URLItem item) {
        SQLiteDatabase dbWrite = getWritableDatabase();

        // url and the flag are matched, so the URL stays in the other list.
        return dbWrite.delete(TABLE_NAME, URL + "=? and " + BOOKMARK + "=?",
                new String[]{item.getUrl(), item.isBookmark() ? "1" : "0"}) > 0;
    }

    /**
     * Returns the number of history rows removed; bookmark rows are kept.
     */
    public int deleteAllHistory() {
        SQLiteDatabase dbWrite = getWritableDatabase();

        return dbWrite.delete(TABLE_NAME, BOOKMARK + "=?", new String[]{"0"});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored entry before the table is recreated.
        String sqlCommand = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sqlCommand);
        onCreate(db);
    }
}
