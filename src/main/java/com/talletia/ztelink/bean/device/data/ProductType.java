package com.talletia.ztelink.bean.device.data;

/**
 * Kind of device.
 */
public enum ProductType {
    CPE,
    DRIVER_UFI,
    FLYING_CAT,
    UFI
}
