package com.talletia.ztelink.bean.sdcard;

/**
 * A file or folder on the SD card. The attribute is "document" for a folder and "file" otherwise;
 * lastUpdateTime is in seconds. The checked flag is the app's selection.
 */
public class SdCardFileInfo {
    private String fileName;
    private String attribute;
    private long size;
    private long lastUpdateTime;
    private boolean checked = false;

    public SdCardFileInfo(String fileName, String attribute, long size, long lastUpdateTime) {
        this.fileName = fileName;
        this.attribute = attribute;
        this.size = size;
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getAttribute() {
        return attribute;
    }

    public boolean isDocument() {
        return "document".equals(attribute);
    }

    public long getSize() {
        return size;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }
}
