package com.talletia.ztelink.bean.ppp;

import com.talletia.ztelink.bean.ppp.data.ApnModeType;

import java.util.List;

/**
 * The APN settings of the device: mode, index of the current manual entry, and both lists. The
 * manual list holds every entry in index order, built-in entries first.
 */
public class ApnProfile {
    private ApnModeType apnMode;
    private String currentIndex;
    private List<APNConfigItem> apnManualProfileList;
    private List<APNConfigItem> apnAutoProfileList;

    public ApnProfile(ApnModeType apnMode, String currentIndex, List<APNConfigItem> apnManualProfileList,
                      List<APNConfigItem> apnAutoProfileList) {
        this.apnMode = apnMode;
        this.currentIndex = currentIndex;
        this.apnManualProfileList = apnManualProfileList;
        this.apnAutoProfileList = apnAutoProfileList;
    }

    public ApnModeType getApnMode() {
        return apnMode;
    }

    public String getCurrentIndex() {
        return currentIndex;
    }

    public List<APNConfigItem> getApnManualProfileList() {
        return apnManualProfileList;
    }

    public List<APNConfigItem> getApnAutoProfileList() {
        return apnAutoProfileList;
    }
}
