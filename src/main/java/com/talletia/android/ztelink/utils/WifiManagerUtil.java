/*
 * Static wrappers around one WifiManager that is created lazily from the application context and
 * cached. Every public method calls checkWifiManager first, so the manager exists before use. They
 * expose connection info, scanning, saved-network edits and radio control, plus connectivity and
 * SSID helpers built on top.
 */
package com.talletia.android.ztelink.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talletia.android.ztelink.component.SysApplication;

import java.util.List;

public class WifiManagerUtil {
    /**
     * Shared by all methods; it is set only inside the synchronized checkWifiManager.
     */
    private static WifiManager _wifiManager = null;

    public static String getLocalMacAddress() {
        checkWifiManager();
        WifiInfo info = _wifiManager.getConnectionInfo();
        return info.getMacAddress();
    }

    public static String getGatewayAddr() {
        checkWifiManager();
        DhcpInfo info = _wifiManager.getDhcpInfo();
        // DhcpInfo stores the gateway with its first octet in the low byte, so intToIp reads the
        // bytes from low to high.
        return intToIp(info.gateway);
    }

    public static String getConnectSsid() {
        checkWifiManager();
        WifiInfo _wifiInfo = _wifiManager.getConnectionInfo();
        if (_wifiInfo != null && _wifiInfo.getSSID() != null) {
            // Returned exactly as the platform reports it, which can include surrounding quotes;
            // getConnectedWifiSsid strips them.
            return _wifiInfo.getSSID();
        }
        return "";
    }

    public static List<WifiConfiguration> getConfiguredNetworks() {
        checkWifiManager();
        return _wifiManager.getConfiguredNetworks();
    }

    public static List<ScanResult> getScanResults() {
        checkWifiManager();
        return _wifiManager.getScanResults();
    }

    /**
     * 判断wifi是否已连接
     * @return true表示已连接
     */
    public static boolean isWifiConnected() {
        try {
            // Connected requires both an enabled radio and a CONNECTED Wi-Fi network state.
            if (WifiManagerUtil.isWifiEnabled()) {
                NetworkInfo.State state = ((ConnectivityManager) SysApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static WifiManager.MulticastLock createMulticastLock(String tag) {
        checkWifiManager();
        return _wifiManager.createMulticastLock(tag);
    }

    public static boolean isWifiEnabled() {
        checkWifiManager();
        return _wifiManager.isWifiEnabled();
    }

    public static boolean isWifiDisabled() {
        checkWifiManager();
        // Only the fully DISABLED state counts; enabling, disabling and unknown states return
        // false here, and isWifiEnabled is not simply its negation.
        return _wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED;
    }

    public static String getConnectedWifiSsid() {
        checkWifiManager();
        WifiInfo info = _wifiManager.getConnectionInfo();
        if (info != null && info.getSSID() != null) {
            String connectedSsid = info.getSSID();

            if (connectedSsid.startsWith("\"") && connectedSsid.endsWith("\"")) {
                // A quoted SSID such as "\"abc\"" becomes abc; an unquoted one is returned
                // unchanged.
                connectedSsid = connectedSsid.substring(1, connectedSsid.length() - 1);
            }

            return connectedSsid;
        }
        return "";
    }

    public static String getBssid() {
        checkWifiManager();
        return _wifiManager.getConnectionInfo().getBSSID();
    }

    public static void startScan() {
        checkWifiManager();
        _wifiManager.startScan();
    }

    public static void setWifiEnabled() {
        checkWifiManager();
        _wifiManager.setWifiEnabled(true);
    }

    public static void disconnect() {
        checkWifiManager();
        _wifiManager.disconnect();
    }

    public static boolean enableNetwork(int i) {
        checkWifiManager();
        // The second argument asks the platform to disable every other saved network while this
        // one connects.
        return _wifiManager.enableNetwork(i, true);
    }

    public static int addNetwork(WifiConfiguration wc) {
        checkWifiManager();
        // Returns the platform's new network id, which callers can pass to enableNetwork or
        // removeNetwork; -1 signals failure.
        return _wifiManager.addNetwork(wc);
    }

    public static void removeNetwork(int id) {
        checkWifiManager();
        _wifiManager.removeNetwork(id);
    }

    private static String intToIp(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                ((ip >> 24) & 0xFF);
    }

    /**
     * Synchronized so concurrent first calls create and store the manager only once; the
     * application context keeps the cached manager from being tied to any activity.
     */
    private synchronized static void checkWifiManager() {
        if (_wifiManager == null) {
            _wifiManager = (WifiManager) SysApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
        }
    }
}
