/*
 * Parses a PDP type string and accepts two spellings each for IPv4 and dual stack; unknown strings
 * default to IP, and null throws NullPointerException.
 */
package com.talletia.ztelink.bean.ppp.data;

/**
 * PPP协议类型
 */
public enum PdpType
{
    // 只支持IPv4
    IP,

    // 只支持IPv6
    IPv6,

    // 同时支持v4&v6
    IPv4v6;

    public static PdpType fromStringValue(String str)
    {
        switch (str)
        {
            case "IP":
            case "IPv4":
                return IP;
            case "IPv6":
                return IPv6;
            case "IPv4&IPv6":
            case "IPv4v6":
                return IPv4v6;
            default:
                return IP;
        }
    }
}
