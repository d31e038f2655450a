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

    /**
     * These devices show the QR code of both SSIDs whenever they support QR codes.
     */
    public HotspotModuleCapability toHotspotModuleCapability() {
        HotspotModuleCapability capability = new HotspotModuleCapability(wifi_attr_support_qr_code == 1, wifi_attr_support_manual_switch == 1, 1, 2);
        capability.setIsDisplayQrCode(wifi_attr_support_qr_code);
        capability.setIsDisplayMQrCode(wifi_attr_support_qr_code);
        return capability;
    }
}
