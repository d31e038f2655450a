package com.talletia.ztelink.bean.sdcard.data;

/**
 * Whether an SD card is inserted and usable.
 */
public enum SdCardState {
    SD_CARD_AVAILABLE,
    SD_CARD_UNAVAILABLE
}
