package com.talletia.ztelink.bean.callback;

/**
 * Receives the result of an SDK operation: a payload on success, an error code on failure.
 */
public interface CallbackInterface {

    void operateSuccess(Object o);

    void operateFailure(int errorCode);
}
