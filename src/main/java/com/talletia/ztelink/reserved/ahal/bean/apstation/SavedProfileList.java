/*
 * Carries the device's saved Wi-Fi profile list as six fixed string slots plus a count. These are
 * the same seven values HttpApiApWeb60.modifyProfile sends back, under keys named like the fields.
 * Nothing ties the count to how many slots are non-empty, so callers must keep the two consistent.
 */
package com.talletia.ztelink.reserved.ahal.bean.apstation;

import com.talletia.ztelink.reserved.ahal.bean.BeanBase;

public class SavedProfileList extends BeanBase{
    private String wifi_profile ="";
    private String wifi_profile1 = "";
    private String wifi_profile2 = "";
    private String wifi_profile3 = "";
    private String wifi_profile4 = "";
    private String wifi_profile5 = "";
    /**
     * Boxed, so it can be set to null, and modifyProfile then sends the text "null" because it
     * builds the value by string concatenation.
     */
    private Integer wifi_profile_num = 0;



    /**
     * Resets to the same empty-string and zero values that the field initializers already give.
     */
    public SavedProfileList() {
        wifi_profile ="";
        wifi_profile1 = "";
        wifi_profile2 = "";
        wifi_profile3 = "";
        wifi_profile4 = "";
        wifi_profile5 = "";
        wifi_profile_num = 0;
    }
    /**
     * Arguments fill the slots in order, w into wifi_profile through w5 into wifi_profile5, with
     * wifi_num as the count; no value is checked.
     */
    public SavedProfileList(String w, String w1, String w2, String w3, String w4, String w5,
                     Integer wifi_num) {

        wifi_profile =w;
        wifi_profile1 = w1;
        wifi_profile2 = w2;
        wifi_profile3 = w3;
        wifi_profile4 = w4;
        wifi_profile5 = w5;
        wifi_profile_num = wifi_num ;
    }

    public void setWifi_profile(String w) {
        wifi_profile = w;
    }
    public void setWifi_profile1(String w) {
        wifi_profile1 = w;
    }
    public void setWifi_profile2(String w) {
        wifi_profile2 = w;
    }
    public void setWifi_profile3(String w) {
        wifi_profile3 = w;
    }
    public void setWifi_profile4(String w) {
        wifi_profile4 = w;
    }
    public void setWifi_profile5(String w) {
        wifi_profile5 = w;
    }
    public void setWifi_profile_num(Integer w) {
        wifi_profile_num = w;
    }
    public String getWifi_profile() {
        return wifi_profile;
    }
    public String getWifi_profile1() {
        return wifi_profile1;
    }
    public String getWifi_profile2() {
        return wifi_profile2;
    }
    public String getWifi_profile3() {
        return wifi_profile3;
    }
    public String getWifi_profile4() {
        return wifi_profile4;
    }
    public String getWifi_profile5() {
        return wifi_profile5;
    }
    public Integer getWifi_profile_num() {
        return wifi_profile_num;
    }
}
