package com.talletia.ztelink.reserved.ahal;

import com.talletia.ztelink.reserved.ahal.web60.AhalFactoryWeb60;

/**
 * Hands out the HTTP API module objects; callers cast the result to the module's type.
 */
public abstract class AhalFactoryBase {

    public enum ApiModule {
        Device, Wlan, Ap, Network, Data, DevUpdate
    }

    /**
     * Only the web60 family of API modules exists, so its factory serves every device.
     */
    public static AhalFactoryBase getInstance() {
        return AhalFactoryWeb60.getInstance();
    }

    public abstract Object getApiModule(ApiModule module);
}
