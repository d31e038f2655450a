package com.talletia.ztelink.reserved.httptransfer;

import com.talletia.ztelink.reserved.ahal.bean.CommonResult;

/**
 * Result of a command followed by status polling: onSendSuccess reports the command's answer,
 * onSuccess the final status, onFailure any failed request.
 *
 * @param <T> the polled status bean
 */
public abstract class StatusCheckHandler<T> {

    public abstract void onSendSuccess(CommonResult result);

    public abstract void onSuccess(T status);

    public abstract void onFailure(int errorCode);
}
