package com.talletia.ztelink.bean.hotspot.data;

/**
 * WiFi frequency band of a chip.
 */
public enum HotSpotBandCode {
    BAND_2_4_GHZ,
    BAND_5_GHZ;

    /**
     * "5G" (any case) or the 802.11 band letter "a" give BAND_5_GHZ; anything else, including
     * null, gives BAND_2_4_GHZ.
     */
    public static HotSpotBandCode fromStringValue(String str) {
        if ("5G".equalsIgnoreCase(str) || "a".equalsIgnoreCase(str)) {
            return BAND_5_GHZ;
        }
        return BAND_2_4_GHZ;
    }
}
