package com.talletia.ztelink.bean.sms;

/**
 * One message of the device. id -1 marks a message not stored yet; date is in milliseconds. The
 * draft group id is null unless the draft belongs to a group sent to several numbers.
 */
public class SmsContent {
    private long id = -1;
    private String number = "";
    private String content = "";
    private long date = 0;
    private SmsTag tag = SmsTag.DRAFT_USER_SAVED;
    private String draftGroupId = null;

    public SmsContent() {
    }

    public SmsContent(long id, String number, String content, long date, SmsTag tag, String draftGroupId) {
        this.id = id;
        this.number = number;
        this.content = content;
        this.date = date;
        this.tag = tag;
        this.draftGroupId = draftGroupId;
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

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        return date;
    }

    public SmsTag getTag() {
        return tag;
    }

    public String getDraftGroupId() {
        return draftGroupId;
    }

    /**
     * Kind of message. The int value is the message type the chat view uses: 0 read, 1 unread,
     * 2 sent, 3 send failed, 4 draft.
     */
    public enum SmsTag {
        SMS_RECEIVE_READ,
        SMS_RECEIVE_UNREAD,
        SMS_SEND_SUCCESS,
        DRAFT_SEND_FAIL,
        DRAFT_USER_SAVED;

        public static int getIntValue(SmsTag tag) {
            return tag.ordinal();
        }
    }
}
