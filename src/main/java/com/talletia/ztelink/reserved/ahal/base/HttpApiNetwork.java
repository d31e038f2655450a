/*
 * Declares the network operations: searching for nearby networks, reading the search state and
 * results, choosing a network by hand, and reading or setting the selection mode and network type,
 * each reporting through a RespHandler typed with its bean and returning the request's
 * RequestHandle.
 */
package com.talletia.ztelink.reserved.ahal.base;

import com.loopj.android.http.RequestHandle;
import com.talletia.ztelink.reserved.ahal.bean.CheckSetHandNetwork;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.NetworkType;
import com.talletia.ztelink.reserved.ahal.bean.SearchNetworkResult;
import com.talletia.ztelink.reserved.ahal.bean.SearchNetworkStatus;
import com.talletia.ztelink.reserved.ahal.bean.SelectMode;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

public abstract class HttpApiNetwork extends AbstractHttpApiBase {

    /**
     * Unlike the device and WLAN classes there is no getInstance here, so an object has to come
     * from a subclass.
     */
    protected HttpApiNetwork() {
        //Disallow instantiation unless by instance method
    }

    /**
     * Starting the scan reports only a CommonResult; the search state and the networks found are
     * separate requests through checkSearchNetworkStatus and getAroundNetwork.
     */
    public abstract RequestHandle scanAroundNetwork(RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle checkSearchNetworkStatus(RespHandler<SearchNetworkStatus> responseHandler);

    public abstract RequestHandle getAroundNetwork(RespHandler<SearchNetworkResult> responseHandler);

    public abstract RequestHandle checkHandNetwork(RespHandler<CheckSetHandNetwork> responseHandler);

    public abstract RequestHandle getCurrentNetworkSelectedMode(RespHandler<SelectMode> responseHandler);

    public abstract RequestHandle setHandNetwork(String netId, String netRat, String netDispname, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle setSelectedNetworkType(String networkType, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getSelectedNetworkType(RespHandler<NetworkType> responseHandler);

}
