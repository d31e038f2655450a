/*
 * Carries the WPS request for one access point: chip index and access point index fixed at
 * construction, plus mode and PIN.
 */
package com.talletia.android.ztelink.business.hotspot;

import com.talletia.ztelink.bean.hotspot.data.WpsModeCode;

public class WpsPageData
{

    private int     chipIndex;

    private int     accessPointIndex;

    private WpsModeCode mode;

    private String  pin;

    public WpsPageData(int chipIndex, int accessPointIndex)
    {
        this.chipIndex = chipIndex;
        this.accessPointIndex = accessPointIndex;
        this.pin = "";
        // Defaults to PBC mode with an empty PIN until setWpsMode is called.
        this.mode = WpsModeCode.PBC;
    }

    public WpsPageData setWpsMode(boolean isPbc, String pin)
    {
        // The PIN is stored even in PBC mode; returns this so the call can be chained after the
        // constructor.
        this.mode = (isPbc ? WpsModeCode.PBC : WpsModeCode.PIN);
        this.pin = pin;
        return this;
    }

    public int getChipIndex()
    {
        return chipIndex;
    }

    public int getAccessPointIndex()
    {
        return accessPointIndex;
    }

    public WpsModeCode getMode()
    {
        return mode;
    }

    public String getPin()
    {
        return pin;
    }

}
