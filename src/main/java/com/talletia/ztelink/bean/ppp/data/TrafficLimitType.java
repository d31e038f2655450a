package com.talletia.ztelink.bean.ppp.data;

/**
 * Unit of the traffic limit (data_volume_limit_unit): "data" or "time".
 */
public enum TrafficLimitType {
    DATA,
    TIME;

    public String toStringValue() {
        return this == TIME ? "time" : "data";
    }

    /**
     * Unknown text, including null, gives DATA.
     */
    public static TrafficLimitType fromStringValue(String str) {
        return "time".equals(str) ? TIME : DATA;
    }
}
