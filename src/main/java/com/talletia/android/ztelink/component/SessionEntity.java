/*
 * Carries the display state of one message session: contact, last text, total and unread counts,
 * message time, and flags for send failure and delete selection. getFormatTime renders messageTime
 * with the pattern given to setTimeFormat, so that pattern must be set before formatting. Apart
 * from plain getters and setters, the only behaviour is how the two setMessageTime overloads treat
 * the stored Time object.
 */
package com.talletia.android.ztelink.component;

import android.text.format.Time;

public class SessionEntity {
    private String contacts = "";
    // indicate the session content
    private String text = "";
    // indicate the total message number
    private int totalNums = 0;
    // indicate the unread message number
    private int unreadNums = 0;
    // indicate the message's time
    private Time messageTime = new Time();

    private boolean isSendFail = false;

    private boolean isChooseDel = false;

    private boolean isToDelete = false;

    private String timeFormat = "";
    private boolean isHideTime = false;

    public boolean isHideTime() {
        return this.isHideTime;
    }

    public void setHideTime(final boolean isHideTime) {
        this.isHideTime = isHideTime;
    }

    public String getTimeFormat() {
        return this.timeFormat;
    }

    public void setTimeFormat(final String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getContacts() {
        return this.contacts;
    }

    public void setContacts(final String contacts) {
        this.contacts = contacts;
    }

    public String getText() {
        return this.text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public int getTotalNums() {
        return this.totalNums;
    }

    public void setTotalNums(final int totalNums) {
        this.totalNums = totalNums;
    }

    public int getUnreadNums() {
        return this.unreadNums;
    }

    public void setUnreadNums(final int unreadNums) {
        this.unreadNums = unreadNums;
    }

    public Time getMessageTime() {
        return this.messageTime;
    }

    /**
     * Stores the caller's Time object itself, so later setMessageTime(long) calls change that
     * shared instance.
     */
    public void setMessageTime(final Time messageTime) {
        this.messageTime = messageTime;
    }

    /**
     * Sets the stored Time in place to the given millisecond value instead of creating a new
     * object.
     */
    public void setMessageTime(final long time) {
        this.messageTime.set(time);
    }

    public boolean isSendFail() {
        return this.isSendFail;
    }

    public void setSendFail(final boolean isSendFail) {
        this.isSendFail = isSendFail;
    }

    public boolean isChooseDel() {
        return this.isChooseDel;
    }

    public void setChooseDel(final boolean isChooseDel) {
        this.isChooseDel = isChooseDel;
    }

    public boolean isToDelete() {
        return this.isToDelete;
    }

    public void setToDelete(final boolean isToDelete) {
        this.isToDelete = isToDelete;
    }

    public String getFormatTime() {
        // Time.format takes a strftime-style pattern; for example, "%H:%M" gives hours and
        // minutes.
        return this.messageTime.format(this.timeFormat);
    }

}
