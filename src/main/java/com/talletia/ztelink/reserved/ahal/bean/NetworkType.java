/*
 * Keeps the net_select string as received and converts it to a NetworkSelectionType only when
 * asked.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.network.data.NetworkSelectionType;

public class NetworkType extends BeanBase {

    private String net_select="";

    public String getNet_select() {
        return net_select;
    }

    public void setNet_select(String net_select) {
        this.net_select = net_select;
    }


    /**
     * Parses on each call through NetworkSelectionType.fromStringValue; the stored string stays
     * unchanged.
     */
    public NetworkSelectionType toNetworkType() {
        return NetworkSelectionType.fromStringValue(getNet_select());
    }
}
