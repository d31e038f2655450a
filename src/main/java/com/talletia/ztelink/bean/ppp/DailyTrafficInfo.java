/*
 * Carries one calendar day's traffic totals exactly as given to the constructor. There are no
 * setters, so each instance stays as it was built.
 */
package com.talletia.ztelink.bean.ppp;

/**
 * Traffic of one day: bytes sent and received, and connected time in seconds.
 */
public class DailyTrafficInfo {
    private int year;
    private int month;
    private int day;
    /**
     * Byte counts are long because a day's traffic can pass the int limit of 2,147,483,647 bytes,
     * about 2 GiB.
     */
    private long dailyDataSent;
    private long dailyDataReceived;
    private long dailyTimeUsed;

    /**
     * The date parts are stored without range checks, and the three totals are taken as they are.
     */
    public DailyTrafficInfo(int year, int month, int day, long dailyDataSent, long dailyDataReceived,
                            long dailyTimeUsed) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.dailyDataSent = dailyDataSent;
        this.dailyDataReceived = dailyDataReceived;
        this.dailyTimeUsed = dailyTimeUsed;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public long getDailyDataSent() {
        return dailyDataSent;
    }

    public long getDailyDataReceived() {
        return dailyDataReceived;
    }

    public long getDailyTimeUsed() {
        return dailyTimeUsed;
    }
}
