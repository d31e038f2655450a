package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.hotspot.data.HotspotCoverageCode;

/**
 * Coverage of older devices: wifi_coverage holds the coverage name, e.g. "long_mode".
 */
public class HotSpotCoverage10 extends BeanBase {
    private String wifi_coverage = "";

    public void setWifi_coverage(String wifi_coverage) {
        this.wifi_coverage = wifi_coverage;
    }

    public HotspotCoverageCode getHotspotCoverageCode() {
        return HotSpotCoverage.fromName(wifi_coverage);
    }
}
