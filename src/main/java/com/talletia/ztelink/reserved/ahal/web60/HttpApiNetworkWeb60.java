/*
 * Builds network-selection requests for the web form endpoints through one shared instance.
 * Settings and actions post a "goformId" to /goform/goform_set_cmd_process, and status reads send
 * "cmd" keys with "multi_data"=1 to /goform/goform_get_cmd_process. The methods line up as a scan,
 * then status polling, then reading results, and a manual selection followed by a result check.
 * Nothing here enforces that order, since each call is an independent request whose handle and
 * handler belong to the caller.
 */
package com.talletia.ztelink.reserved.ahal.web60;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.talletia.ztelink.reserved.ahal.base.HttpApiNetwork;
import com.talletia.ztelink.reserved.ahal.bean.CheckSetHandNetwork;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.NetworkType;
import com.talletia.ztelink.reserved.ahal.bean.SearchNetworkResult;
import com.talletia.ztelink.reserved.ahal.bean.SearchNetworkStatus;
import com.talletia.ztelink.reserved.ahal.bean.SelectMode;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

public class HttpApiNetworkWeb60 extends HttpApiNetwork {

    /**
     * Created lazily on the first getInstance call and then shared by every later caller.
     */
    private static HttpApiNetworkWeb60 _instance = null;

    /**
     * Being synchronized keeps concurrent first calls from creating two instances. The return type
     * is the base HttpApiNetwork.
     */
    public static synchronized HttpApiNetwork getInstance() {
        if (_instance == null) {
            _instance = new HttpApiNetworkWeb60();
        }
        return _instance;
    }

    /**
     * The constructor is protected rather than private, so subclasses and same-package code can
     * still create separate instances outside getInstance.
     */
    protected HttpApiNetworkWeb60() {
    }

    @Override
    public RequestHandle getSelectedNetworkType(RespHandler<NetworkType> hdl) {
        return doHttpQuery(hdl);
    }

    @Override
    public RequestHandle setSelectedNetworkType(String networkType, RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        params.add("goformId", "SET_BEARER_PREFERENCE");
        params.add("BearerPreference", networkType);
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle scanAroundNetwork(RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        params.add("goformId", "SCAN_NETWORK");
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle checkSearchNetworkStatus(RespHandler<SearchNetworkStatus> hdl) {
        RequestParams params = new RequestParams();
        params.add("cmd", "m_netselect_status");
        params.add("multi_data", "1");
        return sendRequest("/goform/goform_get_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle getAroundNetwork(RespHandler<SearchNetworkResult> hdl) {
        RequestParams params = new RequestParams();
        params.add("cmd", "m_netselect_contents");
        params.add("multi_data", "1");
        return sendRequest("/goform/goform_get_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle setHandNetwork(String networkId, String rat, String wan_scan_index, RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        params.add("goformId", "SET_NETWORK");
        params.add("NetworkNumber", networkId);
        params.add("Rat", rat);
        // wan_scan_index is added only when it is non-null, non-empty and not "-1". For example,
        // "3" is sent as wan_scan_index=3, while null, "" or "-1" send only NetworkNumber and Rat.
        if (wan_scan_index != null && !wan_scan_index.isEmpty() && !wan_scan_index.equals("-1"))
            params.add("wan_scan_index", wan_scan_index);
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle checkHandNetwork(RespHandler<CheckSetHandNetwork> hdl) {
        RequestParams params = new RequestParams();
        params.add("cmd", "m_netselect_result");
        params.add("multi_data", "1");
        return sendRequest("/goform/goform_get_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle getCurrentNetworkSelectedMode(RespHandler<SelectMode> hdl) {
        RequestParams params = new RequestParams();
        params.add("cmd", "net_select_mode");
        params.add("multi_data", "1");
        return sendRequest("/goform/goform_get_cmd_process", params, hdl);
    }
}
