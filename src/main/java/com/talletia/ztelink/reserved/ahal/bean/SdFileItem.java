/*
 * Represents one card entry whose size and time arrive as strings. They are parsed to long only in
 * toSdCardFileInfo.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.sdcard.SdCardFileInfo;

/**
 * One entry of sd_file_list: attribute "document" for a folder, "file" otherwise; size in bytes,
 * last_update_time in seconds.
 */
public class SdFileItem extends BeanBase {
    private String file_name = "";
    private String attribute = "file";
    private String size = "0";
    private String last_update_time = "0";

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }

    public SdCardFileInfo toSdCardFileInfo() {
        // A value such as "" or "12.5" makes Long.parseLong throw NumberFormatException. The
        // attribute is passed on as is, and the time stays in seconds with no scaling.
        return new SdCardFileInfo(file_name, attribute, Long.parseLong(size), Long.parseLong(last_update_time));
    }
}
