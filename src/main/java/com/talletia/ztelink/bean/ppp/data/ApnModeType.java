package com.talletia.ztelink.bean.ppp.data;

/**
 * APN selection mode (apn_mode).
 */
public enum ApnModeType {
    AUTO,
    MANUAL
}
