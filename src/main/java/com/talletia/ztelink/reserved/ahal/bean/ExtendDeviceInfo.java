/*
 * Holds device capability flags, limits and identity strings for the device, each starting from a
 * default value. Most getters return the stored field, but two values are derived: getWa_version
 * falls back from wa_version to wa_inner_version, and getHotSpotMacAddress builds one MAC string
 * from three fields. deinit puts most fields back to their start values, so one instance can be
 * reused for another device. The IPv6 field is stored as an ApnSupportType but set from a raw
 * string.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.ppp.data.ApnSupportType;

public class ExtendDeviceInfo extends BeanBase {


    private Integer wifi_attr_support_multi_ssid = -1; //-1：无需处理 0：只支持一路wifi 1：支持两路wifi
    /**
     * Defaults to 10 connected stations until a setter or deinit changes it; deinit restores 10.
     */
    private Integer wifi_attr_max_station_number = 10;
    private Integer wifi_attr_support_qr_code = 0;           //0：不显示二维码， 1：显示二维码
    private Integer wifi_attr_support_manual_switch = -1;    // -1: 无需处理 0：不显示手动打开关闭热点 ；1：显示手动关闭热点
    /**
     * Kept as the parsed enum, not the raw text, so readers never parse it again; IPV4 is both the
     * initial value and what deinit restores.
     */
    private ApnSupportType pppd_attr_ipv6_support = ApnSupportType.IPV4;
    private Integer mc_attr_battery_status = 0;
    private Integer apn_attr_default_apn_size = 1;
    private Integer apn_attr_max_apn_size = 10;
    private Integer apn_profile_name_max_length = 30; // APN profile上送的名字最大长度
    private Integer ussd_enable = 0;// 0不支持USSD 1支持
    /**
     * Unlike the later string fields, these four start as null rather than "", so getters can
     * return null before any setter runs.
     */
    private String sim_imsi;
    private String imei;
    private String calibration_data_unit;
    private String calibration_time_unit;
    private String wa_version = "";
    private String wa_inner_version = "";
    private String hardware_version;
    private String msisdn;
    private Integer traffic_clear_date_support = 0; // 是否支持清零日期功能，0不支持， 1支持
    private String BSSID = "";
    private String wifi_mac_address = "";
    private String cr_version = "";
    private String mac_address = "";
    /**
     * Restores the initializer values for most fields and sets most string fields to "" (not
     * null). apn_profile_name_max_length, traffic_clear_date_support, the two calibration units
     * and mac_address are not touched here and keep their current values.
     */
    public void deinit() {
        wifi_attr_support_multi_ssid = -1;
        wifi_attr_max_station_number = 10;
        wifi_attr_support_qr_code = 0;
        wifi_attr_support_manual_switch = -1;
        pppd_attr_ipv6_support = ApnSupportType.IPV4;
        mc_attr_battery_status = 0;
        apn_attr_default_apn_size = 1;
        apn_attr_max_apn_size = 10;
        ussd_enable = 0;
        sim_imsi = "";
        imei = "";
        wa_version = "";
        wa_inner_version = "";
        hardware_version = "";
        msisdn = "";
        BSSID = "";
        wifi_mac_address = "";
        cr_version = "";
    }



    public Integer getWifi_attr_support_multi_ssid() {
        return wifi_attr_support_multi_ssid;
    }

    public void setWifi_attr_support_multi_ssid(Integer wifi_attr_support_multi_ssid) {
        this.wifi_attr_support_multi_ssid = wifi_attr_support_multi_ssid;
    }

    public Integer getWifi_attr_max_station_number() {
        return wifi_attr_max_station_number;
    }

    public void setWifi_attr_max_station_number(Integer wifi_attr_max_station_number) {
        this.wifi_attr_max_station_number = wifi_attr_max_station_number;
    }

    public Integer getWifi_attr_support_qr_code() {
        return wifi_attr_support_qr_code;
    }

    public void setWifi_attr_support_qr_code(Integer wifi_attr_support_qr_code) {
        this.wifi_attr_support_qr_code = wifi_attr_support_qr_code;
    }

    public Integer getWifi_attr_support_manual_switch() {
        return wifi_attr_support_manual_switch;
    }

    public void setWifi_attr_support_manual_switch(Integer wifi_attr_support_manual_switch) {
        this.wifi_attr_support_manual_switch = wifi_attr_support_manual_switch;
    }

    public ApnSupportType getPppd_attr_ipv6_support() {
        return pppd_attr_ipv6_support;
    }

    /**
     * Takes the raw string and converts it through ApnSupportType.fromStringValue, so the getter
     * returns an enum while the setter accepts text.
     */
    public void setPppd_attr_ipv6_support(String pppd_attr_ipv6_support) {
        this.pppd_attr_ipv6_support =  ApnSupportType.fromStringValue(pppd_attr_ipv6_support);
    }

    public Integer getMc_attr_battery_status() {
        return mc_attr_battery_status;
    }

    public void setMc_attr_battery_status(Integer mc_attr_battery_status) {
        this.mc_attr_battery_status = mc_attr_battery_status;
    }

    public Integer getApn_attr_default_apn_size() {
        return apn_attr_default_apn_size;
    }

    public void setApn_attr_default_apn_size(Integer apn_attr_default_apn_size) {
        this.apn_attr_default_apn_size = apn_attr_default_apn_size;
    }

    public Integer getApn_attr_max_apn_size() {
        return apn_attr_max_apn_size;
    }

    public void setApn_attr_max_apn_size(Integer apn_attr_max_apn_size) {
        this.apn_attr_max_apn_size = apn_attr_max_apn_size;
    }

    public Integer getUssd_enable() {
        return ussd_enable;
    }

    public void setUssd_enable(Integer ussd_enable) {
        this.ussd_enable = ussd_enable;
    }

    public String getSim_imsi() {
        return sim_imsi;
    }

    public void setSim_imsi(String sim_imsi) {
        this.sim_imsi = sim_imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Uses wa_inner_version whenever wa_version is empty. For example, wa_version "" and
     * wa_inner_version "B" gives "B". A non-empty wa_version always wins.
     */
    public String getWa_version() {
        if(wa_version.isEmpty()){
            return wa_inner_version;
        }
        return wa_version;
    }

    public void setWa_version(String wa_version) {
        this.wa_version = wa_version;
    }

    public String getHardware_version() {
        return hardware_version;
    }

    public void setHardware_version(String hardware_version) {
        this.hardware_version = hardware_version;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getCalibration_data_unit() {
        return calibration_data_unit;
    }

    public void setCalibration_data_unit(String calibration_data_unit) {
        this.calibration_data_unit = calibration_data_unit;
    }

    public String getCalibration_time_unit() {
        return calibration_time_unit;
    }

    public void setCalibration_time_unit(String calibration_time_unit) {
        this.calibration_time_unit = calibration_time_unit;
    }

    /**
     * Joins BSSID and wifi_mac_address into one string. For example, BSSID "" and wifi_mac_address
     * "AA:BB" gives "AA:BB". If both are set, both appear one after the other. Only when both are
     * empty does it return mac_address.
     */
    public String getHotSpotMacAddress()
    {
        String macAdddress = BSSID + wifi_mac_address;
        if(macAdddress.isEmpty()){
            macAdddress = mac_address;
        }
        return macAdddress;
    }

    /**
     * Returns cr_version as is; there is no separate web UI version field.
     */
    public String getWebUiVersion()
    {
        return getCr_version();

    }

    /**
     * BSSID, wifi_mac_address and mac_address have setters but no getters, so they are read only
     * through getHotSpotMacAddress.
     */
    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public void setWifi_mac_address(String wifi_mac_address) {
        this.wifi_mac_address = wifi_mac_address;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public void setCr_version(String cr_version) {
        this.cr_version = cr_version;
    }

    public String getCr_version() {
        return cr_version;
    }

    /**
     * wa_inner_version has no getter of its own and is read only as the fallback in getWa_version.
     */
    public void setWa_inner_version(String wa_inner_version) {
        this.wa_inner_version = wa_inner_version;
    }

    public Integer getTraffic_clear_date_support() {
        return traffic_clear_date_support;
    }

    public void setTraffic_clear_date_support(Integer traffic_clear_date_support) {
        this.traffic_clear_date_support = traffic_clear_date_support;
    }

    public Integer getApn_profile_name_max_length() {
        return apn_profile_name_max_length;
    }

    public void setApn_profile_name_max_length(Integer apn_profile_name_max_length) {
        this.apn_profile_name_max_length = apn_profile_name_max_length;
    }
}
