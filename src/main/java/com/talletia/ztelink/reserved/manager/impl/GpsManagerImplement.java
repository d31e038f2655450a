/*
 * Wraps the HttpApiGps requests for the device's GPS and reports through a CallbackInterface. Both
 * reads send the same GpsStatus request and differ only in the conversion applied to the answer,
 * toGpsInfo or toGpsTimerData. The commands hand their outcome to RespHandler.resultHandler.
 */
package com.talletia.ztelink.reserved.manager.impl;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.gps.data.GpsWorkType;
import com.talletia.ztelink.reserved.ahal.base.HttpApiGps;
import com.talletia.ztelink.reserved.ahal.bean.GpsStatus;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

public class GpsManagerImplement {
    private static GpsManagerImplement instance;

    private GpsManagerImplement() {
    }

    public static synchronized GpsManagerImplement getInstance() {
        if (instance == null) {
            instance = new GpsManagerImplement();
        }
        return instance;
    }

    public void getGpsInfo(final CallbackInterface callback) {
        HttpApiGps.getInstance().getGpsStatus(new RespHandler<GpsStatus>(callback) {
            @Override
            public void onSuccess(GpsStatus status) {
                callback.operateSuccess(status.toGpsInfo());
            }
        });
    }

    /**
     * Sends its own status request instead of reusing an earlier answer, since no status is kept
     * between calls.
     */
    public void getGpsTimerData(final CallbackInterface callback) {
        HttpApiGps.getInstance().getGpsStatus(new RespHandler<GpsStatus>(callback) {
            @Override
            public void onSuccess(GpsStatus status) {
                callback.operateSuccess(status.toGpsTimerData());
            }
        });
    }

    public void switchGps(boolean enable, CallbackInterface callback) {
        HttpApiGps.getInstance().switchGps(enable, RespHandler.resultHandler(callback));
    }

    public void setGpsWorkType(GpsWorkType workType, CallbackInterface callback) {
        // The enum goes out as the string GpsStatus.toStringValue gives for it, which is the form
        // the request takes.
        HttpApiGps.getInstance().setGpsWorkType(GpsStatus.toStringValue(workType), RespHandler.resultHandler(callback));
    }

    public void clearGpsResult(CallbackInterface callback) {
        HttpApiGps.getInstance().clearGpsResult(RespHandler.resultHandler(callback));
    }
}
