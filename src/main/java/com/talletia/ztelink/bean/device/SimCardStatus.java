package com.talletia.ztelink.bean.device;

import com.talletia.ztelink.bean.device.data.ModemStatusCode;

/**
 * SIM card state with the PIN/PUK attempts left. Setters return this so calls can be chained.
 */
public class SimCardStatus {
    private int leftInputPinTimes = 0;
    private int leftInputPukTimes = 0;
    private boolean pinProtectedEnabled = false;
    private ModemStatusCode status = ModemStatusCode.modem_undetected;
    // Only the results of PIN/PUK operations set this; a plain status read keeps true.
    private boolean operateSuccess = true;

    public int getLeftInputPinTimes() {
        return leftInputPinTimes;
    }

    /**
     * Unboxed, so null throws NullPointerException.
     */
    public SimCardStatus setLeftInputPinTimes(Integer leftInputPinTimes) {
        this.leftInputPinTimes = leftInputPinTimes;
        return this;
    }

    public int getLeftInputPukTimes() {
        return leftInputPukTimes;
    }

    public SimCardStatus setLeftInputPukTimes(Integer leftInputPukTimes) {
        this.leftInputPukTimes = leftInputPukTimes;
        return this;
    }

    public boolean isPinProtectedEnabled() {
        return pinProtectedEnabled;
    }

    public SimCardStatus setPinProtectedEnabled(boolean pinProtectedEnabled) {
        this.pinProtectedEnabled = pinProtectedEnabled;
        return this;
    }

    public ModemStatusCode getStatus() {
        return status;
    }

    public SimCardStatus setStatus(ModemStatusCode status) {
        this.status = status;
        return this;
    }

    public boolean isOperateSuccess() {
        return operateSuccess;
    }

    public SimCardStatus setOperateSuccess(boolean operateSuccess) {
        this.operateSuccess = operateSuccess;
        return this;
    }
}
