package com.talletia.ztelink.bean.gps;

import com.talletia.ztelink.bean.BeanBase;

/**
 * Whether GPS is working, and the last position as text.
 */
public class GpsTimerData extends BeanBase {
    private boolean working = false;
    private String longitude = "";
    private String latitude = "";

    public GpsTimerData() {
    }

    public GpsTimerData(boolean working, String longitude, String latitude) {
        this.working = working;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public boolean isWorking() {
        return working;
    }

    public void setIsWorking(boolean working) {
        this.working = working;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Drops the position; the working flag is kept.
     */
    public void clear() {
        longitude = "";
        latitude = "";
    }
}
