package com.talletia.ztelink.reserved.ahal.bean;

/**
 * The device's answer to a set command: {"result":"success"}, or a number code for LOGIN.
 */
public class CommonResult extends BeanBase {
    private String result = "";

    public CommonResult() {
    }

    public CommonResult(String result) {
        this.result = result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return "success".equals(result);
    }

    /**
     * The result as a number, e.g. the LOGIN code (0 ok); text that is no number gives -1.
     */
    public int getIntValue() {
        try {
            return Integer.parseInt(result.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
