/*
 * Wraps the system WifiManager behind static calls: every public method first runs
 * checkWifiManager, which fetches the manager once from the first Context it receives and caches
 * it in a shared static field for all later calls. Read methods return connection details,
 * configured networks and scan results; write methods start scans, enable Wi-Fi, disconnect and
 * add, enable or remove saved networks. isWifiConnected also asks ConnectivityManager for the
 * Wi-Fi network state.
 */
package com.talletia.ztelink.reserved.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiManagerUtil {
    /**
     * Filled lazily by checkWifiManager and shared by every method; later Context arguments are
     * not used for the lookup once it is set.
     */
    private static WifiManager _wifiManager;

    public static String getLocalMacAddress(Context context) {
        checkWifiManager(context);
        WifiInfo info = _wifiManager.getConnectionInfo();
        return info.getMacAddress();
    }

    public static String getGatewayAddr(Context context) {
        checkWifiManager(context);
        DhcpInfo info = _wifiManager.getDhcpInfo();
        // The gateway arrives as an int and is turned into dotted text by intToIp.
        return intToIp(info.gateway);
    }

    public static String getConnectSsid(Context context) {
        checkWifiManager(context);
        WifiInfo info = _wifiManager.getConnectionInfo();
        // The SSID is returned as the system gives it, possibly wrapped in double quotes;
        // getConnectedWifiSsid strips them.
        return info.getSSID();
    }

    public static List<WifiConfiguration> getConfiguredNetworks(Context context) {
        checkWifiManager(context);
        return _wifiManager.getConfiguredNetworks();
    }

    public static List<ScanResult> getScanResults(Context context) {
        checkWifiManager(context);
        return _wifiManager.getScanResults();
    }

    public static boolean isWifiConnected(Context context) {
        try {
            // Connected means Wi-Fi is enabled and the Wi-Fi network state is CONNECTED; any
            // exception along the way, such as missing network info, makes the result false.
            if (isWifiEnabled(context)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();
                if (wifiState == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            // any failure is treated as not connected
        }

        return false;
    }

    public static WifiManager.MulticastLock createMulticastLock(Context context, String tag) {

        checkWifiManager(context);
        return _wifiManager.createMulticastLock(tag);
    }

    public static boolean isWifiEnabled(Context context) {
        checkWifiManager(context);
        return _wifiManager.isWifiEnabled();
    }

    public static boolean isWifiDisabled(Context context) {
        checkWifiManager(context);
        return _wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED;
    }

    public static String getConnectedWifiSsid(Context context) {
        checkWifiManager(context);
        WifiInfo info = _wifiManager.getConnectionInfo();
        String ssid = info.getSSID();
        // Only a matching pair of surrounding quotes is removed, so "\"Home\"" becomes Home while
        // an unquoted name is kept as is.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getBssid(Context context) {

        checkWifiManager(context);
        WifiInfo info = _wifiManager.getConnectionInfo();
        return info.getBSSID();
    }

    public static void startScan(Context context) {
        checkWifiManager(context);
        _wifiManager.startScan();
    }

    public static void setWifiEnabled(Context context) {
        checkWifiManager(context);
        _wifiManager.setWifiEnabled(true);
    }

    public static void disconnect(Context context) {
        checkWifiManager(context);
        _wifiManager.disconnect();
    }

    public static boolean enableNetwork(Context context, int netId) {
        checkWifiManager(context);
        // Passing true asks the manager to connect to this network.
        return _wifiManager.enableNetwork(netId, true);
    }

    public static int addNetwork(Context context, WifiConfiguration wifiConfiguration) {
        checkWifiManager(context);
        // Returns the id the system assigns to the new network, which enableNetwork and
        // removeNetwork take.
        return _wifiManager.addNetwork(wifiConfiguration);
    }

    public static void removeNetwork(Context context, int netId) {
        checkWifiManager(context);
        _wifiManager.removeNetwork(netId);
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
            + ((i >> 24) & 0xFF);
    }

    /**
     * Synchronized so that concurrent first calls do not both fetch the manager while the field is
     * still null.
     */
    private synchronized static void checkWifiManager(Context context) {
        if (_wifiManager == null) {
            _wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
    }
}
