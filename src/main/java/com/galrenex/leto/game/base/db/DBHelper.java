/*
 * Opens the SQLite file leto_user.db at the version the caller passes. On creation it makes sure
 * the userlogin table exists.
 */
package com.galrenex.leto.game.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: table userlogin holds the saved logins (name and password, both encrypted).
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "leto_user.db";

    public DBHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists userlogin(id integer primary key autoincrement, username text, password text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only re-runs the create statement, which skips an existing table, so the old
        // rows and columns stay as they were.
        onCreate(db);
    }
}
