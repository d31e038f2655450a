package com.talletia.ztelink.bean.ppp.data;

/**
 * IPv6 support of the device's APNs: IPv4 only, one APN for both families, or separate IPv4 and
 * IPv6 APNs.
 */
public enum ApnSupportType {
    IPV4,
    IPV4V6,
    IPV4_AND_IPV6;

    /**
     * Takes pppd_attr_ipv6_support as the constant name (any case) or its position ("0", "1",
     * "2"); anything else, including null, gives IPV4.
     */
    public static ApnSupportType fromStringValue(String str) {
        for (ApnSupportType type : values()) {
            if (type.name().equalsIgnoreCase(str) || String.valueOf(type.ordinal()).equals(str)) {
                return type;
            }
        }
        return IPV4;
    }
}
