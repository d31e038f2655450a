/*
 * Defines the device-wide HTTP operations (login and password, PIN/PUK handling, reboot, stop and
 * factory reset, light and battery settings, status, version and capability queries) behind one
 * lazily created shared object whose concrete class is HttpApiDeviceWeb60. Each request method
 * except sendLoggedHeartbeat hands its outcome to a handler, usually a RespHandler typed with the
 * expected bean, and returns the RequestHandle of the asynchronous request. Two queries are
 * implemented here by passing only the handler to the inherited doHttpQuery, and the subclass
 * supplies the rest.
 */
package com.talletia.ztelink.reserved.ahal.base;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talletia.ztelink.reserved.ahal.bean.BasicDeviceInfo;
import com.talletia.ztelink.reserved.ahal.bean.BatteryStateSetting;
import com.talletia.ztelink.reserved.ahal.bean.BodyLightSetting;
import com.talletia.ztelink.reserved.ahal.bean.CalibrateUnit;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.DeviceAllCapacity;
import com.talletia.ztelink.reserved.ahal.bean.ExtendDeviceInfo;
import com.talletia.ztelink.reserved.ahal.bean.LD;
import com.talletia.ztelink.reserved.ahal.bean.LoginStatus;
import com.talletia.ztelink.reserved.ahal.bean.PinPukStatus;
import com.talletia.ztelink.reserved.ahal.bean.RealTimeStatus;
import com.talletia.ztelink.reserved.ahal.bean.SupportSha256Status;
import com.talletia.ztelink.reserved.ahal.web60.HttpApiDeviceWeb60;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

public abstract class HttpApiDevice extends AbstractHttpApiBase {

    /**
     * Typed as the concrete Web60 class, so that is the only implementation getInstance ever
     * creates; it stays null until the first getInstance call.
     */
    private static HttpApiDeviceWeb60 _instance;

    /**
     * Synchronized so two threads making the first call cannot both see null and build separate
     * objects; every later call returns the same instance.
     */
    public static synchronized HttpApiDevice getInstance() {
        if (_instance == null) {
            _instance = new HttpApiDeviceWeb60();
        }
        return _instance;
    }

    /**
     * Protected, so outside this package only subclasses can construct one; other callers obtain
     * the shared object through getInstance.
     */
    protected HttpApiDevice() {
        //Disallow instantiation unless by instance method
    }

    /**
     * Passes nothing but the handler, so which request is sent is decided inside doHttpQuery; the
     * result arrives later through responseHandler, and the returned handle refers to the request
     * in flight.
     */
    public RequestHandle getBasicDeviceInfo(RespHandler<BasicDeviceInfo> responseHandler) {
        return this.doHttpQuery(responseHandler);
    }

    public RequestHandle getExtendDeviceInfo(RespHandler<ExtendDeviceInfo> responseHandler) {
        return this.doHttpQuery(responseHandler);
    }

    public abstract RequestHandle login(String password, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle logout(RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle restoreFactorySettings(RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle rebootDevice(RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle stopDevice(RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle changePassword(String oldPassword, String newPassword, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getLoginStatus(RespHandler<LoginStatus> responseHandler);

    /**
     * Unlike the other operations it takes no handler and returns nothing, so the caller gets
     * neither a result callback nor a handle to cancel.
     */
    public abstract void sendLoggedHeartbeat();

    public abstract RequestHandle changePinByOldPinNumber(String oldPin, String newPin, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle enterPin(String pin, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle enterPuk(String puk, String newPin, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getPinPukStatus(RespHandler<PinPukStatus> responseHandler);

    public abstract RequestHandle disablePinByPinNumber(String pin, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle enablePinByPinNumber(String pin, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getBodyLightSetting(RespHandler<BodyLightSetting> responseHandler);

    public abstract RequestHandle setBodyLightSetting(boolean enabled, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle loginLD(String loginPassword, String ldNumber, RespHandler<CommonResult> responseHandler);

    public abstract RequestHandle getLD(RespHandler<LD> responseHandler);

    public abstract RequestHandle getCalibrateUnit(RespHandler<CalibrateUnit> responseHandler);

    public abstract RequestHandle getRealTimeStatus(RespHandler<RealTimeStatus> responseHandler);

    public abstract RequestHandle getBatteryState(RespHandler<BatteryStateSetting> responseHandler);

    public abstract RequestHandle setBatteryState(boolean enabled, RespHandler<CommonResult> responseHandler);

    /**
     * Takes the library's plain text handler instead of a RespHandler, so the response body
     * reaches the caller as unparsed text.
     */
    public abstract RequestHandle getWebuiConfigJsonText(TextHttpResponseHandler textHttpResponseHandler);

    public abstract RequestHandle getWebApiVersion(RespHandler<String> responseHandler);

    public abstract RequestHandle getSupportSha256Status(RespHandler<SupportSha256Status> responseHandler);

    public abstract RequestHandle getDeviceAllCapacity(RespHandler<DeviceAllCapacity> responseHandler);

}
