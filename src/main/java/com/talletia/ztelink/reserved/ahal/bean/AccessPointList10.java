/*
 * A plain holder of Wi-Fi settings in two parallel sets, unprefixed fields and m_-prefixed ones,
 * each with SSID, auth mode, hide flag, access limit, forwarding, encryption type and the WPAPSK1
 * and WPAPSK1_encode strings, plus three capability flags and web_support_wifi_pwd_encode_save. No
 * field is derived from another: every getter returns its field and every setter overwrites it.
 * The auth modes start as "OPEN", the access limits at 10, the three capability fields at -1 and
 * the remaining numbers at 0.
 */
package com.talletia.ztelink.reserved.ahal.bean;

public class AccessPointList10 extends BeanBase {
	/**
	 * All three start at -1, so a getter returning -1 means its setter has not been called with
	 * another value.
	 */
	private int wifi_attr_support_multi_ssid = -1; 
	private int wifi_attr_support_qr_code = -1;  
	private int m_ssid_enable = -1;   

	String SSID1 = "";     
	String AuthMode = "OPEN";
	/**
	 * Left to the int default of 0, the same start as m_HideSSID.
	 */
	int HideSSID;
	String WPAPSK1_encode = "";             
	/**
	 * The limit of 10 holds until setMAX_Access_num runs; m_MAX_Access_num starts the same way.
	 */
	int MAX_Access_num = 10;                 

	String NoForwarding = "";
	private String EncrypType = "";
	String m_SSID = "";
	String m_AuthMode = "OPEN";
	int m_HideSSID = 0;
	String m_WPAPSK1_encode = "";           
	int m_MAX_Access_num = 10;               
	String m_NoForwarding = "";
	private String m_EncrypType = "";

	/**
	 * Stored boxed, so unlike the int fields it can hold null, and its getter returns that null
	 * unchanged.
	 */
	Integer web_support_wifi_pwd_encode_save = 0;
	String WPAPSK1 = "";                     
	String m_WPAPSK1 = "";


	/**
	 * Boxes the int field, so this never returns null.
	 */
	public Integer getWifi_attr_support_multi_ssid() {
		return wifi_attr_support_multi_ssid;
	}

	/**
	 * Storing into an int field unboxes the argument, so passing null throws NullPointerException;
	 * the same holds for every Integer setter here except setWeb_support_wifi_pwd_encode_save.
	 */
	public void setWifi_attr_support_multi_ssid(Integer wifi_attr_support_multi_ssid) {
		this.wifi_attr_support_multi_ssid = wifi_attr_support_multi_ssid;
	}

	public Integer getWifi_attr_support_qr_code() {
		return wifi_attr_support_qr_code;
	}

	public void setWifi_attr_support_qr_code(Integer wifi_attr_support_qr_code) {
		this.wifi_attr_support_qr_code = wifi_attr_support_qr_code;
	}

	public Integer getM_ssid_enable() {
		return m_ssid_enable;
	}

	public void setM_ssid_enable(Integer m_ssid_enable) {
		this.m_ssid_enable = m_ssid_enable;
	}

	public String getSSID1() {
		return SSID1;
	}

	public void setSSID1(String sSID1) {
		SSID1 = sSID1;
	}

	public String getAuthMode() {
		return AuthMode;
	}

	public void setAuthMode(String authMode) {
		AuthMode = authMode;
	}

	public int getHideSSID() {
		return HideSSID;
	}

	public void setHideSSID(Integer hideSSID) {
		HideSSID = hideSSID;
	}

	public int getMAX_Access_num() {
		return MAX_Access_num;
	}

	public void setMAX_Access_num(Integer mAX_Access_num) {
		MAX_Access_num = mAX_Access_num;
	}

	public String getNoForwarding() {
		return NoForwarding;
	}

	public void setNoForwarding(String noForwarding) {
		NoForwarding = noForwarding;
	}

	public String getM_SSID() {
		return m_SSID;
	}

	public void setM_SSID(String m_SSID) {
		this.m_SSID = m_SSID;
	}

	public String getM_AuthMode() {
		return m_AuthMode;
	}

	public void setM_AuthMode(String m_AuthMode) {
		this.m_AuthMode = m_AuthMode;
	}

	public int getM_HideSSID() {
		return m_HideSSID;
	}

	public void setM_HideSSID(Integer m_HideSSID) {
		this.m_HideSSID = m_HideSSID;
	}

	public int getM_MAX_Access_num() {
		return m_MAX_Access_num;
	}

	public void setM_MAX_Access_num(Integer m_MAX_Access_num) {
		this.m_MAX_Access_num = m_MAX_Access_num;
	}

	public String getM_NoForwarding() {
		return m_NoForwarding;
	}

	public void setM_NoForwarding(String m_NoForwarding) {
		this.m_NoForwarding = m_NoForwarding;
	}

	public String getEncrypType() {
		return EncrypType;
	}

	public void setEncrypType(String encrypType) {
		EncrypType = encrypType;
	}

	public String getM_EncrypType() {
		return m_EncrypType;
	}

	public void setM_EncrypType(String m_EncrypType) {
		this.m_EncrypType = m_EncrypType;
	}

	public String getWPAPSK1_encode() {
		return WPAPSK1_encode;
	}

	public void setWPAPSK1_encode(String wPAPSK1_encode) {
		WPAPSK1_encode = wPAPSK1_encode;
	}

	public String getM_WPAPSK1_encode() {
		return m_WPAPSK1_encode;
	}

	public void setM_WPAPSK1_encode(String m_WPAPSK1_encode) {
		this.m_WPAPSK1_encode = m_WPAPSK1_encode;
	}

	public Integer getWeb_support_wifi_pwd_encode_save() {
		return web_support_wifi_pwd_encode_save;
	}

	public void setWeb_support_wifi_pwd_encode_save(Integer web_support_wifi_pwd_encode_save) {
		this.web_support_wifi_pwd_encode_save = web_support_wifi_pwd_encode_save;
	}

	public String getWPAPSK1() {
		return WPAPSK1;
	}

	public void setWPAPSK1(String wPAPSK1) {
		WPAPSK1 = wPAPSK1;
	}

	public String getM_WPAPSK1() {
		return m_WPAPSK1;
	}

	public void setM_WPAPSK1(String m_WPAPSK1) {
		this.m_WPAPSK1 = m_WPAPSK1;
	}

}
