/*
 * Holds the station switch and ap_station_mode as the raw strings received, empty until set.
 * Nothing here converts them, so callers compare the strings themselves.
 */
package com.talletia.ztelink.reserved.ahal.bean.apstation;

import com.talletia.ztelink.reserved.ahal.bean.BeanBase;

/**
 * Internet WiFi (station) switch: wifi_sta_connection is "1" when on.
 */
public class ApStationBasicData extends BeanBase {
    private String wifi_sta_connection = "";
    /**
     * Passed through as received; its values are not interpreted here.
     */
    private String ap_station_mode = "";

    public String getWifi_sta_connection() {
        return wifi_sta_connection;
    }

    public void setWifi_sta_connection(String wifi_sta_connection) {
        this.wifi_sta_connection = wifi_sta_connection;
    }

    public String getAp_station_mode() {
        return ap_station_mode;
    }

    public void setAp_station_mode(String ap_station_mode) {
        this.ap_station_mode = ap_station_mode;
    }
}
