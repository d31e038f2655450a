/*
 * Holds the entries returned by a Wi-Fi channel scan and maps each one to an ApChannelInfo for
 * callers. Entries are filled in through the nested item's setters. getApChannelInfoList then
 * copies each entry, in list order, into a new result list on every call.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.hotspot.ApChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class ScanChannelResult extends BeanBase {
    /**
     * Starts as an empty list. setResponseList replaces the reference, so a null list makes
     * getApChannelInfoList throw when it iterates.
     */
    private List<ApChannelItem> ResponseList;

    public ScanChannelResult() {
        this.ResponseList = new ArrayList<>();
    }

    public List<ApChannelInfo> getApChannelInfoList() {
        List<ApChannelInfo> apChannelInfoList = new ArrayList<>();

        for (ApChannelItem item : this.ResponseList) {
            // isMe becomes true only when it equals 1; 0 and any other number give false. The
            // comparison unboxes the Integer, so a null isMe throws NullPointerException.
            apChannelInfoList.add(new ApChannelInfo().setApRssi(item.ApRssi)
                    .setChannel(item.Channel)
                    .setChannelRssiLevel(item.ChannelRssiLevel)
                    .setIsMe(item.isMe == 1)
                    .setMacAddress(item.MacAddr)
                    .setSsid(item.Ssid)
            );
        }

        return apChannelInfoList;
    }

    public List<ApChannelItem> getResponseList() {
        return ResponseList;
    }

    public void setResponseList(List<ApChannelItem> responseList) {
        this.ResponseList = responseList;
    }

    /**
     * One scanned access point. The numeric fields default to -1 and the strings to "", and isMe
     * defaults to 0, so an item whose isMe is never set maps to "not me".
     */
    public static class ApChannelItem extends BeanBase {
        Integer Channel;
        Integer ChannelRssiLevel;
        Integer ApRssi;
        String MacAddr;
        String Ssid;
        Integer isMe;

        public ApChannelItem() {
            Channel = -1;
            ChannelRssiLevel = -1;
            ApRssi = -1;
            MacAddr = "";
            Ssid = "";
            isMe = 0;
        }

        public void setChannel(Integer channel) {
            Channel = channel;
        }

        public void setChannelRssiLevel(Integer channelRssiLevel) {
            ChannelRssiLevel = channelRssiLevel;
        }

        public void setApRssi(Integer apRssi) {
            ApRssi = apRssi;
        }

        public void setMacAddr(String macAddr) {
            MacAddr = macAddr;
        }

        public void setSsid(String ssid) {
            Ssid = ssid;
        }

        public void setIsMe(Integer isMe) {
            this.isMe = isMe;
        }
    }
}
