/*
 * Keeps the GPS fields as the raw strings the device sends and converts them on demand. toGpsInfo
 * builds the capability and work mode. toGpsTimerData builds the running flag and the last fix.
 * toStringValue maps a GpsWorkType back to the word the device uses.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.gps.GpsInfo;
import com.talletia.ztelink.bean.gps.GpsTimerData;
import com.talletia.ztelink.bean.gps.data.GpsWorkType;

/**
 * The device's GPS: gps_support 1 when it has one, gps_work_type single (one fix) or periodic,
 * gps_enable 1 while it works, and the last fix ("" when none).
 */
public class GpsStatus extends BeanBase {
    /**
     * Until a setter runs, these defaults make the bean read as no GPS, single mode, not working
     * and no fix.
     */
    private String gps_support = "0";
    private String gps_work_type = "single";
    private String gps_enable = "0";
    private String gps_longitude = "";
    private String gps_latitude = "";

    public void setGps_support(String gps_support) {
        this.gps_support = gps_support;
    }

    public void setGps_work_type(String gps_work_type) {
        this.gps_work_type = gps_work_type;
    }

    public void setGps_enable(String gps_enable) {
        this.gps_enable = gps_enable;
    }

    public void setGps_longitude(String gps_longitude) {
        this.gps_longitude = gps_longitude;
    }

    public void setGps_latitude(String gps_latitude) {
        this.gps_latitude = gps_latitude;
    }

    public static String toStringValue(GpsWorkType workType) {
        // Any value other than PERIODIC, null included, gives "single".
        return workType == GpsWorkType.PERIODIC ? "periodic" : "single";
    }

    public GpsInfo toGpsInfo() {
        // Only exactly "1" counts as supported, and equals is case-sensitive, so "Periodic" or any
        // unknown word maps to SINGLE.
        return new GpsInfo("1".equals(gps_support),
                "periodic".equals(gps_work_type) ? GpsWorkType.PERIODIC : GpsWorkType.SINGLE);
    }

    public GpsTimerData toGpsTimerData() {
        // The coordinates are passed through as strings and are never parsed.
        return new GpsTimerData("1".equals(gps_enable), gps_longitude, gps_latitude);
    }
}
