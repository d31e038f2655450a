package com.talletia.ztelink.reserved.ahal.bean;

/**
 * Progress of a channel scan: {"ScanStatus":"1"} once the scan is over, "0" while it runs.
 */
public class ScanChannelStatus extends BeanBase {
    private Integer ScanStatus = 0;

    public void setScanStatus(Integer scanStatus) {
        ScanStatus = scanStatus;
    }

    public boolean isScanFinished() {
        return ScanStatus == 1;
    }
}
