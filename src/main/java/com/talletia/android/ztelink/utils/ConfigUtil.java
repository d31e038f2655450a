/*
 * Reads feature and operator flags from boolean resources on the first query and caches them in
 * static fields. Any getter calls initConfig while resources is still null. isCustomOp is true
 * when either operator flag is set.
 */
package com.talletia.android.ztelink.utils;

import android.content.res.Resources;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.component.SysApplication;
import com.talletia.ztelink.reserved.utils.SDKLog;

public class ConfigUtil {
    private static final String TAG = "Config";

    private static boolean ussdEnabled;
    private static boolean opJazz;
    private static boolean opSmartone5g;
    private static Resources resources;

    public static boolean isUssdEnabled() {
        // resources doubles as the loaded marker; initConfig assigns it before reading the flags,
        // so later calls skip reloading.
        if (resources == null) {
            initConfig();
        }
        return ussdEnabled;
    }

    public static boolean isOpJazz() {
        if (resources == null) {
            initConfig();
        }
        return opJazz;
    }

    public static boolean isOpSmartone5g() {
        if (resources == null) {
            initConfig();
        }
        return opSmartone5g;
    }

    public static boolean isCustomOp() {
        if (resources == null) {
            initConfig();
        }
        return opJazz || opSmartone5g;
    }

    private static void initConfig() {
        resources = SysApplication.getInstance().getResources();
        ussdEnabled = resources.getBoolean(R.bool.config_ussd_enabled);
        opJazz = resources.getBoolean(R.bool.config_op_jazz);
        opSmartone5g = resources.getBoolean(R.bool.config_op_smartone5g);
        SDKLog.d(TAG, "init, ussdEnabled: " + ussdEnabled + ", opJazz: " + opJazz);
    }
}
