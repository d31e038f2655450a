/*
 * A snapshot set only by a constructor. The no-argument form gives Bluetooth disabled, not
 * discoverable, empty MAC and name strings, and empty lists.
 */
package com.talletia.ztelink.bean.bluetooth;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotspot's own Bluetooth state with its paired and unpaired devices.
 */
public class BluetoothInfo {
    private boolean btEnabled = false;
    private boolean btDiscoverable = false;
    private String btDeviceMac = "";
    private String btDeviceName = "";
    /**
     * The defaults are empty ArrayLists, so the getters never return null for an object built with
     * no arguments.
     */
    private List<BluetoothDeviceInfo> pairedList = new ArrayList<>();
    private List<BluetoothDeviceInfo> unpairedList = new ArrayList<>();

    public BluetoothInfo() {
    }

    public BluetoothInfo(boolean btEnabled, boolean btDiscoverable, String btDeviceMac,
                         String btDeviceName, List<BluetoothDeviceInfo> pairedList,
                         List<BluetoothDeviceInfo> unpairedList) {
        this.btEnabled = btEnabled;
        this.btDiscoverable = btDiscoverable;
        this.btDeviceMac = btDeviceMac;
        this.btDeviceName = btDeviceName;
        // The lists are stored as passed and returned as they are, so a change through either
        // reference shows in both. Null arguments make the getters return null.
        this.pairedList = pairedList;
        this.unpairedList = unpairedList;
    }

    public boolean isBtEnabled() {
        return btEnabled;
    }

    public boolean isBtDiscoverable() {
        return btDiscoverable;
    }

    public String getBtDeviceMac() {
        return btDeviceMac;
    }

    public String getBtDeviceName() {
        return btDeviceName;
    }

    public List<BluetoothDeviceInfo> getPairedList() {
        return pairedList;
    }

    public List<BluetoothDeviceInfo> getUnpairedList() {
        return unpairedList;
    }
}
