/*
 * Default result callback for the PIN/PUK flow. It ignores success, and on failure it returns the
 * activity to the home screen unless device settings or connection control is showing.
 */
package com.talletia.android.ztelink.activity.pin;

import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.ztelink.bean.Result;

public class PinPukUnlockHandler extends ZTECallback<Result> {
    private AbstractActivity _activity;

    public PinPukUnlockHandler(AbstractActivity activity) {
        _activity = activity;
    }

    @Override
    public void onSuccess(Result result) {
        return;
    }

    @Override
    public void onFailure(int error) {
        // A null activity skips the redirect, and returnHome runs only when both SystemUtils
        // checks are false.
        if (null != _activity
                && !SystemUtils.isInDeviceSettingActivity(_activity)
                && !SystemUtils.isInConnControlActivity(_activity)) {
            SystemUtils.returnHome(_activity,true);
        }

        return;
    }
}
