/*
 * Bluetooth facade: each method hands its arguments to handleData, which calls the same-named
 * method on BluetoothManagerImplement's singleton in the impl subpackage. Adding a method here
 * therefore needs a matching public method there.
 */
package com.talletia.ztelink.reserved.manager;

import com.talletia.ztelink.bean.callback.CallbackInterface;

/**
 * 设备蓝牙相关接口manager
 *
 */
public class BluetoothManager extends BaseManager {

    private static BluetoothManager _instance;

    protected BluetoothManager() {
    }

    public synchronized static BluetoothManager getInstance() {
        if (_instance == null) {
            _instance = new BluetoothManager();
        }
        return _instance;
    }

    public void getBluetoothInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * enable is boxed to Boolean; handleData accepts any non-null argument for a primitive
     * parameter.
     */
    public void enableBluetooth(boolean enable, CallbackInterface callback) {
        super.handleData(enable, callback);
    }

    public void setBluetoothDiscoverable(boolean discoverable, CallbackInterface callback) {
        super.handleData(discoverable, callback);
    }

    /**
     * Starts a search; the devices found appear in getBluetoothInfo's unpaired list.
     */
    public void searchBluetoothDevice(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * mac may be null and still matches a String parameter; pair is boxed like the other flags.
     */
    public void pairBluetoothDevice(String mac, boolean pair, CallbackInterface callback) {
        super.handleData(mac, pair, callback);
    }

    public void connectBluetoothDevice(String mac, boolean connect, CallbackInterface callback) {
        super.handleData(mac, connect, callback);
    }
}
