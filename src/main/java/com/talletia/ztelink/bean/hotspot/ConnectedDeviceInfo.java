package com.talletia.ztelink.bean.hotspot;

import com.talletia.ztelink.bean.BeanBase;

/**
 * Connected device information.
 */
public class ConnectedDeviceInfo extends BeanBase {
    /** MAC address.*/
    private String macAddr;
    /** Host Name.*/
    private String hostname;
    /** IP address.*/
    private String ipAddr;

    /**
     * Instantiates a new Connected device info.
     */
    public ConnectedDeviceInfo() {
    }

    /**
     * Gets mac address.
     *
     * @return the mac address
     */
    public String getMacAddr() {
        // Never returns null: an unset MAC yields an empty string. The other getters can return
        // null.
        return macAddr != null ? macAddr : "";
    }

    /**
     * Sets the macAddress.
     *
     * @param macAddr the mac address
     */
    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    /**
     * Gets host name.
     *
     * @return the host name
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Sets host name.
     *
     * @param hostname the host name
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * Gets the IPAddress.
     *
     * @return the IPAddress
     */
    public String getIpAddr() {
        return ipAddr;
    }

    /**
     * Sets the IPAddress.
     *
     * @param ipAddr the ipAddr
     */
    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    @Override
    public String toString() {
        return "ConnectedDeviceInfo{" +
                "macAddr='" + macAddr + '\'' +
                ", hostname='" + hostname + '\'' +
                ", ipAddr='" + ipAddr + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ConnectedDeviceInfo that = (ConnectedDeviceInfo) o;

        // The raw field is compared, so a null MAC and an empty MAC are not equal, even though
        // getMacAddr returns "" for both.
        if (macAddr != null ? !macAddr.equals(that.macAddr) : that.macAddr != null) {
            return false;
        }
        if (hostname != null ? !hostname.equals(that.hostname) : that.hostname != null) {
            return false;
        }
        return ipAddr != null ? ipAddr.equals(that.ipAddr) : that.ipAddr == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal instances produce equal hash codes.
        int result = macAddr != null ? macAddr.hashCode() : 0;
        result = 31 * result + (hostname != null ? hostname.hashCode() : 0);
        result = 31 * result + (ipAddr != null ? ipAddr.hashCode() : 0);
        return result;
    }
}
