package com.talletia.ztelink.bean.network.data;

/**
 * State of a scanned operator network. The order follows the device's codes 0 to 3, so CURRENT
 * has ordinal 2.
 */
public enum NetworkDataStatus {
    UNKNOWN("Unknown"),
    AVAILABLE("Available"),
    CURRENT("Current"),
    FORBIDDEN("Forbidden");

    private final String value;

    NetworkDataStatus(String value) {
        this.value = value;
    }

    /**
     * Takes the names the scan result bean maps the codes to; anything else gives UNKNOWN.
     */
    public static NetworkDataStatus fromStringValue(String str) {
        for (NetworkDataStatus status : values()) {
            if (status.value.equals(str)) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
