/*
 * Builds a one-element chip list from an older device's flat country code, band and 11n capability
 * keys, always at chip index 0.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.hotspot.ChipAdvancedInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Advanced settings of the single chip of older devices (cmd CountryCode,HT_MCS,wifi_band,
 * wifi_11n_cap); wifi_11n_cap is taken as the band width.
 */
public class ChipAdvancedInfoList10 extends BeanBase {
    private String CountryCode = "";
    private String wifi_band = "";
    /**
     * 0 when the device omits the key, which gives a band width of 0.
     */
    private Integer wifi_11n_cap = 0;

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public void setWifi_band(String wifi_band) {
        this.wifi_band = wifi_band;
    }

    public void setWifi_11n_cap(Integer wifi_11n_cap) {
        this.wifi_11n_cap = wifi_11n_cap;
    }

    public List<ChipAdvancedInfo> getChipAdvancedInfoList() {
        List<ChipAdvancedInfo> list = new ArrayList<ChipAdvancedInfo>();
        // Wireless mode and channel are not set here, so they keep whatever values the new
        // ChipAdvancedInfo starts with.
        list.add(new ChipAdvancedInfo(0).setCountryCode(CountryCode).setBand(wifi_band).setBandWidth(wifi_11n_cap));
        return list;
    }
}
