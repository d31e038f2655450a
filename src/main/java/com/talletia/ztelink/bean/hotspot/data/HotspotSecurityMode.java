package com.talletia.ztelink.bean.hotspot.data;

/**
 * WiFi encryption type, as in the EncrypType strings of the device.
 */
public enum HotspotSecurityMode {
    None("NONE"),
    Wep("WEP"),
    Tkip("TKIP"),
    TkipAes("TKIPAES"),
    TkipCcmp("TKIPCCMP");

    private final String value;

    HotspotSecurityMode(String value) {
        this.value = value;
    }

    public String toStringValue() {
        return value;
    }

    /**
     * Case-insensitive. "CCMP" and "AES" (AES only, which has no constant of its own) give
     * TkipCcmp; any other unknown text, including null, gives None.
     */
    public static HotspotSecurityMode fromStringValue(String str) {
        for (HotspotSecurityMode mode : values()) {
            if (mode.value.equalsIgnoreCase(str)) {
                return mode;
            }
        }
        if ("CCMP".equalsIgnoreCase(str) || "AES".equalsIgnoreCase(str)) {
            return TkipCcmp;
        }
        return None;
    }
}
