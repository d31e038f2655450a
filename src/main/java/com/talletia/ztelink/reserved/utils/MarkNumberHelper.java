/*
 * Keeps phone numbers in two SQLite tables, one for blocked numbers and one for notify-marked
 * numbers, and the MarkNumberType's isNotify() picks the table in every method. insertData moves a
 * number into the chosen table after deleting it from the other one. removeData deletes it from
 * the chosen table, and loadNumberData returns that table's numbers. Each call opens its own
 * writable database from the SQLiteHelper, so calls share nothing but the tables.
 */
package com.talletia.ztelink.reserved.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.ztelink.bean.phonebook.data.MarkNumberType;

import java.util.ArrayList;
import java.util.List;

/**
 * 与标记号码有关的数据库操作，将号码写入、删除、读取等
 */
public class MarkNumberHelper {
    /**
     * These names are spliced directly into the SQL strings below.
     */
    public static final String BlockMarkNumber = "BlockMarkNumber";
    public static final String NotifyMarkNumber = "NotifyMarkNumber";
    
    /**
     * The block table is the default target, and a notify type swaps the pair, so the number is
     * deleted from the table it is not being added to.
     */
    public static void insertData(SQLiteHelper helper, String number,MarkNumberType markNumberType) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String tableName_add = BlockMarkNumber;
        String tableName_del = NotifyMarkNumber;
        
        if (markNumberType.isNotify()) {
            tableName_add = NotifyMarkNumber;
            tableName_del = BlockMarkNumber;
        }
        // Any exception skips the remaining statements, so a failed delete means the insert does
        // not run; the database is closed on both paths.
        try {
            db.delete(tableName_del, "number=?", new String[] { number });
            db.execSQL("delete from " + tableName_del + " where number = ?", new String[] { number });
            db.execSQL("insert into " + tableName_add + "(number) values (?)", new String[] { number });
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
        }
    }

    public static void removeData(SQLiteHelper helper, String number,MarkNumberType markNumberType) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String tableName;

        if (markNumberType.isNotify()) {
            tableName = NotifyMarkNumber;
        } else {
            tableName = BlockMarkNumber;
        }

        try {
            db.delete(tableName, "number=?", new String[] { number });
            db.execSQL("delete from " + tableName + " where number=?", new String[] { number });
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
        }
    }

    public static List<String> loadNumberData(SQLiteHelper helper,MarkNumberType markNumberType) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String tableName ;
        Cursor mCursor;
        List<String> data = new ArrayList<String>();
        if(markNumberType.isNotify()) {
            tableName = NotifyMarkNumber;
        }else {
            tableName = BlockMarkNumber;
        }
        mCursor = db.rawQuery("select * from " + tableName, null);
        if (mCursor != null) {
            data.clear();
            while (mCursor.moveToNext()) {
                try {
                    // Index 1 is the second column of select *, which must hold the number. A row
                    // whose read throws is left out and the loop continues.
                    data.add(mCursor.getString(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mCursor.close();
        }
        return data;
    }
}
