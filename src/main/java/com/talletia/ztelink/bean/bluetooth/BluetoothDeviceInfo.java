/*
 * One device, set only by the constructor and read through getters.
 */
package com.talletia.ztelink.bean.bluetooth;

/**
 * A Bluetooth device seen by the hotspot.
 */
public class BluetoothDeviceInfo {
    /**
     * The "" defaults are always overwritten; a null argument stays null.
     */
    private String mac = "";
    private String name = "";
    private boolean connected = false;

    public BluetoothDeviceInfo(String mac, String name, boolean connected) {
        this.mac = mac;
        this.name = name;
        this.connected = connected;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public boolean isConnected() {
        return connected;
    }
}
