/*
 * Holds the answer's per-day usage objects in a list that is filled through its getter.
 * toDailyFlowTrafficInfo then copies each item's date, byte counts and seconds into a
 * DailyTrafficInfo, keeping the device's order, and wraps them all in one DailyFlowTrafficInfo.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.ppp.DailyFlowTrafficInfo;
import com.talletia.ztelink.bean.ppp.DailyTrafficInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to daily_flow_information_within31_list_get: under the cmd's own key, one object per
 * day with year, month, day, dailyDataSent, dailyDataReceived (bytes) and dailyTimeUsed (seconds).
 */
public class DailyFlowList extends BeanBase {
    /**
     * The field name must match the answer key. It starts empty, so an answer with no days
     * converts to an empty day list.
     */
    private List<DailyFlowItem> daily_flow_information_within31_list_get = new ArrayList<DailyFlowItem>();

    public List<DailyFlowItem> getDaily_flow_information_within31_list_get() {
        return daily_flow_information_within31_list_get;
    }

    public DailyFlowTrafficInfo toDailyFlowTrafficInfo() {
        List<DailyTrafficInfo> days = new ArrayList<DailyTrafficInfo>();
        for (DailyFlowItem item : daily_flow_information_within31_list_get) {
            // Values pass over unchanged; a day missing a key keeps that field's default of 0.
            days.add(new DailyTrafficInfo(item.year, item.month, item.day,
                    item.dailyDataSent, item.dailyDataReceived, item.dailyTimeUsed));
        }
        return new DailyFlowTrafficInfo(days);
    }

    /**
     * It is a static nested class, so it can be created without a DailyFlowList, and its
     * package-private fields are read directly by the outer class.
     */
    public static class DailyFlowItem extends BeanBase {
        Integer year = 0;
        Integer month = 0;
        Integer day = 0;
        /**
         * Long rather than Integer, so byte totals above Integer.MAX_VALUE, e.g. 3,000,000,000,
         * still fit.
         */
        Long dailyDataSent = 0L;
        Long dailyDataReceived = 0L;
        Long dailyTimeUsed = 0L;

        public void setYear(Integer year) {
            this.year = year;
        }

        public void setMonth(Integer month) {
            this.month = month;
        }

        public void setDay(Integer day) {
            this.day = day;
        }

        public void setDailyDataSent(Long dailyDataSent) {
            this.dailyDataSent = dailyDataSent;
        }

        public void setDailyDataReceived(Long dailyDataReceived) {
            this.dailyDataReceived = dailyDataReceived;
        }

        public void setDailyTimeUsed(Long dailyTimeUsed) {
            this.dailyTimeUsed = dailyTimeUsed;
        }
    }
}
