package com.talletia.ztelink.bean.hotspot.data;

/**
 * Change made to the white list along with a MAC filter update.
 */
public enum WhiteListoperation {
    Add,
    Delete,
    None
}
