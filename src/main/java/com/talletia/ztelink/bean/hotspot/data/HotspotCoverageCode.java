package com.talletia.ztelink.bean.hotspot.data;

/**
 * WiFi coverage. The constant name is sent to the device, and the order (short, medium, long) is
 * the order of the choices on screen.
 */
public enum HotspotCoverageCode {
    short_mode,
    medium_mode,
    long_mode;

    /**
     * Out of range gives short_mode.
     */
    public static HotspotCoverageCode fromIntValue(int value) {
        if (value < 0 || value >= values().length) {
            return short_mode;
        }
        return values()[value];
    }
}
