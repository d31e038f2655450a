package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.sdcard.SdCardInfo;
import com.talletia.ztelink.bean.sdcard.data.SdCardMode;
import com.talletia.ztelink.bean.sdcard.data.SdCardState;

/**
 * sd_card_state 1 when a usable card is in; sd_card_mode "http" when its files are shared over
 * HTTP, "usb" when the card is lent to the computer as USB storage.
 */
public class SdCardStatus extends BeanBase {
    private String sd_card_state = "0";
    private String sd_card_mode = "http";

    public void setSd_card_state(String sd_card_state) {
        this.sd_card_state = sd_card_state;
    }

    public void setSd_card_mode(String sd_card_mode) {
        this.sd_card_mode = sd_card_mode;
    }

    public SdCardInfo toSdCardInfo() {
        return new SdCardInfo("1".equals(sd_card_state) ? SdCardState.SD_CARD_AVAILABLE : SdCardState.SD_CARD_UNAVAILABLE,
                "usb".equals(sd_card_mode) ? SdCardMode.USB_MODE : SdCardMode.HTTP_MODE);
    }
}
