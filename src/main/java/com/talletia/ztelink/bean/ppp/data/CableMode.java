/*
 * Maps a cable mode string to its constant; unrecognised strings fall back to PPPOE, and null
 * throws NullPointerException.
 */
package com.talletia.ztelink.bean.ppp.data;

public enum CableMode
{
    PPPOE,
    STATIC,
    DHCP;

    public static CableMode fromStringValue(String str)
    {
        switch (str)
        {
            case "PPPOE":
                return PPPOE;
            case "STATIC":
                return STATIC;
            case "DHCP":
                return DHCP;
            default:
                return PPPOE;
        }
    }
}
