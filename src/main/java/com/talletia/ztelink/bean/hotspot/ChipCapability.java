package com.talletia.ztelink.bean.hotspot;

import com.talletia.ztelink.bean.BeanBase;

/**
 * Limits of one WiFi chip, identified by chipIndex.
 */
public class ChipCapability extends BeanBase {
    /**
     * Station limit used when the device reports none; the same default as the extended device
     * info's wifi_attr_max_station_number.
     */
    public static final int DefaultMaxStationNumber = 10;

    private int maxStationNumber;
    private int ssidCount;
    private int chipIndex;

    public ChipCapability(int maxStationNumber, int ssidCount, int chipIndex) {
        this.maxStationNumber = maxStationNumber;
        this.ssidCount = ssidCount;
        this.chipIndex = chipIndex;
    }

    public int getMaxStationNumber() {
        return maxStationNumber;
    }

    /**
     * Compares the chip index only, so a probe built from an index finds its chip in a list.
     */
    public boolean equals(ChipCapability chipCapability) {
        return chipCapability != null && chipIndex == chipCapability.chipIndex;
    }
}
