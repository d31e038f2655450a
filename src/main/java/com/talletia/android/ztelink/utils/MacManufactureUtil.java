/*
 * Loads a table of MAC prefixes and vendor names from a raw resource once, at construction, and
 * answers vendor lookups for full MAC addresses. getManufacture reduces an address to its first
 * six hex digits and looks that key up in the table.
 */
package com.talletia.android.ztelink.utils;

import android.content.Context;

import com.talletia.android.ztelink.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class MacManufactureUtil {
    /**
     * Maps an uppercase six-hex-digit prefix with no separators (as the raw file stores it) to a
     * vendor name; it is filled only by the constructor.
     */
    private Hashtable<String, String> macTable = new Hashtable<String, String>();

    public MacManufactureUtil(Context context) {
        InputStream readerfile = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            readerfile = context.getResources().openRawResource(R.raw.oui_mac);
            inputStreamReader = new InputStreamReader(readerfile);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Each line is expected in key=value form; only the first two '='-separated parts
                // are stored.
                String[] s = line.split("=");
                macTable.put(s[0], s[1]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader chain from the outermost wrapper inward, skipping any stream that
            // was never opened because an earlier step threw.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (readerfile != null) {
                    readerfile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getManufacture(String mac) {
        if (mac == null) {
            return "";
        }
        // Anything shorter than the 17 characters of a colon-separated address yields an empty
        // result rather than a partial lookup.
        if (mac.length() < 17) {
            return "";
        }
        // Example: "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", then the prefix "AABBCC".
        mac = mac.toUpperCase();
        mac = mac.replace(":", "");
        mac = mac.substring(0, 6);
        String str = macTable.get(mac);

        // Null, short and unknown addresses all come back as "", so callers never receive null.
        if (str == null) {
            return "";
        }
        return str;
    }

}
