/*
 * Collects the two switches, the list of scheduled days and fourteen per-day time strings.
 * toHotspotWakeSleepWeekInfo builds a HotspotWakeSleepWeekInfo from them. Each day number i in
 * wifi_sleep_week selects web_wake_time_i and web_sleep_time_i through two arrays indexed by day.
 * Days not listed get no times even when their fields hold values.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.hotspot.HotspotWakeSleepInfo;
import com.talletia.ztelink.bean.hotspot.HotspotWakeSleepWeekInfo;

import java.util.List;

/**
 * Weekly wake/sleep schedule, the keys SAVE_TSW_WEEK sets: the two switches ("1" = on), the
 * scheduled days in wifi_sleep_week ("1,3") and per day i web_wake_time_i / web_sleep_time_i.
 */
public class WakeSleepWeekInfo extends BeanBase {
    /**
     * The "" defaults make both switches read as off, since only "1" counts as on.
     */
    private String web_wake_switch = "";
    private String web_sleep_switch = "";
    private String wifi_sleep_week = "";
    private String web_wake_time_0 = "";
    private String web_wake_time_1 = "";
    private String web_wake_time_2 = "";
    private String web_wake_time_3 = "";
    private String web_wake_time_4 = "";
    private String web_wake_time_5 = "";
    private String web_wake_time_6 = "";
    private String web_sleep_time_0 = "";
    private String web_sleep_time_1 = "";
    private String web_sleep_time_2 = "";
    private String web_sleep_time_3 = "";
    private String web_sleep_time_4 = "";
    private String web_sleep_time_5 = "";
    private String web_sleep_time_6 = "";

    public void setWeb_wake_switch(String web_wake_switch) {
        this.web_wake_switch = web_wake_switch;
    }

    public void setWeb_sleep_switch(String web_sleep_switch) {
        this.web_sleep_switch = web_sleep_switch;
    }

    public void setWifi_sleep_week(String wifi_sleep_week) {
        this.wifi_sleep_week = wifi_sleep_week;
    }

    public void setWeb_wake_time_0(String web_wake_time_0) {
        this.web_wake_time_0 = web_wake_time_0;
    }

    public void setWeb_wake_time_1(String web_wake_time_1) {
        this.web_wake_time_1 = web_wake_time_1;
    }

    public void setWeb_wake_time_2(String web_wake_time_2) {
        this.web_wake_time_2 = web_wake_time_2;
    }

    public void setWeb_wake_time_3(String web_wake_time_3) {
        this.web_wake_time_3 = web_wake_time_3;
    }

    public void setWeb_wake_time_4(String web_wake_time_4) {
        this.web_wake_time_4 = web_wake_time_4;
    }

    public void setWeb_wake_time_5(String web_wake_time_5) {
        this.web_wake_time_5 = web_wake_time_5;
    }

    public void setWeb_wake_time_6(String web_wake_time_6) {
        this.web_wake_time_6 = web_wake_time_6;
    }

    public void setWeb_sleep_time_0(String web_sleep_time_0) {
        this.web_sleep_time_0 = web_sleep_time_0;
    }

    public void setWeb_sleep_time_1(String web_sleep_time_1) {
        this.web_sleep_time_1 = web_sleep_time_1;
    }

    public void setWeb_sleep_time_2(String web_sleep_time_2) {
        this.web_sleep_time_2 = web_sleep_time_2;
    }

    public void setWeb_sleep_time_3(String web_sleep_time_3) {
        this.web_sleep_time_3 = web_sleep_time_3;
    }

    public void setWeb_sleep_time_4(String web_sleep_time_4) {
        this.web_sleep_time_4 = web_sleep_time_4;
    }

    public void setWeb_sleep_time_5(String web_sleep_time_5) {
        this.web_sleep_time_5 = web_sleep_time_5;
    }

    public void setWeb_sleep_time_6(String web_sleep_time_6) {
        this.web_sleep_time_6 = web_sleep_time_6;
    }

    /**
     * Only the days listed in wifi_sleep_week get times; the other days stay empty.
     */
    public HotspotWakeSleepWeekInfo toHotspotWakeSleepWeekInfo() {
        // The array position must equal the day number, so the fields have to stay listed in order
        // 0 to 6; wakeTimes[3] is web_wake_time_3.
        String[] wakeTimes = {web_wake_time_0, web_wake_time_1, web_wake_time_2, web_wake_time_3,
                web_wake_time_4, web_wake_time_5, web_wake_time_6};
        String[] sleepTimes = {web_sleep_time_0, web_sleep_time_1, web_sleep_time_2, web_sleep_time_3,
                web_sleep_time_4, web_sleep_time_5, web_sleep_time_6};
        HotspotWakeSleepWeekInfo info = new HotspotWakeSleepWeekInfo();
        info.setWakeSwitch("1".equals(web_wake_switch));
        info.setSleepSwitch("1".equals(web_sleep_switch));
        // The loop fills the list returned here in place and adds no entries. A day is set only
        // when this list already holds an entry at that index; otherwise get throws
        // IndexOutOfBoundsException, which the catch below absorbs.
        List<HotspotWakeSleepInfo> days = info.getSleepInfoList();
        // Example: "1, 3" splits into "1" and " 3", and trim makes the second 3. Day 1 then gets
        // web_wake_time_1 and web_sleep_time_1, and day 3 gets the _3 pair. A repeated day such as
        // "1,1" just sets the same values twice.
        for (String day : wifi_sleep_week.split(",")) {
            try {
                int i = Integer.parseInt(day.trim());
                // The wake and sleep times are always set together. For a day of -1 or 7 the first
                // get throws before anything is written, so no day is left half set.
                days.get(i).setWakeTime(wakeTimes[i]);
                days.get(i).setSleepTime(sleepTimes[i]);
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                // "" or a day outside 0..6 schedules nothing
            }
        }
        // The returned info carries both switches even when no day was scheduled.
        return info;
    }
}
