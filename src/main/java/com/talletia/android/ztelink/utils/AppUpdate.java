/*
 * Lazily created singleton that remembers the last version string passed to setVersion.
 */
package com.talletia.android.ztelink.utils;

import android.content.Context;

public class AppUpdate {

    private static AppUpdate _instance = null;

    private String _version = "";

    public synchronized static AppUpdate getInstance() {
        if (_instance == null) {
            _instance = new AppUpdate();
        }

        return _instance;
    }

    public void setVersion(String version) {
        // Compares with the stored value first, so passing an identical version changes nothing.
        if (!_version.equals(version)) {

            try {
                _version = version;
            } catch (Exception e) {

            }
        }
    }

    public void checkUpdate(final Context context) {
    }

    public void clear() {
    }
}
