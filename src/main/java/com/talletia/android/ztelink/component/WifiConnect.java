package com.talletia.android.ztelink.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.provider.Settings;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.HostWifiBiz;

import java.util.Locale;

/**
 * Joins the phone to the WiFi network read from a QR code, through HostWifiBiz's WifiManager calls.
 */
public class WifiConnect {
    /**
     * Outcome of the last scan, read by LoginWiFIActivity: 0 none; 1 the SSID is saved already and
     * this app may not replace it (the user removes it in WiFi settings); 5 the code is no WiFi
     * code; any other value: the network could not be added or enabled.
     */
    public static int ERROR_TYPE = 0;
    /** The SSID of the last scanned code. */
    public static String SSID_SCAN = "";

    private Context mContext;

    public WifiConnect(Context context) {
        mContext = context;
    }

    /** Android 8.1+ gives the connected SSID only while location is on, so ask to turn it on. */
    public void checkGPS() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.wifi_location_off)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public boolean isSsidConnected() {
        HostWifiBiz biz = HostWifiBiz.getInstance();
        return !SSID_SCAN.isEmpty() && biz.isWifiConnected() && SSID_SCAN.equals(biz.getConnectedWifiSsid());
    }

    public void Connect(String ssid, String password, String encryptType) {
        SSID_SCAN = ssid;
        ERROR_TYPE = 0;
        HostWifiBiz biz = HostWifiBiz.getInstance();
        biz.openWifi();
        WifiConfiguration saved = biz.isExsits(ssid);
        if (saved != null) {
            // Since Android 6 a network saved by the user or another app cannot be removed here.
            biz.removeNetwork(saved.networkId);
            if (biz.isExsits(ssid) != null) {
                ERROR_TYPE = 1;
                return;
            }
        }
        int netId = biz.addNetwork(createConfig(ssid, password, encryptType));
        if (netId == -1 || !biz.enableNetwork(netId)) {
            ERROR_TYPE = 2;
        }
    }

    /** encryptType is the code's T: field: WEP, WPA (any WPA/WPA2 form) or nopass/empty for an open network. */
    private WifiConfiguration createConfig(String ssid, String password, String encryptType) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        String type = encryptType.toUpperCase(Locale.US);
        if (type.startsWith("WEP")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            // 10, 26 or 58 hex digits are a raw key, anything else an ASCII key.
            config.wepKeys[0] = password.matches("([0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58})")
                    ? password : "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else if (type.isEmpty() || type.equals("NOPASS")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = "\"" + password + "\"";
        }
        return config;
    }
}
