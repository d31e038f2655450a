/*
 * Holds application settings in static fields so any class can read them without a context. Some
 * flags, such as search network, USSD or FOTA, live only in memory, while the rest are persisted
 * in the private SharedPreferences files "dataFile" and "alarm". init loads each persisted value
 * into its field and must run before the getters are used, or the language, password, mobile
 * switch and app version read as null. Each persisting setter writes with a synchronous commit and
 * updates its cached field only when the commit succeeds, so memory never runs ahead of storage.
 */
package com.talletia.android.ztelink.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.android.ztelink.component.SysApplication;
import com.talletia.android.ztelink.utils.LanguageUtil;

public class ApplicationConfiguration {
	/**
	 * This flag and the ones that follow, up to _enableFeedbackChat, exist only in memory. Their
	 * setters write nothing to storage, so each starts from its initializer on every launch.
	 */
	private static boolean _enableSearchNetwork = false;

	public static boolean isEnableSearchNetwork() {
		return _enableSearchNetwork;
	}

	public static void setEnableSearchNetwork(boolean enableSearchNetwork) {
		ApplicationConfiguration._enableSearchNetwork = enableSearchNetwork;
	}

	private static boolean _enableSelectNetwork = false;

	public static boolean isEnableSelectNetwork() {
		return _enableSelectNetwork;
	}

	public static void setEnableSelectNetwork(boolean enableSelectNetwork) {
		ApplicationConfiguration._enableSelectNetwork = enableSelectNetwork;
	}

	private static boolean _enableDiskLog = false;

	public static boolean isEnableDiskLog() {
		return _enableDiskLog;
	}

	public static void setEnableDiskLog(boolean enableDiskLog) {
		_enableDiskLog = enableDiskLog;
	}

    private static boolean _enableUssd = false;

    public static boolean isEnableUssd()
    {
        return _enableUssd;
    }

    public static void setEnableUssd(boolean enableUssd)
    {
    	_enableUssd = enableUssd;
    }


    /**
     * Unlike the other memory-only flags, this one starts enabled.
     */
    private static boolean _enableHttpshare = true;

    public static boolean isEnabledHttpshare()
    {
        return _enableHttpshare;
    }

    public static void setEnableHttpShare(boolean enableHttpshare)
    {
    	_enableHttpshare = enableHttpshare;
    }

    private static boolean _enableInternetWiFi = false;

    public static boolean isEnabledInternetWiFi()
    {
        return _enableInternetWiFi;
    }

    public static void setEnableInternetWiFi(boolean enableInternetWiFi)
    {
    	_enableInternetWiFi = enableInternetWiFi;
    }

    private static boolean _enableFota = false;

    public static boolean isEnableFota()
    {
        return _enableFota;
    }

    public static void setEnableFota(boolean enableFota)
    {
    	_enableFota = enableFota;
    }
    
    private static boolean _enableFeedbackChat = false;

    public static boolean is_enableFeedbackChat() {
		return _enableFeedbackChat;
	}

	public static void set_enableFeedbackChat(boolean _enableFeedbackChat) {
		ApplicationConfiguration._enableFeedbackChat = _enableFeedbackChat;
	}

	/**
	 * Persisted in "alarm" rather than "dataFile". The initializer applies only until init reads
	 * the stored value, which also defaults to true.
	 */
	private static boolean _enableTrafficNotify = true;

    public static boolean isEnableTrafficNotify() {
        return _enableTrafficNotify;
    }

    /**
     * Writes to the "alarm" file. A failed commit leaves the old value in effect.
     */
    public static void set_enableTrafficNotify(boolean enableTrafficNotify) {
        Context ctx = SysApplication.getInstance().getApplicationContext();
        SharedPreferences sp= ctx.getSharedPreferences("alarm", Context.MODE_PRIVATE);
        boolean bSucceed = sp.edit().putBoolean("enableTrafficNotify", enableTrafficNotify).commit();
        if (bSucceed) {
            ApplicationConfiguration._enableTrafficNotify = enableTrafficNotify;
        }
    }

