package com.talletia.ztelink.h3g;

import android.content.Context;

import com.talletia.ztelink.reserved.manager.SdkManager;

/**
 * ZTELink SDK interface.
 */
public final class H3gSdkManager {
    /**
     * Created lazily by getInstance, and the private constructor keeps it the only instance.
     */
    private static H3gSdkManager _instance;

    public static synchronized H3gSdkManager getInstance() {
        if (_instance == null) {
            _instance = new H3gSdkManager();
        }
        return _instance;
    }

    private H3gSdkManager() {
    }

    /**
     * Initial SDK.
     *
     * @param context context
     */
    public void initSdk(final Context context) {
        // The context is forwarded unchanged, and the initialization state lives in SdkManager
        // rather than here.
        SdkManager.getInstance().initSdk(context, null);
    }

    /**
     * de-initial SDK.
     */
    public void deinitSdk() {
        SdkManager.getInstance().deinitSdk();
    }


    /**
     * Decide the sdk is inited?
     *
     * @return true if the sdk is inited.
     */
    public boolean isSdkInited() {
        return SdkManager.getInstance().isSdkInited();
    }


    /**
     * Enable the SDK log.
     *
     * @param enableLog true to enable the sdk log
     */
    public void enableLog(final boolean enableLog) {
        SdkManager.getInstance().enableLog(enableLog);
    }

    /**
     * get sdk version.
     *
     * @return SDK version
     */
    public String getSdkVersion() {
        // A fixed string kept in this class rather than read from SdkManager, so it has to be
        // edited here when the version changes.
        return "ZTELink SDK for H3G 2.4";
    }


}
