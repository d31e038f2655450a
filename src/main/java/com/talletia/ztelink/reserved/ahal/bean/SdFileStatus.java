/*
 * Maps the device's file-status word to an SdCardFileStatus.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.sdcard.data.SdCardFileStatus;

/**
 * Whether a path is on the card: sd_file_status exist, not_exist or no_card.
 */
public class SdFileStatus extends BeanBase {
    private String sd_file_status = "";

    public void setSd_file_status(String sd_file_status) {
        this.sd_file_status = sd_file_status;
    }

    public SdCardFileStatus toSdCardFileStatus() {
        if ("exist".equals(sd_file_status)) {
            return SdCardFileStatus.FILE_EXIST;
        }
        // Any word other than "exist" or "not_exist" reads as NO_SDCARD, including the "" default
        // before the setter runs.
        return "not_exist".equals(sd_file_status) ? SdCardFileStatus.FILE_NOT_EXIST : SdCardFileStatus.NO_SDCARD;
    }
}
