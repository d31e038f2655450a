/*
 * Holds two chip capability values: a multi-SSID flag starting at -1 and a station limit starting
 * at ChipCapability.DefaultMaxStationNumber, each written by its setter.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.hotspot.ChipCapability;

public class ChipCapabilityList10 extends BeanBase {
	/**
	 * the format is like:
	 * 			"<wifi_attr_support_multi_ssid>1</wifi_attr_support_multi_ssid>" +
	 * 			"<wifi_attr_max_station_number>10</wifi_attr_max_station_number>" + 
	 * 			"<web_support_wifi_pwd_encode_save>0</web_support_wifi_pwd_encode_save>" +
	 */
	/**wifi_attr_support_multi_ssid*/
	private Integer wifi_attr_support_multi_ssid = -1;
	/**{
			<max_station_number>10</max_station_number>
			....
	   }
	**/
	private Integer wifi_attr_max_station_number = ChipCapability.DefaultMaxStationNumber;

	/**
	 * Unboxes the Integer field, so if a setter stored null this throws NullPointerException;
	 * getMaxStationNumber behaves the same.
	 */
	public int getSupportMultiSsid() {
		return wifi_attr_support_multi_ssid;
	}
	
	public int getMaxStationNumber() {
		return wifi_attr_max_station_number;
	}

	public void setWifi_attr_support_multi_ssid(Integer wifi_attr_support_multi_ssid) {
		this.wifi_attr_support_multi_ssid = wifi_attr_support_multi_ssid;
	}

	/**
	 * Overwrites the default; the value is not range-checked.
	 */
	public void setWifi_attr_max_station_number(Integer wifi_attr_max_station_number) {
		this.wifi_attr_max_station_number = wifi_attr_max_station_number;
	}

	
	
}