	/**
	 * Holds the language choice as the string form of an index, as init's default shows. It is
	 * null until init runs.
	 */
	private static String _languageSetting;

	/**
	 * Reads every persisted setting in one pass: three values come from "alarm" and the rest from
	 * "dataFile". Missing keys take the defaults written here. For example, the language falls
	 * back to the default language index turned into a string, so an index of 2 gives "2", and the
	 * mobile switch falls back to "on".
	 */
	public static void init() {
		SharedPreferences sharedPreferences = SysApplication.getInstance()
				.getSharedPreferences("dataFile", Context.MODE_PRIVATE);
		_languageSetting = sharedPreferences.getString(
				"languageSetting", ""
						+ LanguageUtil.getDefaultLanguageIndex());

		_devicePassword = sharedPreferences.getString(
				"password", "");

		_localMobileSwitch = sharedPreferences.getString(
				"localMobileSwitch", LocalMobileSwitch_ON);

		_deviceAttachingNotificationEnabled = sharedPreferences.getBoolean(
				"deviceAttachingNotificationEnabled", true);

		_dialForPppoeManulMode = sharedPreferences.getBoolean(
				"dialForPppoeManulMode", true);

		_currentLogFileSerialNumber = sharedPreferences.getLong(
				"currentLogFileSerialNumber", 0L);

		_innerAppVersion = sharedPreferences.getString(
				"innerAppVersion", "22");

		_sendUserInformationEnabled = sharedPreferences
				.getBoolean(
						"sendUserInformationEnabled", true);

		_sendUserInformationTimeInMillis = sharedPreferences
				.getLong("sendUserInformationTimeInMillis",
						0L);

		_enableGPS = sharedPreferences.getBoolean("gpsEnable", false);

		_feedbackServer = sharedPreferences.getString("feedbackServer", "");
		
		// These three keys live in the "alarm" file, which is the same file the traffic,
		// new-version and clear-record setters write to.
		Context ctx = SysApplication.getInstance().getApplicationContext(); 
		 _foundNewVersionTimeInMillis = ctx.getSharedPreferences("alarm", Context.MODE_PRIVATE).getLong("NewVersion", 0L);

		_lastClearDataRecordTimeInMillis =  ctx.getSharedPreferences("alarm", Context.MODE_PRIVATE).getLong("lastClearDataRecordTimeInMillis", 0L);
		
        _enableTrafficNotify = ctx.getSharedPreferences("alarm", Context.MODE_PRIVATE).getBoolean("enableTrafficNotify", true);
	}

	public static String get_languageSetting() {
		return _languageSetting;
	}

