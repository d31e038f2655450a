/*
 * Holds the automatic update setting as three Integer fields, all 0 (off) until set. The getters
 * unbox them to int.
 */
package com.talletia.ztelink.reserved.ahal.bean;

/**
 * Automatic update setting; UpgMode and UpgRoamPermission are 1 for on.
 */
public class UpdateSetting extends BeanBase {
    private Integer UpgMode = 0;
    /**
     * The interval is a plain day count with no range check here.
     */
    private Integer UpgIntervalDay = 0;
    private Integer UpgRoamPermission = 0;

    public int getUpgMode() {
        return UpgMode;
    }

    public void setUpgMode(Integer upgMode) {
        UpgMode = upgMode;
    }

    public int getUpgIntervalDay() {
        return UpgIntervalDay;
    }

    public void setUpgIntervalDay(Integer upgIntervalDay) {
        UpgIntervalDay = upgIntervalDay;
    }

    public int getUpgRoamPermission() {
        return UpgRoamPermission;
    }

    public void setUpgRoamPermission(Integer upgRoamPermission) {
        UpgRoamPermission = upgRoamPermission;
    }
}
