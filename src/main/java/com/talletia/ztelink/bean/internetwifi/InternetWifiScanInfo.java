package com.talletia.ztelink.bean.internetwifi;

import java.util.List;

/**
 * Networks found by a station scan; scanFinished is false while the scan still runs.
 */
public class InternetWifiScanInfo {
    private boolean scanFinished;
    private List<InternetWifiInfo> scanedList;

    public InternetWifiScanInfo(boolean scanFinished, List<InternetWifiInfo> scanedList) {
        this.scanFinished = scanFinished;
        this.scanedList = scanedList;
    }

    public List<InternetWifiInfo> getScanedList() {
        return scanedList;
    }
}
