package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.ppp.CpeConnectionMode;
import com.talletia.ztelink.reserved.ahal.base.HttpApiData;

public class CpeOpMode extends BeanBase {
    private HttpApiData.OPMS_WAN_MODE opms_wan_mode = HttpApiData.OPMS_WAN_MODE.unknown;
    private HttpApiData.AUTO_MODE opms_wan_auto_mode;

    public void setOpms_wan_mode(String opms_wan_mode) {
        this.opms_wan_mode = HttpApiData.OPMS_WAN_MODE.fromStringValue(opms_wan_mode);
    }

    public void setOpms_wan_auto_mode(String opms_wan_auto_mode) {
        this.opms_wan_auto_mode = HttpApiData.AUTO_MODE.fromStringValue(opms_wan_auto_mode);
    }

    /**
     * The auto mode counts only when the WAN mode is AUTO; a missing WAN mode reads as BRIDGE.
     */
    public CpeConnectionMode toRouterConnectionMode() {
        return opms_wan_mode.toCpeConnectionMode(opms_wan_auto_mode);
    }
}
