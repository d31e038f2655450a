/*
 * Holds one chat message with its time as an android.text.format.Time and turns that time into
 * display text: getFormatDate gives today, yesterday or a year-month-day date, getFormatTime hour
 * and minute. isSendMsg and isNewSms derive from type and flag, while divider and the nullable
 * checked carry list state.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.text.format.Time;

import com.talletia.android.ztelink.R;

/**
 * One bubble of the chat screen. type: 0..5 as SmsTag.getIntValue gives them (1 unread received,
 * 2 sent, 3 send failed, 4 draft, 5 sending); flag 0 marks a message composed here, 1 one loaded
 * from the device. checked is null outside the selection mode.
 */
public class ChatMessage {
    private long id;
    private String number;
    private Time time;
    private String content;
    private int type;
    private int flag;
    private boolean divider;
    private Boolean checked;

    public ChatMessage(long id, String number, Time time, String content, int type, int flag) {
        this.id = id;
        this.number = number;
        this.time = time;
        this.content = content;
        this.type = type;
        this.flag = flag;
    }

    /**
     * Takes epoch milliseconds; the Time is built in the default time zone and then set to that
     * instant.
     */
    public ChatMessage(long id, String number, long dateMillis, String content, int type, int flag) {
        this(id, number, new Time(), content, type, flag);
        this.time.set(dateMillis);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Time getTime() {
        return time;
    }

    /**
     * A new Time is made instead of changing the existing one, which may be the object a caller
     * passed to the constructor.
     */
    public void setTime() {
        time = new Time();
        time.setToNow();
    }

    public boolean isDivider() {
        return divider;
    }

    public void setDivider(boolean divider) {
        this.divider = divider;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        // null means no selection mode and reads as not checked.
        return checked != null && checked;
    }

    public boolean displayCheck() {
        return checked != null;
    }

    public boolean isSendMsg() {
        // Types 2, 3 and 5 count as outgoing; a draft (4) does not.
        return type == 2 || type == 3 || type == 5;
    }

    public boolean isNewSms() {
        return flag == 0;
    }

    public String getFormatDate(Context context) {
        Time today = new Time();
        today.setToNow();
        // Same year and same day of year means today; yearDay alone would also match that day in
        // other years.
        if (today.year == time.year && today.yearDay == time.yearDay) {
            return context.getResources().getString(R.string.sms_time_today);
        } else if (Time.getJulianDay(today.toMillis(false), today.gmtoff)
                - Time.getJulianDay(time.toMillis(false), time.gmtoff) == 1) {
            return context.getResources().getString(R.string.sms_time_yesterday);
        }
        // Anything else, older or in the future, shows the full date.
        return time.format("%Y-%m-%d");
    }

    public String getFormatTime() {
        return time.format("%H:%M");
    }
}
