/*
 * Carries total, realtime and monthly traffic counters plus the monthly clear settings, and
 * converts them into a DataTrafficInfo with toDataTrafficInfo. Each field is filled through its
 * boxed setter and read back as a primitive. The conversion reads every value through its getter,
 * in the order the DataTrafficInfo constructor takes them. The clear date and the auto-clear
 * switch start with defaults, so a converted object has values for them even when their setters
 * are never called.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.ppp.DataTrafficInfo;

public class TrafficInfo extends BeanBase{

    /**
     * These fields are package-private, unlike the monthly ones, so other classes in this package
     * can read or write them directly.
     */
    long total_tx_bytes;
    long total_rx_bytes;
    long total_time;
    long realtime_tx_bytes;
    long realtime_rx_bytes;
    long realtime_time;
    private long monthly_tx_bytes;
    private long monthly_rx_bytes;
    private long monthly_time;   
    long realtime_tx_thrpt;
    long realtime_rx_thrpt;
    /**
     * Defaults to 1 and is passed unchanged into DataTrafficInfo.
     */
    private int traffic_clear_date = 1;
    /**
     * Kept as the raw string; only the exact lower-case value "on" reads as true through its
     * getter.
     */
    private String wan_auto_clear_flow_data_switch = "on";

    /**
     * Unboxes the Long, so passing null throws NullPointerException; every Long and Integer setter
     * here behaves the same way.
     */
    public void setMonthly_tx_bytes(Long monthly_tx_bytes)
    {
        this.monthly_tx_bytes = monthly_tx_bytes;
    }

    public long getMonthly_tx_bytes()
    {
        return (monthly_tx_bytes);
    }

    public void setMonthly_rx_bytes(Long monthly_rx_bytes)
    {
        this.monthly_rx_bytes = monthly_rx_bytes;
    }

    public long getMonthly_rx_bytes()
    {
        return (monthly_rx_bytes);
    }

    public void setMonthly_time(Long monthly_time)
    {
        this.monthly_time = monthly_time;
    }

    public long getMonthly_time()
    {
        return (monthly_time);
    }    
    
    public long getTotal_tx_bytes()
    {
        return (total_tx_bytes);
    }

    public void setTotal_tx_bytes(Long total_tx_bytes)
    {
        this.total_tx_bytes = total_tx_bytes;
    }

    public long getTotal_rx_bytes()
    {
        return (total_rx_bytes);
    }

    public void setTotal_rx_bytes(Long total_rx_bytes)
    {
        this.total_rx_bytes = total_rx_bytes;
    }

    public long getTotal_time()
    {
        return (total_time);
    }

    public void setTotal_time(Long total_time)
    {
        this.total_time = total_time;
    }

    public long getRealtime_tx_bytes()
    {
        return (realtime_tx_bytes);
    }

    public void setRealtime_tx_bytes(Long realtime_tx_bytes)
    {
        this.realtime_tx_bytes = realtime_tx_bytes;
    }

    public long getRealtime_rx_bytes()
    {
        return (realtime_rx_bytes);
    }

    public void setRealtime_rx_bytes(Long realtime_rx_bytes)
    {
        this.realtime_rx_bytes = realtime_rx_bytes;
    }

    public long getRealtime_time()
    {
        return (realtime_time);
    }

    public void setRealtime_time(Long realtime_time)
    {
        this.realtime_time = realtime_time;
    }
    public long getRealtime_tx_thrpt()
    {
        return (realtime_tx_thrpt);
    }

    public void setRealtime_tx_thrpt(Long realtime_tx_thrpt)
    {
        this.realtime_tx_thrpt = realtime_tx_thrpt;
    }

    public long getRealtime_rx_thrpt()
    {
        return (realtime_rx_thrpt);
    }

    public void setRealtime_rx_thrpt(Long realtime_rx_thrpt)
    {
        this.realtime_rx_thrpt = realtime_rx_thrpt;
    }
    
    public int getTraffic_clear_date() {
        return traffic_clear_date;
    }

    public void setTraffic_clear_date(Integer trafficClearDate) {
        this.traffic_clear_date = trafficClearDate;
    }

    /**
     * The comparison is case-sensitive, so "ON" or "1" yields false, and a null value stored
     * through the setter throws NullPointerException here.
     */
    public boolean getWan_auto_clear_flow_data_switch() {
        return wan_auto_clear_flow_data_switch.equals("on");
    }

    public void setWan_auto_clear_flow_data_switch(String wanAutoClearSwitch) {
        this.wan_auto_clear_flow_data_switch = wanAutoClearSwitch;
    }

    public DataTrafficInfo toDataTrafficInfo() {

        // Argument order must match the DataTrafficInfo constructor: totals, realtime, monthly,
        // throughput, then clear date and switch. Swapping two long arguments would still compile
        // but would mix up the counters.
        DataTrafficInfo dataTrafficInfo = new DataTrafficInfo(getTotal_tx_bytes(),
                                                              getTotal_rx_bytes(),
                                                              getTotal_time(),
                                                              getRealtime_tx_bytes(),
                                                              getRealtime_rx_bytes(),
                                                              getRealtime_time(),
                                                              getMonthly_tx_bytes(),
                                                              getMonthly_rx_bytes(),
                                                              getMonthly_time(),
                                                              getRealtime_tx_thrpt(),
                                                              getRealtime_rx_thrpt(),
                                                              getTraffic_clear_date(),
                                                              getWan_auto_clear_flow_data_switch());

        return dataTrafficInfo;
    }   
}
