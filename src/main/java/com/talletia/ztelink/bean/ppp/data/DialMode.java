package com.talletia.ztelink.bean.ppp.data;

/**
 * How the mobile data link is dialled; the device strings are "auto_dial" and "manual_dial".
 */
public enum DialMode {
    AUTO_DIAL,
    MANUAL_DIAL;

    /**
     * Unknown text, including null, gives AUTO_DIAL.
     */
    public static DialMode fromStringValue(String str) {
        return "manual_dial".equals(str) ? MANUAL_DIAL : AUTO_DIAL;
    }

    /**
     * Null gives "auto_dial".
     */
    public static String toStringValue(DialMode mode) {
        return mode == MANUAL_DIAL ? "manual_dial" : "auto_dial";
    }
}
