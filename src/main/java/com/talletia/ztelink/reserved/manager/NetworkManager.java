/*
 * Exposes mobile network selection: reading and setting the selection type, scanning, registering
 * on a given plmn with a NetworkDataType, and reading the current selected mode. It uses one
 * lazily created shared instance, and each method passes its arguments, callback last, straight to
 * the inherited handleData.
 */
package com.talletia.ztelink.reserved.manager;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.network.data.NetworkDataType;
import com.talletia.ztelink.bean.network.data.NetworkSelectionType;
import com.talletia.ztelink.reserved.manager.interfaces.NetworkWifiManagerInterface;

public class NetworkManager extends BaseManager implements NetworkWifiManagerInterface {

    private static NetworkManager _instance;

    /**
     * Private, unlike the protected constructors of the other managers here, so no subclass can be
     * made and getInstance is the only way to get an instance.
     */
    private NetworkManager() {
    }

    public synchronized static NetworkManager getInstance() {
        if (_instance == null) {
            _instance = new NetworkManager();
        }
        return _instance;
    }

    @Override
    public void getNetworkSelectionType(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void setNetworkSelectionType(NetworkSelectionType type, CallbackInterface callback) {
        super.handleData(type, callback);
    }

    @Override
    public void scanNetwork(CallbackInterface callback) {
        super.handleData(callback);
    }

    @Override
    public void registerNetwork(String plmn, NetworkDataType type, CallbackInterface callback) {
        super.handleData(plmn, type, callback);
    }

    @Override
    public void getCurrentNetworkSelectedMode(CallbackInterface callback) {
        super.handleData(callback);
    }
}
