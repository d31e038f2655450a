/*
 * Holds a scheduled wake-up and sleep setting: two enable flags kept as strings and two time
 * strings. The flag getters turn the stored string into a boolean that is true only for "1", while
 * the setters store whatever string they are given. clear puts back the defaults ("0" flags, empty
 * times). clone returns a copy made by the base class, or null if that fails.
 */
package com.talletia.ztelink.bean.hotspot;

import com.talletia.ztelink.bean.BeanBase;

public class WakeupAndSleepTime extends BeanBase {
    /**
     * Defaults of "0" mean both schedules start disabled.
     */
    private String closeEnable = "0";
    private String openEnable = "0";
    private String closeTime = "";
    private String openTime ="";

    public WakeupAndSleepTime() {
    }

    /**
     * Only the exact string "1" counts, so "true" or " 1" give false. A null stored by
     * setOpenEnable makes this throw NullPointerException.
     */
    public boolean getOpenEnable() {
        return openEnable.equals("1");
    }

    /**
     * Stores the raw string without checking it; the getter decides later what it means.
     */
    public void setOpenEnable(String openEnable) {
        this.openEnable = openEnable;
    }

    public boolean getCloseEnable() {
        return closeEnable.equals("1");
    }

    public void setCloseEnable(String closeEnable) {
        this.closeEnable = closeEnable;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void clear() {
        closeEnable = "0";
        openEnable = "0";
        openTime = "";
        closeTime = "";
    }

    @Override
    public Object clone() {
        // Any exception from super.clone is caught and turned into a null result, so callers must
        // check for null.
        Object obj = null;
        try {
            obj = super.clone();
            return obj;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "WakeupAndSleepTime{" +
                "closeEnable='" + closeEnable + '\'' +
                ", openEnable='" + openEnable + '\'' +
                ", openTime='" + openTime + '\'' +
                ", closeTime='" + closeTime + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WakeupAndSleepTime that = (WakeupAndSleepTime) o;

        // Compares the raw flag strings, so "0" and "2" are unequal even though both make the
        // getter return false.
        if (closeEnable != null ? !closeEnable.equals(that.closeEnable) : that.closeEnable != null) {
            return false;
        }
        if (openEnable != null ? !openEnable.equals(that.openEnable) : that.openEnable != null) {
            return false;
        }
        if (openTime != null ? !openTime.equals(that.openTime) : that.openTime != null) {
            return false;
        }
        return closeTime != null ? closeTime.equals(that.closeTime) : that.closeTime == null;
    }

    @Override
    public int hashCode() {
        int result = closeEnable != null ? closeEnable.hashCode() : 0;
        result = 31 * result + (openEnable != null ? openEnable.hashCode() : 0);
        result = 31 * result + (openTime != null ? openTime.hashCode() : 0);
        result = 31 * result + (closeTime != null ? closeTime.hashCode() : 0);
        return result;
    }
}
