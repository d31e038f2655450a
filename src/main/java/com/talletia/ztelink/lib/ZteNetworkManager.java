/*
 * Offers network selection operations through a lazily created singleton and forwards each call
 * and its callback unchanged to the NetworkManager singleton. The selection type is read and
 * written as NetworkSelectionType, scanNetwork delivers a ScanNetworkResult, and registerNetwork
 * chooses a network by PLMN and data type.
 */
package com.talletia.ztelink.lib;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.network.ScanNetworkResult;
import com.talletia.ztelink.bean.network.data.NetworkDataType;
import com.talletia.ztelink.bean.network.data.NetworkSelectedMode;
import com.talletia.ztelink.bean.network.data.NetworkSelectionType;
import com.talletia.ztelink.reserved.manager.NetworkManager;

/**
 * 网络选择
 */
public final class ZteNetworkManager
{
    private static int MAX_ROUND = 100;

    /***************************************************************************************************/
    // Singleton declaration
    private static ZteNetworkManager _instance;

    /**
     * Protected rather than private, but the class is final, so no subclass can call it; only
     * getInstance and code in this package can construct it.
     */
    protected ZteNetworkManager() { }

    /**
     * Synchronized lazy creation: the first call builds the instance and every later call returns
     * it.
     */
    public static synchronized ZteNetworkManager getInstance()
    {
        if (_instance == null)
        {
            _instance = new ZteNetworkManager();
        }
        return _instance;
    }
    /***************************************************************************************************/

    /**
     * 获取网络选择类型
     *
     * @param callback
     * @see NetworkSelectionType
     */
    public void getNetworkSelectionType(SdkCallback<NetworkSelectionType> callback)
    {
        NetworkManager.getInstance().getNetworkSelectionType(callback);
    }

    /**
     * 设置网络选择类型
     *
     * @param networkSelectionType
     * @param callback
     */
    public void setNetworkSelectionType(NetworkSelectionType networkSelectionType, SdkCallback<Result> callback)
    {
        NetworkManager.getInstance().setNetworkSelectionType(networkSelectionType, callback);
    }

    /**
     * 扫描服务网络
     *
     * @param callback 结果
     * @see ScanNetworkResult
     */
    public void scanNetwork(SdkCallback<ScanNetworkResult> callback)
    {
        NetworkManager.getInstance().scanNetwork(callback);
    }

    /**
     * 选择服务网络
     *
     * @param plmn             服务提供商ID
     * @param networkDataType  网络类型
     * @param callback
     */
    public void registerNetwork(String plmn, NetworkDataType networkDataType, SdkCallback<Result> callback)
    {
        // plmn and networkDataType are passed together, so the choice names both the provider ID
        // and the network type.
        NetworkManager.getInstance().registerNetwork(plmn, networkDataType, callback);
    }

    /**
     * 获取当前注册网络与使用的选择方式
     *
     * @param callback
     * @see NetworkSelectedMode
     */
    public void getCurrentNetworkSelectedMode(SdkCallback<NetworkSelectedMode> callback)
    {
        // Reports the currently registered network together with how it was selected, as one
        // NetworkSelectedMode.
        NetworkManager.getInstance().getCurrentNetworkSelectedMode(callback);
    }
}
