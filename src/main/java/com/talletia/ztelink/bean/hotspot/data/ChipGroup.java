package com.talletia.ztelink.bean.hotspot.data;

/**
 * Group of WiFi chips switched together; getStringValue is sent as ChipEnum.
 */
public enum ChipGroup {
    CHIP_2_4G("2.4G"),
    CHIP_5G("5G");

    private final String value;

    ChipGroup(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }
}
