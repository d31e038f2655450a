/*
 * Owns the SDK lifecycle. initSdk stores the application context, prepares agent info and the
 * shared HttpHelper, marks the state as inited, re-initialises DeviceManager and then initialises
 * Hawk storage. deinitSdk cancels outstanding HTTP requests, marks the state as not inited and
 * deinitialises DeviceManager. isSdkInited combines this class's own state with that of
 * DeviceManager.
 */
package com.talletia.ztelink.reserved.manager;

import android.content.Context;

import com.orhanobut.hawk.Hawk;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.reserved.httptransfer.HttpHelper;
import com.talletia.ztelink.reserved.utils.SDKLog;
import com.talletia.ztelink.reserved.utils.StringUtils;

/**
 * sdk相关manager
 *
 */
public class SdkManager extends BaseManager {

    private static SdkManager _instance;
    /**
     * Only initSdk sets this and nothing clears it, so it stays non-null after deinitSdk; that is
     * why isSdkInited also checks initState.
     */
    private Context _appContext = null;
    private InitState initState = InitState.NOT_INITED;

    protected SdkManager() {
    }

    public synchronized static SdkManager getInstance() {
        if (_instance == null) {
            _instance = new SdkManager();
        }
        return _instance;
    }

    public void initSdk(Context context, SdkCallback<Result> callback) {
        // A null context ends the call before any state changes and is reported through onSuccess
        // with a Result built from false, not through an error path; a null callback is skipped.
        if (context == null) {
            SDKLog.v("sdk_test","context is null");
            if (callback != null) {
                callback.onSuccess(new Result(false));
            }
            return;
        }
        // Keeping the application context rather than the given one stops this singleton from
        // holding on to an Activity passed in.
        this._appContext = context.getApplicationContext();
        StringUtils.initAgentInfo(context);
        HttpHelper.getInstance().init(_appContext);
        initState = InitState.INITED;
        // deinitManager runs before initManagerForCallback on every call, including the first.
        DeviceManager.getInstance().deinitManager();
        DeviceManager.getInstance().initManagerForCallback(callback);
        //初始化hawk
        Hawk.init(context)
                .build();
    }

    public void deinitSdk() {
        cancelClient();
        initState = InitState.NOT_INITED;
        DeviceManager.getInstance().deinitManager();
    }

    public void cancelClient() {
        HttpHelper.getInstance().cancelAllRequests(true);
    }

    public boolean isSdkInited() {
        // True only when all three hold, so it turns false after deinitSdk even though _appContext
        // is kept.
        return initState == InitState.INITED
                && _appContext != null
                && DeviceManager.getInstance().isInited();
    }

    public String getSdkVersion() {
        return "";
    }

    public void enableLog(boolean enable) {
        SDKLog.setPrintLog(enable);
    }

    public Context getApplicationContext() {
        return _appContext;
    }

}
