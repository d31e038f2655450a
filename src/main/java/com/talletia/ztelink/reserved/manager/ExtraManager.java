/*
 * Exposes a single polling-data query through a lazily created shared instance; getPollingData
 * hands its callback to the inherited handleData, so the result arrives only through that
 * callback.
 */
package com.talletia.ztelink.reserved.manager;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.reserved.manager.interfaces.ExtraManagerInterface;

/**
 * 其他接口manager
 *
 */
public class ExtraManager extends BaseManager implements ExtraManagerInterface {

    private static ExtraManager _instance;

    protected ExtraManager() {
    }

    public synchronized static ExtraManager getInstance() {
        if (_instance == null) {
            _instance = new ExtraManager();
        }
        return _instance;
    }

    @Override
    public void getPollingData(CallbackInterface callback) {
        super.handleData(callback);
    }

}
