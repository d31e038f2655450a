/*
 * Holds the FM on flag and frequency text, and converts them into an FmSettingInfo.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.fm.FmSettingInfo;

/**
 * fm_enable 1 while the transmitter is on; fm_freq in MHz, e.g. "101.3".
 */
public class FmSetting extends BeanBase {
    private String fm_enable = "0";
    private String fm_freq = "0";

    public void setFm_enable(String fm_enable) {
        this.fm_enable = fm_enable;
    }

    public void setFm_freq(String fm_freq) {
        this.fm_freq = fm_freq;
    }

    public FmSettingInfo toFmSettingInfo() {
        // Only "1" means on. The frequency is parsed by Float.parseFloat, so "101.3" gives 101.3f
        // and non-numeric text throws NumberFormatException.
        return new FmSettingInfo("1".equals(fm_enable), Float.parseFloat(fm_freq));
    }
}
