package com.talletia.ztelink.bean.sdcard;

import com.talletia.ztelink.bean.sdcard.data.SdCardMode;
import com.talletia.ztelink.bean.sdcard.data.SdCardState;

/**
 * Whether an SD card is usable, and whether it is shared over HTTP or as USB storage.
 */
public class SdCardInfo {
    private SdCardState sdCardState = SdCardState.SD_CARD_UNAVAILABLE;
    private SdCardMode sdCardMode = SdCardMode.HTTP_MODE;

    public SdCardInfo() {
    }

    public SdCardInfo(SdCardState sdCardState, SdCardMode sdCardMode) {
        this.sdCardState = sdCardState;
        this.sdCardMode = sdCardMode;
    }

    public SdCardState getSdCardState() {
        return sdCardState;
    }

    public SdCardMode getSdCardMode() {
        return sdCardMode;
    }
}
