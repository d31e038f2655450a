package com.talletia.ztelink.bean.internetwifi;

/**
 * Change to the saved profile list; the constant name is sent as the action.
 */
public enum InternetWifiModifyAction {
    add,
    delete,
    modify
}
