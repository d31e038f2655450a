/*
 * Holds device and app details plus a list of per-activity counts, and turns those counts into a
 * JSON object. The constructor takes appid from AppInfoUtil and sets each other text field to an
 * empty string, so the getters return non-null values until a setter stores null. toJson reads
 * only the activity list, so the device and app fields never appear in its output.
 */
package com.talletia.android.ztelink.activity.about.feedback.bean;

import com.talletia.android.ztelink.utils.AppInfoUtil;
import com.talletia.android.ztelink.utils.SQLOperatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserExperienceInfo {
	/**
	 * Starts as an empty list, so toJson returns an empty object unless setActivities replaces it;
	 * the setter stores the caller's list itself, so later changes to that list show up here.
	 */
	private List<SQLOperatUtil.SqlActivityInfo> _activities = new ArrayList<SQLOperatUtil.SqlActivityInfo>();
	
	private String appid;
	private String deviceimei;
	private String deviceimsi;
	private String devicefwversion;
	private String osversion;
	private String appversion;
	private String phonemodel;
	public UserExperienceInfo(){
		this.appid = AppInfoUtil.getAppId();
		this.deviceimei = "";
		this.deviceimsi = "";
		this.devicefwversion = "";
		this.osversion = "";
		this.appversion = "";
		this.phonemodel = "";
	}
	
	public List<SQLOperatUtil.SqlActivityInfo> getActivities() {
		return _activities;
	}

	public void setActivities(List<SQLOperatUtil.SqlActivityInfo> _activities) {
		this._activities = _activities;
	}
	
	public void setAppid(String appid) {
		this.appid = appid;
	}
	
	public String getAppid() {
		return appid;
	}
	
	public String getDeviceimei() {
		return deviceimei;
	}

	public void setDeviceimei(String deviceimei) {
		this.deviceimei = deviceimei;
	}
	
	public String getDeviceimsi() {
		return deviceimsi;
	}
	
	public void setDeviceimsi(String deviceimsi) {
		this.deviceimsi = deviceimsi;
	}
	
	public String getDevicefwversion() {
		return devicefwversion;
	}
	
	public void setDevicefwversion(String devicefwversion) {
		this.devicefwversion = devicefwversion;
	}
	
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
	
	public String getPhonemodel() {
		return phonemodel;
	}
	
	public void setPhonemodel(String phonemodel) {
		this.phonemodel = phonemodel;
	}
	
	public JSONObject toJson() {
		JSONObject res=new JSONObject();
		try {
			for(SQLOperatUtil.SqlActivityInfo info:_activities){
				// Each activity name becomes a key and a repeated name overwrites the earlier
				// count: two entries named A with counts 2 and 5 leave A mapped to 5.
				res.put(info.getActivityName(),info.getActivityCount());
			}
		} catch (Exception e) {
			// A failure ends the loop early; the object keeps the pairs put before it and is still
			// returned.
			e.printStackTrace();
		}
		return res;
	}
}
