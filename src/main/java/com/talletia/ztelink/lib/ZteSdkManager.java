/*
 * Gives the app one facade for the SDK lifecycle: initSdk, deinitSdk, enableLog and isSdkInited
 * each delegate straight to the SdkManager singleton, while the version string is answered here.
 */
package com.talletia.ztelink.lib;

import android.content.Context;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.reserved.manager.SdkManager;

/**
 * 用于SDK的初始化、去初始化、设置是否打印SDK的DEBUG日志，以及查询SDK版本。
 */
public final class ZteSdkManager {
    private static ZteSdkManager _instance;

    /**
     * 获取SdkManager的单实例。
     * @return 单实例对象
     */
    public static  synchronized ZteSdkManager getInstance(){
        if(_instance == null)
            _instance = new ZteSdkManager();
        return _instance;
    }

    /**
     * 私有构造函数，保持单实例。
     */
    private ZteSdkManager(){}


    /**
     * 初始化SDK。
     * @param context Android系统的上下文
     * @param callback callback<Result>回调处理
     */
    public void initSdk(Context context, SdkCallback<Result> callback){
        SdkManager.getInstance().initSdk(context, callback);
    }

    /**
     * 是否启用SDK DEBUG打印。
     * @param enable true为启用，false为关闭
     */
    public void enableLog(boolean enable){
        SdkManager.getInstance().enableLog(enable);
    }

    /**
     * 去初始化SDK。
     */
    public void deinitSdk(){
        SdkManager.getInstance().deinitSdk();
    }

    /**
     * SDK是否已经初始化。
     * @return true表示SDK已经初始化，false为SDK未初始化
     */
    public boolean isSdkInited(){
        return SdkManager.getInstance().isSdkInited();
    }

    /**
     * 获取SDK版本号。
     * @return SDK的版本字符串
     */
    public String getSdkVersion(){
        // A constant, so it answers before initSdk and never reaches SdkManager.
        return "ZTELink SDK 1.0.0";
    }
}
