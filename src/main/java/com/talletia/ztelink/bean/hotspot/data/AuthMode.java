package com.talletia.ztelink.bean.hotspot.data;

/**
 * WiFi authentication mode. The constant name is the device's string. The first three follow the
 * order of the security choices on screen (see fromIntValue).
 */
public enum AuthMode {
    OPEN,
    WPA2PSK,
    WPAPSKWPA2PSK,
    SHARED,
    WPAPSK;

    /**
     * Position of a security choice: 0 OPEN, 1 WPA2PSK, 2 WPAPSKWPA2PSK. Out of range gives OPEN.
     */
    public static AuthMode fromIntValue(int value) {
        if (value < 0 || value >= values().length) {
            return OPEN;
        }
        return values()[value];
    }

    /**
     * Unknown text, including null, gives OPEN.
     */
    public static AuthMode fromStringValue(String str) {
        for (AuthMode mode : values()) {
            if (mode.name().equals(str)) {
                return mode;
            }
        }
        return OPEN;
    }
}
