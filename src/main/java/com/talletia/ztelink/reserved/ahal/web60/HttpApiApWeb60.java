/*
 * Implements the HttpApiAp calls for one device web interface through a lazily created singleton.
 * Read calls hand only the typed response handler to doHttpQuery, so which data is fetched is
 * decided there, not here. Every command builds form parameters whose goformId names the command
 * and posts them with sendRequest to the single path /goform/goform_set_cmd_process. The result
 * goes to the given handler, and the returned RequestHandle is passed back to the caller.
 */
package com.talletia.ztelink.reserved.ahal.web60;

import android.util.Log;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.talletia.ztelink.bean.internetwifi.InternetWifiInfo;
import com.talletia.ztelink.reserved.ahal.base.HttpApiAp;
import com.talletia.ztelink.reserved.ahal.bean.ApStationSwitch;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.apstation.ApStationBasicData;
import com.talletia.ztelink.reserved.ahal.bean.apstation.ConnectInfo;
import com.talletia.ztelink.reserved.ahal.bean.apstation.SavedProfileList;
import com.talletia.ztelink.reserved.ahal.bean.apstation.ScanedSurroundAp;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

public class HttpApiApWeb60 extends HttpApiAp {
    /**
     * Created on the first getInstance call; that method is synchronized so concurrent first calls
     * cannot build two instances.
     */
    private static HttpApiApWeb60 _instance;

    /**
     * @brief 获取单例实例句柄
     * @return 单例实例句柄
     */
    public static synchronized HttpApiApWeb60 getInstance() {
        if (_instance == null) {
            _instance = new HttpApiApWeb60();
        }
        return _instance;
    }

    @Override
    public RequestHandle getApStationBasicData(RespHandler<ApStationBasicData> handler) {
        return doHttpQuery(handler);
    }

    @Override
    public RequestHandle getApStationSwitch(RespHandler<ApStationSwitch> handler) {
        return doHttpQuery(handler);
    }

    @Override
    public RequestHandle getSurroundAp(RespHandler<ScanedSurroundAp> handler) {
        return doHttpQuery(handler);
    }

    @Override
    public RequestHandle getSavedProfileInfo(RespHandler<SavedProfileList> handler) {
        return doHttpQuery(handler);
    }

    @Override
    public RequestHandle getConnectInfo(RespHandler<ConnectInfo> handler) {
        return doHttpQuery(handler);
    }

    @Override
    public RequestHandle switchApStation(boolean enable, String apStationMode, RespHandler<CommonResult> handler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "WIFI_STA_CONTROL");
        // The boolean becomes the string "1" or "0", and apStationMode is sent exactly as given.
        params.add("wifi_sta_connection", enable ? "1" : "0");
        params.add("ap_station_mode", apStationMode);
        return sendRequest("/goform/goform_set_cmd_process", params, handler);
    }

    @Override
    public RequestHandle connectProfile(InternetWifiInfo wifiInfo, RespHandler<CommonResult> handler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "WLAN_SET_STA_CON");
        // EX_SSID1 and EX_wifi_profile are the same keys that ConnectInfo's setters are named
        // after.
        params.add("EX_SSID1", wifiInfo.getSsid());
        params.add("EX_AuthMode", wifiInfo.getAuthMode().toString());
        params.add("EX_EncrypType", wifiInfo.getEncrypType().toStringValue());
        // Concatenating with an empty string turns the key index into its decimal text, so 1
        // becomes "1".
        params.add("EX_DefaultKeyID", "" + wifiInfo.getKeyId());
        // The same password goes into both the WEP key field and the WPA passphrase field, so it
        // is present in whichever field matches the chosen encryption.
        params.add("EX_WEPKEY", wifiInfo.getPassword());
        params.add("EX_WPAPSK1", wifiInfo.getPassword());
        params.add("EX_wifi_profile", wifiInfo.getProfileName());
        return sendRequest("/goform/goform_set_cmd_process", params, handler);
    }

    @Override
    public RequestHandle disconnectProfile(RespHandler<CommonResult> handler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "WLAN_SET_STA_DISCON");
        return sendRequest("/goform/goform_set_cmd_process", params, handler);
    }

    @Override
    public RequestHandle modifyProfile(SavedProfileList item, InternetWifiInfo wifiInfo, String action, RespHandler<CommonResult> handler) {
        // Logs at verbose level under the apstation_test tag, including wifiInfo's string form.
        Log.v("apstation_test", "modifyProfile::" + item.getWifi_profile() + " " + wifiInfo + " " + item.getWifi_profile_num());
        RequestParams params = new RequestParams();
        params.add("goformId", "WIFI_SPOT_PROFILE_UPDATE");
        // The whole saved list is sent back, all six slots and the count, together with the edited
        // profile from toProfileString; the action string is passed through unchanged.
        params.add("wifi_profile", item.getWifi_profile());
        params.add("wifi_profile1", item.getWifi_profile1());
        params.add("wifi_profile2", item.getWifi_profile2());
        params.add("wifi_profile3", item.getWifi_profile3());
        params.add("wifi_profile4", item.getWifi_profile4());
        params.add("wifi_profile5", item.getWifi_profile5());
        params.add("wifi_profile_num", "" + item.getWifi_profile_num());
        params.add("wifi_update_profile", wifiInfo.toProfileString());
        params.add("action", action);
        return sendRequest("/goform/goform_set_cmd_process", params, handler);
    }

    @Override
    public RequestHandle startScanWifi(RespHandler<CommonResult> handler) {
        RequestParams params = new RequestParams();
        // Carries no parameters beyond the command name, and its handler only receives a
        // CommonResult, not any scan results.
        params.add("goformId", "WLAN_SET_STA_REFRESH");
        return sendRequest("/goform/goform_set_cmd_process", params, handler);
    }
}
