package com.talletia.ztelink.reserved.ahal.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Connection time of each station on older devices: wifi_station_mac_time is "mac,secs;mac,secs",
 * the same records as DeviceConnectedDuration's MacTimeSpan.
 */
public class ConnectedDeviceDuration10 extends BeanBase {
    private String wifi_station_mac_time = "";

    public void setWifi_station_mac_time(String wifi_station_mac_time) {
        this.wifi_station_mac_time = wifi_station_mac_time;
    }

    /**
     * Upper-case MAC to seconds; records without exactly two parts or without a MAC are skipped.
     */
    public Map<String, String> getAllTimeList() {
        Map<String, String> allTimeMap = new HashMap<String, String>();
        for (String record : splitList(wifi_station_mac_time)) {
            String[] parts = record.split(",");
            if (parts.length == 2 && !parts[0].isEmpty()) {
                allTimeMap.put(parts[0].toUpperCase(), parts[1]);
            }
        }
        return allTimeMap;
    }
}
