/*
 * Issues GPS commands over HTTP. Status is read with the shared query helper, while switching,
 * setting the work type and clearing each post their own goformId to
 * /goform/goform_set_cmd_process.
 */
package com.talletia.ztelink.reserved.ahal.base;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.GpsStatus;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

/**
 * Commands of the device's own GPS receiver.
 */
public class HttpApiGps extends AbstractHttpApiBase {
    private static HttpApiGps _instance;

    /**
     * Lazily built shared instance; synchronized prevents a double creation on first use.
     */
    public static synchronized HttpApiGps getInstance() {
        if (_instance == null) {
            _instance = new HttpApiGps();
        }
        return _instance;
    }

    protected HttpApiGps() {
    }

    public RequestHandle getGpsStatus(RespHandler<GpsStatus> respHandler) {
        return doHttpQuery(respHandler);
    }

    public RequestHandle switchGps(boolean enable, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "GPS_SWITCH");
        // The boolean becomes "1" for on and "0" for off.
        params.add("gps_enable", enable ? "1" : "0");
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    public RequestHandle setGpsWorkType(String workType, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "GPS_WORK_TYPE");
        // workType is sent verbatim, with no check against any allowed set.
        params.add("gps_work_type", workType);
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    public RequestHandle clearGpsResult(RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        // Carries no fields beyond the command name.
        params.add("goformId", "GPS_CLEAR_RESULT");
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }
}
