package com.talletia.feedback.exception.sdk.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.util.Constants;
import com.talletia.feedback.sdk.LogHelper;

import java.util.ArrayList;

/**
 * Has the same contract as ExceptDao, but reads and writes through a content provider instead of
 * opening a database itself.
 */
public class ProviderDao implements ExcepDDM {

	private Context context;

	/**
	 * GlobalInfo.context must be set before any method runs; otherwise getContentResolver is
	 * called on null.
	 */
	public ProviderDao() {
		context = GlobalInfo.context;
	}
	
	/**
	 * A non-null GlobalInfo.context always takes precedence. The argument is used only while the
	 * global one is null.
	 */
	public ProviderDao(Context context) {
		if(GlobalInfo.context == null) {
			this.context = context;
		}else {
			this.context = GlobalInfo.context;
		}
	}


	/**
	 * @Description insert exception records through the content provider
	 * @param excep
	 *            exception info
	 * @return always 0
	 */
	@Override
	public long insertExcept(String excep) {

		ContentResolver cResolver = context.getContentResolver();
		Uri uri = Uri.parse("content://zte.com.feedback.excepProvider/exception");

		ContentValues cValues = new ContentValues();
		cValues.put(Constants.F_CONTENT, excep);
		
		// add appid
		try {
			// metaData is null when the app declares no meta-data. That NullPointerException is
			// caught too, and the row is then inserted without an appid.
			String appid = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString(Constants.APPUID);
			
			cValues.put(Constants.F_APPID, appid);
		} catch (Exception e) {
			LogHelper.i("read appuid failed! exception:" + e);
		}
		// The returned Uri is not checked, so this method returns 0 whether or not the row was
		// stored.
		cResolver.insert(uri, cValues);

		return 0;
	}

	/**
	 * @Description get the exception info while submit one exception
	 * @param fileID
	 *            the unique exception record id
	 * @return the exception string(JSON format) have constructed
	 */
	@Override
	public String getJsonString(Integer fileID) {

		ContentResolver cResolver = context.getContentResolver();
		Uri uri = Uri.parse("content://zte.com.feedback.excepProvider/exception");

		String content = "";
		// There is no try/catch here, so provider exceptions reach the caller, unlike in
		// ExceptDao.
		Cursor cursor = cResolver.query(uri, new String[] { Constants.F_CONTENT }, "id=?",
				new String[] { String.valueOf(fileID) }, null);
		if (cursor != null) {
			// The last matching row wins. The result is "" when no row has this id.
			while (cursor.moveToNext()) {
				content = cursor.getString(cursor.getColumnIndex(Constants.F_CONTENT));
			}
			cursor.close();
		}
		
		return content;
	}

	/**
	 * @Description get the wait to submit/send exception file id
	 * @return all exception record id,with ArrayList<Integer> format
	 */
	@Override
	public ArrayList<Integer> getExceptionCount() {

		ContentResolver cResolver = context.getContentResolver();
		Uri uri = Uri.parse("content://zte.com.feedback.excepProvider/exception");
		
		ArrayList<Integer> ids = new ArrayList<Integer>(0);
		
		Cursor cursor = cResolver.query(uri, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ids.add(cursor.getInt(cursor.getColumnIndex(Constants.F_ID)));
			}
			cursor.close();
		}
		return ids;
	}

	/**
	 * @Description delete the record whose file id equals with the param, delete the exception records
	 *              after sending successful
	 * @param fileID
	 *            the unique exception record id
	 * @return the number of rows deleted
	 */
	@Override
	public int deleteRecord(Integer fileID) {

		ContentResolver cResolver = context.getContentResolver();
		Uri uri = Uri.parse("content://zte.com.feedback.excepProvider/exception");
		
		return  cResolver.delete(uri, "id=?",new String[] { String.valueOf(fileID) });

	}

}
