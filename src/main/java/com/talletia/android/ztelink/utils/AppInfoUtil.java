/*
 * Gathers app and device details and bundles some of them into a FeedbackInfo for a feedback
 * report. The details are a version string from manifest metadata, the phone's device ID, a fixed
 * app ID and the firmware version from the device record SQLOperatUtil returns.
 */
package com.talletia.android.ztelink.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.talletia.android.ztelink.activity.about.feedback.bean.FeedbackInfo;

public class AppInfoUtil {
    private final static String APPID_ANDROID_ZTELINK = "1";

    public static String getAppInnerVersion(Context context) {
        String version = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // If the app has no metadata, bundle is null and the exception leaves "" as the
            // result; if only the "zte_version" key is missing, getString returns null instead.
            version = bundle.getString("zte_version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getAndroidImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the phone-state permission, and nothing here catches
        // a failure.
        return tm.getDeviceId();
    }

    public static String getAppId() {
        return APPID_ANDROID_ZTELINK;
    }

    public static String getFwVersion() {
        // Reads the firmware version from the record returned by getTopDeviceInfo.
        return SQLOperatUtil.getInstance().getTopDeviceInfo().getFwVersion();
    }

    public static FeedbackInfo getFeedbackInfo(Context context, String linkemail, String linkphone) {
        FeedbackInfo feedbackinfo = new FeedbackInfo();

        // The caller's email and phone fill the first two fields; firmware, OS release, app
        // version and model are collected here.
        feedbackinfo.setUsermail(linkemail);
        feedbackinfo.setRespcontent(linkphone);

        feedbackinfo.setDevicefwversion(getFwVersion());
        feedbackinfo.setOsversion(Build.VERSION.RELEASE);
        feedbackinfo.setAppversion(getAppInnerVersion(context));
        feedbackinfo.setPhonemodel(Build.MODEL);

        return feedbackinfo;
    }
}
