/*
 * Builds the Bluetooth commands for the device's HTTP interface. Each setter posts a goformId plus
 * its own fields to /goform/goform_set_cmd_process and returns the RequestHandle at once, so the
 * answer arrives later through the RespHandler. The state read goes through the shared query
 * helper instead.
 */
package com.talletia.ztelink.reserved.ahal.base;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.talletia.ztelink.reserved.ahal.bean.BluetoothState;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

/**
 * Commands of the device's own Bluetooth.
 */
public class HttpApiBluetooth extends AbstractHttpApiBase {
    private static HttpApiBluetooth _instance;

    /**
     * Lazily creates the one shared instance. It is synchronized so that two first callers cannot
     * each build their own.
     */
    public static synchronized HttpApiBluetooth getInstance() {
        if (_instance == null) {
            _instance = new HttpApiBluetooth();
        }
        return _instance;
    }

    protected HttpApiBluetooth() {
    }

    /**
     * Sends no parameters of its own; the handler's BluetoothState type is the only argument that
     * sets this query apart from the other modules' getters.
     */
    public RequestHandle getBluetoothState(RespHandler<BluetoothState> respHandler) {
        return doHttpQuery(respHandler);
    }

    public RequestHandle enableBluetooth(boolean enable, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "BT_SWITCH");
        // Booleans go as "1" or "0", and the discoverable, pair and connect flags follow the same
        // pattern.
        params.add("bt_enable", enable ? "1" : "0");
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    public RequestHandle setDiscoverable(boolean discoverable, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "BT_DISCOVERABLE");
        params.add("bt_discoverable", discoverable ? "1" : "0");
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    public RequestHandle search(RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "BT_SEARCH");
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    /**
     * mac is passed unchanged. A false pair value sends bt_pair=0 under the same BT_PAIR command
     * rather than a separate one.
     */
    public RequestHandle pair(String mac, boolean pair, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "BT_PAIR");
        params.add("bt_mac", mac);
        params.add("bt_pair", pair ? "1" : "0");
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    public RequestHandle connect(String mac, boolean connect, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "BT_CONNECT");
        params.add("bt_mac", mac);
        params.add("bt_connect", connect ? "1" : "0");
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }
}
