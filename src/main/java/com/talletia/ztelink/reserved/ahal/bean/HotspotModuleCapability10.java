package com.talletia.ztelink.reserved.ahal.bean;

/**
 * Hotspot capability of older devices, one chip with both MAC filter lists.
 */
public class HotspotModuleCapability10 extends BeanBase {
    private Integer wifi_attr_support_qr_code = 0;
    private Integer wifi_attr_support_manual_switch = 0;

    public void setWifi_attr_support_qr_code(Integer wifi_attr_support_qr_code) {
        this.wifi_attr_support_qr_code = wifi_attr_support_qr_code;
    }

    public void setWifi_attr_support_manual_switch(Integer wifi_attr_support_manual_switch) {
        this.wifi_attr_support_manual_switch = wifi_attr_support_manual_switch;
    }

    public HotspotModuleCapability toHotspotModuleCapability() {
        return new HotspotModuleCapability(wifi_attr_support_qr_code == 1, wifi_attr_support_manual_switch == 1, 1, 2);
    }
}
