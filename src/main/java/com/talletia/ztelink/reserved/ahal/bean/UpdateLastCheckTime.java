/*
 * Holds dm_last_check_time as the raw string received, empty until set, with no parsing.
 */
package com.talletia.ztelink.reserved.ahal.bean;

public class UpdateLastCheckTime extends BeanBase {
    private String dm_last_check_time = "";

    public String getDm_last_check_time() {
        return dm_last_check_time;
    }

    public void setDm_last_check_time(String dm_last_check_time) {
        this.dm_last_check_time = dm_last_check_time;
    }
}
