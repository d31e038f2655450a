/*
 * Carries one feedback submission as plain string fields with getters and setters. The constructor
 * takes the application id from AppInfoUtil and sets every other field to an empty string, so
 * getters return non-null values until a setter stores null. checkLength caps the feedback text at
 * MAX_CHAR_RESPCONTENT characters by cutting it in place.
 */
package com.talletia.android.ztelink.activity.about.feedback.bean;

import com.talletia.android.ztelink.utils.AppInfoUtil;

/**
 * 反馈信息
 */
//CHECKSTYLE:OFF
public class FeedbackInfo
{
    /**
     * 内容最大长度
     */
    private static final int MAX_CHAR_RESPCONTENT = 500;

    /**
     * 反馈内容
     */
    private String respcontent;
    
    /**
    *软件版本
    */
    private String      appversion;
    
    /**
     *    application id
     */
    private String		appid;
    
    /**
     *    User email
     */
    private String		usermail;
    
    /**
     *    the device  firmware version
     */
    private String		devicefwversion;

    private String		osversion;
    
    private String		phonemodel;
    
    public String getOsversion() {
		return osversion;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getUsermail() {
		return usermail;
	}

	public void setUsermail(String usermail) {
		this.usermail = usermail;
	}

	public String getRespcontent() {
		return respcontent;
	}

	public void setRespcontent(String respcontent) {
		this.respcontent = respcontent;
	}

	public String getDevicefwversion() {
		return devicefwversion;
	}

	public void setDevicefwversion(String devicefwversion) {
		this.devicefwversion = devicefwversion;
	}

	public String getPhonemodel() {
		return phonemodel;
	}

	public void setPhonemodel(String phonemodel) {
		this.phonemodel = phonemodel;
	}

	/**
     * 构造函数
     * 
     */
    public FeedbackInfo() 
    {
    	// appid is the only field filled from outside; the other six start as empty strings rather
    	// than null.
    	appid = AppInfoUtil.getAppId();
    	usermail  = "";	
    	respcontent = "";
    	devicefwversion = "";
    	osversion       = "";
    	appversion      = "";
    	phonemodel      = "";
    }

    /**
     * 检查信息长度
     * 
     * @return boolean 所有信息都符合长度的要求，返回true，否则返回false
     */
    private boolean checkLength()
    {
        // Returns false when it had to shorten the text and true otherwise, including when
        // respcontent is null; e.g. 520 characters are cut to the first 500 and the result is
        // false, while exactly 500 characters pass unchanged with true.
        boolean result = false;

        if (null != respcontent && respcontent.length() > MAX_CHAR_RESPCONTENT)
        {
            respcontent = respcontent.substring(0, MAX_CHAR_RESPCONTENT);
        }
        else
        {
            result = true;
        }

        return result;
    }
    
}
