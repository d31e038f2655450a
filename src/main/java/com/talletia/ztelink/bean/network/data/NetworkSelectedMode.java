package com.talletia.ztelink.bean.network.data;

/**
 * Whether the operator network is chosen automatically or by hand (net_select_mode).
 */
public enum NetworkSelectedMode {
    AUTO,
    MANUAL;

    /**
     * Any text containing "manual" (any case) gives MANUAL; everything else, including null, AUTO.
     */
    public static NetworkSelectedMode fromStringValue(String str) {
        if (str != null && str.toLowerCase().contains("manual")) {
            return MANUAL;
        }
        return AUTO;
    }
}
