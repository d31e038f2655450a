/*
 * Only the work type can change after construction; the constructor sets the support flag once and
 * nothing changes it later.
 */
package com.talletia.ztelink.bean.gps;

import com.talletia.ztelink.bean.BeanBase;
import com.talletia.ztelink.bean.gps.data.GpsWorkType;

/**
 * Whether the device has GPS, and its work type.
 */
public class GpsInfo extends BeanBase {
    private boolean supportGps = false;
    /**
     * Starts as SINGLE, so a default instance reports no GPS support in one-fix mode.
     */
    private GpsWorkType workType = GpsWorkType.SINGLE;

    public GpsInfo() {
    }

    public GpsInfo(boolean supportGps, GpsWorkType workType) {
        this.supportGps = supportGps;
        this.workType = workType;
    }

    public boolean isSupportGps() {
        return supportGps;
    }

    public GpsWorkType getWorkType() {
        return workType;
    }

    public void setWorkType(GpsWorkType workType) {
        this.workType = workType;
    }
}
