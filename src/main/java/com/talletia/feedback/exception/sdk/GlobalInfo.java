/*
 * Holds app, device and server settings as mutable statics shared by the SDK. ZTEException.init
 * fills them once, guarded by initialized, while context is reassigned on every init call and
 * URL_BASE starts from ConstantDefine.defualtUrl.
 */
package com.talletia.feedback.exception.sdk;

import android.content.Context;

import com.talletia.feedback.exception.sdk.comm.ConstantDefine;

public class GlobalInfo {

    public static String os_id;
    public static String model;
    public static String os_version;
    public static String appid;
    public static String versionName;
    public static String versionCode;
    public static boolean initialized;
    public static String did;
    public static String manufacturer;
    public static String brand;
    public static String device;
    public static String build;
    public static String currentCarrier;
    public static String networkType;

    public static final String sdk_version = "3";

    public static long criterion;

    public static Context context = null;

    public static String URL_BASE = ConstantDefine.defualtUrl;

}
