/*
 * Holds one listed Bluetooth device's MAC, name and connected flag, and converts them to a
 * BluetoothDeviceInfo.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.bluetooth.BluetoothDeviceInfo;

/**
 * One device of bt_paired_list or bt_unpaired_list; connected is 1/0.
 */
public class BluetoothItem extends BeanBase {
    private String mac = "";
    private String name = "";
    private String connected = "0";

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConnected(String connected) {
        this.connected = connected;
    }

    public BluetoothDeviceInfo toBluetoothDeviceInfo() {
        // Only the exact string "1" counts as connected; the default "0", "" or "true" give false.
        return new BluetoothDeviceInfo(mac, name, "1".equals(connected));
    }
}
