package com.talletia.ztelink.bean.device.data;

/**
 * 检查设备输入.
 */
public class CheckDeviceInput {

    /**
     * 检查pin码格式是否正确.
     *
     * @param pin pin码
     * @return 是否正确格式
     */
    public static boolean isPinValid(String pin) {
        String regex = "^[0-9]{4,8}$";// 4-8位数字
        // A null pin throws NullPointerException; the whole string must match, so "1234" passes,
        // "123" fails.
        return pin.matches(regex);
    }

    /**
     * 检查puk码格式是否正确.
     *
     * @param puk puk码
     * @return 是否正确格式
     */
    public static boolean isPukValid(String puk) {
        String regex = "^[0-9]{8}$";// 8位数字
        return puk.matches(regex);
    }

    /**
     * 检查登录密码是否格式正确.
     *
     * @param password 密码
     * @return 是否正确格式
     */
    public static boolean isLoginPasswordValid(String password) {
        // Allows 4 to 32 letters, digits or listed symbols; spaces are rejected.
        String regex = "^[0-9a-zA-Z!#$*\\+,\\-\\.%:=\\?@\\[\\]\\^_\\{|\\}~]{4,32}$";
        return password.matches(regex);
    }

}
