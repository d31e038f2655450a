package com.talletia.ztelink.bean.network.data;

/**
 * Preferred radio technology; toStringValue is the device's BearerPreference string.
 */
public enum NetworkSelectionType {
    NETWORK_AUTO("NETWORK_auto"),
    GLOBAL_MODE("Global_mode"),
    ONLY_LTE("Only_LTE"),
    ONLY_WCDMA("Only_WCDMA"),
    ONLY_GSM("Only_GSM");

    private final String value;

    NetworkSelectionType(String value) {
        this.value = value;
    }

    public String toStringValue() {
        return value;
    }

    /**
     * Unknown text, including null, gives NETWORK_AUTO.
     */
    public static NetworkSelectionType fromStringValue(String str) {
        for (NetworkSelectionType type : values()) {
            if (type.value.equals(str)) {
                return type;
            }
        }
        return NETWORK_AUTO;
    }
}
