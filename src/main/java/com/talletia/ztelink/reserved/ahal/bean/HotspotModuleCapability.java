/*
 * Holds hotspot feature flags and control levels as ints and exposes boolean views of them. A flag
 * counts as supported only when it equals 1. clear() defines the defaults used by the no-argument
 * constructor: everything 0 except WiFiAdvancedSettingsControlLevel, which is 1. isSupportDevice
 * reports whether the four control settings still hold those defaults. clone builds a copy through
 * the no-argument constructor and the setters.
 */
package com.talletia.ztelink.reserved.ahal.bean;

/**
 * Hotspot Module Capability
 *
 */
public class HotspotModuleCapability extends BeanBase implements Cloneable{

    /**
     * Flag fields read true only at exactly 1; 0, 2 or any other value reads false.
     */
    private int IsSupportQrCode;
    private int IsSupportWiFiSwitch;
    private int IsSupportInternetWiFi;
    private int WiFiChipCount;
    private int SupportedAccessControlMode;
    private int IsSupportBandSwitch;
    private int BlackWhiteListControlLevel;
    private int CoverageControlLevel;
    private int WiFiAdvancedSettingsControlLevel;
    private int IsSupportGuestSsidTimeSwitch;
    private int IsSupportSleepWeek;
    private int IsDisplayQrCode = 0; // 控制多ssid是否显示二维码 1：显示二维码 0：不显示二维码
    private int IsDisplayMQrCode = 0; // 控制是否显示外置客人二维码


    /**
     * The setters take Integer and unbox into int fields, so passing null throws a
     * NullPointerException.
     */
    public void setIsSupportQrCode(Integer isSupportQrCode) {
        IsSupportQrCode = isSupportQrCode;
    }

    public void setIsSupportWiFiSwitch(Integer isSupportWiFiSwitch) {
        IsSupportWiFiSwitch = isSupportWiFiSwitch;
    }

    public void setIsSupportInternetWiFi(Integer isSupportInternetWiFi) {
        IsSupportInternetWiFi = isSupportInternetWiFi;
    }

    public void setWiFiChipCount(Integer wiFiChipCount) {
        WiFiChipCount = wiFiChipCount;
    }

    public void setSupportedAccessControlMode(Integer supportedAccessControlMode) {
        SupportedAccessControlMode = supportedAccessControlMode;
    }

    /**
     * clear() runs after the two display flags are set and resets them to 0 again. The end state
     * is all fields 0 except WiFiAdvancedSettingsControlLevel at 1.
     */
    public HotspotModuleCapability()
    {
        IsDisplayQrCode = 0; //默认为不支持多ssid方式下二维码的配置
        IsDisplayMQrCode = 0; //默认不配置外置客人二维码
        clear();
    }

    /**
     * Turns each boolean into 1 or 0 and sets every other field to the same value clear() uses, so
     * only the four arguments differ from a default instance.
     */
    public HotspotModuleCapability(boolean isSupportQRCode, boolean isSupportWiFiSwitch, int wifiChipCount,
                                   int supportedAccessControlMode)
    {
        IsSupportQrCode = isSupportQRCode ? 1 : 0;
        IsSupportWiFiSwitch = isSupportWiFiSwitch ? 1 : 0;
        IsSupportInternetWiFi = 0;
        WiFiChipCount = wifiChipCount;
        SupportedAccessControlMode = supportedAccessControlMode;
        IsSupportBandSwitch = 0;
        BlackWhiteListControlLevel = 0;
        CoverageControlLevel = 0;
        WiFiAdvancedSettingsControlLevel = 1;
        IsSupportGuestSsidTimeSwitch = 0;
        IsSupportSleepWeek = 0;

        IsDisplayQrCode = 0; //默认为不支持多ssid方式下二维码的配置
        IsDisplayMQrCode = 0; //默认不配置外置客人二维码
    }

    public boolean isSupportQRCode()
    {
        return IsSupportQrCode == 1;
    }

    public boolean isSupportWiFiSwitch() {
        return IsSupportWiFiSwitch == 1;
    }

    public boolean isSupportInternetWiFi() {
        return IsSupportInternetWiFi == 1;
    }

    public int getWiFiChipCount() {
        return WiFiChipCount;
    }

    /**
     * True only when the mode is exactly 2; modes 0, 1 or any other value give false.
     */
    public boolean isSupportBlock() {
        return SupportedAccessControlMode == 2;
    }

    public void setIsSupportBandSwitch(Integer isSupportBandSwitch) {
        IsSupportBandSwitch = isSupportBandSwitch;
    }

