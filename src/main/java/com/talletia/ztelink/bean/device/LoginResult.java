package com.talletia.ztelink.bean.device;

/**
 * Login result code of the device: 0 ok, 3 wrong password, 5 LCD open error, others failure.
 */
public class LoginResult {
    private int result;

    public LoginResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
