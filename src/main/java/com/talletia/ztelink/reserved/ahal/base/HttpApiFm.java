/*
 * Reads and writes the FM transmitter settings. The read uses the shared query helper, and the
 * write posts FM_SETTING with the on flag and the frequency together.
 */
package com.talletia.ztelink.reserved.ahal.base;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.FmSetting;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

/**
 * Commands of the device's FM transmitter.
 */
public class HttpApiFm extends AbstractHttpApiBase {
    private static HttpApiFm _instance;

    public static synchronized HttpApiFm getInstance() {
        if (_instance == null) {
            _instance = new HttpApiFm();
        }
        return _instance;
    }

    protected HttpApiFm() {
    }

    public RequestHandle getFmSetting(RespHandler<FmSetting> respHandler) {
        return doHttpQuery(respHandler);
    }

    public RequestHandle setFmSetting(boolean enable, float freq, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "FM_SETTING");
        params.add("fm_enable", enable ? "1" : "0");
        // The frequency is sent as Java's float text, so 87.5f becomes "87.5" and 100f becomes
        // "100.0". Each call sends the enable flag and the frequency as a pair.
        params.add("fm_freq", String.valueOf(freq));
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }
}
