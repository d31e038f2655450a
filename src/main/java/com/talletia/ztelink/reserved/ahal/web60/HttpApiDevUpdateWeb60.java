/*
 * Sends firmware-update requests to the device: it reads update status, package info, package
 * size, auto-update settings and the last check time, and writes the user's upgrade choice and the
 * auto-update settings. Writes go to /goform/goform_set_cmd_process with a goformId. Reads go
 * either to /goform/goform_get_cmd_process with a cmd key or entirely through the inherited
 * doHttpQuery, and one shared instance is handed out by getInstance.
 */
package com.talletia.ztelink.reserved.ahal.web60;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.talletia.ztelink.bean.update.data.UserChoice;
import com.talletia.ztelink.reserved.ahal.base.HttpApiDevUpdate;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.UpdateLastCheckTime;
import com.talletia.ztelink.reserved.ahal.bean.UpdatePackageInfo;
import com.talletia.ztelink.reserved.ahal.bean.UpdatePackageSizeInfo;
import com.talletia.ztelink.reserved.ahal.bean.UpdateSetting;
import com.talletia.ztelink.reserved.ahal.bean.UpdateStatusInfo;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

public class HttpApiDevUpdateWeb60 extends HttpApiDevUpdate {
    private static HttpApiDevUpdateWeb60 _instance;

    /**
     * Creates the instance on the first call and is synchronized, so two concurrent first calls
     * cannot each create one.
     */
    public static synchronized HttpApiDevUpdate getInstance() {
        if (_instance == null) {
            _instance = new HttpApiDevUpdateWeb60();
        }
        return _instance;
    }

    /**
     * Protected, so code outside this package gets an instance only through getInstance, apart
     * from subclasses.
     */
    protected HttpApiDevUpdateWeb60() {
    }

    @Override
    public RequestHandle getUpdateStatus(RespHandler<UpdateStatusInfo> respHandler) {
        // No parameters are built here; the inherited doHttpQuery receives only the handler and
        // decides the query.
        return doHttpQuery(respHandler);
    }

    @Override
    public RequestHandle getPackageInfo(RespHandler<UpdatePackageInfo> respHandler) {
        return doHttpQuery(respHandler);
    }

    @Override
    public RequestHandle selectOperation(UserChoice choice, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "IF_UPGRADE");
        // The choice is converted by UserChoice.toStringValue before it is sent as select_op.
        requestParams.add("select_op", UserChoice.toStringValue(choice));
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle getPackageSizeInfo(RespHandler<UpdatePackageSizeInfo> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("cmd", "pack_size_info");
        return sendRequest("/goform/goform_get_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle getAutoUpdateSetting(RespHandler<UpdateSetting> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("cmd", "GetUpgAutoSetting");
        // multi_data 1 is sent alongside the single GetUpgAutoSetting key, and the reply is parsed
        // as UpdateSetting.
        requestParams.add("multi_data", "1");
        return sendRequest("/goform/goform_get_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle setAutoUpdateSetting(UpdateSetting setting, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "SetUpgAutoSetting");
        // Concatenating with the empty string turns each getter's value into its string form
        // before it is sent.
        requestParams.add("UpgMode", "" + setting.getUpgMode());
        requestParams.add("UpgIntervalDay", "" + setting.getUpgIntervalDay());
        requestParams.add("UpgRoamPermission", "" + setting.getUpgRoamPermission());
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle getLastUpdateCheckTime(RespHandler<UpdateLastCheckTime> respHandler) {
        return doHttpQuery(respHandler);
    }
}
