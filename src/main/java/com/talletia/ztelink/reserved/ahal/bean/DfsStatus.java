package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.hotspot.data.DfsStatusCode;

/**
 * Answer to queryDfsStatus: {"DfsStatus":"0"}, the ordinal of DfsStatusCode (0 idle, 1 checking a
 * channel, 2 radar detected).
 */
public class DfsStatus extends BeanBase {
    private Integer DfsStatus = 0;

    public void setDfsStatus(Integer dfsStatus) {
        DfsStatus = dfsStatus;
    }

    /**
     * Out of range gives DFS_IDLE.
     */
    public DfsStatusCode getDfsStatusCode() {
        if (DfsStatus < 0 || DfsStatus >= DfsStatusCode.values().length) {
            return DfsStatusCode.DFS_IDLE;
        }
        return DfsStatusCode.values()[DfsStatus];
    }
}
