/*
 * Holds one guest access time value and turns it into a GuestLimitationInfo for callers.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.hotspot.GuestLimitationInfo;

/**
 * Guest access hotspot time limit
 *
 */
public class GuestLimitation extends BeanBase
{
    /**
     * Starts at 0, so converting before any setter call passes 0 on.
     */
    private Integer wifi_chip1_guest_access_time = 0;

    public GuestLimitation()
    {

    }

    /**
     * Creates a fresh GuestLimitationInfo on each call and copies the time into its guest access
     * expire span, without scaling.
     */
    public GuestLimitationInfo toGuestLimitationInfo()
    {
        GuestLimitationInfo info = new GuestLimitationInfo();
        info.setGuestAccessExpireSpan(wifi_chip1_guest_access_time);
        return info;
    }


    public Integer getWifi_chip1_guest_access_time() {
        return wifi_chip1_guest_access_time;
    }

    public void setWifi_chip1_guest_access_time(Integer wifi_chip1_guest_access_time) {
        this.wifi_chip1_guest_access_time = wifi_chip1_guest_access_time;
    }
}
