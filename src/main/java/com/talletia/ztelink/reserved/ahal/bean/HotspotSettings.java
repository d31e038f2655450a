package com.talletia.ztelink.reserved.ahal.bean;

/**
 * Answer type of HttpApiWlan.getHotspotSettings (cmd wifi_settings), which nothing calls.
 */
public class HotspotSettings extends BeanBase {
}
