package com.talletia.feedback.exception.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.feedback.exception.sdk.Log;
import com.talletia.feedback.exception.sdk.util.Constants;

import java.util.ArrayList;

/**
 * Stores exception records in the local "exceptions" table. Every method opens a writable database
 * and closes it before returning, so no handle stays open between calls.
 */
public class ExceptDao implements ExcepDDM {
	private String table;
	private DBHelper helper;

	public ExceptDao() {
		table = "exceptions";
		helper = DBHelper.getInstance();
	}

	/**
	 * @Description insert exception records to database
	 * @param excep
	 *            exception info
	 * @return -1 failed;other number success
	 */
	@Override
	public long insertExcept(String excep) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(Constants.F_CONTENT, excep);
			// Returns the new row id, or -1 if SQLite rejects the row. The finally block still
			// closes the database after this value is computed.
			return db.insert(table, null, values);
		} catch (Exception e) {
			Log.e(e.toString());
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		// Reached only after an exception was caught and logged.
		return -1;
	}

	/**
	 * @Description get the exception info while submit one exception
	 * @param fileID
	 *            the unique exception record id
	 * @return the exception string(JSON format) have constructed
	 */
	@Override
	public String getJsonString(Integer fileID) {
		SQLiteDatabase db = null;
		String content = "";
		try {
			db = helper.getWritableDatabase();
			Cursor cursor = db.query(table, new String[] { Constants.F_CONTENT }, "id=?",
					new String[] { String.valueOf(fileID) }, null, null, null);
			if (cursor != null) {
				// If several rows match, the last one wins. If none match, or on error, the result
				// stays "".
				while (cursor.moveToNext()) {
					content = cursor.getString(cursor.getColumnIndex(Constants.F_CONTENT));
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(e.toString());
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return content;
	}

	/**
	 * @Description get the wait to submit/send exception file id
	 * @return all exception record id,with ArrayList<Integer> format
	 */
	@Override
	public ArrayList<Integer> getExceptionCount() {
		SQLiteDatabase db = null;
		ArrayList<Integer> ids = new ArrayList<Integer>(0);
		try {
			db = helper.getWritableDatabase();
			Cursor cursor = db.query(table, null, null, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// The list is empty when the table is empty or the query fails, so callers
					// cannot tell the two apart.
					ids.add(cursor.getInt(cursor.getColumnIndex(Constants.F_ID)));
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(e.toString());
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return ids;
	}

	/**
	 * @Description delete the record whose file id equals with the param,
	 *              delete the exception records after sending successful
	 * @param fileID
	 *            the unique exception record id
	 * @return -1 failed;other number success
	 */
	@Override
	public int deleteRecord(Integer fileID) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			String whereClause = "id=?";
			String[] whereArgs = { String.valueOf(fileID) };
			// Returns the number of rows removed, which is 0 when no row has this id.
			return db.delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			Log.e(e.toString());
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return -1;
	}

}
