package com.talletia.ztelink.bean.device;

import com.talletia.ztelink.bean.BeanBase;

/**
 * Device extend info.
 */
public class DeviceExtendInfo extends BeanBase {

    /**
     * Sim IMSI.
     */
    private String simImsi;

    /**
     * IMEI.
     */
    private String imei;

    /**
     * MSISDN.
     */
    private String msisdn;

    /**
     * Firmware version.
     */
    private String firmwareVersion;

    /**
     * Hardware version.
     */
    private String hardwareVersion;

    /**
     * Hotspot mac address.
     */
    private String hotspotMacAddress = "";

    /**
     * Hotspot web ui version.
     */
    String hotspotWebUIVersion = "";

    /**
     * Constructor.
     */
    public DeviceExtendInfo() {
        super();

        // The first five fields have no initializer, so without this call they would start as null
        // rather than "".
        init();
    }

    /**
     * Get sim IMSI.
     *
     * @return Sim IMSI.
     */
    public String getSimImsi() {
        return simImsi;
    }

    /**
     * Set sim IMSI.
     *
     * @param simImsi Sim IMSI.
     * @return This pointer.
     */
    public DeviceExtendInfo setSimImsi(String simImsi) {
        this.simImsi = simImsi;

        return this;
    }

    /**
     * Get IMEI.
     *
     * @return IMEI.
     */
    public String getImei() {
        return imei;
    }

    /**
     * Set IMEI.
     *
     * @param imei IMEI.
     * @return This pointer.
     */
    public DeviceExtendInfo setImei(String imei) {
        this.imei = imei;

        return this;
    }

    /**
     * Get MSISDN.
     *
     * @return MSISDN.
     */
    public String getMsisdn() {
        return msisdn;
    }

    /**
     * Set MSISDN.
     *
     * @param msisdn MSISDN.
     * @return This pointer.
     */
    public DeviceExtendInfo setMsisdn(String msisdn) {
        this.msisdn = msisdn;

        return this;
    }

    /**
     * Get firmware version.
     *
     * @return Firmware version.
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Set firmware version.
     *
     * @param firmwareVersion Firmware version.
     * @return This pointer.
     */
    public DeviceExtendInfo setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;

        return this;
    }

    /**
     * Get hardware version.
     *
     * @return Hardware version.
     */
    public String getHardwareVersion() {
        return hardwareVersion;
    }

    /**
     * Set hardware version.
     *
     * @param hardwareVersion Hardware version.
     * @return This pointer.
     */
    public DeviceExtendInfo setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;

        return this;
    }

    /**
     * Get hotspot mac address.
     *
     * @return Hotspot mac address.
     */
    public String getHotspotMacAddress() {
        return hotspotMacAddress;
    }

    /**
     * Set hotspot mac address.
     *
     * @param hotspotMacAddress Hotspot mac address.
     * @return This pointer.
     */
    public DeviceExtendInfo setHotspotMacAddress(String hotspotMacAddress) {
        this.hotspotMacAddress = hotspotMacAddress;

        return this;
    }

    /**
     * Get hotspot web UI version.
     *
     * @return Hotspot web UI version.
     */
    public String getHotspotWebUIVersion() {
        return hotspotWebUIVersion;
    }

    /**
     * Set hotspot web UI version.
     *
     * @param hotspotWebUIVersion Hotspot web UI version.
     * @return This pointer.
     */
    public DeviceExtendInfo setHotspotWebUIVersion(String hotspotWebUIVersion) {
        // The field is package-private, so code in this package can also change it without going
        // through this setter.
        this.hotspotWebUIVersion = hotspotWebUIVersion;

        return this;
    }

    /**
     * init.
     */
    public void init() {
        // Every field is reset to ""; a later setter call may still store null.
        simImsi = "";
        imei = "";
        msisdn = "";
        firmwareVersion = "";
        hardwareVersion = "";
        hotspotMacAddress = "";
        hotspotWebUIVersion = "";
    }

    /**
     * bean info to string
     */
    @Override
    public String toString() {
        return "DeviceExtendInfo{" + "simImsi='" + simImsi + '\'' + ", imei='" + imei + '\'' + ", msisdn='" + msisdn
                + '\'' + ", firmwareVersion='" + firmwareVersion + '\'' + ", hardwareVersion='" + hardwareVersion
                + '\'' + ", hotspotMacAddress='" + hotspotMacAddress + '\'' + ", hotspotWebUIVersion='"
                + hotspotWebUIVersion + '\'' + '}';
    }

    /**
     * bean object equals
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() means a subclass instance never equals this class, which keeps
        // equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DeviceExtendInfo that = (DeviceExtendInfo) o;

        // Each check handles null on either side, because setters accept null and overwrite the ""
        // defaults.
        if (simImsi != null ? !simImsi.equals(that.simImsi) : that.simImsi != null) {
            return false;
        }
        if (imei != null ? !imei.equals(that.imei) : that.imei != null) {
            return false;
        }
        if (msisdn != null ? !msisdn.equals(that.msisdn) : that.msisdn != null) {
            return false;
        }
        if (firmwareVersion != null ? !firmwareVersion.equals(that.firmwareVersion) : that.firmwareVersion != null) {
            return false;
        }
        if (hardwareVersion != null ? !hardwareVersion.equals(that.hardwareVersion) : that.hardwareVersion != null) {
            return false;
        }
        if (hotspotMacAddress != null ? !hotspotMacAddress.equals(that.hotspotMacAddress)
                : that.hotspotMacAddress != null) {
            return false;
        }

        // Last field; its result is returned directly, so adding a field means adding a check
        // before this one.
        return !(hotspotWebUIVersion != null ? !hotspotWebUIVersion.equals(that.hotspotWebUIVersion)
                : that.hotspotWebUIVersion != null);

    }

    @Override
    public int hashCode() {
        // Must fold exactly the fields that equals compares, or equal objects could hash
        // differently.
        int result = (simImsi != null ? simImsi.hashCode() : 0);
        // Each step multiplies by 31 and adds the next field's hash; int overflow wraps silently
        // and is harmless here.
        result = 31 * result + (imei != null ? imei.hashCode() : 0);
        result = 31 * result + (msisdn != null ? msisdn.hashCode() : 0);
        result = 31 * result + (firmwareVersion != null ? firmwareVersion.hashCode() : 0);
        result = 31 * result + (hardwareVersion != null ? hardwareVersion.hashCode() : 0);
        result = 31 * result + (hotspotMacAddress != null ? hotspotMacAddress.hashCode() : 0);
        result = 31 * result + (hotspotWebUIVersion != null ? hotspotWebUIVersion.hashCode() : 0);

        return result;
    }
}
