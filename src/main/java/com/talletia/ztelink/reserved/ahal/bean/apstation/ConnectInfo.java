/*
 * Holds the station connection reported for the device: the connected SSID, its profile name and a
 * raw status string that becomes an InternetWifiConnectStatus only when read.
 */
package com.talletia.ztelink.reserved.ahal.bean.apstation;

import com.talletia.ztelink.bean.internetwifi.InternetWifiConnectStatus;
import com.talletia.ztelink.reserved.ahal.bean.BeanBase;

public class ConnectInfo extends BeanBase{

    private String EX_SSID1 ="";// ssid
    private String EX_wifi_profile = ""; // prophile
    /**
     * Kept as the raw string, and getConnectStatus parses it again on every call rather than
     * storing the parsed value.
     */
    private String sta_ip_status="";



    public String getConnectSsid() {
        return EX_SSID1;
    }

    public void setEX_SSID1(String s) {
        EX_SSID1 = s;
    }

    public String getConnectProfileName() {
        return EX_wifi_profile;
    }

    public void setEX_wifi_profile(String e) {
        EX_wifi_profile = e;
    }

    public InternetWifiConnectStatus getConnectStatus() {
        return InternetWifiConnectStatus.fromStringValue(sta_ip_status);
    }

    public void setSta_ip_status(String s) {
        sta_ip_status = s;
    }
}
