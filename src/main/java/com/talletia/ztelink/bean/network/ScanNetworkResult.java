package com.talletia.ztelink.bean.network;

import java.util.ArrayList;
import java.util.List;

/**
 * Operator networks found by a network scan, in the device's order.
 */
public class ScanNetworkResult {
    private ArrayList<NetworkData> scanResultInfo;

    public ScanNetworkResult(ArrayList<NetworkData> scanResultInfo) {
        this.scanResultInfo = scanResultInfo;
    }

    public List<NetworkData> getScanResultInfo() {
        return scanResultInfo;
    }
}
