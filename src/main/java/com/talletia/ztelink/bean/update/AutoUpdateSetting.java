/*
 * Mutable holder for the automatic firmware update options. A new instance starts with auto update
 * off, a zero-day interval and no update while roaming.
 */
package com.talletia.ztelink.bean.update;

/**
 * Automatic firmware update settings: on/off, check interval in days, and whether to update while
 * roaming.
 */
public class AutoUpdateSetting {
    private boolean enableAutoMode = false;
    private int intervalDay = 0;
    private boolean enableUpdateWhenRoam = false;

    public boolean isEnableAutoMode() {
        return enableAutoMode;
    }

    public void setEnableAutoMode(boolean enableAutoMode) {
        this.enableAutoMode = enableAutoMode;
    }

    public int getIntervalDay() {
        return intervalDay;
    }

    /**
     * The interval is stored as given; zero and negative values are not rejected.
     */
    public void setIntervalDay(int intervalDay) {
        this.intervalDay = intervalDay;
    }

    public boolean isEnableUpdateWhenRoam() {
        return enableUpdateWhenRoam;
    }

    public void setEnableUpdateWhenRoam(boolean enableUpdateWhenRoam) {
        this.enableUpdateWhenRoam = enableUpdateWhenRoam;
    }
}
