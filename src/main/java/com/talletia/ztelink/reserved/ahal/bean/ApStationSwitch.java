package com.talletia.ztelink.reserved.ahal.bean;

/**
 * Answer type of HttpApiAp.getApStationSwitch, which nothing calls.
 */
public class ApStationSwitch extends BeanBase {
}
