/*
 * Holds the CPE WAN mode and the wired connection type. Both are set once in the constructor and
 * there are no setters, so they are only read afterwards.
 */
package com.talletia.ztelink.bean.ppp;

import com.talletia.ztelink.bean.ppp.data.CableMode;
import com.talletia.ztelink.bean.ppp.data.CpeMode;

/**
 * WAN mode of a CPE, with the wired connection type.
 */
public class CpeConnectionMode {
    private CpeMode cpeMode;
    private CableMode cableMode;

    /**
     * Both arguments are stored without checks, so a null comes back unchanged from its getter.
     */
    public CpeConnectionMode(CpeMode cpeMode, CableMode cableMode) {
        this.cpeMode = cpeMode;
        this.cableMode = cableMode;
    }

    public CpeMode getCpeMode() {
        return cpeMode;
    }

    public CableMode getCableMode() {
        return cableMode;
    }
}
