/*
 * Holds the parsed reply of a conversation query: status code, message and the list of entries.
 */
package com.talletia.android.ztelink.activity.about.feedback.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the feedback server's conversation query: {"status":200,"msg":"OK","data":[...]}.
 */
public class FeedbackChatList {
    private Integer status;
    private String msg;
    /**
     * Starts as an empty list, so getData returns a list even when the reply carried no data; with
     * no setter, callers fill it through the returned list.
     */
    private List<FeedbackChatInfo> data = new ArrayList<FeedbackChatInfo>();

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<FeedbackChatInfo> getData() {
        return data;
    }
}
