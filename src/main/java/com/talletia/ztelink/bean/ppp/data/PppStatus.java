/*
 * Parses the lowercase status strings reported for the PPP connection into constants, and answers
 * whether the link is up.
 */
package com.talletia.ztelink.bean.ppp.data;

/**
 * PPP连接状态
 */
public enum PppStatus
{
    // 服务已断开
    PPP_DISCONNECTED,

    // 服务断开中
    PPP_DISCONNECTING,

    // 服务连接中
    PPP_CONNECTING,

    // 服务已连接
    PPP_CONNECTED,

    // IPv6服务已连接
    IPV6_CONNECTED,

    // 双栈服务已连接
    IPV4_IPV6_CONNECTED;

    public static PppStatus fromStringValue(String str)
    {
        switch (str)
        {
            case "ppp_connecting":
                return PPP_CONNECTING;
            case "ppp_disconnected":
                return PPP_DISCONNECTED;
            case "ppp_disconnecting":
                return PPP_DISCONNECTING;
            case "ppp_connected":
                return PPP_CONNECTED;
            case "ipv6_connected":
                return IPV6_CONNECTED;
            case "ipv4_ipv6_connected":
                return IPV4_IPV6_CONNECTED;
            // Unknown strings are treated as disconnected, so isConnected returns false for them.
            default:
                return PPP_DISCONNECTED;
        }
    }

    /**
     * True for any of the three connected states, whichever IP family is up.
     */
    public boolean isConnected()
    {
        return this == PPP_CONNECTED
                || this == IPV6_CONNECTED
                || this == IPV4_IPV6_CONNECTED;
    }

    /**
     * Narrower than isConnected: only PPP_CONNECTED counts, so IPv6-only and dual-stack
     * connections return false.
     */
    public boolean isPppoeConnected()
    {
        return this == PPP_CONNECTED;
    }
}
