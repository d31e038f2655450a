/*
 * USSD facade implementing UssdManagerInterface; each method forwards through handleData to the
 * same-named method of UssdManagerImplement in the impl subpackage.
 */
package com.talletia.ztelink.reserved.manager;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.reserved.manager.interfaces.UssdManagerInterface;

/**
 * USSD相关接口manager
 *
 */
public class UssdManager extends BaseManager implements UssdManagerInterface {

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static UssdManager _instance;

    protected UssdManager() {
    }

    public synchronized static UssdManager getInstance() {
        if (_instance == null) {
            _instance = new UssdManager();
        }
        return _instance;
    }

    @Override
    public void sendUssdNumber(String number, CallbackInterface callback) {
        super.handleData(number, callback);
    }

    @Override
    public void replyUssdNumber(String reply, CallbackInterface callback) {
        super.handleData(reply, callback);
    }

    /**
     * cancelUssdNumber passes only the callback, so the implement method must take exactly one
     * parameter.
     */
    @Override
    public void cancelUssdNumber(CallbackInterface callback) {
        super.handleData(callback);
    }
}
