/*
 * Holds one hotspot access point, keyed by a chip index and an access-point index given at
 * construction, plus its switch flag, SSID settings and QR code URL. The setters return this so
 * calls can be chained. There are two equality checks: the typed overload matches on the two
 * indices alone, while equals(Object) and hashCode cover every field. clone also copies the
 * SsidInfo, so the copy can be edited separately.
 */
package com.talletia.ztelink.bean.hotspot;

import com.talletia.ztelink.bean.BeanBase;

public class AccessPointInfo extends BeanBase {
    private int chipIndex = 0;
    private int accessPointIndex = 0;

    private boolean enableHotSpotSwitch = false;
    /**
     * Starts with a fresh SsidInfo, so getSsidInfo returns null only after setSsidInfo has been
     * given null.
     */
    private SsidInfo mSsidInfo = new SsidInfo();

    private String qrCodeUrl = "";

    public AccessPointInfo(int chipIndex, int accessPointIndex) {
        this.chipIndex = chipIndex;
        this.accessPointIndex = accessPointIndex;
    }

    public AccessPointInfo enableHotSpotSwitch(boolean enable) {
        enableHotSpotSwitch = enable;
        return this;
    }

    public AccessPointInfo setSsidInfo(SsidInfo ssidInfo) {
        mSsidInfo = ssidInfo;
        return this;
    }

    public int getChipIndex() {
        return chipIndex;
    }

    public int getAccessPointIndex() {
        return accessPointIndex;
    }

    public boolean isEnableHotSpotSwitch() {
        return enableHotSpotSwitch;
    }

    public SsidInfo getSsidInfo() {
        return mSsidInfo;
    }

    /**
     * Java picks this overload over equals(Object) when the argument's static type is
     * AccessPointInfo. It ignores the switch flag, SSID and URL, so two points with chip 0 and
     * index 1 match even if their SSIDs differ.
     */
    public boolean equals(AccessPointInfo accessPointInfo) {
        if (accessPointInfo == null) {
            return false;
        }

        return chipIndex == accessPointInfo.getChipIndex()
                && accessPointIndex == accessPointInfo.getAccessPointIndex();
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public AccessPointInfo setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
        return this;
    }

    @Override
    public AccessPointInfo clone() {
        // The SsidInfo is cloned separately so that editing the copy's SSID settings does not
        // change this instance. If mSsidInfo had been set to null, this line throws
        // NullPointerException.
        AccessPointInfo info = (AccessPointInfo) super.clone();
        info.setSsidInfo((SsidInfo) getSsidInfo().clone());

        return info;
    }

    @Override
    public String toString() {
        return  "AccessPointInfo{" +
                "chipIndex=" + chipIndex +
                ", accessPointIndex=" + accessPointIndex +
                ", enableHotSpotSwitch=" + enableHotSpotSwitch +
                ", ssidInfo=" + mSsidInfo +
                ", qrCodeUrl=\'" + qrCodeUrl + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AccessPointInfo info = (AccessPointInfo) o;

        if (chipIndex != info.chipIndex) {
            return false;
        }
        if (accessPointIndex != info.accessPointIndex) {
            return false;
        }
        if (enableHotSpotSwitch != info.enableHotSpotSwitch) {
            return false;
        }
        if (mSsidInfo != null ? !mSsidInfo.equals(info.mSsidInfo) : info.mSsidInfo
                != null) {
            return false;
        }
        return qrCodeUrl != null ? qrCodeUrl.equals(info.qrCodeUrl) : info.qrCodeUrl == null;
    }

    @Override
    public int hashCode() {
        // Combines, with the factor 31, the same fields that equals(Object) compares, so equal
        // instances get equal hashes.
        int result = chipIndex;
        result = 31 * result + accessPointIndex;
        result = 31 * result + (enableHotSpotSwitch ? 1 : 0);
        result = 31 * result + (mSsidInfo != null ? mSsidInfo.hashCode() : 0);
        result = 31 * result + (qrCodeUrl != null ? qrCodeUrl.hashCode() : 0);
        return result;
    }
}
