/*
 * Holds one SMS conversation as row data: the display name, phone number, latest text, message
 * counts, last activity time, and flags for failed sends, drafts, selection and the current mode.
 * Plain setters fill it. getContacts derives the shown name and getFormatTime derives the two-part
 * time label.
 */
package com.talletia.android.ztelink.component;

import android.text.format.Time;

/**短信会话
 */
public class MessageSession
{
    private String contacts = null;         //联系人名字
    private String phone = null;            //电话
    private String content = null;          //短信内容
    private int totalNums = 0;              //会话内短信总数
    private int unreadNums = 0;             // 未读短信数
    /**
     * One Time instance per session. setTime overwrites it in place and getTime hands out this
     * same object, so a caller that changes it changes the session.
     */
    private Time time = new Time();         //最近的信息接收/发送时间
    private boolean hasSendFail = false;    //会话里面是否有发送失败的短信
    private boolean isChecked = false;
    /**
     * Meant to hold MODE_NORMAL or MODE_DELETE below, but setMode stores any int without checking.
     */
    private int mode = 0;                   //当前状态标志
    private boolean isDraft = false;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_DELETE = 1;

    private static final String FORMAT_TIME_ONLY = "%H:%M";
    private static final String FORMAT_TIME_YEAR = "%Y/%m/%d";
    private static final String FORMAT_TIME_MONTH = "%m/%d";


    public boolean isDraft()
    {
        return isDraft;
    }

    public void setDraft(boolean isDraft)
    {
        this.isDraft = isDraft;
    }

    public String getContacts()
    {
        // Falls back to the phone number when the contact name is null or empty. If both are null
        // the result is null.
        return (null != contacts && !contacts.isEmpty()) ? contacts : phone;
    }

    public void setContacts(String contacts)
    {
        this.contacts = contacts;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public int getTotalNums()
    {
        return totalNums;
    }

    public void setTotalNums(int totalNums)
    {
        this.totalNums = totalNums;
    }

    public int getUnreadNums()
    {
        return unreadNums;
    }

    public void setUnreadNums(int unreadNums)
    {
        this.unreadNums = unreadNums;
    }

    public Time getTime()
    {
        return time;
    }

    public void setTime(long t)
    {
        time.set(t);
    }

    public boolean hasSendFail()
    {
        return hasSendFail;
    }

    public void setSendFail(boolean sendFail)
    {
        this.hasSendFail = sendFail;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setCheck(boolean check)
    {
        isChecked = check;
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * 格式化时间
     * @return [0] 日期（当天为空），[1] 时分
     */
    public String[] getFormatTime() {
        Time sysTime = new Time();
        sysTime.set(System.currentTimeMillis());

        Time tempTime = new Time();
        // Works on a copy of the stored time and compares it with the device's current local date.
        tempTime.set(time);

        String[] msgTime = {"", ""};
        msgTime[1] = tempTime.format(FORMAT_TIME_ONLY);

        // Only a full match of year, month and day counts as today. The same month and day in
        // another year still shows the date.
        if ((sysTime.year != tempTime.year) || (sysTime.month != tempTime.month) || (sysTime.monthDay != tempTime.monthDay)) {
            msgTime[0] = tempTime.format(FORMAT_TIME_YEAR);
            // Drops the first two characters, so a four-digit year comes out as yy/mm/dd.
            msgTime[0] = msgTime[0].substring(2);
        } else {
            msgTime[0] = "";
        }

        return msgTime;
    }
}
