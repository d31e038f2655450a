package com.talletia.ztelink.bean.internetwifi;

/**
 * Connection state of the internet WiFi (station) link; the constant names are the device's
 * sta_ip_status strings.
 */
public enum InternetWifiConnectStatus {
    disconnect,
    connecting,
    connect;

    /**
     * Unknown text, including null and "", gives disconnect.
     */
    public static InternetWifiConnectStatus fromStringValue(String str) {
        for (InternetWifiConnectStatus status : values()) {
            if (status.name().equals(str)) {
                return status;
            }
        }
        return disconnect;
    }
}
