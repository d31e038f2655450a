package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.sms.SmsContent;
import com.talletia.ztelink.bean.sms.SmsContent.SmsTag;

/**
 * One entry of sms_list. box is inbox, sent, failed (a send that did not go out) or draft; read is
 * 1/0; date is in seconds; group_id is shared by the drafts saved for several numbers at once.
 */
public class SmsItem extends BeanBase {
    private String id = "-1";
    private String number = "";
    private String content = "";
    private String date = "0";
    private String box = "";
    private String read = "0";
    private String group_id = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setBox(String box) {
        this.box = box;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public SmsContent toSmsContent() {
        SmsTag tag;
        if ("inbox".equals(box)) {
            tag = "1".equals(read) ? SmsTag.SMS_RECEIVE_READ : SmsTag.SMS_RECEIVE_UNREAD;
        } else if ("sent".equals(box)) {
            tag = SmsTag.SMS_SEND_SUCCESS;
        } else if ("failed".equals(box)) {
            tag = SmsTag.DRAFT_SEND_FAIL;
        } else {
            tag = SmsTag.DRAFT_USER_SAVED;
        }
        return new SmsContent(Long.parseLong(id), number, content, Long.parseLong(date) * 1000, tag,
                group_id.isEmpty() ? null : group_id);
    }
}
