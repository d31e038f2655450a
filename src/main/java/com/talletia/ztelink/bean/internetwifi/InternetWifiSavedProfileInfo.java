/*
 * Pairs the saved station profiles with the device's profile limit; the list is kept and returned
 * as the same reference, so changes made through getProfileList reach this object.
 */
package com.talletia.ztelink.bean.internetwifi;

import java.util.List;

/**
 * Saved station profiles and how many the device can keep.
 */
public class InternetWifiSavedProfileInfo {
    private List<InternetWifiInfo> profileList;
    private int maxProfileNumber;

    public InternetWifiSavedProfileInfo(List<InternetWifiInfo> profileList, int maxProfileNumber) {
        this.profileList = profileList;
        this.maxProfileNumber = maxProfileNumber;
    }

    public List<InternetWifiInfo> getProfileList() {
        return profileList;
    }

    public int getMaxProfileNumber() {
        return maxProfileNumber;
    }
}
