/*
 * Keeps an older device's filter with an ACL_mode number that selects the active list. It has no
 * name list for the white list. The getters split the stored strings on each call.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import java.util.List;

/**
 * MAC filter of older devices, the keys WIFI_MAC_FILTER sets: ACL_mode (2 = black list) and the
 * ';'-lists wifi_mac_black_list, wifi_hostname_black_list, wifi_mac_white_list.
 */
public class MacFilterList10 extends BeanBase {
    /**
     * Apart from 2 meaning the black list, values are not interpreted here; getACL_mode hands the
     * number to callers as it is.
     */
    private Integer ACL_mode = 0;
    private String wifi_mac_black_list = "";
    private String wifi_hostname_black_list = "";
    private String wifi_mac_white_list = "";

    /**
     * Unboxes the Integer field; the default is 0.
     */
    public int getACL_mode() {
        return ACL_mode;
    }

    public void setACL_mode(Integer ACL_mode) {
        this.ACL_mode = ACL_mode;
    }

    public void setWifi_mac_black_list(String wifi_mac_black_list) {
        this.wifi_mac_black_list = wifi_mac_black_list;
    }

    public void setWifi_hostname_black_list(String wifi_hostname_black_list) {
        this.wifi_hostname_black_list = wifi_hostname_black_list;
    }

    public void setWifi_mac_white_list(String wifi_mac_white_list) {
        this.wifi_mac_white_list = wifi_mac_white_list;
    }

    public List<String> getBlackMacList() {
        return splitList(wifi_mac_black_list);
    }

    public List<String> getBlackNameList() {
        return splitList(wifi_hostname_black_list);
    }

    public List<String> getWhiteMacList() {
        return splitList(wifi_mac_white_list);
    }
}
