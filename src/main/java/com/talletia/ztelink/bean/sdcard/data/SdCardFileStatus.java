package com.talletia.ztelink.bean.sdcard.data;

/**
 * Result of a file existence check on the SD card.
 */
public enum SdCardFileStatus {
    FILE_EXIST,
    FILE_NOT_EXIST,
    NO_SDCARD
}
