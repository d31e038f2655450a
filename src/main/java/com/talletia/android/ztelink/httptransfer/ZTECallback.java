package com.talletia.android.ztelink.httptransfer;

import com.talletia.ztelink.SdkCallback;

/**
 * zte_callback 类.
 *
 * @param <T> the generic type
 */
public abstract class ZTECallback<T> extends SdkCallback<T>
{
    /* (non-Javadoc)
     * @see com.talletia.ztelink.SdkCallback#onFailure(int)
     */
    @Override
    public void onFailure(int statusCode)
    {
        // ignore
    }
}
