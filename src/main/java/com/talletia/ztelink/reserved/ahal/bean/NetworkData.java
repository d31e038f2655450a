/*
 * Describes one network entry, with status and type stored as text labels. The setters take
 * numeric strings and map them to labels; getIntegerStatus and getIntegerType map the labels back
 * to numbers. Input that will not parse falls back to "Unknown" for status and "2G" for type.
 */
package com.talletia.ztelink.reserved.ahal.bean;

public class NetworkData extends BeanBase
{
    String networkStatus = "";
    String operator = "";
    String mccmnc = "";
    String networkType = "";
    /**
     * Starts at "-1" and is stored unparsed, unlike status and type.
     */
    String wan_scan_index = "-1";

    public NetworkData() {
    }

    public String getNetworkStatus() {
        return networkStatus;
    }

    /**
     * "2" becomes "Current". A number outside 1 to 3 becomes "Unknown" through the switch default.
     * Text that will not parse, or null, also becomes "Unknown" through the catch.
     */
    public void setNetworkStatus(String status)
    {
        try
        {
            int nStatus = Integer.parseInt(status);
            networkStatus = getStringStatus(nStatus);
        }
        catch (Exception e)
        {
            networkStatus = "Unknown";
        }
    }

    public String getWan_scan_index() {
        return wan_scan_index;
    }

    public void setWan_scan_index(String wan_scan_index) {
        this.wan_scan_index = wan_scan_index;
    }

    public String getOperator()
    {
        return operator;
    }

    public void setOperator(String operator)
    {
        this.operator = operator;
    }

    public String getMccmnc()
    {
        return mccmnc;
    }

    public void setMccmnc(String mccmnc)
    {
        this.mccmnc = mccmnc;
    }

    public String getNetworkType()
    {
        return networkType;
    }

    /**
     * "7" becomes "LTE" and "2" becomes "3G". Any other number, and any string that will not
     * parse, becomes "2G".
     */
    public void setNetworkType(String netType)
    {
        try
        {
            int type = Integer.parseInt(netType);
            networkType = getStringType(type);
        }
        catch (Exception e)
        {
            networkType = "2G";
        }
    }

    /**
     * True only when the stored label is "Current", which setNetworkStatus produces from code 2.
     */
    public boolean isCurrent()
    {
        return getIntegerStatus() == 2;
    }

    /**
     * Reverses getStringStatus, with "Unknown" and the initial "" both giving 0.
     */
    public int getIntegerStatus()
    {
        if ("Available".equals(networkStatus))
        {
            return 1;
        }
        if ("Current".equals(networkStatus))
        {
            return 2;
        }
        if ("Forbidden".equals(networkStatus))
        {
            return 3;
        }
        return 0;
    }

    /**
     * Not a full round trip: "2G" maps to 0, so an input of "4" is stored as "2G" and read back as
     * 0.
     */
    public int getIntegerType()
    {
        if ("3G".equals(networkType))
        {
            return 2;
        }
        if ("LTE".equals(networkType))
        {
            return 7;
        }
        return 0;
    }

    private String getStringType(int type)
    {
        switch (type)
        {
        default:
            return "2G";
        case 7:
            return "LTE";
        case 2:
            return "3G";
        }
    }

    public String getStringStatus(int nStatus)
    {
        switch (nStatus)
        {
        default:
            return "Unknown";
        case 3:
            return "Forbidden";
        case 2:
            return "Current";
        case 1:
            return "Available";
        }
    }
}
