package com.talletia.ztelink.bean.network.data;

/**
 * Roaming state of the SIM (simcard_roam).
 */
public enum RoamStatus {
    HOME,
    INTERNAL,
    INTERNATIONAL;

    /**
     * Matches the constant name in any case; anything else, including null, gives HOME.
     */
    public static RoamStatus fromStringValue(String str) {
        for (RoamStatus status : values()) {
            if (status.name().equalsIgnoreCase(str)) {
                return status;
            }
        }
        return HOME;
    }
}