    public void setBlackWhiteListControlLevel(Integer blackWhiteListControlLevel) {
        BlackWhiteListControlLevel = blackWhiteListControlLevel;
    }

    public void setCoverageControlLevel(Integer coverageControlLevel) {
        CoverageControlLevel = coverageControlLevel;
    }

    public int getCoverageControlLevel()
    {
        return CoverageControlLevel;
    }

    public void setWiFiAdvancedSettingsControlLevel(Integer wiFiAdvancedSettingsControlLevel) {
        WiFiAdvancedSettingsControlLevel = wiFiAdvancedSettingsControlLevel;
    }

    /**
     * True only when all four fields hold their clear() defaults. A new instance gives true; after
     * setCoverageControlLevel(1) it gives false.
     */
    public boolean isSupportDevice()
    {
        return IsSupportBandSwitch == 0 &&
                BlackWhiteListControlLevel == 0 &&
                CoverageControlLevel == 0 &&
                WiFiAdvancedSettingsControlLevel == 1;
    }

    /**
     * Does not call super.clone. It starts from the no-argument constructor and copies each of the
     * 13 fields through its setter, so any field added later must also be copied here or it will
     * come back at its clear() value.
     */
    @Override
    public HotspotModuleCapability clone()
    {
        HotspotModuleCapability module = new HotspotModuleCapability();
        module.setIsSupportQrCode(IsSupportQrCode);
        module.setIsSupportWiFiSwitch(IsSupportWiFiSwitch);
        module.setIsSupportInternetWiFi(IsSupportInternetWiFi);
        module.setWiFiChipCount(WiFiChipCount);
        module.setSupportedAccessControlMode(SupportedAccessControlMode);
        module.setIsSupportBandSwitch(IsSupportBandSwitch);
        module.setBlackWhiteListControlLevel(BlackWhiteListControlLevel);
        module.setCoverageControlLevel(CoverageControlLevel);
        module.setWiFiAdvancedSettingsControlLevel(WiFiAdvancedSettingsControlLevel);
        module.setIsSupportGuestSsidTimeSwitch(IsSupportGuestSsidTimeSwitch);
        module.setIsSupportSleepWeek(IsSupportSleepWeek);
        module.setIsDisplayQrCode(IsDisplayQrCode);
        module.setIsDisplayMQrCode(IsDisplayMQrCode);
        return module;
    }

    /**
     * WiFiAdvancedSettingsControlLevel is the only field reset to 1, which keeps isSupportDevice
     * true straight after a clear.
     */
    public void clear()
    {
        IsSupportQrCode = 0;
        IsSupportWiFiSwitch = 0;
        IsSupportInternetWiFi = 0;
        WiFiChipCount = 0;
        SupportedAccessControlMode = 0;
        IsSupportBandSwitch = 0;
        BlackWhiteListControlLevel = 0;
        CoverageControlLevel = 0;
        WiFiAdvancedSettingsControlLevel = 1;
        IsSupportGuestSsidTimeSwitch = 0;
        IsSupportSleepWeek = 0;
        IsDisplayQrCode = 0; //默认为不支持多ssid方式下二维码的配置
        IsDisplayMQrCode = 0; //默认不配置外置客人二维码
    }

    public boolean isSupportGuestSsidTimeSwitch() {
        return IsSupportGuestSsidTimeSwitch == 1;
    }

    public void setIsSupportGuestSsidTimeSwitch(Integer isSupportGuestSsidTimeSwitch) {
        IsSupportGuestSsidTimeSwitch = isSupportGuestSsidTimeSwitch;
    }

    /**
     * Returns a boolean despite the get prefix; true only when the stored value is 1.
     */
    public boolean getIsSupportSleepWeek() {
        return IsSupportSleepWeek == 1;
    }

    public void setIsSupportSleepWeek(Integer isSupportSleepWeek) {
        IsSupportSleepWeek = isSupportSleepWeek;
    }
    /**
     * Both display checks need QR support as well as their own flag. For example, IsSupportQrCode
     * 0 with IsDisplayQrCode 1 gives false.
     */
    public  boolean isDisplayQrCode(){return (isSupportQRCode() && IsDisplayQrCode == 1);}
    public  boolean isDisplayMQrCode(){return (isSupportQRCode() && IsDisplayMQrCode == 1);}

    public void setIsDisplayQrCode(Integer isDisplayQrCode) {
        IsDisplayQrCode = isDisplayQrCode;
    }

    public void setIsDisplayMQrCode(Integer isDisplayMQrCode) {
        IsDisplayMQrCode = isDisplayMQrCode;
    }
}
