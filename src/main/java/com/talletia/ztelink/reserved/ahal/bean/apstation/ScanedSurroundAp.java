package com.talletia.ztelink.reserved.ahal.bean.apstation;

import com.talletia.ztelink.reserved.ahal.bean.BeanBase;

/**
 * Surrounding access points found by the station scan, as two ';'-separated record lists.
 * EX_scan_finished is "1" once the scan is over.
 */
public class ScanedSurroundAp extends BeanBase {
    private String EX_APLIST = "";
    private String EX_APLIST1 = "";
    private String EX_scan_finished = "";

    public String getEX_APLIST() {
        return EX_APLIST;
    }

    public void setEX_APLIST(String EX_APLIST) {
        this.EX_APLIST = EX_APLIST;
    }

    public String getEX_APLIST1() {
        return EX_APLIST1;
    }

    public void setEX_APLIST1(String EX_APLIST1) {
        this.EX_APLIST1 = EX_APLIST1;
    }

    public void setEX_scan_finished(String EX_scan_finished) {
        this.EX_scan_finished = EX_scan_finished;
    }

    public boolean isScanFinished() {
        return "1".equals(EX_scan_finished);
    }
}
