/*
 * Reads and writes the device's FM radio setting through the HttpApiFm singleton: the read turns
 * the FmSetting answer into the caller's form with toFmSettingInfo, and the write lets
 * RespHandler.resultHandler report its outcome.
 */
package com.talletia.ztelink.reserved.manager.impl;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.reserved.ahal.base.HttpApiFm;
import com.talletia.ztelink.reserved.ahal.bean.FmSetting;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

public class FmManagerImplement {
    private static FmManagerImplement instance;

    private FmManagerImplement() {
    }

    public static synchronized FmManagerImplement getInstance() {
        if (instance == null) {
            instance = new FmManagerImplement();
        }
        return instance;
    }

    public void getFmSettingInfo(final CallbackInterface callback) {
        HttpApiFm.getInstance().getFmSetting(new RespHandler<FmSetting>(callback) {
            @Override
            public void onSuccess(FmSetting setting) {
                callback.operateSuccess(setting.toFmSettingInfo());
            }
        });
    }

    /**
     * Switch and frequency travel in one request, so changing only one of them still needs the
     * current value of the other.
     */
    public void setFmSettingInfo(boolean enable, float freq, final CallbackInterface callback) {
        HttpApiFm.getInstance().setFmSetting(enable, freq, RespHandler.resultHandler(callback));
    }
}
