package com.talletia.ztelink.bean.network.data;

/**
 * Radio technology of a scanned network. toString is the name shown ("2G", "3G", "LTE");
 * toStringValue is the device's Rat code.
 */
public enum NetworkDataType {
    NETWORK_2G("2G", "0"),
    NETWORK_3G("3G", "2"),
    NETWORK_LTE("LTE", "7");

    private final String displayName;
    private final String rat;

    NetworkDataType(String displayName, String rat) {
        this.displayName = displayName;
        this.rat = rat;
    }

    public String toStringValue() {
        return rat;
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Takes the display name; anything else gives NETWORK_2G, as the scan result bean does for
     * unknown codes.
     */
    public static NetworkDataType fromStringValue(String str) {
        for (NetworkDataType type : values()) {
            if (type.displayName.equals(str)) {
                return type;
            }
        }
        return NETWORK_2G;
    }
}
