/*
 * Gathers the device's Bluetooth answer. The flag and identity strings come in through setters,
 * while the getters return the two device lists themselves, so items added through them are what
 * gets converted. toBluetoothInfo turns the 1/0 flags into booleans and maps each list item to a
 * BluetoothDeviceInfo through toDevices.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.bluetooth.BluetoothDeviceInfo;
import com.talletia.ztelink.bean.bluetooth.BluetoothInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's Bluetooth: switch and discoverable flags (1/0), its own address and name, the
 * devices paired with it and those its last search found.
 */
public class BluetoothState extends BeanBase {
    private String bt_enable = "0";
    private String bt_discoverable = "0";
    private String bt_mac = "";
    private String bt_name = "";
    /**
     * Both lists start empty, so toDevices gets an empty list rather than null when no items are
     * added.
     */
    private List<BluetoothItem> bt_paired_list = new ArrayList<BluetoothItem>();
    private List<BluetoothItem> bt_unpaired_list = new ArrayList<BluetoothItem>();

    public void setBt_enable(String bt_enable) {
        this.bt_enable = bt_enable;
    }

    public void setBt_discoverable(String bt_discoverable) {
        this.bt_discoverable = bt_discoverable;
    }

    public void setBt_mac(String bt_mac) {
        this.bt_mac = bt_mac;
    }

    public void setBt_name(String bt_name) {
        this.bt_name = bt_name;
    }

    public List<BluetoothItem> getBt_paired_list() {
        return bt_paired_list;
    }

    public List<BluetoothItem> getBt_unpaired_list() {
        return bt_unpaired_list;
    }

    public BluetoothInfo toBluetoothInfo() {
        // Only the exact string "1" turns either flag on.
        return new BluetoothInfo("1".equals(bt_enable), "1".equals(bt_discoverable), bt_mac, bt_name,
                toDevices(bt_paired_list), toDevices(bt_unpaired_list));
    }

    /**
     * Builds a new list in the same order as the items and leaves the input list unchanged.
     */
    private static List<BluetoothDeviceInfo> toDevices(List<BluetoothItem> items) {
        List<BluetoothDeviceInfo> devices = new ArrayList<BluetoothDeviceInfo>();
        for (BluetoothItem item : items) {
            devices.add(item.toBluetoothDeviceInfo());
        }
        return devices;
    }
}
