package com.talletia.ztelink.reserved.ahal.bean;

/**
 * Outcome of a manual network registration: "manual_success" or "manual_fail"; any other value
 * means the registration is still running.
 */
public class CheckSetHandNetwork extends BeanBase {
    private String m_netselect_result = "";

    public void setM_netselect_result(String m_netselect_result) {
        this.m_netselect_result = m_netselect_result;
    }

    public boolean isSuccess() {
        return "manual_success".equals(m_netselect_result);
    }

    public boolean isFailure() {
        return "manual_fail".equals(m_netselect_result);
    }
}
