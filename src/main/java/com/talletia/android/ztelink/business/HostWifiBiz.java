/*
 * Wraps Android's WifiManager and ConnectivityManager for the app. Most queries and actions fetch
 * the Wi-Fi service from SysApplication's application context and return its result, converting
 * DHCP integers to dotted addresses and stripping quotes from SSIDs. A lazily created singleton
 * adds network-state and Wi-Fi-state broadcasts to its parent's intent filter. doReceiver and
 * networkStatusChanged share _prevWifiState so that a Connected or Disconnected intent goes out
 * only when the tracked state flips, and a new connection resets DeviceManager before Connected is
 * sent. Two unrelated helpers read a whole file or Reader into a string.
 */
package com.talletia.android.ztelink.business;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.talletia.android.ztelink.component.SysApplication;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.ztelink.reserved.manager.DeviceManager;

import java.io.FileReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class HostWifiBiz extends BaseBiz {
    /**
     * Created on the first getInstance call; the synchronized getter keeps concurrent first calls
     * from building two instances.
     */
    private static HostWifiBiz _instance = null;
    /**
     * Last connection state this class reported, only ever CONNECTED or DISCONNECTED; starting at
     * DISCONNECTED means the first CONNECTED broadcast after start sends Connected.
     */
    private NetworkInfo.State _prevWifiState = NetworkInfo.State.DISCONNECTED;

    public static synchronized HostWifiBiz getInstance() {
        if (_instance == null) {
            _instance = new HostWifiBiz();
        }
        return _instance;
    }

    protected HostWifiBiz() {
    }

    /**
     * Returns true when it asked the system to turn Wi-Fi on, and false when Wi-Fi was already
     * enabled; the result of the enable request itself is not checked.
     */
    public boolean openWifi() {
        if (!isWifiEnabled()) {
            setWifiEnabled();
            return true;
        }
        return false;
    }


    /**
     * Same pattern: true only when a connected network was found and a disconnect was requested.
     */
    public boolean disconnetWifi() {
        if (isWifiConnected()) {
            disconnect();
            return true;
        }
        return false;
    }

    /**
     * Configured networks keep SSIDs wrapped in double quotes, so the plain name is quoted before
     * comparing; e.g. Home matches a config whose SSID is "Home" in quotes. Returns the first
     * match, or null when none matches or the list is null.
     */
    public WifiConfiguration isExsits(String ssid) {
        List<WifiConfiguration> existingConfigs = HostWifiBiz.getInstance().getConfiguredNetworks();

        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                if ((existingConfig.SSID != null) && (existingConfig.SSID.equals("\"" + ssid + "\""))) {
                    return existingConfig;
                }
            }
        }
        return null;
    }

    public String getLocalMacAddress() {
        String ret = tryGetLocalMacAddressWithSystemApi();
        // The system API value is used unless it equals the fixed 02:00:00:00:00:00 address; any
        // other value, including an empty string, is returned uppercased.
        if (!ret.equals("02:00:00:00:00:00")) {
            return ret.toUpperCase();
        }

        try {
            // Fallback: look for the wlan0 interface and format its hardware address; if wlan0 has
            // none, an empty string is returned.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        // %02X prints each byte as two unsigned hex digits followed by a colon,
                        // e.g. bytes 0x00, 0x1A, 0xFF give 00:1A:FF:, and the trailing colon is
                        // deleted below.
                        buf.append(String.format("%02X:", aMac));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString().toUpperCase();
                }
            }
        } catch (Exception e) {
            // A failure while listing interfaces and a device without wlan0 both yield the fixed
            // address.
            return ("02:00:00:00:00:00");
        }

        return ("02:00:00:00:00:00");
    }

    private String tryGetLocalMacAddressWithSystemApi() {
        String strMacAddr = "";
        Context context = SysApplication.getInstance().getApplicationContext();

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && wifi.getConnectionInfo() != null && wifi.getConnectionInfo().getMacAddress() != null) {
            strMacAddr = wifi.getConnectionInfo().getMacAddress();
        }
        return strMacAddr;
    }

    /**
     * Reads the whole file through loadReaderAsString, then closes the reader it opened.
     */
    public String loadFileAsString(String path) throws Exception {
        FileReader reader = new FileReader(path);
        String ret = loadReaderAsString(reader);
        reader.close();
        return ret;
    }

    /**
     * Reads in 4096-char chunks until read returns -1, appending only the num chars filled each
     * time; an empty source gives an empty string. The caller's reader is left open.
     */
    public String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int num = reader.read(buffer);
        while (num >= 0) {
            builder.append(buffer, 0, num);
            num = reader.read(buffer);
        }
        return builder.toString();
    }


    /**
     * Returns the DHCP gateway as dotted text, or an empty string when no DhcpInfo is available.
     */
    public String getGatewayAddr() {
        Context context = SysApplication.getInstance().getApplicationContext();

        DhcpInfo info2;
        String strAddr = "";

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        info2 = wifi.getDhcpInfo();
        if(info2 != null){
            strAddr = intToIp(info2.gateway);
        }
        return strAddr;
    }


    /**
     * Same as getGatewayAddr, but for the address assigned to this device.
     */
    public String getLocalIPAddress() {
        Context context = SysApplication.getInstance().getApplicationContext();
        DhcpInfo info;
        String strAddr = "";

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        info = wifi.getDhcpInfo();
        if (info != null) {
            strAddr = intToIp(info.ipAddress);
        }
        return strAddr;
    }

    /**
     * Trims, then drops the first and last character whenever the SSID starts with a quote, so
     * "Home" in quotes becomes Home. Unlike getConnectedWifiSsid, it trims and needs only the
     * leading quote. Returns empty when there is no connection info or no SSID.
     */
    public String getConnectSsid() {
        Context context = SysApplication.getInstance().getApplicationContext();
        WifiInfo info;
        String strSsid = "";

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        info = wifi.getConnectionInfo();
        if (info != null && info.getSSID() != null) {
            strSsid = info.getSSID().trim();
            if (strSsid.startsWith("\"")) {
                strSsid = strSsid.substring(1, strSsid.length() - 1);
            }
        } else if(info != null){
            Log.v("hostWifiBiz", "info.getSSID() = null !!!");
        }

        return strSsid;
    }


    public java.util.List<android.net.wifi.WifiConfiguration> getConfiguredNetworks() {
        Context context = SysApplication.getInstance().getApplicationContext();
        WifiManager wifi;
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        return wifi.getConfiguredNetworks();
    }


    public java.util.List<android.net.wifi.ScanResult> getScanResults() {
        Context context = SysApplication.getInstance().getApplicationContext();
        WifiManager wifi;

        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        return wifi.getScanResults();
    }


    /**
     * Asks ConnectivityManager only when Wi-Fi is enabled; any exception, such as a missing Wi-Fi
     * NetworkInfo, is swallowed and reported as false.
     */
    public boolean isWifiConnected() {
        try {
            if (isWifiEnabled()) {
                ConnectivityManager connectivityManager = (ConnectivityManager) SysApplication.getInstance()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                return (NetworkInfo.State.CONNECTED == wifiState);
            } else {
                return false;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public WifiManager.MulticastLock createMulticastLock(String tag) {
        Context context = SysApplication.getInstance().getApplicationContext();
        WifiManager wifi;
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        return wifi.createMulticastLock(tag);
    }


    public boolean isWifiEnabled() {
        Context context = SysApplication.getInstance().getApplicationContext();
        WifiManager wifi;

        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        return wifi.isWifiEnabled();
    }

    /**
     * True only for WIFI_STATE_DISABLED, so the disabling, enabling and unknown states give false;
     * it is not simply the inverse of isWifiEnabled.
     */
    public boolean isWifiDisabled() {
        Context context = SysApplication.getInstance().getApplicationContext();
        WifiManager wifi;

        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        return wifi.getWifiState() == WifiManager.WIFI_STATE_DISABLED;
    }

    /**
     * Strips quotes only when both ends carry one and does not trim; returns empty when there is
     * no connection info or no SSID.
     */
    public String getConnectedWifiSsid() {
        Context context = SysApplication.getInstance().getApplicationContext();
        WifiInfo info;
        String strSsid = "";

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        info = wifi.getConnectionInfo();
        if (info != null && info.getSSID() != null) {
            strSsid = info.getSSID();
            if (strSsid.startsWith("\"") && strSsid.endsWith("\"")) {
                strSsid = strSsid.substring(1, strSsid.length() - 1);
            }
        }

        return strSsid;
    }


    public String getBssid() {
        Context context = SysApplication.getInstance().getApplicationContext();
        WifiManager wifi;

        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        return wifi.getConnectionInfo().getBSSID();
    }

    public void startScan() {
        Context context = SysApplication.getInstance().getApplicationContext();
        WifiManager wifi;

        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.startScan();
    }


    public void setWifiEnabled() {
        Context context = SysApplication.getInstance().getApplicationContext();
        WifiManager wifi;

        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
    }


    public void disconnect() {
        Context context = SysApplication.getInstance().getApplicationContext();
        WifiManager wifi;

        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        wifi.disconnect();
    }

    /**
     * Passing true asks the system to disable the other configured networks, so that this one is
     * tried for connection.
     */
    public boolean enableNetwork(int netId) {
        Context context = SysApplication.getInstance().getApplicationContext();
        WifiManager wifi;

        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi.enableNetwork(netId, true);
    }

    /**
     * Returns the network id WifiManager assigns, which enableNetwork and removeNetwork take; -1
     * means the add failed.
     */
    public int addNetwork(WifiConfiguration config) {
        Context context = SysApplication.getInstance().getApplicationContext();
        WifiManager wifi;

        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        return wifi.addNetwork(config);
    }

    public void removeNetwork(int netId) {
        Context context = SysApplication.getInstance().getApplicationContext();
        WifiManager wifi;

        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        wifi.removeNetwork(netId);
    }

    /**
     * DhcpInfo holds the first octet in the lowest byte, so bytes are read low to high; e.g.
     * 0x0101A8C0 gives 192.168.1.1. Masking after the 24-bit shift also drops the sign bits of the
     * top byte.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    @Override
    protected IntentFilter getServiceIntentFilter() {
        // Adds the two Wi-Fi broadcasts to the parent's filter so that doReceiver receives them.
        IntentFilter filter = super.getServiceIntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        return filter;
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent) {

        String action = intent.getAction();

        // Returning true marks a broadcast as handled here; other actions, and network states that
        // networkStatusChanged does not handle, fall through to the parent at the end.
        switch (action) {
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                if (networkStatusChanged(intent)) {
                    return true;
                }
                break;
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // Only DISABLING sends Disconnected; a missing extra defaults to DISABLED and is
                // ignored. This path sends only when the state flips from CONNECTED and updates
                // _prevWifiState, so a later DISCONNECTED network broadcast sends nothing again.
                if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED) ==
                        WifiManager.WIFI_STATE_DISABLING) {
                    if (_prevWifiState == NetworkInfo.State.CONNECTED) {
                        _prevWifiState = NetworkInfo.State.DISCONNECTED;
                        SystemUtils.sendIndent(HostWifiBizConstants.ACT_HostWifiBiz_Disconnected);
                    }
                    // DISABLING is consumed here even when no intent was sent; other Wi-Fi states
                    // go on to the parent.
                    return true;
                }
                break;
        }
        return super.doReceiver(context, intent);
    }

    /**
     * Maps the broadcast's NetworkInfo state onto the two-state _prevWifiState and sends an intent
     * only on a flip, so repeated CONNECTED or DISCONNECTED broadcasts send nothing. Returns false
     * only for states outside the listed ones, which lets doReceiver pass them on.
     */
    private boolean networkStatusChanged(Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        NetworkInfo.State netInfoState = networkInfo.getState();
        switch (netInfoState) {
            case CONNECTED:
                if (_prevWifiState == NetworkInfo.State.DISCONNECTED) {
                    _prevWifiState = NetworkInfo.State.CONNECTED;
                    // DeviceManager is deinitialised and then initialised again with a null
                    // callback before the Connected intent goes out.
                    DeviceManager.getInstance().deinitManager();
                    DeviceManager.getInstance().initManagerForCallback(null);
                    SystemUtils.sendIndent(HostWifiBizConstants.ACT_HostWifiBiz_Connected);
                }
                return true;
            case CONNECTING:
            case DISCONNECTING:
            case SUSPENDED:
            // CONNECTING, DISCONNECTING and SUSPENDED all count as disconnected, so a connection
            // that drops into any of them sends Disconnected once.
            case DISCONNECTED:
                if (_prevWifiState == NetworkInfo.State.CONNECTED) {
                    _prevWifiState = NetworkInfo.State.DISCONNECTED;
                    SystemUtils.sendIndent(HostWifiBizConstants.ACT_HostWifiBiz_Disconnected);
                }
                return true;
            default:
                break;
        }
        return false;
    }

}
