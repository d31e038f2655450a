/*
 * Appends crash text to rotating files named crash_<n>.log, with n from 0 to 3. The files go in a
 * crash_log folder on external storage, or in the app's private files directory when external
 * storage is not mounted. The current n is kept in ApplicationConfiguration. After each write,
 * once the current file passes 1 MB, n advances and wraps from 3 to 0, and the next file is
 * deleted so it starts empty. Nothing is written while disk logging is off.
 */
package com.talletia.android.ztelink.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.component.SysApplication;

import java.io.File;
import java.io.FileOutputStream;

public class LogUtils {
	public final static String TAG = "LogUtils";

	private static final boolean SHOW_LOG = true;
	public static final long MAX_LOG_FILE_SIZE_IN_BYTE = 1 * 1024 * 1024;/*1MB*/
	public static final long MAX_LOG_SERIAL_NUMBER = 3;/*0-3*/

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	/**
	 * 
	 * @param caughtExceptionLogBuffer
	 *            异常堆栈信息
	 * @return 日志文件保存的路径
	 */
	public static String saveLogToFile(StringBuffer caughtExceptionLogBuffer) {
		// Reads the disk-logging flag from ApplicationConfiguration; saveLogToFileEx lets the
		// caller pass the flag instead.
		return saveLogToFile(caughtExceptionLogBuffer, ApplicationConfiguration.isEnableDiskLog());
	}

	/**
	 * 
	 * @param caughtExceptionLogBuffer 异常堆栈信息
	 * @param isEnableDiskLog       判断是否开启保存日志到磁盘中
	 * @return 日志文件保存的路径
	 */
	public static String saveLogToFileEx(StringBuffer caughtExceptionLogBuffer, boolean isEnableDiskLog) {
		return saveLogToFile(caughtExceptionLogBuffer, isEnableDiskLog);
	}

	/**
	 * 
	 * @param caughtExceptionLogBuffer
	 *            	异常堆栈信息
	 * @param isEnableDiskLog
	 *            		判断是否开启保存日志到磁盘中
	 * @return 日志文件保存的路径
	 */
	private synchronized static String saveLogToFile(StringBuffer caughtExceptionLogBuffer, boolean isEnableDiskLog) {
		/** 当前日志文件路径 */
		String result = null;
		if (!isEnableDiskLog) {
			// With logging disabled, this returns null before touching any file or running
			// rotation.
			return result;
		}
		FileOutputStream fos2Local = null;
		Context context = SysApplication.getInstance();

		try {
			/** 待写入的当前日志文件序号 */
			long currentSerNo = ApplicationConfiguration.get_currentLogFileSerialNumber();
			// The directory is resolved on every call, so a change in mount state between calls
			// switches the location.
			String currentLogFname = getCrashLogFilePath(context) + "/crash_" + currentSerNo + ".log";

			// Passing true opens the file in append mode, so reports pile up until rotation.
			fos2Local = new FileOutputStream(currentLogFname, true);
			fos2Local.write(caughtExceptionLogBuffer.toString().getBytes());
			// Closing here and again in finally does no harm, since a second close on a
			// FileOutputStream does nothing.
			fos2Local.close();

			result = currentLogFname;
		} catch (Exception ex) {
			Log.e(TAG, "an error occured while writing log file...", ex);
			// Any failure gives null, yet rotation in finally still runs.
			result = null;
		} finally {
			if (fos2Local != null) {
				try {
					fos2Local.close();
				} catch (Exception closeEx) {
					Log.e(TAG, "an error occured while closing log file...", closeEx);
				}
			}
			// Rotation runs after every attempted write, failed ones included, so the size check
			// sees the latest state of the file.
			maintainceLogFile(context);
		}
		return result;
	}

	private static void maintainceLogFile(Context appContext) {
		long currentSerNo = ApplicationConfiguration.get_currentLogFileSerialNumber();
		String currentLogFname = getCrashLogFilePath(appContext) + "/crash_" + currentSerNo + ".log";
		File currentLogFile = new File(currentLogFname);
		// A file rotates only after it exceeds the limit, so it can grow past 1 MB by up to one
		// report; a missing file has length 0 and never rotates.
		if (currentLogFile.length() > MAX_LOG_FILE_SIZE_IN_BYTE) {
			long nextSerNo = currentSerNo + 1;
			// Example: from crash_3 the next number is 0 and crash_0.log is deleted, so at most
			// four files exist.
			if (nextSerNo > MAX_LOG_SERIAL_NUMBER) {
				nextSerNo = 0;
			}
			ApplicationConfiguration.set_currentLogFileSerialNumber(nextSerNo);

			String nextLogFname = getCrashLogFilePath(appContext) + "/crash_" + nextSerNo + ".log";
			File nextLogFile = new File(nextLogFname);
			// Deleting the next file at rotation makes the new number start from an empty file
			// instead of appending to old reports.
			nextLogFile.delete();
		}
	}

	private static String getCrashLogFilePath(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File fileDirectory = new File(
					Environment.getExternalStorageDirectory() + "/com.talletia.android.ztelink/crash_log");

			if (!fileDirectory.exists()) {
				fileDirectory.mkdirs();
			}
			return fileDirectory.toString();
		} else {
			return context.getFilesDir().toString();
		}
	}
}
