package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.hotspot.data.HotspotCoverageCode;

/**
 * Answer to queryWiFiCoverage: {"WiFiCoverage":"medium_mode"}, the key and value setWiFiCoverage
 * sends.
 */
public class HotSpotCoverage extends BeanBase {
    private String WiFiCoverage = "";

    public void setWiFiCoverage(String wiFiCoverage) {
        WiFiCoverage = wiFiCoverage;
    }

    public HotspotCoverageCode getHotspotCoverageCode() {
        return fromName(WiFiCoverage);
    }

    /**
     * The constant of that name; an unknown name gives short_mode, as fromIntValue does.
     */
    static HotspotCoverageCode fromName(String name) {
        for (HotspotCoverageCode code : HotspotCoverageCode.values()) {
            if (code.name().equals(name)) {
                return code;
            }
        }
        return HotspotCoverageCode.short_mode;
    }
}
