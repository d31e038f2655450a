/*
 * Read-only record of one scan entry: every field is set once by the constructor and only read
 * afterwards.
 */
package com.talletia.ztelink.bean.network;

import com.talletia.ztelink.bean.network.data.NetworkDataStatus;
import com.talletia.ztelink.bean.network.data.NetworkDataType;

/**
 * One operator network found by a network scan.
 */
public class NetworkData {
    private NetworkDataStatus networkStatus;
    private String operator;
    private String mccmnc;
    private NetworkDataType networkType;

    /**
     * Arguments are stored unchecked, so a null status, type or text passes straight through to
     * the getters.
     */
    public NetworkData(NetworkDataStatus networkStatus, String operator, String mccmnc,
                       NetworkDataType networkType) {
        this.networkStatus = networkStatus;
        this.operator = operator;
        this.mccmnc = mccmnc;
        this.networkType = networkType;
    }

    public NetworkDataStatus getNetworkStatus() {
        return networkStatus;
    }

    public String getOperator() {
        return operator;
    }

    public String getMccmnc() {
        return mccmnc;
    }

    public NetworkDataType getNetworkType() {
        // Call toStringValue on the result for the device's Rat code, or toString for the shown
        // name.
        return networkType;
    }
}
