/*
 * Stores message-centre messages in one SQLite table of a private database, which SQLiteOpenHelper
 * opens on the first query or insert. Messages are keyed by the server's msg_id, and new rows
 * start unread. The highest msg_id is what the next poll sends to ask for later messages.
 */
package com.cyrotec.app.mass.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrotec.app.mass.database.dao.interfaces.IPollingMsgDao;

/**
 * The message centre's messages in their own SQLite database.
 */
public class PollingMsgDao extends SQLiteOpenHelper implements IPollingMsgDao {

    private static final String TABLE = "msg_center";

    public PollingMsgDao(Context context) {
        super(context, "polling_msg.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // msg_id is UNIQUE so that a message fetched twice is stored once; insertMsg relies on
        // this through its conflict rule.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " msg_id INTEGER UNIQUE, type TEXT, title TEXT, content TEXT,"
                + " is_read INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public int queryNumMsgCenterNotRead() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "is_read = ?",
                new String[]{"0"});
    }

    @Override
    public void insertMsg(long msgId, String type, String title, String content) {
        ContentValues values = new ContentValues();
        values.put("msg_id", msgId);
        values.put("type", type);
        values.put("title", title);
        values.put("content", content);
        // CONFLICT_IGNORE skips a row whose msg_id is already stored, keeping its read flag; new
        // rows take the default is_read of 0.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    @Override
    public long queryLastMsgId() {
        // IFNULL turns the null that MAX gives on an empty table into 0.
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT IFNULL(MAX(msg_id), 0) FROM " + TABLE, null);
    }
}
