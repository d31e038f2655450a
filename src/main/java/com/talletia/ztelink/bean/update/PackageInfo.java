package com.talletia.ztelink.bean.update;

/**
 * A firmware package offered to the device: its version, description and how often the user is
 * reminded of it.
 */
public class PackageInfo {
    private String versionCode = "";
    private String description = "";
    private int remindTimes = 0;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRemindTimes(int remindTimes) {
        this.remindTimes = remindTimes;
    }
}
