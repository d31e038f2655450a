package com.talletia.ztelink.bean.sdcard.data;

/**
 * How the SD card is shared: over HTTP (files reachable by the app) or as USB storage.
 */
public enum SdCardMode {
    HTTP_MODE,
    USB_MODE
}
