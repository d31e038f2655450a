/*
 * Maps a mode string to a CPE mode. The three cable mode names PPPOE, STATIC and DHCP all collapse
 * to CABLE, and any other unmatched string becomes WIRELESS.
 */
package com.talletia.ztelink.bean.ppp.data;

public enum CpeMode
{
    // 有线
    CABLE,

    // 手动无线
    WIRELESS,

    // 桥接模式
    BRIDGE,

    // 自动有线无线切换
    AUTO,

    // 自动无线
    AUTOWIRELESS;

    public static CpeMode fromStringValue(String str)
    {
        switch (str)
        {
            case "PPPOE":
            case "STATIC":
            case "DHCP":
                return CABLE;
            case "BRIDGE":
                return BRIDGE;
            case "AUTO":
                return AUTO;
            case "AUTOWIRELESS":
                return AUTOWIRELESS;
            default:
                return WIRELESS;
        }
    }
}
