/*
 * GPS facade: every method forwards its arguments through handleData to the same-named method of
 * GpsManagerImplement's singleton, and a failure inside that method reaches the caller unchanged.
 */
package com.talletia.ztelink.reserved.manager;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.gps.data.GpsWorkType;

/**
 * 设备GPS相关接口manager
 *
 */
public class GpsManager extends BaseManager {

    private static GpsManager _instance;

    protected GpsManager() {
    }

    public synchronized static GpsManager getInstance() {
        if (_instance == null) {
            _instance = new GpsManager();
        }
        return _instance;
    }

    public void getGpsInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    public void getGpsTimerData(CallbackInterface callback) {
        super.handleData(callback);
    }

    public void switchGps(boolean enable, CallbackInterface callback) {
        super.handleData(enable, callback);
    }

    /**
     * A null workType still finds the implement method, since handleData matches null to any
     * object parameter.
     */
    public void setGpsWorkType(GpsWorkType workType, CallbackInterface callback) {
        super.handleData(workType, callback);
    }

    public void clearGpsResult(CallbackInterface callback) {
        super.handleData(callback);
    }
}
