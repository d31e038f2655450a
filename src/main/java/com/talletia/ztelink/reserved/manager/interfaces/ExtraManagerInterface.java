/*
 * Adds to the base manager contract one polling-data request, whose result comes back through a
 * callback.
 */
package com.talletia.ztelink.reserved.manager.interfaces;

import com.talletia.ztelink.bean.callback.CallbackInterface;

/**
 * 其他接口Interface
 */
public interface ExtraManagerInterface extends BaseManagerInterface {
    public void getPollingData(CallbackInterface callback);
}
