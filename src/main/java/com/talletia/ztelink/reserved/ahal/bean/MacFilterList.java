/*
 * Keeps the four access-control lists as the raw strings received. Each string is split through
 * splitList only when its getter is called. Names and MACs stay in separate lists, and nothing
 * here pairs them.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import java.util.List;

/**
 * Answer to queryDeviceAccessControlList, the four ';'-lists setDeviceAccessControlList sends:
 * WhiteMacList, WhiteNameList, BlackMacList, BlackNameList.
 */
public class MacFilterList extends BeanBase {
    private String WhiteMacList = "";
    private String WhiteNameList = "";
    private String BlackMacList = "";
    private String BlackNameList = "";

    public void setWhiteMacList(String whiteMacList) {
        WhiteMacList = whiteMacList;
    }

    public void setWhiteNameList(String whiteNameList) {
        WhiteNameList = whiteNameList;
    }

    public void setBlackMacList(String blackMacList) {
        BlackMacList = blackMacList;
    }

    public void setBlackNameList(String blackNameList) {
        BlackNameList = blackNameList;
    }

    /**
     * Each call splits the stored string again; the stored field is a String, so changing the
     * returned list never alters it.
     */
    public List<String> getWhiteMacList() {
        return splitList(WhiteMacList);
    }

    public List<String> getWhiteNameList() {
        return splitList(WhiteNameList);
    }

    public List<String> getBlackMacList() {
        return splitList(BlackMacList);
    }

    public List<String> getBlackNameList() {
        return splitList(BlackNameList);
    }
}
