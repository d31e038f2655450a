package com.talletia.ztelink.bean.hotspot;

/**
 * One access point heard on a channel during a channel scan. Setters return this for chaining.
 */
public class ApChannelInfo {
    private int channel = -1;
    private int channelRssiLevel = -1;
    private int apRssi = -1;
    private String macAddress = "";
    private String ssid = "";
    private boolean isMe = false;

    /**
     * Integer setters unbox, so null throws NullPointerException.
     */
    public ApChannelInfo setChannel(Integer channel) {
        this.channel = channel;
        return this;
    }

    public ApChannelInfo setChannelRssiLevel(Integer channelRssiLevel) {
        this.channelRssiLevel = channelRssiLevel;
        return this;
    }

    public ApChannelInfo setApRssi(Integer apRssi) {
        this.apRssi = apRssi;
        return this;
    }

    public ApChannelInfo setMacAddress(String macAddress) {
        this.macAddress = macAddress;
        return this;
    }

    public ApChannelInfo setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public ApChannelInfo setIsMe(boolean isMe) {
        this.isMe = isMe;
        return this;
    }
}
