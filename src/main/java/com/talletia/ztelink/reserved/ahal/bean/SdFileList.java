/*
 * Holds one page of a folder listing. It converts each SdFileItem through toSdCardFileInfo and
 * wraps the results with the page count and total record count.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.sdcard.SdCardFileInfo;
import com.talletia.ztelink.bean.sdcard.SdCardFileInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a folder: its entries, the number of pages and the entries in all pages.
 */
public class SdFileList extends BeanBase {
    private List<SdFileItem> sd_file_list = new ArrayList<SdFileItem>();
    /**
     * These are kept as int, and the setters unbox the Integer they receive.
     */
    private int sd_page_count = 0;
    private int sd_total_record = 0;

    public List<SdFileItem> getSd_file_list() {
        return sd_file_list;
    }

    public void setSd_page_count(Integer sd_page_count) {
        this.sd_page_count = sd_page_count;
    }

    public void setSd_total_record(Integer sd_total_record) {
        this.sd_total_record = sd_total_record;
    }

    public SdCardFileInfoList toSdCardFileInfoList() {
        List<SdCardFileInfo> files = new ArrayList<SdCardFileInfo>();
        for (SdFileItem item : sd_file_list) {
            // Item order is kept. A bad size or time in any one item throws, and no list is
            // returned.
            files.add(item.toSdCardFileInfo());
        }
        return new SdCardFileInfoList(files, sd_page_count, sd_total_record);
    }
}
