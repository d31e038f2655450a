package com.talletia.ztelink.bean.ppp.data;

/**
 * Connect or disconnect request sent with the PPPoE settings (action_link).
 */
public enum LinkAction {
    CONNECT,
    DISCONNECT;

    /**
     * Null gives "disconnect".
     */
    public static String toStringValue(LinkAction action) {
        return action == CONNECT ? "connect" : "disconnect";
    }
}
