package com.talletia.ztelink.bean.gps.data;

/**
 * GPS positioning mode: one fix, or fixes at intervals.
 */
public enum GpsWorkType {
    SINGLE,
    PERIODIC
}
