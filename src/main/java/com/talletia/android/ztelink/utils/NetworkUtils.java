/*
 * Checks whether the device has a connected active network, and maps radio technology names onto
 * generation labels from 2G to 5G or onto the LIMITED_SERVICE and NO_SERVICE markers.
 */
package com.talletia.android.ztelink.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class NetworkUtils {
    public static final String LIMITED_SERVICE = "LIMITED_SERVICE";
    public static final String NO_SERVICE = "NO_SERVICE";
    /**
     * These lookup lists are matched against the upper-cased input in convertNetworkType, so their
     * entries must be upper case to match.
     */
    private static final List<String> TYPES_2G = Arrays.asList(
            "GSM", "GPRS", "EDGE", "CDMA"
    );
    private static final List<String> TYPES_3G = Arrays.asList(
            "HSDPA", "HSUPA", "HSPA", "UMTS", "HSPA+",
            "DC-HSPA+", "TDSCDMA", "CDMA2000", "EVDO",
            "EVDO_EHRPD", "CDMA_EVDO", "DC", "DC-HSPA"
    );
    private static final List<String> TYPES_4G = Arrays.asList(
            "LTE"
    );
    private static final List<String> TYPES_4G_PLUS = Arrays.asList(
        "LTE+"
    );
    private static final List<String> TYPES_5G = Arrays.asList(
            "EN-DC", "ENDC", "LTE-NSA", "SA"
    );

    /**
     * Returns true only when a ConnectivityManager exists, there is an active network, and that
     * network reports itself connected. A missing service gives false.
     */
    public static boolean isCurrentNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.
                    getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }

    public static final String TYPE_5G = "5G";

    /**
     * A null input throws NullPointerException. Example: "lte+" becomes "LTE+", misses the 5G, 2G,
     * 3G and LTE lists, and maps to "4G+". An unmatched value such as "wcdma" comes back
     * upper-cased as "WCDMA".
     */
    public static String convertNetworkType(String networkType) {
        Log.d("zxllog", "befor convertNetworkType: " + networkType);
        networkType = networkType.toUpperCase();
        // These are exact whole-string matches. The substring tests for service state run only
        // when no list matched.
        if (TYPES_5G.contains(networkType)) {
            networkType = "5G";
        } else if (TYPES_2G.contains(networkType)) {
            networkType = "2G";
        } else if (TYPES_3G.contains(networkType)) {
            networkType = "3G";
        } else if (TYPES_4G.contains(networkType)) {
            networkType = "4G";
        } else if (TYPES_4G_PLUS.contains(networkType)) {
            networkType = "4G+";
        } else if ((networkType.contains(LIMITED_SERVICE)) || (networkType.contains("LIMITED SERVICE")) || networkType.isEmpty()) {
            networkType = LIMITED_SERVICE;
        } else if ((networkType.contains(NO_SERVICE)) || (networkType.contains("NO SERVICE"))) {
            networkType = NO_SERVICE;
        }
        Log.d("zxllog", "after convertNetworkType: " + networkType);
        return networkType;
    }

}
