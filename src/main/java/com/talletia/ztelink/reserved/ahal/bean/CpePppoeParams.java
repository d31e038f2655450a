/*
 * Holds WAN settings for PPPoE, static and DHCP links, with the dial mode, PPP status, WAN mode
 * and auto mode parsed from text into enums by their setters. toPppoeParameters packs the
 * credentials, dial mode, static addresses, a connection type derived from the WAN mode and auto
 * mode, and the PPP status into one CableParameters. Every field starts as null.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.ppp.CableParameters;
import com.talletia.ztelink.bean.ppp.data.DialMode;
import com.talletia.ztelink.bean.ppp.data.PppStatus;
import com.talletia.ztelink.reserved.ahal.base.HttpApiData;

public class CpePppoeParams extends BeanBase {
	/**
	 *pppoe_username: ****
	 */
	private String pppoe_username;
	public String getPppoe_username() {
		return pppoe_username;
	}
	public void setPppoe_username(String pppoe_username) {
		this.pppoe_username = pppoe_username;
	}
	public String getPppoe_password() {
		return pppoe_password;
	}
	public void setPppoe_password(String pppoe_password) {
		this.pppoe_password = pppoe_password;
	}
	public DialMode getPppoe_dial_mode() {
		return pppoe_dial_mode;
	}
	/**
	 * Converts with DialMode.fromStringValue; the setters for PPP status, WAN mode and auto mode
	 * do the same with their own enums.
	 */
	public void setPppoe_dial_mode(String dial_mode) {
		this.pppoe_dial_mode = DialMode.fromStringValue(dial_mode);
	}	
	public PppStatus getPpp_status() {
		return ppp_status;
	}
	public void setPpp_status(String ppp_status) {
		this.ppp_status = PppStatus.fromStringValue(ppp_status);
	}

	/**
	 * The static address strings are stored as given, without format checks.
	 */
	public String getStatic_wan_ipaddr() {
		return static_wan_ipaddr;
	}
	public void setStatic_wan_ipaddr(String static_wan_ipaddr) {
		this.static_wan_ipaddr = static_wan_ipaddr;
	}
	public String getStatic_wan_netmask() {
		return static_wan_netmask;
	}
	public void setStatic_wan_netmask(String static_wan_netmask) {
		this.static_wan_netmask = static_wan_netmask;
	}
	public String getStatic_wan_gateway() {
		return static_wan_gateway;
	}
	public void setStatic_wan_gateway(String static_wan_gateway) {
		this.static_wan_gateway = static_wan_gateway;
	}
	public String getStatic_wan_primary_dns() {
		return static_wan_primary_dns;
	}
	public void setStatic_wan_primary_dns(String static_wan_primary_dns) {
		this.static_wan_primary_dns = static_wan_primary_dns;
	}
	public String getStatic_wan_secondary_dns() {
		return static_wan_secondary_dns;
	}
	public void setStatic_wan_secondary_dns(String static_wan_secondary_dns) {
		this.static_wan_secondary_dns = static_wan_secondary_dns;
	}
	public String getDhcp_wan_status() {
		return dhcp_wan_status;
	}
	public void setDhcp_wan_status(String dhcp_wan_status) {
		this.dhcp_wan_status = dhcp_wan_status;
	}
	
	public String getStatic_wan_status() {
		return static_wan_status;
	}
	public void setStatic_wan_status(String static_wan_status) {
		this.static_wan_status = static_wan_status;
	}
	
	public HttpApiData.OPMS_WAN_MODE getOpms_wan_mode() {
		return opms_wan_mode;
	}
	public void setOpms_wan_mode(String opms_wan_mode) {
		this.opms_wan_mode = HttpApiData.OPMS_WAN_MODE.fromStringValue(opms_wan_mode);
	}	

	private String pppoe_password;
	private DialMode pppoe_dial_mode;
	private PppStatus ppp_status;
	private String static_wan_ipaddr;
	private String static_wan_netmask;
	private String static_wan_gateway;
	private String static_wan_primary_dns;
	private String static_wan_secondary_dns;
	private String dhcp_wan_status;
	private String static_wan_status;
	/**
	 * Stays null until setOpms_wan_mode runs, and toPppoeParameters calls a method on it, so that
	 * setter must run first with text that maps to a non-null value.
	 */
	private HttpApiData.OPMS_WAN_MODE opms_wan_mode;
	/**
	 * Passed to toCpeConnectionMode, which derives the connection type from both WAN mode fields.
	 */
	private HttpApiData.AUTO_MODE opms_wan_auto_mode;
	
	 /**
	  * Arguments go in the fixed order the CableParameters constructor takes them, so swapping two
	  * of the string getters would not be caught by the compiler.
	  */
	 public CableParameters toPppoeParameters(){
		 CableParameters pppoeParameters = new CableParameters(
				 this.getPppoe_username(),//用户名
				 this.getPppoe_password(),//密码
				 this.getPppoe_dial_mode(),//拨号模式
				 this.getStatic_wan_ipaddr(),//IP地址
				 this.getStatic_wan_netmask(),//子网掩码
				 this.getStatic_wan_gateway(),//网关
				 this.getStatic_wan_primary_dns(),//主DNS
				 this.getStatic_wan_secondary_dns(),//次DNS
				 this.getOpms_wan_mode().toCpeConnectionMode(this.getOpms_wan_auto_mode()),//连接类型
				 this.getPpp_status()//ppp状态
		 );
		 return pppoeParameters;
	 }
	 
			public HttpApiData.AUTO_MODE getOpms_wan_auto_mode() {
				return opms_wan_auto_mode;
			}
			/**
			 * Parses with AUTO_MODE.fromStringValue; if this is never called the field stays null,
			 * and toCpeConnectionMode receives that null.
			 */
			public void setOpms_wan_auto_mode(String opms_wan_auto_mode) {
				this.opms_wan_auto_mode = HttpApiData.AUTO_MODE.fromStringValue(opms_wan_auto_mode);
			}
	
}
