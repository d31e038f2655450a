/*
 * Drives a USSD exchange through five HTTP calls: three commands posted to
 * /goform/goform_set_cmd_process and two reads through the shared query helper. A session runs a
 * send, then flag reads to follow its state, then the data read, and then a reply or a cancel.
 */
package com.talletia.ztelink.reserved.ahal.base;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.UssdData;
import com.talletia.ztelink.reserved.ahal.bean.UssdFlag;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

/**
 * USSD session commands. A send, reply or cancel only starts the work on the device; its state is
 * then read from ussd_write_flag and the answer from ussd_data.
 */
public class HttpApiUssd extends AbstractHttpApiBase {
    private static HttpApiUssd _instance;

    /**
     * Lazy singleton; synchronized so that parallel first calls share one instance.
     */
    public static synchronized HttpApiUssd getInstance() {
        if (_instance == null) {
            _instance = new HttpApiUssd();
        }
        return _instance;
    }

    protected HttpApiUssd() {
    }

    public RequestHandle sendUssdNumber(String number, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "USSD_SEND");
        // The code is sent exactly as typed, with no format check.
        params.add("ussd_code", number);
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    public RequestHandle replyUssdNumber(String reply, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "USSD_REPLY");
        // This belongs after a send whose answer allows a reply; the method itself does not check
        // the session state.
        params.add("ussd_reply", reply);
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    public RequestHandle cancelUssdNumber(RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "USSD_CANCEL");
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    /**
     * Returns only the progress flag; the answer text needs a separate getUssdData call.
     */
    public RequestHandle getUssdFlag(RespHandler<UssdFlag> respHandler) {
        return doHttpQuery(respHandler);
    }

    public RequestHandle getUssdData(RespHandler<UssdData> respHandler) {
        return doHttpQuery(respHandler);
    }
}
