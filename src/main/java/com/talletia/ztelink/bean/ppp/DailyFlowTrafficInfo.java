/*
 * Wraps a list of DailyTrafficInfo records and takes its equality, hash and text form straight
 * from that list.
 */
package com.talletia.ztelink.bean.ppp;

import com.talletia.ztelink.bean.BeanBase;

import java.util.List;

/**
 * 每日流量
 */
public class DailyFlowTrafficInfo extends BeanBase {

    /**
     * Holds the caller's list reference as is. Later changes to that list show through
     * getDailyFlowInfo and alter equals and hashCode.
     */
    private List<DailyTrafficInfo> _dailyFlowInfo;

    public DailyFlowTrafficInfo(List<DailyTrafficInfo> dailyFlowInfo) {
        _dailyFlowInfo = dailyFlowInfo;
    }

    public List<DailyTrafficInfo> getDailyFlowInfo() {
        return _dailyFlowInfo;
    }

    /**
     * Delegates to List.equals, which matches element by element in order; null equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DailyFlowTrafficInfo)) {
            return false;
        }

        DailyFlowTrafficInfo info = (DailyFlowTrafficInfo)o;
        return !(null != _dailyFlowInfo ? !_dailyFlowInfo.equals(info._dailyFlowInfo) : null != info._dailyFlowInfo);
    }

    /**
     * Uses the list's own hash, or 0 when the list is null.
     */
    @Override
    public int hashCode() {
        return (null != _dailyFlowInfo ? _dailyFlowInfo.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DailyFlowTrafficInfo{" +
                "_dailyFlowInfo=" + _dailyFlowInfo +
                '}';
    }
}
