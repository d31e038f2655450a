/*
 * Static helpers for the SDK: network and Wi-Fi state, display size, foreground checks, device-id
 * conversion, report timestamps, and HTTP body compression and decompression. None of them keep
 * state. offsetTime depends on GlobalInfo.criterion, and the HTTP helpers use AndroidHttpClient's
 * gzip support.
 */
package com.talletia.feedback.exception.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.Log;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.protocol.HTTP;

public class Util {

	public static boolean isNetworkConnectionPresent(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// True when the system reports an active network, whether or not that network can actually
		// reach anything.
		return connectivity != null
				&& connectivity.getActiveNetworkInfo() != null;
	}

	/**
	 * Counts the characters of str that equal sub, comparing one-character slices. "a.b.c" with
	 * "." gives 2, and a sub longer than one character never matches.
	 */
	public static int containSubs(String str, String sub) {
		int s = 0, index = 0;
		while (index < str.length()) {
			if (str.subSequence(index, index + 1).equals(sub))
				s++;
			index++;
		}
		return s;
	}

	/**
	 * Whole seconds since the epoch minus GlobalInfo.criterion, as a string. At 1000 s with a
	 * criterion of 400 the result is "600".
	 */
	public static String offsetTime() {
		long time = new Date().getTime() / 1000;
		return String.valueOf(time - GlobalInfo.criterion);
	}

	public static String transferDid(String did) {
		try {
			int c = did.charAt(0);
			// 65 to 70 and 97 to 102 are 'A' to 'F' and 'a' to 'f'. An id that starts with one of
			// these is read as hex; any other id is read as decimal.
			if ((c >= 65 && c <= 70) || (c >= 97 && c <= 102)) {
				// hex format
				int len = did.length();
				String subIMEI = did;
				// In the hex branch an id of 15 or more characters is cut to its first 14. That is
				// at most 14 hex digits, so adding the offset cannot overflow a long.
				if (len >= 15)
					subIMEI = did.substring(0, 14);
				long val = Long.parseLong(subIMEI, 16)
						+ 2000000000000000000L;
				return Long.toHexString(val);
			} else {
				// dec format
				int len = did.length();
				String subIMEI = did;
				// In the decimal branch an id of 16 or more digits is cut to its first 15. For
				// "123", the code adds the offset to 123 and returns the sum written in hex.
				if (len >= 16)
					subIMEI = did.substring(0, 15);
				long val = Long.parseLong(subIMEI) + 1000000000000000000L;
				return Long.toHexString(val);
			}
		} catch (Exception e) {
			// A null or empty id, or one that fails to parse, lands here. This includes one that
			// starts with a digit but contains hex letters, since it takes the decimal branch. The
			// result is the default id with the decimal-branch offset, in hex.
			return Long.toHexString(Long
					.parseLong(ConstantDefine.defualtIMEI)
					+ 1000000000000000000L);
		}
	}

	public static String getWifiInfo(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// A scan is requested before the connection is read. A missing BSSID comes back as an
		// empty string, not null.
		wifi.startScan();
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		// get BSSID as wifi_id
		if (wifiInfo.getBSSID() != null)
			return wifiInfo.getBSSID();
		else
			return "";

	}

	public static String getDisplayResolution(Context ctx) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager mWm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWm.getDefaultDisplay();
		mDisplay.getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// The result has the form "1080x1920", width first.
		return (width + "x" + height);
	}

	public static String getWifiMac(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}


	/**
	 * @Description Determines whether the application is in the foreground
	 * @return	true foreground  else false
	 */
	public static boolean isAppOnForeground(Context context) {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager am = (ActivityManager) context.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// A process counts as this app only when its process name equals the package name exactly,
		// and it must also have foreground importance. A null process list counts as not in the
		// foreground.
		String packageName = context.getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = am
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName))
				if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == appProcess.importance)
					return true;
		}
		return false;
	}

	public static String getRunningActivityName(Context ctx) {
		String activityName = "";
		try {
			String s = ctx.toString();
			// Takes the text between the last '.' and the first '@' of the context's toString.
			// "com.x.MainActivity@1a2b" gives "MainActivity". Text without that shape throws, and
			// the method returns "".
			activityName = s.substring(s.lastIndexOf(".") + 1, s.indexOf("@"));
		} catch (Exception e) {
			Log.i("getRunningActivityName error " + e.toString());
		}

		return activityName;
	}

	public static String getCurrentNetType(Context context) {
		String type = "Not";
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Wi-Fi is checked first, so when both Wi-Fi and mobile data are connected the result is
		// "Wifi".
		if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
			type = "Wifi";
		} else if(gprs != null && gprs.getState() == NetworkInfo.State.CONNECTED){
			type = "DataConnection";
		}else{
			type = "Not";
		}
		
		return type;
	}

	 public static String streamToString(InputStream response) throws IOException {
		byte buffer[] = new byte[1024];
		int count;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
		// Reads in 1024-byte chunks until end of stream. The finally block closes the stream even
		// when a read fails.
		while ((count = response.read(buffer)) != -1) {
		out.write(buffer, 0, count);
	}
		} finally {
		response.close();
		}
		// The bytes are decoded with the platform default charset.
		return new String(out.toByteArray());
		}


	/*
     * @method setCompressedEntity
	 * @description  compress outputparams
	 */
	public static void setCompressedEntity(Context mContext,String outputParams, HttpPost httpPost) {
		byte[] mObj = null;
		try {
		mObj = outputParams.getBytes("UTF-8");
		int mMinGzipSize = AndroidHttpClient
				.getMinGzipSize(mContext.getContentResolver());
		// The gzip header is chosen from the character count of outputParams, while the entity is
		// built from its UTF-8 bytes by AndroidHttpClient.
		if (outputParams.length() > mMinGzipSize) {
		httpPost.setHeader(HTTP.CONTENT_ENCODING, "gzip");
		}
		AbstractHttpEntity entitys = AndroidHttpClient.getCompressedEntity(
		mObj, mContext.getContentResolver());
		httpPost.setEntity(entitys);
		} catch (UnsupportedEncodingException e) {
		// When encoding or compression fails, the trace is printed and the post keeps whatever
		// entity it had before.
		e.printStackTrace();
		} catch (IOException e) {
		e.printStackTrace();
		}
		}

	public static String getIfCompressed(HttpResponse mResponse) {
		// A null response, or an I/O failure while reading it, returns null.
		if (mResponse == null) {
			return null;
		}
		try {
			// getUngzippedContent returns an InputStream that streamToString reads to the end and
			// then closes.
			return streamToString(AndroidHttpClient.getUngzippedContent(mResponse.getEntity()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
