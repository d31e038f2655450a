/*
 * Turns SMS actions into device HTTP requests. Sending, saving, deleting and marking read post a
 * goformId to /goform/goform_set_cmd_process, while listing and capacity go through the shared
 * query helper. Each call returns its RequestHandle at once, and the outcome arrives through the
 * handler.
 */
package com.talletia.ztelink.reserved.ahal.base;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.SmsCapacity;
import com.talletia.ztelink.reserved.ahal.bean.SmsList;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

/**
 * SMS commands. Numbers and ids go as ';'-terminated lists, e.g. "10086;10010;".
 */
public class HttpApiSms extends AbstractHttpApiBase {
    private static HttpApiSms _instance;

    /**
     * Lazy, synchronized singleton shared by all callers.
     */
    public static synchronized HttpApiSms getInstance() {
        if (_instance == null) {
            _instance = new HttpApiSms();
        }
        return _instance;
    }

    protected HttpApiSms() {
    }

    public RequestHandle sendSms(String numbers, String content, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "SEND_SMS");
        // One call covers every number in the list, so a group message is a single request.
        params.add("number", numbers);
        params.add("content", content);
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    public RequestHandle saveSms(String numbers, String content, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        // Sends the same fields as sendSms, with SAVE_SMS as the command.
        params.add("goformId", "SAVE_SMS");
        params.add("number", numbers);
        params.add("content", content);
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    public RequestHandle deleteSms(String ids, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "DELETE_SMS");
        // Several ids in one list are deleted in a single request; setSmsRead takes the same
        // format.
        params.add("id", ids);
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    public RequestHandle setSmsRead(String ids, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "SET_SMS_READ");
        params.add("id", ids);
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    /**
     * The messages of a store ("device", "sim", or "" for both) whose id is above fromId, in
     * ascending id order.
     */
    public RequestHandle getSmsList(String store, long fromId, RespHandler<SmsList> respHandler) {
        RequestParams params = new RequestParams();
        params.add("sms_store", store);
        // Passing the highest id already held fetches only newer messages. For example, after ids
        // 5, 6 and 7 arrive, a fromId of 7 asks for 8 and up.
        params.add("from_id", String.valueOf(fromId));
        return doHttpQuery(params, respHandler);
    }

    public RequestHandle getSmsCapacity(RespHandler<SmsCapacity> respHandler) {
        // Sends no parameters of its own.
        return doHttpQuery(respHandler);
    }
}
