/*
 * Declares the access-point station operations that a concrete subclass must send: scanning nearby
 * networks, editing, connecting and disconnecting saved profiles, and reading the switch, basic
 * data and connection state. Each result reaches a RespHandler typed with its bean, which the base
 * query path uses to build the cmd list.
 */
package com.talletia.ztelink.reserved.ahal.base;

import com.loopj.android.http.RequestHandle;
import com.talletia.ztelink.bean.internetwifi.InternetWifiInfo;
import com.talletia.ztelink.reserved.ahal.bean.ApStationSwitch;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.apstation.ApStationBasicData;
import com.talletia.ztelink.reserved.ahal.bean.apstation.ConnectInfo;
import com.talletia.ztelink.reserved.ahal.bean.apstation.SavedProfileList;
import com.talletia.ztelink.reserved.ahal.bean.apstation.ScanedSurroundAp;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

public abstract class HttpApiAp extends AbstractHttpApiBase{
    /**
     * Protected; as the class is abstract, instances come only from subclasses.
     */
    protected HttpApiAp(){}

    public abstract RequestHandle getSurroundAp(RespHandler<ScanedSurroundAp> respHandler);
    /**
     * The action string is not checked at this level; the implementation receives it together with
     * the saved profile list and the current profile.
     */
    public abstract RequestHandle modifyProfile(SavedProfileList savedInfo, InternetWifiInfo currentInfo, String action, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle connectProfile(InternetWifiInfo currentInfo, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle disconnectProfile(RespHandler<CommonResult> respHandler);
    public abstract RequestHandle getConnectInfo(RespHandler<ConnectInfo> respHandler);

    public abstract RequestHandle getSavedProfileInfo(RespHandler<SavedProfileList> respHandler);
    public abstract RequestHandle getApStationSwitch(RespHandler<ApStationSwitch> respHandler);
    public abstract RequestHandle switchApStation(boolean isOpen, String apStationMode, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle getApStationBasicData(RespHandler<ApStationBasicData> respHandler);
    public abstract RequestHandle startScanWifi(RespHandler<CommonResult> respHandler);
}
