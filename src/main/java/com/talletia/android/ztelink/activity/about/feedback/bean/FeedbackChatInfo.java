package com.talletia.android.ztelink.activity.about.feedback.bean;

/**
 * One entry of a feedback conversation: the user's feedback or a reply to it. Filled by DataParse
 * from the server's JSON (keys feedbackid, type, isread, time in milliseconds, content).
 */
public class FeedbackChatInfo {
    public static final String ISREAD_READ = "1";
    public static final String ISREAD_UNREAD = "0";
    public static final String TYPE_FEEDBACK = "0";
    public static final String TYPE_REPLY = "1";

    private Integer feedbackid;
    private String type;
    // Entries made on the phone are the user's own, so they start as read.
    private String isread = ISREAD_READ;
    private String time;
    private String content;

    public Integer getFeedbackid() {
        return feedbackid;
    }

    public void setFeedbackid(Integer feedbackid) {
        this.feedbackid = feedbackid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getTimeToLong() {
        return Long.parseLong(time);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
