package com.talletia.ztelink.bean.internetwifi;

/**
 * Whether the internet WiFi (station) function is on.
 */
public class InternetWifiSwitchState {
    private boolean switchState;

    public InternetWifiSwitchState(boolean switchState) {
        this.switchState = switchState;
    }

    public boolean isSwitchState() {
        return switchState;
    }
}
