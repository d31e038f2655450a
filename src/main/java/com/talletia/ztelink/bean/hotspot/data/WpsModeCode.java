package com.talletia.ztelink.bean.hotspot.data;

/**
 * WPS method; the constant name is sent to the device.
 */
public enum WpsModeCode {
    PIN,
    PBC
}
