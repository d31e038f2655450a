package com.talletia.ztelink.reserved.manager.interfaces;

import com.talletia.ztelink.bean.callback.CallbackInterface;

/**
 * USSD接口Interface
 */
public interface UssdManagerInterface extends BaseManagerInterface {
    /**
     * The network's answer arrives as UssdDataInfo; while the device waits, each poll reports
     * operateFailure with the USSD flag.
     */
    public void sendUssdNumber(String number, CallbackInterface callback);

    public void replyUssdNumber(String reply, CallbackInterface callback);

    public void cancelUssdNumber(CallbackInterface callback);
}
