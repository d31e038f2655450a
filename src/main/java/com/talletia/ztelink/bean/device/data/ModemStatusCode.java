package com.talletia.ztelink.bean.device.data;

/**
 * Modem main state. The constant names are the device's modem_main_state strings.
 */
public enum ModemStatusCode {
    modem_undetected,
    modem_sim_undetected,
    modem_sim_destroy,
    modem_waitpin,
    modem_waitpuk,
    modem_init_complete;

    /**
     * Any other text, including null, gives modem_undetected.
     */
    public static ModemStatusCode fromStringValue(String str) {
        for (ModemStatusCode code : values()) {
            if (code.name().equals(str)) {
                return code;
            }
        }
        return modem_undetected;
    }
}
