package com.talletia.android.ztelink.business;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.utils.ConfigUtil;

/**
 * It is the data of a notification
 *
 */
public class NotificationsData {

    // the common fields
    private String title;
    private int icon;
    private long id;
    private long time;

    // the fields for sms
    private String phoneNumber;
    private String message;
    private String ticker;

    /**
     * Constructor
     *
     * @param title           title
     * @param id              data id
     * @param time            time
     */
    public NotificationsData(String title, long id, long time) {
        this.title = title;
        this.id = id;
        this.time = time;
        if (ConfigUtil.isOpSmartone5g()) {
            this.icon = R.mipmap.app_icon;
        } else {
            this.icon = R.drawable.notify_icon;
        }
    }

    /**
     * Constructor
     *
     * @param usedData        usedData
     * @param remainData      remainData
     * @param remainDataUnit  remainDataUnit
     */
    public NotificationsData(long usedData, long remainData, String remainDataUnit) {
        // Nothing used and nothing left: time -1 marks the empty case, and title, message, id and
        // icon stay at their defaults.
        if (usedData == 0 && remainData == 0) {
            this.time = -1l;
            return;
        }
        // id is 1 while usage does not exceed the remainder, otherwise -1.
        this.time = 1l;
        if (usedData <= remainData) {
            this.id = 1l;
        } else {
            this.id = -1l;
        }
        // picks time or data format by unit
        if (remainDataUnit.equals("S")) {
            // time unit is H M S
            this.buildTrafficTime(usedData, remainData);
        } else {
            this.buildTrafficData(usedData, remainData);
        }

        if (ConfigUtil.isOpSmartone5g()) {
            this.icon = R.mipmap.app_icon;
        } else {
            this.icon = R.drawable.notify_icon;
        }
    }

    /**
     * Constructor
     *
     * @param phoneNumber     phoneNumber
     * @param message         message
     * @param ticker          ticker
     */
    public NotificationsData(String phoneNumber, String message, String ticker) {
        this.phoneNumber = phoneNumber;
        this.message = message;
        this.ticker = ticker;
        if (ConfigUtil.isOpSmartone5g()) {
            this.icon = R.mipmap.app_icon;
        } else {
            this.icon = R.drawable.notify_icon;
        }
    }

    /**
     * Constructor
     *
     * @param phoneNumber   phoneNumber
     * @param appName       appName
     * @param message       message
     * @param ticker        ticker
     */
    public NotificationsData(String phoneNumber, String appName, String message, String ticker) {
        this(phoneNumber, message, ticker);
        // Set after the chained constructor, so appName becomes the title.
        this.title = appName;
    }

    /**
     * Constructor
     *
     * @param phoneNumber    phoneNumber
     * @param appName        appName
     * @param message        message
     * @param tiker          tiker
     * @param id             id
     * @param time           time
     */
    public NotificationsData(String phoneNumber, String appName, String message, String tiker, long id, long time) {
        this(phoneNumber, appName, message, tiker);
        this.id = id;
        this.time = time;
    }

    public String getTitle() {return this.title;}

    public String getPhoneNumber() {return this.phoneNumber;}

    public String getMessage() {return this.message;}

    public String getTicker() {return this.ticker;}

    public int getIcon() {return this.icon;}

    public long getId() {return this.id;}

    public long getTime() {return this.time;}

    /**
     * buildTrafficData
     *
     * @param usedData        usedData
     * @param remainData      remainData
     */
    private void buildTrafficData(long usedData, long remainData) {
        this.title = getTrafficData(usedData);
        this.message = getTrafficData(remainData);
    }

    /**
     * buildTrafficTime
     *
     * @param usedData        usedData
     * @param remainData      remainData
     */
    private void buildTrafficTime(long usedData, long remainData) {
        this.title = getTrafficTime(usedData);
        this.message = getTrafficTime(remainData);
    }

    /**
     * getTrafficData
     *
     * @param data        data
     * @return            data
     */
    private String getTrafficData(long data) {
        // Works in tenths: the value is multiplied by 10, then divided by 1024 while it is at
        // least 1000 units, up to TB. Digits are truncated, not rounded. For example, 2048 gives
        // "2.0KB", and 1000 gives "0.9KB".
        int unitIndex = 0;
        data *= 10;
        while (data >= 10000 && unitIndex < 4) {
            data = data >> 10;
            unitIndex++;
        }
        String unit = "";
        switch (unitIndex) {
            case 1:
                unit = "KB";
                break;
            case 2:
                unit = "MB";
                break;
            case 3:
                unit = "GB";
                break;
            case 4:
                unit = "TB";
                break;
            default:
                unit = "B";
        }
        return (double) data / 10 + unit;
    }

    /**
     * getTrafficTime
     *
     * @param data        data
     * @return            time
     */
    private String getTrafficTime(long data) {
        // Seconds below 60 stay whole; longer spans are truncated to one decimal. For example, 90
        // gives "1.5M" and 5400 gives "1.5H".
        if (data < 60) {
            return data + "S";
        } else if (data < 3600) {
            return (double) ((int) (data * 10 / 60)) / 10 + "M";
        } else {
            return (double) ((int) (data * 10 / 3600)) / 10 + "H";
        }
    }
}
