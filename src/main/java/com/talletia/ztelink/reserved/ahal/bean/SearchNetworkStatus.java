package com.talletia.ztelink.reserved.ahal.bean;

/**
 * Progress of a network scan: m_netselect_status is "manual_selecting" while the scan runs.
 */
public class SearchNetworkStatus extends BeanBase {
    private String m_netselect_status = "";

    public void setM_netselect_status(String m_netselect_status) {
        this.m_netselect_status = m_netselect_status;
    }

    public boolean isSearchOver() {
        return !"manual_selecting".equals(m_netselect_status);
    }
}
