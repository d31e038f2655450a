package com.talletia.ztelink.bean.hotspot;

import com.talletia.ztelink.bean.BeanBase;

/**
 * Wake and sleep time ("HH:mm") of one week day. An empty day has no schedule.
 */
public class HotspotWakeSleepInfo extends BeanBase {
    private String wakeTime = "";
    private String sleepTime = "";

    public String getWakeTime() {
        return wakeTime;
    }

    public void setWakeTime(String wakeTime) {
        this.wakeTime = wakeTime;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public boolean isEmpty() {
        return wakeTime.isEmpty() && sleepTime.isEmpty();
    }

    public void clear() {
        wakeTime = "";
        sleepTime = "";
    }

    /**
     * Days with the same times are equal; the week list groups them by this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HotspotWakeSleepInfo info = (HotspotWakeSleepInfo) o;
        return wakeTime.equals(info.wakeTime) && sleepTime.equals(info.sleepTime);
    }

    @Override
    public int hashCode() {
        return 31 * wakeTime.hashCode() + sleepTime.hashCode();
    }
}
