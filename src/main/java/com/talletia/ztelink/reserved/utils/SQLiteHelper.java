package com.talletia.ztelink.reserved.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local database of the notify and block number lists that MarkNumberHelper reads and writes.
 * The number is column 1 of each table.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "MarkNumber.db";
    private static final int DB_VERSION = 1;

    public SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + MarkNumberHelper.BlockMarkNumber + "(_id integer primary key autoincrement, number text)");
        db.execSQL("create table " + MarkNumberHelper.NotifyMarkNumber + "(_id integer primary key autoincrement, number text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
