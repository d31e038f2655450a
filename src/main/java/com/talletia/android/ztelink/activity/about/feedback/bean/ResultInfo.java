package com.talletia.android.ztelink.activity.about.feedback.bean;

/**
 * Reply of the feedback server to a send or mark-read request: {"status":200,"msg":"OK"}.
 */
public class ResultInfo {
    private Integer status;
    private String msg;

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "status:" + status + " msg:" + msg;
    }
}
