package com.talletia.ztelink.bean.hotspot;

import com.talletia.ztelink.bean.BeanBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Weekly wake/sleep schedule: the two switches and seven days, Sunday first.
 */
public class HotspotWakeSleepWeekInfo extends BeanBase {
    private boolean wakeSwitch = false;
    private boolean sleepSwitch = false;
    private List<HotspotWakeSleepInfo> sleepInfoList = new ArrayList<>();

    public HotspotWakeSleepWeekInfo() {
        for (int i = 0; i < 7; i++) {
            sleepInfoList.add(new HotspotWakeSleepInfo());
        }
    }

    public boolean isWakeOpen() {
        return wakeSwitch;
    }

    public void setWakeSwitch(boolean wakeSwitch) {
        this.wakeSwitch = wakeSwitch;
    }

    public boolean isSleepOpen() {
        return sleepSwitch;
    }

    public void setSleepSwitch(boolean sleepSwitch) {
        this.sleepSwitch = sleepSwitch;
    }

    /**
     * The live list of the seven days; callers edit the days in place.
     */
    public List<HotspotWakeSleepInfo> getSleepInfoList() {
        return sleepInfoList;
    }

    public void clear() {
        wakeSwitch = false;
        sleepSwitch = false;
        for (HotspotWakeSleepInfo info : sleepInfoList) {
            info.clear();
        }
    }

    /**
     * Copies the days too, so editing a clone leaves the original unchanged.
     */
    @Override
    public Object clone() {
        HotspotWakeSleepWeekInfo info = (HotspotWakeSleepWeekInfo) super.clone();
        info.sleepInfoList = new ArrayList<>();
        for (HotspotWakeSleepInfo day : sleepInfoList) {
            info.sleepInfoList.add((HotspotWakeSleepInfo) day.clone());
        }
        return info;
    }
}
