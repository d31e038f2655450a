/*
 * Gathers device, SIM, network and app identity details and turns them into one JSON string for
 * feedback reports. The constructor reads the telephony and package data once, in two separate try
 * blocks, so a failure in one leaves only that block's fields null or zero. The build model,
 * brand, OS release and software version are read again on every call. The static account and uid
 * set through setAccount and setUid are shared by every instance, and toJSONString includes them
 * only if they were set before it runs.
 */
package com.talletia.feedback.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfoReader {

	/**
	 * JSON key names used by toJSONString; receivers of the JSON depend on these exact strings.
	 */
	private static final String JS_DEVICEID = "deviceId";
	private static final String JS_APPUID = "appUid";
	private static final String JS_APPVERCODE = "appVerCode";
	private static final String JS_APPVERNAME = "appVerName";
	private static final String JS_SUBSCRIBERID = "sId";
	private static final String JS_OPERATOR = "operator";
	private static final String JS_NETWORKTYPE = "netType";
	
	private static final String JS_MODEL = "model";
	private static final String JS_OSVERSION = "osVer";
	private static final String JS_MOBILE_SW_VER = "mobileSWVer";
	private static final String JS_UID = "uid";
	private static final String JS_BRAND = "brand";
	private static final String JS_ACCOUNT = "account";
	/**
	 * Static, so one setAccount or setUid call applies to every instance created before or after
	 * it.
	 */
	private static String account;
	private static String uid;

	private String deviceId = null;
	private String SubscriberId = null;
	private String operater = null;
	private String networkType = null;
	private String appUid = null;
	/**
	 * Stays 0 if the package lookup fails; it is exposed only through toJSONString.
	 */
	private int appVersionCode = 0;
	private String appVersionName = null;
	public ClientInfoReader(Context context) {
		
		//读取手机相关信息
		try
		{
			TelephonyManager myTelephonyManager =
			        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// An exception from any call here skips the remaining calls, so the fields after the
			// failing one keep their null values.
			deviceId = myTelephonyManager.getDeviceId();
			SubscriberId = myTelephonyManager.getSubscriberId();
			operater = myTelephonyManager.getNetworkOperatorName();
			// Stored as a readable label, not the raw TelephonyManager code.
			networkType = this.getNetWorkType(myTelephonyManager.getNetworkType());
		}
		catch(Exception e)
		{
			LogHelper.i("read phone state failed! exception:" + e);
		}
		//读取应用Id号及版本信息
		try
		{
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			// metaData is null when the manifest declares no meta-data; appUid then stays null and
			// the version fields below are still read.
			android.os.Bundle metaData = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
			if (metaData != null)
				appUid = metaData.getString("appuid");
			// Runs even when appUid was not found, so the version fields are filled independently
			// of the meta-data.
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			appVersionName = pi.versionName;
			appVersionCode = pi.versionCode;
		}
		catch(Exception e) 
		{
			LogHelper.i("read appuid failed! exception:" + e);
		}
	}
	public String readSubscriberId()
	{
		return this.SubscriberId;
	}
	public String readDeviceId()
	{
		return this.deviceId;
	}
	public String readDeviceModel()
	{
		return android.os.Build.MODEL;
	}
	public String readDeviceBrand()
	{
		return android.os.Build.BRAND;
	}
	public String readAndroidVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * Reads two system properties through reflection and prefers the first, falling back to the
	 * display id; both default to "unknown", so the result is "unknown" when reflection fails.
	 */
	public String readHandsetSWVersion()
	{
		String ro_zte_swversion = "unknown";
		String display_id = "unknown";
		
		try
		{
			Class<?> cl = Class.forName("android.os.SystemProperties");
			Method method = cl.getMethod("get", new Class[] { String.class, String.class });
			
			// The class object is passed as the receiver, but SystemProperties.get is static, so
			// the receiver is not used.
			ro_zte_swversion = (String)method.invoke(cl, new Object[]{"apps.setting.product.release", "unknown"});		
			display_id = (String)method.invoke(cl, new Object[]{"ro.build.display.id", "unknown"});	

		}
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch(IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch(IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch(InvocationTargetException e)
		{
			e.printStackTrace();
		}
		// For example, if the first property is "unknown" and the display id is "X1", the method
		// returns "X1".
		if(!ro_zte_swversion.equals("unknown"))
			return ro_zte_swversion;
		else
			return display_id;
	}
	
	public String readAppId()
	{
		return appUid;
	}
	public String readAppVersionName()
	{
		return appVersionName;
	}
	
	/**
	 * Caches the address once one is found; while it is null, each call scans the interfaces
	 * again.
	 */
	private String ip = null;
	public String readIpAddress()
	{
		if (ip == null)
		{
			try 
			{
			    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
			    {
			        NetworkInterface intf = en.nextElement();
			        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) 
			        {
			            InetAddress inetAddress = enumIpAddr.nextElement();
			            // Each non-loopback address overwrites the previous one, so the last one
			            // in enumeration order wins, and it may be IPv6.
			            if (!inetAddress.isLoopbackAddress()) 
			            {  
			            	this.ip=inetAddress.getHostAddress().toString();
			            }
			        }
			    }
			}
			catch (SocketException ex) 
			{
			    ex.printStackTrace();
			}
		}
		return ip;
	}
	public static void setAccount(String account){
		ClientInfoReader.account = account;
	}
	public static void setUid(String uid){
		ClientInfoReader.uid = uid;
	}
	
	public String toJSONString()
	{
		// Android's JSONObject.put drops the key for a null value, so unread fields are left out
		// rather than written as null.
		JSONObject js = new JSONObject();
		try 
		{
			js.put(JS_DEVICEID, deviceId);
			js.put(JS_APPUID, appUid);
			js.put(JS_APPVERCODE, appVersionCode);
			js.put(JS_APPVERNAME, appVersionName);
			js.put(JS_SUBSCRIBERID, SubscriberId);
			js.put(JS_OPERATOR, operater);
			js.put(JS_NETWORKTYPE, networkType);
			js.put(JS_MODEL, this.readDeviceModel());
			js.put(JS_BRAND, this.readDeviceBrand());
			js.put(JS_OSVERSION, this.readAndroidVersion());
			// Calls the reflection lookup again each time the JSON is built.
			js.put(JS_MOBILE_SW_VER, this.readHandsetSWVersion());
			js.put(JS_ACCOUNT, account);
			js.put(JS_UID, uid);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			// Callers get null, not a partial JSON string, if any put fails.
			return null;
		}
		return js.toString();
	}
	private String getNetWorkType(int type){
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return "1xRTT";
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return "CDMA";
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return "EDGE";
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return "eHRPD";
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return "EVDO revision 0";
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return "EVDO revision A";
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return "EVDO revision B";
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return "GPRS";
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return "HSDPA";
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return "HSPA";
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return "HSUPA";
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "iDen";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "LTE";
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return "UMTS";
		default:
			// Covers NETWORK_TYPE_UNKNOWN and any code not listed above.
			return "unknown";
		}
	}
}
