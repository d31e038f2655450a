package com.talletia.ztelink;

import com.talletia.ztelink.bean.callback.CallbackInterface;

/**
 * Typed callback of the SDK. The untyped results of CallbackInterface are handed on as they are,
 * on the thread that delivers them.
 */
public abstract class SdkCallback<T> implements CallbackInterface {

    public abstract void onSuccess(T t);

    public abstract void onFailure(int errorCode);

    @Override
    @SuppressWarnings("unchecked")
    public void operateSuccess(Object o) {
        // Unchecked: a payload of another type fails with ClassCastException inside onSuccess.
        onSuccess((T) o);
    }

    @Override
    public void operateFailure(int errorCode) {
        onFailure(errorCode);
    }
}
