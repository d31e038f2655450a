/*
 * Action strings that HostWifiBiz broadcasts when its tracked Wi-Fi connection state flips.
 */
package com.talletia.android.ztelink.business;

public class HostWifiBizConstants {

    /**
     * 连接AP成功后发送广播
     */
    public static final String ACT_HostWifiBiz_Connected = "HostWifiBiz Connected";

    /**
     * 与AP断开连接后发送广播
     */
    public static final String ACT_HostWifiBiz_Disconnected = "HostWifiBiz Disconnected";

}
