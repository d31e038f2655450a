/*
 * Web60 variant of the API module factory: one lazily created instance hands out, for each
 * requested ApiModule, a shared module object, taking Device and Wlan from the base package and
 * the other four from web60 classes.
 */
package com.talletia.ztelink.reserved.ahal.web60;

import com.talletia.ztelink.reserved.ahal.AhalFactoryBase;
import com.talletia.ztelink.reserved.ahal.base.HttpApiDevice;
import com.talletia.ztelink.reserved.ahal.base.HttpApiWlan;

public class AhalFactoryWeb60 extends AhalFactoryBase {
    private static AhalFactoryWeb60 _instance;

    protected AhalFactoryWeb60() {
    }

    /**
     * Synchronized so concurrent first calls create only one factory.
     */
    public static synchronized AhalFactoryBase getInstance() {
        if (_instance == null) {
            _instance = new AhalFactoryWeb60();
        }
        return _instance;
    }

    /**
     * Each module is the shared singleton of its web60 class; Ap is an HttpApiApWeb60.
     */
    @Override
    public Object getApiModule(ApiModule module) {
        switch (module) {
            case Device:
                return HttpApiDevice.getInstance();
            case Wlan:
                return HttpApiWlan.getInstance();
            case Ap:
                return HttpApiApWeb60.getInstance();
            case Network:
                return HttpApiNetworkWeb60.getInstance();
            case Data:
                return HttpApiDataWeb60.getInstance();
            case DevUpdate:
                return HttpApiDevUpdateWeb60.getInstance();
            // Any other module constant yields null, so callers must check the result.
            default:
                return null;
        }
    }
}
