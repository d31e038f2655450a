/*
 * Forwards Bluetooth state queries and commands to the HttpApiBluetooth singleton and reports the
 * answers through the caller's CallbackInterface. Only the state query converts the device's
 * BluetoothState, with toBluetoothInfo, before calling operateSuccess. The commands hand the
 * callback to RespHandler.resultHandler, which builds the handler for the request. The class holds
 * no state besides its lazily made instance.
 */
package com.talletia.ztelink.reserved.manager.impl;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.reserved.ahal.base.HttpApiBluetooth;
import com.talletia.ztelink.reserved.ahal.bean.BluetoothState;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

public class BluetoothManagerImplement {
    private static BluetoothManagerImplement instance;

    private BluetoothManagerImplement() {
    }

    /**
     * Synchronized, so two threads making the first call together cannot each create an instance.
     */
    public static synchronized BluetoothManagerImplement getInstance() {
        if (instance == null) {
            instance = new BluetoothManagerImplement();
        }
        return instance;
    }

    public void getBluetoothInfo(final CallbackInterface callback) {
        HttpApiBluetooth.getInstance().getBluetoothState(new RespHandler<BluetoothState>(callback) {
            @Override
            public void onSuccess(BluetoothState state) {
                callback.operateSuccess(state.toBluetoothInfo());
            }
        });
    }

    public void enableBluetooth(boolean enable, CallbackInterface callback) {
        HttpApiBluetooth.getInstance().enableBluetooth(enable, RespHandler.resultHandler(callback));
    }

    public void setBluetoothDiscoverable(boolean discoverable, CallbackInterface callback) {
        HttpApiBluetooth.getInstance().setDiscoverable(discoverable, RespHandler.resultHandler(callback));
    }

    public void searchBluetoothDevice(CallbackInterface callback) {
        HttpApiBluetooth.getInstance().search(RespHandler.resultHandler(callback));
    }

    /**
     * The MAC address and the boolean go to the request unchanged; no format check is made here.
     */
    public void pairBluetoothDevice(String mac, boolean pair, CallbackInterface callback) {
        HttpApiBluetooth.getInstance().pair(mac, pair, RespHandler.resultHandler(callback));
    }

    public void connectBluetoothDevice(String mac, boolean connect, CallbackInterface callback) {
        HttpApiBluetooth.getInstance().connect(mac, connect, RespHandler.resultHandler(callback));
    }
}
