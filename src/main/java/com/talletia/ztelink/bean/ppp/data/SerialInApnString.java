package com.talletia.ztelink.bean.ppp.data;

/**
 * Field positions in a serialised APN entry; the IPv6 fields follow 13 positions later.
 */
public enum SerialInApnString {
    ProfileName,
    APN,
    Authentication,
    UserName,
    Password,
    PDPType,
    DNS,
    PriDNS,
    SecDNS
}
