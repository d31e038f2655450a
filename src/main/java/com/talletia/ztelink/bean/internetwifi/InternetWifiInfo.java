/*
 * Holds one station network filled through setters, with defaults of an empty name, SSID and
 * password, OPEN authentication and no encryption, so a partly filled item still serializes.
 * toProfileString writes the fields back as one comma-separated record, and toString gives a log
 * form. Channel and the two flags have setters but no getters.
 */
package com.talletia.ztelink.bean.internetwifi;

import com.talletia.ztelink.bean.hotspot.data.AuthMode;
import com.talletia.ztelink.bean.hotspot.data.HotspotSecurityMode;

/**
 * A WiFi network for the station link: a saved profile or a scanned network.
 */
public class InternetWifiInfo {
    private String profileName = "";
    private String ssid = "";
    private String password = "";
    private AuthMode authMode = AuthMode.OPEN;
    private HotspotSecurityMode encrypType = HotspotSecurityMode.None;
    private int keyId = 0;
    private int signal = 0;
    /**
     * Channel appears only in toString; it is not part of the profile record.
     */
    private int channel = 0;
    private boolean isAgentSet = false;
    /**
     * Both flags are written as "1" or "0" in the profile record.
     */
    private boolean isConnected = false;

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public AuthMode getAuthMode() {
        return authMode;
    }

    public void setAuthMode(AuthMode authMode) {
        this.authMode = authMode;
    }

    public HotspotSecurityMode getEncrypType() {
        return encrypType;
    }

    public void setEncrypType(HotspotSecurityMode encrypType) {
        this.encrypType = encrypType;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isAgentSet() {
        return isAgentSet;
    }

    public void setIsAgentSet(boolean isAgentSet) {
        this.isAgentSet = isAgentSet;
    }

    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    /**
     * One saved-profile record, the inverse of the parser in SdkDataTransferUtil:
     * name,agent set,connected,signal,ssid,auth mode,encrypt type,password,key id.
     */
    public String toProfileString() {
        // Auth mode is written by constant name and encryption by its device string, so neither
        // may be null. Example: name "Home", agent set, not connected, signal 3, SSID "Net",
        // WPA2PSK, TkipCcmp, password "pw", key id 0 gives "Home,1,0,3,Net,WPA2PSK,TKIPCCMP,pw,0".
        return profileName + "," + (isAgentSet ? "1" : "0") + "," + (isConnected ? "1" : "0") + ","
                + signal + "," + ssid + "," + authMode.name() + "," + encrypType.toStringValue() + ","
                + password + "," + keyId;
    }

    @Override
    public String toString() {
        // Leaves out the password and key id that the profile record carries.
        return "InternetWifiInfo{" + "profileName='" + profileName + '\'' + ", ssid='" + ssid + '\''
                + ", authMode=" + authMode + ", encrypType=" + encrypType + ", signal=" + signal
                + ", channel=" + channel + ", isAgentSet=" + isAgentSet + ", isConnected="
                + isConnected + '}';
    }
}
