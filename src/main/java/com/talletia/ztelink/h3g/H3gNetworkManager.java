package com.talletia.ztelink.h3g;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.network.ScanNetworkResult;
import com.talletia.ztelink.bean.network.data.NetworkDataType;
import com.talletia.ztelink.bean.network.data.NetworkSelectedMode;
import com.talletia.ztelink.bean.network.data.NetworkSelectionType;
import com.talletia.ztelink.reserved.manager.NetworkManager;

/**
 * Facade that forwards each call unchanged to NetworkManager. Results come back only through the
 * callback.
 */
public final class H3gNetworkManager {
    private static H3gNetworkManager _instance;
    private static int MAX_ROUND = 100;

    /**
     * Protected constructor in a final class, so only code in this package can create an instance
     * besides getInstance.
     */
    protected H3gNetworkManager() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized H3gNetworkManager getInstance() {
        if (_instance == null) {
            _instance = new H3gNetworkManager();
        }
        return _instance;
    }

    /**
     * Get Network selection type.
     *
     * @param callback Class<NetworkSelectionType>
     */
    public void getNetworkSelectionType(SdkCallback<NetworkSelectionType> callback) {
        NetworkManager.getInstance().getNetworkSelectionType(callback);
    }

    /**
     * Set Network selection type.
     *
     * @param networkType network selection type instance
     * @param callback Class<Result>
     */
    public void setNetworkSelectionType(NetworkSelectionType networkType, SdkCallback<Result> callback) {
        NetworkManager.getInstance().setNetworkSelectionType(networkType, callback);
    }

    /**
     * scan network.
     *
     * @param callback Class<ScanNetworkResult>
     */
    public void scanNetwork(SdkCallback<ScanNetworkResult> callback) {
        NetworkManager.getInstance().scanNetwork(callback);
    }

    /**
     * Register network.
     *
     * @param mccmnc   network id
     * @param type     network data type.
     * @param callback Class<Result>
     */
    public void registerNetwork(String mccmnc, NetworkDataType type, SdkCallback<Result> callback) {
        // mccmnc and type are forwarded as given, with no format check here.
        NetworkManager.getInstance().registerNetwork(mccmnc, type, callback);
    }

    /**
     * get current network selected mode.
     *
     * @param callback Class<NetworkSelectedMode>
     */
    public void getCurrentNetworkSelectedMode(SdkCallback<NetworkSelectedMode> callback) {
        NetworkManager.getInstance().getCurrentNetworkSelectedMode(callback);
    }
}
