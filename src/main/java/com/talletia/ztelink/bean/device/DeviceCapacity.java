/*
 * Four support flags, all false until set. init clears them so one object can be reset and reused.
 */
package com.talletia.ztelink.bean.device;

/**
 * Optional functions the device reports. Setters return this so calls can be chained.
 */
public class DeviceCapacity {
    private boolean isCpeSupportAuto = false;
    private boolean isSupportBluetooth = false;
    private boolean isSupportFm = false;
    private boolean isSupportTrafficClearDate = false;

    /**
     * Restores the same state as a new instance.
     */
    public void init() {
        isCpeSupportAuto = false;
        isSupportBluetooth = false;
        isSupportFm = false;
        isSupportTrafficClearDate = false;
    }

    public boolean isCpeSupportAuto() {
        return isCpeSupportAuto;
    }

    /**
     * Example: new DeviceCapacity().setIsSupportFm(true).setIsSupportBluetooth(true) leaves auto
     * and traffic clear date false.
     */
    public DeviceCapacity setIsCpeSupportAuto(boolean isCpeSupportAuto) {
        this.isCpeSupportAuto = isCpeSupportAuto;
        return this;
    }

    public boolean isSupportBluetooth() {
        return isSupportBluetooth;
    }

    public DeviceCapacity setIsSupportBluetooth(boolean isSupportBluetooth) {
        this.isSupportBluetooth = isSupportBluetooth;
        return this;
    }

    public boolean isSupportFm() {
        return isSupportFm;
    }

    public DeviceCapacity setIsSupportFm(boolean isSupportFm) {
        this.isSupportFm = isSupportFm;
        return this;
    }

    public boolean isSupportTrafficClearDate() {
        return isSupportTrafficClearDate;
    }

    public DeviceCapacity setIsSupportTrafficClearDate(boolean isSupportTrafficClearDate) {
        this.isSupportTrafficClearDate = isSupportTrafficClearDate;
        return this;
    }
}
