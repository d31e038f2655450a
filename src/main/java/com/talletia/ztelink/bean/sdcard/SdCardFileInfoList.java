package com.talletia.ztelink.bean.sdcard;

import java.util.List;

/**
 * One page of a folder listing: its entries, the number of pages and the entries in all pages.
 */
public class SdCardFileInfoList {
    private List<SdCardFileInfo> fileInfo;
    private int pageNumber;
    private int totalRecord;

    public SdCardFileInfoList(List<SdCardFileInfo> fileInfo, int pageNumber, int totalRecord) {
        this.fileInfo = fileInfo;
        this.pageNumber = pageNumber;
        this.totalRecord = totalRecord;
    }

    public List<SdCardFileInfo> getFileInfo() {
        return fileInfo;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalRecord() {
        return totalRecord;
    }
}
