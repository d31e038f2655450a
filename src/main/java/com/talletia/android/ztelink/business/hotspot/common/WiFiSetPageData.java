/*
 * Collects the Wi-Fi settings entered on a page, with setters returning this for chaining, and
 * derives three string codes from the chosen AuthMode. Each derived getter reads only authMode, so
 * changing the mode changes all three.
 */
package com.talletia.android.ztelink.business.hotspot.common;

import com.talletia.ztelink.bean.hotspot.data.AuthMode;

public class WiFiSetPageData
{
    /**
     * The defaults are OPEN auth, empty SSID and passphrase, Boradcast, a maximum of 10 and
     * NoForwarding_disabled.
     */
    private AuthMode authMode =  AuthMode.OPEN;

    private String ssidName = "";

    private int broadcast = Boradcast;

    private String passphrase = "";

    private int maxAccessNum = 10;

    private int NoForwarding = NoForwarding_disabled;

    /**
     * Values for broadcast: Boradcast is 0 and Hide is 1; setBroadcast stores any int it is given.
     */
    public static final int Boradcast = 0;

    public static final int Hide = 1;

    public static final int NoForwarding_disabled = 0;

    public static final int NoForwarding_enabled = 1;

    public AuthMode getAuthMode()
    {
        return authMode;
    }

    public WiFiSetPageData setAuthMode(AuthMode authMode)
    {
        this.authMode = authMode;
        return this;
    }

    public WiFiSetPageData setSsidName(String name)
    {
        this.ssidName = name;
        return this;
    }

    public String getSsidName()
    {
        return ssidName;
    }

    public int getBoradcast()
    {
        return broadcast;
    }

    public WiFiSetPageData setBroadcast(int broadcast)
    {
        this.broadcast = broadcast;
        return this;
    }

    public String getPassphrase()
    {
        return passphrase;
    }

    public WiFiSetPageData setPassphrase(String passphrase)
    {
        this.passphrase = passphrase;
        return this;
    }

    public int getMaxAccessNum()
    {
        return maxAccessNum;
    }

    public WiFiSetPageData setMaxAccessNum(int maxAccess)
    {
        this.maxAccessNum = maxAccess;
        return this;
    }

    public int getNoForwarding()
    {
        return NoForwarding;
    }

    public WiFiSetPageData setNoForwarding(int NoForwarding)
    {
        this.NoForwarding = NoForwarding;
        return this;
    }

    public String getCipher()
    {
        // Only WPA2PSK yields 1; every other mode, including OPEN, yields 2.
        if (authMode == AuthMode.WPA2PSK)
        {
            return "1";
        }
        else
        {
            return "2";
        }
    }

    public String getSecuritySharedMode()
    {
        // Only OPEN yields NONE; any other mode yields 2.
        if (authMode == AuthMode.OPEN)
        {
            return "NONE";
        }
        else
        {
            return "2";
        }
    }

    public String getEncrypType()
    {
        // Example: WPA2PSK gives CCMP, WPAPSKWPA2PSK gives TKIPCCMP, and OPEN or any other mode
        // gives NONE.
        if (authMode == AuthMode.WPA2PSK)
        {
            return ("CCMP");
        }
        else if (authMode == AuthMode.WPAPSKWPA2PSK)
        {
            return ("TKIPCCMP");
        }
        else
        {
            return ("NONE");
        }
    }

}
