/*
 * FM transmitter facade that forwards, via handleData, to the same-named methods of
 * FmManagerImplement in the impl subpackage.
 */
package com.talletia.ztelink.reserved.manager;

import com.talletia.ztelink.bean.callback.CallbackInterface;

/**
 * 设备FM发射相关接口manager
 *
 */
public class FmManager extends BaseManager {

    private static FmManager _instance;

    protected FmManager() {
    }

    public synchronized static FmManager getInstance() {
        if (_instance == null) {
            _instance = new FmManager();
        }
        return _instance;
    }

    public void getFmSettingInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * freq is in MHz, e.g. 101.3.
     */
    public void setFmSettingInfo(boolean enable, float freq, CallbackInterface callback) {
        // freq is boxed to Float and matched to the implement's float parameter by argument count
        // and position.
        super.handleData(enable, freq, callback);
    }
}
