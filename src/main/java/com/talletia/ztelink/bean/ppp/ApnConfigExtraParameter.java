/*
 * Read-only set of APN limits and flags, fixed once by the constructor; values are stored as
 * given, so no relation between the two sizes is enforced.
 */
package com.talletia.ztelink.bean.ppp;

import com.talletia.ztelink.bean.ppp.data.ApnSupportType;

/**
 * APN limits of the device.
 */
public class ApnConfigExtraParameter {
    private ApnSupportType ipv6SupportStatus;
    private int defaultApnSize;
    private int maxApnSize;
    /**
     * Stored only; APNConfigItem.validate does not check the profile name against this length.
     */
    private int apnProfileNameMaxLength;
    private boolean forbiddenAutoApn;

    public ApnConfigExtraParameter(ApnSupportType ipv6SupportStatus, int defaultApnSize, int maxApnSize,
                                   int apnProfileNameMaxLength, boolean forbiddenAutoApn) {
        this.ipv6SupportStatus = ipv6SupportStatus;
        this.defaultApnSize = defaultApnSize;
        this.maxApnSize = maxApnSize;
        this.apnProfileNameMaxLength = apnProfileNameMaxLength;
        this.forbiddenAutoApn = forbiddenAutoApn;
    }

    public ApnSupportType getIpv6SupportStatus() {
        return ipv6SupportStatus;
    }

    /**
     * Number of built-in APN entries at the start of the list; they cannot be changed.
     */
    public int getDefaultApnSize() {
        // Example: with 2 here, list positions 0 and 1 are the built-in entries and editable ones
        // start at position 2.
        return defaultApnSize;
    }

    public int getMaxApnSize() {
        return maxApnSize;
    }

    public int getApnProfileNameMaxLength() {
        return apnProfileNameMaxLength;
    }

    public boolean isForbiddenAutoApn() {
        return forbiddenAutoApn;
    }
}
