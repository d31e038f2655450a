/*
 * Stores four device capability values, each defaulting to 0, and reports each as a flag that is
 * true only when the value equals 1. toDeviceCapacity copies the four flags into a new
 * DeviceCapacity.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.device.DeviceCapacity;

public class DeviceAllCapacity extends BeanBase {

	/**
	 * wan_attr_opms_support_auto:
	 * {
			<value>0</value>
			....
	   }
	**/
	
	private Integer wan_attr_opms_support_auto = 0;
	
	/**
	 * Comparing the Integer field with 1 unboxes it, so a null from the setter throws
	 * NullPointerException here and in the other three checks.
	 */
	private boolean isCpeSupportAuto() {
		return wan_attr_opms_support_auto == 1;
	}

	public void setWan_attr_opms_support_auto(Integer wan_attr_opms_support_auto) {
		this.wan_attr_opms_support_auto = wan_attr_opms_support_auto;
	}
	
	
	/**
	 * bt_attr_support:
	 * {
			<value>0</value>
			....
	   }
	**/
	private Integer bt_attr_support = 0;
	private boolean isSupportBluetooth() {
		return bt_attr_support == 1;
	}

	public void setBt_attr_support(Integer bt_attr_support) {
		this.bt_attr_support = bt_attr_support;
	}
	
	/**
	 * 
	 * fm_attr_support:
	 * {
			<value>0</value>
			....
	   }
	**/
	private Integer fm_attr_support = 0;
	private boolean isSupportFm() {
		return fm_attr_support == 1;
	}

	public void setFm_attr_support(Integer fm_attr_support) {
		this.fm_attr_support = fm_attr_support;
	}
	
	
	/**
	 * 
	 * Status:
	 * {
			<traffic_clear_date_support>0</traffic_clear_date_support>
			....
	   }
	**/
	private Integer traffic_clear_date_support = 0;
	/**
	 * The only public check; the other three are private and reach callers through
	 * toDeviceCapacity.
	 */
	public boolean isSupportTrafficClearDate() {
		return traffic_clear_date_support == 1;
	}

	public void setTraffic_clear_date_support(Integer traffic_clear_date_support) {
		this.traffic_clear_date_support = traffic_clear_date_support;
	}
	
	
	/**
	 *to DeviceCapacity 
	 */
	public DeviceCapacity toDeviceCapacity(){
		// Each DeviceCapacity setter returns the same object, which is why the calls chain.
		DeviceCapacity deviceCapacity = new DeviceCapacity()
		.setIsCpeSupportAuto(this.isCpeSupportAuto())
		.setIsSupportBluetooth(this.isSupportBluetooth())
		.setIsSupportFm(this.isSupportFm())
		.setIsSupportTrafficClearDate(this.isSupportTrafficClearDate());
		return deviceCapacity;
	}
	
}
