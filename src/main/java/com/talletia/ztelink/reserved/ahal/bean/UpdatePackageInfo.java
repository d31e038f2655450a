/*
 * Carries the new version and its description as raw strings, plus a remind counter kept as an
 * Integer. The getter unboxes that counter to int.
 */
package com.talletia.ztelink.reserved.ahal.bean;

public class UpdatePackageInfo extends BeanBase {
    private String dm_new_version = "";
    private String dm_description = "";
    /**
     * The counter is 0 until the device sends a value.
     */
    private Integer newsoftware_remind_times = 0;

    public String getDm_new_version() {
        return dm_new_version;
    }

    public void setDm_new_version(String dm_new_version) {
        this.dm_new_version = dm_new_version;
    }

    public String getDm_description() {
        return dm_description;
    }

    public void setDm_description(String dm_description) {
        this.dm_description = dm_description;
    }

    public int getNewsoftware_remind_times() {
        return newsoftware_remind_times;
    }

    public void setNewsoftware_remind_times(Integer newsoftware_remind_times) {
        this.newsoftware_remind_times = newsoftware_remind_times;
    }
}
