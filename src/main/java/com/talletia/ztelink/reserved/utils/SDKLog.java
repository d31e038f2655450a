/*
 * Forwards log calls to android.util.Log behind one switch and handles crash-log files. The five
 * level methods log only while saveLog is true, which setPrintLog sets. getObjectField renders an
 * object through its getters. saveLogToFile appends a report to crash_<N>.log, where N is the
 * highest serial found by getLogSerialMaxNumber in the directory from getCrashLogFilePath; then
 * maintainceLogFile may delete another numbered file once the current one passes the size limit.
 */
package com.talletia.ztelink.reserved.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.talletia.ztelink.reserved.manager.SdkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class SDKLog {

	public static final String TAG = "SDK Log";

	/**
	 * 1024 * 1024 = 1,048,576 bytes.
	 */
	public static final long MAX_LOG_FILE_SIZE_IN_BYTE = 1024 * 1024;// 1M

	public static final long MAX_LOG_SERIAL_NUMBER = 3;

	/**
	 * Only the Log calls below are gated by this flag.
	 */
	private static boolean saveLog = true;

	public static void e(String TAG, String msg) {
			if (saveLog)
			Log.e(TAG, msg);
	}

	public static void v(String TAG, String msg) {
			if (saveLog)
			Log.v(TAG, msg);
	}

	public static void d(String TAG, String msg) {
			if (saveLog)
			Log.d(TAG, msg);
	}

	public static void i(String TAG, String msg) {
			if (saveLog)
			Log.i(TAG, msg);
	}

	public static void w(String TAG, String msg) {
			if (saveLog)
			Log.w(TAG, msg);
	}
	
	public static void setPrintLog(boolean saveLog){
	    SDKLog.saveLog = saveLog;
	}

	/**
	 * For each declared field, including private ones, calls the public get<Name>(), so a field
	 * "ssid" is read through getSsid(). A field without such a getter adds "error !" as its value.
	 * Each entry is "name:value " with a trailing space.
	 */
	public static String getObjectField(Object o) {
		String result = "";

		try {
			Field[] fields = o.getClass().getDeclaredFields();
			for (Field field : fields) {
				String name = field.getName();
				Object value = invokeGetterMethod(o.getClass(), o, name);
				result += name + ":" + value + " ";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static <T> Object invokeGetterMethod(Class<T> methodObject,
			Object temp, String name) throws Exception {
		try {
			Method method = methodObject.getMethod("get"
					+ name.substring(0, 1).toUpperCase(Locale.ROOT)
					+ name.substring(1));
			return method.invoke(temp);
		} catch (Exception e) {
			e.printStackTrace();
			return "error !";
		}
	}

	/**
	 * Synchronized so concurrent reports neither interleave in the file nor race the size check.
	 * Maintenance runs in the finally block even when the write fails.
	 */
	private synchronized static void saveLogToFile(StringBuffer errReport) {
		Context ctx = SdkManager.getInstance().getApplicationContext();
		try {
			long serialNumber = getLogSerialMaxNumber();
			final String fileName = getCrashLogFilePath(ctx) + "/crash_"
					+ serialNumber + ".log";
			FileOutputStream trace = new FileOutputStream(fileName, true);
			try {
				trace.write(errReport.toString().getBytes());
			} finally {
				trace.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing log file...", e);
		} finally {
			maintainceLogFile(ctx);
		}
	}

	private static void maintainceLogFile(Context ctx) {
		long serialNumber = getLogSerialMaxNumber();
		final String fileName = getCrashLogFilePath(ctx) + "/crash_"
				+ serialNumber + ".log";
		File errorFile = new File(fileName);
		// Example: serial 3 gives 4, which wraps to 1; serial 0 gives 1.
		if (errorFile.length() > MAX_LOG_FILE_SIZE_IN_BYTE) {
			// delete the oldest
			long deleteNumber = serialNumber + 1;
			if (deleteNumber > MAX_LOG_SERIAL_NUMBER) {
				deleteNumber -= MAX_LOG_SERIAL_NUMBER;
			}
			String delFileName = getCrashLogFilePath(ctx) + "/crash_" + deleteNumber
					+ ".log";
			new File(delFileName).delete();
		}
	}

	/**
	 * Uses the crash_log directory on mounted external storage, creating it if needed, otherwise
	 * the app's internal files directory.
	 */
	private static String getCrashLogFilePath(Context ctx) {
		// 判断SD卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// 获取SD卡根目录
			File sdDir = Environment.getExternalStorageDirectory();

			String crashFile = sdDir
					+ "/com.talletia.android.ztelink.sdk/crash_log";

			File fileDir = new File(crashFile);
			if (!fileDir.exists()) {
				// 创建文件目录
				fileDir.mkdirs();
			}

			return fileDir.toString();
		} else {
			return ctx.getFilesDir().toString();
		}
	}

	/**
	 * Scans only the external directory and parses the text between the first "_" and the first
	 * ".", so "crash_2.log" yields 2. Returns 0 when storage is unmounted, the directory is
	 * missing or no name parses.
	 */
	private static int getLogSerialMaxNumber() {
		int serialNumber = 0;
		// 判断SD卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// 获取SD卡根目录
			File sdDir = Environment.getExternalStorageDirectory();

			String crashFile = sdDir
					+ "/com.talletia.android.ztelink.sdk/crash_log";

			File fileDir = new File(crashFile);
			if (fileDir.exists()) {
				if (fileDir.listFiles() == null) {
					return serialNumber;
				}

				for (File file : fileDir.listFiles()) {
					String fileName = file.getName();
					if (fileName.contains("_") && fileName.contains(".")) {
						String intStr = fileName.substring(
								fileName.indexOf("_") + 1,
								fileName.indexOf("."));
						try {
							int intValue = Integer.parseInt(intStr);
							if (serialNumber <= intValue) {
								serialNumber = intValue;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return serialNumber;
	}
}
