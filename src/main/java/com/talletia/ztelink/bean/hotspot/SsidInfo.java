/*
 * Describes one SSID: its name, password, auth mode, maximum connected count, hidden flag and
 * no-forwarding flag. The constructor calls initData, which sets empty strings, a zero count,
 * AuthMode.OPEN and both flags false; calling initData later resets an instance the same way.
 * Setters return this for chaining. The deprecated encrypType stands apart: initData does not
 * reset it, and equals, hashCode and toString leave it out.
 */
package com.talletia.ztelink.bean.hotspot;

import com.talletia.ztelink.bean.BeanBase;
import com.talletia.ztelink.bean.hotspot.data.AuthMode;
import com.talletia.ztelink.bean.hotspot.data.HotspotSecurityMode;

public class SsidInfo extends BeanBase {
    private int maxConnectedCount;
    private String ssid;
    private String password;
    private AuthMode authMode;
    private boolean hideHotSpot;
    private boolean noForwarding;

    /**
     * Not part of equals or hashCode, so two instances that differ only here compare equal.
     */
    @Deprecated
    private HotspotSecurityMode encrypType;

    @Deprecated
    public HotspotSecurityMode getEncrypType() {
        return encrypType;
    }

    @Deprecated
    public SsidInfo setEncrypType(HotspotSecurityMode encrypType) {
        this.encrypType = encrypType;
        return this;
    }

    public SsidInfo() {
        initData();
    }

    public int getMaxConnectedCount() {
        return maxConnectedCount;
    }

    public String getSSID() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public AuthMode getAuthMode() {
        return authMode;
    }

    public boolean isHideHotSpot() {
        return hideHotSpot;
    }

    public boolean isNoForwarding() {
        return noForwarding;
    }

    /**
     * Has no range check: any int, including zero or a negative value, is stored as given.
     */
    public SsidInfo setMaxConnectedCount(int max) {
        this.maxConnectedCount = max;
        return this;
    }

    public SsidInfo setSsid(String ssid) {
        // Trims leading and trailing whitespace, so " Home " is stored as "Home". Passing null
        // throws NullPointerException.
        this.ssid = ssid.trim();
        return this;
    }

    public SsidInfo setPassword(String password) {
        this.password = password;
        return this;
    }

    public SsidInfo setAuthMode(AuthMode authMode) {
        this.authMode = authMode;
        return this;
    }

    public SsidInfo setHideSSID(boolean hideHotSpot) {
        this.hideHotSpot = hideHotSpot;
        return this;
    }

    public SsidInfo setNoForwarding(boolean noForwarding) {
        this.noForwarding = noForwarding;
        return this;
    }

    /**
     * Public, so callers can reset an existing instance, but the reset leaves encrypType as it
     * was.
     */
    public void initData() {
        maxConnectedCount = 0;
        ssid = "";
        password = "";
        authMode = AuthMode.OPEN;
        hideHotSpot = false;
        noForwarding = false;
    }

    @Override
    public String toString() {
        return "SsidInfo{" +
                "maxConnectedCount=" + maxConnectedCount +
                ", ssid='" + ssid + '\'' +
                ", password='" + password + '\'' +
                ", authMode=" + authMode +
                ", hideHotSpot=" + hideHotSpot +
                ", noForwarding=" + noForwarding +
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

        SsidInfo ssidInfo = (SsidInfo) o;

        if (maxConnectedCount != ssidInfo.maxConnectedCount) {
            return false;
        }
        if (hideHotSpot != ssidInfo.hideHotSpot) {
            return false;
        }
        if (noForwarding != ssidInfo.noForwarding) {
            return false;
        }
        if (ssid != null ? !ssid.equals(ssidInfo.ssid) : ssidInfo.ssid != null) {
            return false;
        }
        if (password != null ? !password.equals(ssidInfo.password) : ssidInfo.password
                != null) {
            return false;
        }
        // AuthMode is an enum, so comparing references is enough.
        return authMode == ssidInfo.authMode;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields that equals compares, so equal instances hash equally. Empty
        // strings contribute 0, since "".hashCode() is 0.
        int result = maxConnectedCount;
        result = 31 * result + (ssid != null ? ssid.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (authMode != null ? authMode.hashCode() : 0);
        result = 31 * result + (hideHotSpot ? 1 : 0);
        result = 31 * result + (noForwarding ? 1 : 0);
        return result;
    }
}
