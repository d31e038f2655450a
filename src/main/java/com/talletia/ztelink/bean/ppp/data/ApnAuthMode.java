package com.talletia.ztelink.bean.ppp.data;

/**
 * PPP authentication of an APN; the string value is sent as ppp_auth_mode.
 */
public enum ApnAuthMode {
    NONE("none"),
    CHAP("chap"),
    PAP("pap");

    private final String value;

    ApnAuthMode(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }

    /**
     * Null gives null.
     */
    public static String toStringValue(ApnAuthMode mode) {
        return mode == null ? null : mode.value;
    }

    /**
     * Case-insensitive; unknown text, including null, gives NONE.
     */
    public static ApnAuthMode fromStringValue(String str) {
        for (ApnAuthMode mode : values()) {
            if (mode.value.equalsIgnoreCase(str)) {
                return mode;
            }
        }
        return NONE;
    }
}
