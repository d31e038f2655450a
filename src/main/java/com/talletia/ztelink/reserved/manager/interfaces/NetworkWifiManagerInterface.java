package com.talletia.ztelink.reserved.manager.interfaces;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.network.data.NetworkDataType;
import com.talletia.ztelink.bean.network.data.NetworkSelectionType;

/**
 * 网络/信号管理Interface
 */
public interface NetworkWifiManagerInterface extends BaseManagerInterface {
    /**
     * 获取当前网络选择模式
     * @param callback
     */
    void getCurrentNetworkSelectedMode(CallbackInterface callback);

    /**
     * 获取当前网络类型
     * @param callback
     */
    void getNetworkSelectionType(CallbackInterface callback);

    /**
     * 设置当前网络类型
     * @param networkSelectionType
     * @param callback
     */
    void setNetworkSelectionType (NetworkSelectionType networkSelectionType
            , CallbackInterface callback);

    /**
     * 搜索网络
     * @param callback
     */
    void scanNetwork (CallbackInterface callback);

    /**
     * 设置当前网络
     * @param plmn
     * @param callback
     */
    void registerNetwork (String plmn, NetworkDataType networkDataType
            , CallbackInterface callback);

}