	/**
	 * Unlike the other setters, this one opens "dataFile" through the caller's context rather than
	 * the application instance. The cache changes only after a successful commit.
	 */
	public static void set_languageSetting(Context context,
			String _languageSetting) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"dataFile", Context.MODE_PRIVATE);
		boolean bSucceed = sharedPreferences.edit()
				.putString("languageSetting", _languageSetting)
				.commit();
		if (bSucceed) {
			ApplicationConfiguration._languageSetting = _languageSetting;

			sharedPreferences.getString(
					"languageSetting", ""
							+ LanguageUtil.getDefaultLanguageIndex());
		}
	}

	private static boolean _sendUserInformationEnabled;

	// Sending user information is always reported as disabled, whatever is stored.
	public static boolean isSendUserInformationEnabled() {
		return false;
	}

	public static void setSendUserInformationEnabled(
			boolean sendUserInformationEnabled) {
		SharedPreferences sharedPreferences = SysApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences("dataFile", Context.MODE_PRIVATE);
		boolean bSucceed = sharedPreferences
				.edit()
				.putBoolean("sendUserInformationEnabled",
						sendUserInformationEnabled).commit();
		if (bSucceed) {
			ApplicationConfiguration._sendUserInformationEnabled = sendUserInformationEnabled;
		}
	}

	/**
	 * init reads this with 0 when the key is absent.
	 */
	private static long _sendUserInformationTimeInMillis;

	public static long get_sendUserInformationTimeInMillis() {
		return _sendUserInformationTimeInMillis;
	}

	public static void set_sendUserInformationTimeInMillis(
			long sendUserInformationTimeInMillis) {
		SharedPreferences sharedPreferences = SysApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences("dataFile", Context.MODE_PRIVATE);
		boolean bSucceed = sharedPreferences
				.edit()
				.putLong("sendUserInformationTimeInMillis",
						sendUserInformationTimeInMillis).commit();
		if (bSucceed) {
			ApplicationConfiguration._sendUserInformationTimeInMillis = sendUserInformationTimeInMillis;
		}
	}

	private static String _devicePassword;

	public static String get_devicePassword() {
		return _devicePassword;
	}

	public static void set_devicePassword(String _devicePassword) {
		SharedPreferences sharedPreferences = SysApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences("dataFile", Context.MODE_PRIVATE);
		boolean bSucceed = sharedPreferences.edit()
				.putString("password", _devicePassword)
				.commit();
		if (bSucceed) {
			ApplicationConfiguration._devicePassword = _devicePassword;
		}
	}

	/**
	 * Deletes the key rather than storing an empty value, but sets the cache to "", which matches
	 * what init reads when the key is missing.
	 */
	public static void remove_devicePassword() {
		SharedPreferences sharedPreferences = SysApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences("dataFile", Context.MODE_PRIVATE);
		boolean bSucceed = sharedPreferences.edit()
				.remove("password").commit();
		if (bSucceed) {
			ApplicationConfiguration._devicePassword = "";
		}
	}

	/**
	 * These are the only two values DataBiz writes to the mobile-switch setting; init uses ON when
	 * nothing is stored.
	 */
	public static final String LocalMobileSwitch_ON = "on";
	public static final String LocalMobileSwitch_OFF = "off";

	/**
	 * Null until init runs. DataBiz turns a null value into off when it loads the switch.
	 */
	private static String _localMobileSwitch;

	public static String get_localMobileSwitch() {
		return _localMobileSwitch;
	}

	public static void set_localMobileSwitch(String _localMobileSwitch) {
		SharedPreferences sharedPreferences = SysApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences("dataFile", Context.MODE_PRIVATE);
		boolean bSucceed = sharedPreferences
				.edit()
				.putString("localMobileSwitch",
						_localMobileSwitch).commit();
		if (bSucceed) {
			ApplicationConfiguration._localMobileSwitch = _localMobileSwitch;
		}
	}

	private static boolean _deviceAttachingNotificationEnabled;

	public static boolean is_deviceAttachingNotificationEnabled() {
		return _deviceAttachingNotificationEnabled;
	}

	public static void set_deviceAttachingNotificationEnabled(
			boolean _deviceAttachingNotificationEnabled) {
		SharedPreferences sharedPreferences = SysApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences("dataFile", Context.MODE_PRIVATE);
		boolean bSucceed = sharedPreferences
				.edit()
				.putBoolean("deviceAttachingNotificationEnabled",
						_deviceAttachingNotificationEnabled).commit();
		if (bSucceed) {
			ApplicationConfiguration._deviceAttachingNotificationEnabled = _deviceAttachingNotificationEnabled;
		}
	}
	
	/**
	 * Persisted under the key "gpsEnable", which differs from the field name.
	 */
	private static boolean _enableGPS = false;

    public static boolean isEnableGps()
    {
        return _enableGPS;
    }

    public static void setEnableGps(boolean enableGPS)
    {
        SharedPreferences sharedPreferences = SysApplication.getInstance().getApplicationContext().getSharedPreferences("dataFile",
            Context.MODE_PRIVATE);

        boolean bSucceed = sharedPreferences.edit().putBoolean("gpsEnable", enableGPS).commit();
        if (bSucceed)
        {
            ApplicationConfiguration._enableGPS = enableGPS;
        }
    }

	/**
	 * The feedback server as host:port. Empty keeps the addresses ZteHttpClient names; runs and
	 * tests on this machine point it at the stand-in.
	 */
	private static String _feedbackServer = "";

	public static String get_feedbackServer() {
		return _feedbackServer;
	}

	public static void set_feedbackServer(String _feedbackServer) {
		SharedPreferences sharedPreferences = SysApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences("dataFile", Context.MODE_PRIVATE);
		boolean bSucceed = sharedPreferences.edit()
				.putString("feedbackServer", _feedbackServer)
				.commit();
		if (bSucceed) {
			ApplicationConfiguration._feedbackServer = _feedbackServer;
		}
	}

	private static boolean _dialForPppoeManulMode;

	public static boolean is_dialForPppoeManulMode() {
		return _dialForPppoeManulMode;
	}

	public static void set_dialForPppoeManulMode(boolean _dialForPppoeManulMode) {
		SharedPreferences sharedPreferences = SysApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences("dataFile", Context.MODE_PRIVATE);
		boolean bSucceed = sharedPreferences
				.edit()
				.putBoolean("dialForPppoeManulMode",
						_dialForPppoeManulMode).commit();
		if (bSucceed) {
			ApplicationConfiguration._dialForPppoeManulMode = _dialForPppoeManulMode;
		}
	}

	/**
	 * Stored as given; nothing here increments it, so callers supply each new number.
	 */
	private static long _currentLogFileSerialNumber;

	public static long get_currentLogFileSerialNumber() {
		return _currentLogFileSerialNumber;
	}

	public static void set_currentLogFileSerialNumber(
			long _currentLogFileSerialNumber) {
		SharedPreferences sharedPreferences = SysApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences("dataFile", Context.MODE_PRIVATE);
		boolean bSucceed = sharedPreferences
				.edit()
				.putLong("currentLogFileSerialNumber",
						_currentLogFileSerialNumber).commit();
		if (bSucceed) {
			ApplicationConfiguration._currentLogFileSerialNumber = _currentLogFileSerialNumber;
		}
	}

	/**
	 * Stored in "alarm" under the key "NewVersion"; 0 is both the initializer and init's default.
	 */
	private static long _foundNewVersionTimeInMillis = 0;
	
    public static long get_foundNewVersionTimeInMillis() 
	{
		return _foundNewVersionTimeInMillis;
	}
	
	public static void set_foundNewVersionTimeInMillis(long _foundNewVersionTimeInMillis) 
	{
        Context ctx = SysApplication.getInstance().getApplicationContext();
        SharedPreferences sp = ctx.getSharedPreferences("alarm", Context.MODE_PRIVATE);
        boolean bSucceed = sp.edit().putLong("NewVersion", _foundNewVersionTimeInMillis).commit();
        if (bSucceed)
        {
        	ApplicationConfiguration._foundNewVersionTimeInMillis = _foundNewVersionTimeInMillis;
        }
    }
    
	/**
	 * Also kept in "alarm"; init reads it with 0 as the default.
	 */
	private static long _lastClearDataRecordTimeInMillis = 0;

    public static long get_lastClearDataRecordTimeInMillis() 
	{
		return _lastClearDataRecordTimeInMillis;
	}
	
	public static void set_lastClearDataRecordTimeInMillis(long lastClearDataRecordTimeInMillis) 
	{
        Context ctx = SysApplication.getInstance().getApplicationContext();
        SharedPreferences sp = ctx.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		boolean bSucceed = sp.edit().putLong("lastClearDataRecordTimeInMillis", lastClearDataRecordTimeInMillis).commit();
        if (bSucceed)
        {
        	ApplicationConfiguration._lastClearDataRecordTimeInMillis = lastClearDataRecordTimeInMillis;
        }
    }

	/**
	 * Null until init, which falls back to a fixed default string when the key is absent.
	 */
	private static String _innerAppVersion;

	public static void set_innerAppVersion(String _innerAppVersion) {
		SharedPreferences sharedPreferences = SysApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences("dataFile", Context.MODE_PRIVATE);
		boolean bSucceed = sharedPreferences
				.edit()
				.putString("innerAppVersion", _innerAppVersion)
				.commit();
		if (bSucceed) {
			ApplicationConfiguration._innerAppVersion = _innerAppVersion;
		}
	}

    public static String get_innerAppVersion()
    {
        return _innerAppVersion;
    }
}
