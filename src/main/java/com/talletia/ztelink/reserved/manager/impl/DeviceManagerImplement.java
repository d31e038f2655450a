/*
 * Device-level SDK manager that turns calls into HTTP requests through HttpApiDevice and passes
 * mapped results to the caller's callback, mostly through RespHandler subclasses whose onSuccess
 * converts the response bean. initManagerForCallback must run first. It fetches the web API
 * version and the web UI config JSON into static fields, and login later reads that config to pick
 * its password route. PIN and PUK operations share a polling counter, readSimCardDepth, guarded by
 * depthLock. The counter marks a SIM operation in progress and limits how long the code keeps
 * polling the modem state after the request. All of this state is static, so every instance shares
 * it, including instances built through the public constructor.
 */
package com.talletia.ztelink.reserved.manager.impl;

import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.hawk.Hawk;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.device.DeviceBasicInfo;
import com.talletia.ztelink.bean.device.DeviceExtendInfo;
import com.talletia.ztelink.bean.device.LoginResult;
import com.talletia.ztelink.bean.device.LoginStatusInfo;
import com.talletia.ztelink.bean.device.SimCardStatus;
import com.talletia.ztelink.bean.device.data.CheckDeviceInput;
import com.talletia.ztelink.reserved.ahal.AhalFactoryBase;
import com.talletia.ztelink.reserved.ahal.base.HttpApiDevice;
import com.talletia.ztelink.reserved.ahal.bean.BasicDeviceInfo;
import com.talletia.ztelink.reserved.ahal.bean.BatteryStateSetting;
import com.talletia.ztelink.reserved.ahal.bean.BodyLightSetting;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.DeviceAllCapacity;
import com.talletia.ztelink.reserved.ahal.bean.ExtendDeviceInfo;
import com.talletia.ztelink.reserved.ahal.bean.LD;
import com.talletia.ztelink.reserved.ahal.bean.LoginStatus;
import com.talletia.ztelink.reserved.ahal.bean.PinPukStatus;
import com.talletia.ztelink.reserved.ahal.bean.SupportSha256Status;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;
import com.talletia.ztelink.reserved.manager.BaseManager.InitState;
import com.talletia.ztelink.reserved.manager.interfaces.DeviceManagerInterface;
import com.talletia.ztelink.reserved.utils.SDKLog;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DeviceManagerImplement implements DeviceManagerInterface {
    private static DeviceManagerImplement instance;

    /**
     * Holds the last successfully fetched version; getWebApiVersion returns it as is, so callers
     * see the initial value until the version request succeeds.
     */
    private static String _webApiVersion = "";
    /**
     * Each state moves from NOT_INITED to INITING, then to INITED or INIT_FAILURE. The fetchers
     * start a request only from NOT_INITED or INIT_FAILURE, so a second init while a request is
     * pending or done sends nothing.
     */
    private static InitState _webVersionInitState = InitState.NOT_INITED;
    private static InitState _webConfigInitState = InitState.NOT_INITED;

    /**
     * Upper bound on poll rounds in getSimCardEndStatus; a round that finds the counter already
     * above it fails with -1.
     */
    private final int MAX_DEPTH = 100;
    /**
     * Number of status polls in the current PIN/PUK operation. Any value above zero makes
     * checkSimCardBusy reject new SIM operations with -201. It returns to zero when polling
     * reaches a listed state, a read fails or the limit is hit.
     */
    private int readSimCardDepth = 0;
    /**
     * Guards the counter's checks and updates in the polling path, because each poll runs on its
     * own thread.
     */
    private final Object depthLock = new Object();

    /**
     * Web UI config parsed by WebConfigHttpResponseHandler. While it is null, getWebConfigValue
     * returns an empty string for every key.
     */
    private static JSONObject _jsonObject;
    public static String WEB_ATTR_IF_SUPPORT_SHA256 = "web_attr_if_support_sha256";
    /**
     * Values of the config entry WEB_ATTR_IF_SUPPORT_SHA256 that choose the route in login; the
     * chosen value is also written to Hawk under WEB_ATTR_IF_SUPPORT_SHA256.
     */
    public static final String PWD_SHA256_BASE64 = "1";
    public static final String PWD_SHA256_LD = "2";

    public DeviceManagerImplement() {
    }

    public static synchronized DeviceManagerImplement getInstance() {
        if (instance == null) {
            instance = new DeviceManagerImplement();
        }
        return instance;
    }

    /**
     * Clears a previously fetched version and config, but only when a version is present, and
     * resets the SIM poll counter. A real refetch needs deinitManager first: the fetchers still
     * skip when their state is INITED or INITING, even though the values were cleared here.
     */
    public void initManagerForCallback(SdkCallback<Result> callback) {
        if (!_webApiVersion.isEmpty()) {
            _webApiVersion = "";
            _jsonObject = null;
        }
        readSimCardDepth = 0;
        doGetWebApiVersion(callback);
        doGetWebConfig();
    }

    /**
     * Only resets the two init states so that the next initManagerForCallback issues both requests
     * again; the cached version and config stay until that call clears them.
     */
    public void deinitManager() {
        setWebVersionInitState(InitState.NOT_INITED);
        setWebConfigInitState(InitState.NOT_INITED);
    }

    private synchronized void setWebVersionInitState(InitState initState) {
        _webVersionInitState = initState;
    }

    private synchronized void setWebConfigInitState(InitState initState) {
        _webConfigInitState = initState;
    }

    @Override
    public void getDeviceBasicInfo(final CallbackInterface callback) {
        RespHandler<BasicDeviceInfo> handler = new RespHandler<BasicDeviceInfo>(callback) {
            @Override
            public void onSuccess(BasicDeviceInfo data) {
                // The vendor bean's manufacturer, model name and product type become the public
                // DeviceBasicInfo.
                DeviceBasicInfo deviceBasicInfo = new DeviceBasicInfo()
                        .setDeviceManufacturer(data.getManufacturer())
                        .setDeviceName(data.getModel_name())
                        .setProductType(data.getProduct_type());
                callback.operateSuccess(deviceBasicInfo);
            }
        };
        HttpApiDevice.getInstance().getBasicDeviceInfo(handler);
    }

    @Override
    public void getDeviceExtendInfo(final CallbackInterface callback) {
        RespHandler<ExtendDeviceInfo> handler = new RespHandler<ExtendDeviceInfo>(callback) {
            @Override
            public void onSuccess(ExtendDeviceInfo data) {
                // The firmware version comes from the bean's wa_version field; the other fields
                // map one to one.
                DeviceExtendInfo info = new DeviceExtendInfo()
                        .setFirmwareVersion(data.getWa_version())
                        .setHardwareVersion(data.getHardware_version())
                        .setMsisdn(data.getMsisdn())
                        .setImei(data.getImei())
                        .setSimImsi(data.getSim_imsi())
                        .setHotspotMacAddress(data.getHotSpotMacAddress())
                        .setHotspotWebUIVersion(data.getWebUiVersion());
                callback.operateSuccess(info);
            }
        };
        HttpApiDevice.getInstance().getExtendDeviceInfo(handler);
    }

    @Override
    public void restoreFactorySettings() {
        // No callback is attached, so the response is ignored and the caller gets neither a result
        // nor an error.
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>() {
            @Override
            public void onSuccess(CommonResult data) {
            }
        };
        HttpApiDevice.getInstance().restoreFactorySettings(handler);
    }

    @Override
    public void rebootDevice() {
        // Fire-and-forget, like restoreFactorySettings.
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>() {
            @Override
            public void onSuccess(CommonResult data) {
            }
        };
        HttpApiDevice.getInstance().rebootDevice(handler);
    }

    @Override
    public void shutDown(final CallbackInterface callback) {
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult data) {
                // The Result carries the device's own success flag, not just the fact that the
                // request completed.
                callback.operateSuccess(new Result(data.isSuccess()));
            }
        };
        HttpApiDevice.getInstance().stopDevice(handler);
    }

    @Override
    public void login(final String password, final CallbackInterface callback) {
        // Invalid passwords fail with -14 before any request is sent.
        if (!CheckDeviceInput.isLoginPasswordValid(password)) {
            callback.operateFailure(-14);
            return;
        }

        // Shared by all three routes below; the device's integer reply becomes a LoginResult.
        final RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult data) {
                LoginResult result = new LoginResult(data.getIntValue());
                callback.operateSuccess(result);
            }
        };
        // The config key here is upper case, unlike the Hawk key held in
        // WEB_ATTR_IF_SUPPORT_SHA256. With no config loaded the value matches neither mode, so the
        // last branch runs.
        String type = DeviceManagerImplement.getWebConfigValue("WEB_ATTR_IF_SUPPORT_SHA256");
        SDKLog.d("DeviceManager", "sha256 type: " + type);
        // Mode 1 records the mode in Hawk and logs in with a single request.
        if (DeviceManagerImplement.PWD_SHA256_BASE64.equals(type)) {
            Hawk.put(WEB_ATTR_IF_SUPPORT_SHA256, DeviceManagerImplement.PWD_SHA256_BASE64);
            HttpApiDevice.getInstance().login(password, handler);
        } else if (DeviceManagerImplement.PWD_SHA256_LD.equals(type)) {
            // Mode 2 needs an LD value from the device first. If fetching it fails, login falls
            // back to the plain login call and Hawk is left unchanged.
            RespHandler<LD> ldHandler = new RespHandler<LD>(callback) {
                @Override
                public void onSuccess(LD data) {
                    // Null LD data still goes through loginLD, with an empty ld.
                    String ld = "";
                    if (data != null) {
                        ld = data.getLD();
                    }
                    Hawk.put(WEB_ATTR_IF_SUPPORT_SHA256, DeviceManagerImplement.PWD_SHA256_LD);
                    HttpApiDevice.getInstance().loginLD(password, ld, handler);
                }

                @Override
                public void onFailure(int fErrorCode) {
                    HttpApiDevice.getInstance().login(password, handler);
                }
            };
            HttpApiDevice.getInstance().getLD(ldHandler);
        } else {
            // With any other mode, or none, the code asks the device whether it supports SHA-256
            // and stores the answer in Hawk when one arrives. It then logs in, and a failed query
            // also goes on to plain login, so a login request follows either way.
            RespHandler<SupportSha256Status> sha256Handler = new RespHandler<SupportSha256Status>(callback) {
                @Override
                public void onSuccess(SupportSha256Status data) {
                    if (data != null) {
                        Hawk.put(WEB_ATTR_IF_SUPPORT_SHA256, data.getWeb_attr_if_support_sha256());
                    }
                    HttpApiDevice.getInstance().login(password, handler);
                }

                @Override
                public void onFailure(int fErrorCode) {
                    HttpApiDevice.getInstance().login(password, handler);
                }
            };
            HttpApiDevice.getInstance().getSupportSha256Status(sha256Handler);
        }
    }


    @Override
    public void logout(final CallbackInterface callback) {
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult data) {
                callback.operateSuccess(new Result(data.isSuccess()));
            }
        };
        HttpApiDevice.getInstance().logout(handler);
    }

    @Override
    public void getLoginStatus(final CallbackInterface callback) {
        RespHandler<LoginStatus> handler = new RespHandler<LoginStatus>(callback) {
            @Override
            public void onSuccess(LoginStatus data) {
                // The remaining lock time and the failed-attempt count map across; the bean
                // supplies the count as a string.
                LoginStatusInfo info = new LoginStatusInfo()
                        .setLeftLockedTime(data.getLogin_lock_time())
                        .setLeftLoginTimes(data.getPsw_fail_num_str());
                callback.operateSuccess(info);
            }
        };
        HttpApiDevice.getInstance().getLoginStatus(handler);
    }

    @Override
    public void modifyLoginPassword(String newPassword, String oldPassword, final CallbackInterface callback) {
        // The request is rejected with -14 when either password is invalid or the new one equals
        // the old. changePassword takes the old password first.
        if (!CheckDeviceInput.isLoginPasswordValid(newPassword) || !CheckDeviceInput.isLoginPasswordValid(oldPassword)
                || newPassword.equals(oldPassword)) {
            callback.operateFailure(-14);
            return;
        }
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult data) {
                callback.operateSuccess(new Result(data.isSuccess()));
            }
        };
        HttpApiDevice.getInstance().changePassword(oldPassword, newPassword, handler);
    }

    @Override
    public void getSimCardStatus(final CallbackInterface callback) {
        // A single read that bypasses both the busy check and the poll counter. readSimCardStatus
        // waits one second unless the counter is exactly 1, so this read normally starts after a
        // second.
        readSimCardStatus(new RespHandler<PinPukStatus>(callback) {
            @Override
            public void onSuccess(PinPukStatus data) {
                SimCardStatus status = new SimCardStatus()
                        .setLeftInputPinTimes(data.getPinnumber())
                        .setLeftInputPukTimes(data.getPuknumber())
                        .setPinProtectedEnabled(data.getPin_status() == 1)
                        .setStatus(data.getModem_main_state());
                callback.operateSuccess(status);
            }
        });
    }

    @Override
    public void enablePin(String pinNumber, final boolean enable, final CallbackInterface callback) {
        // A device that is still polling reports -201 before the PIN is validated, even when the
        // PIN is also invalid.
        if (checkSimCardBusy(callback)) {
            return;
        }
        if (!CheckDeviceInput.isPinValid(pinNumber)) {
            callback.operateFailure(-14);
            return;
        }
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult data) {
                // The request's outcome is held and reported only after polling reaches a final
                // modem state; see getSimCardEndStatus.
                getSimCardEndStatus(data.isSuccess(), callback);
            }
        };
        if (enable) {
            HttpApiDevice.getInstance().enablePinByPinNumber(pinNumber, handler);
        } else {
            HttpApiDevice.getInstance().disablePinByPinNumber(pinNumber, handler);
        }
    }

    @Override
    public void modifyPin(String oldPinNumber, String newPinNumber, final CallbackInterface callback) {
        if (checkSimCardBusy(callback)) {
            return;
        }
        // Reusing the old PIN as the new one is rejected with -14.
        if (!CheckDeviceInput.isPinValid(oldPinNumber) || !CheckDeviceInput.isPinValid(newPinNumber)
                || oldPinNumber.equals(newPinNumber)) {
            callback.operateFailure(-14);
            return;
        }
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult data) {
                getSimCardEndStatus(data.isSuccess(), callback);
            }
        };
        HttpApiDevice.getInstance().changePinByOldPinNumber(oldPinNumber, newPinNumber, handler);
    }

    @Override
    public void unlockPin(String pinNumber, final CallbackInterface callback) {
        if (checkSimCardBusy(callback)) {
            return;
        }
        if (!CheckDeviceInput.isPinValid(pinNumber)) {
            callback.operateFailure(-14);
            return;
        }
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult data) {
                getSimCardEndStatus(data.isSuccess(), callback);
            }
        };
        HttpApiDevice.getInstance().enterPin(pinNumber, handler);
    }

    @Override
    public void unlockPuk(String pukNumber, String newPinNumber, final CallbackInterface callback) {
        if (checkSimCardBusy(callback)) {
            return;
        }
        // The PUK and the new PIN are checked by separate rules.
        if (!CheckDeviceInput.isPukValid(pukNumber) || !CheckDeviceInput.isPinValid(newPinNumber)) {
            callback.operateFailure(-14);
            return;
        }
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult data) {
                getSimCardEndStatus(data.isSuccess(), callback);
            }
        };
        HttpApiDevice.getInstance().enterPuk(pukNumber, newPinNumber, handler);
    }

    @Override
    public void getBodyLightSetting(final CallbackInterface callback) {
        RespHandler<BodyLightSetting> handler = new RespHandler<BodyLightSetting>(callback) {
            @Override
            public void onSuccess(BodyLightSetting data) {
                // True only when the device reports 1; any other value reads as off.
                callback.operateSuccess(data.getCircle_led_light() == 1);
            }
        };
        HttpApiDevice.getInstance().getBodyLightSetting(handler);
    }

    @Override
    public void setBodyLightSetting(boolean isLightOn, final CallbackInterface callback) {
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult data) {
                // Reports success without looking at the response bean.
                callback.operateSuccess(new Result(true));
            }
        };
        HttpApiDevice.getInstance().setBodyLightSetting(isLightOn, handler);
    }

    @Override
    public void getBatteryEnableState(final CallbackInterface callback) {
        RespHandler<BatteryStateSetting> handler = new RespHandler<BatteryStateSetting>(callback) {
            @Override
            public void onSuccess(BatteryStateSetting data) {
                // True only when the device reports 1; any other value reads as disabled.
                callback.operateSuccess(data.getBattery_enable() == 1);
            }
        };
        HttpApiDevice.getInstance().getBatteryState(handler);
    }

    @Override
    public void setBatteryEnableState(boolean enable, final CallbackInterface callback) {
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult data) {
                // Reports success without looking at the response bean.
                callback.operateSuccess(new Result(true));
            }
        };
        HttpApiDevice.getInstance().setBatteryState(enable, handler);
    }

    /**
     * Polls the PIN/PUK status until checkSimCardStatus sees a listed modem state, and each round
     * raises readSimCardDepth under depthLock. Traced from zero: round 1 raises the counter to 1
     * and reads at once, and rounds 2 to 101 each wait a second first. Round 102 finds 101 > 100,
     * resets the counter and fails with -1. A failed read also resets the counter, and a doNext
     * from the handler starts another round.
     */
    public void getSimCardEndStatus(final boolean isOperateSuccess, final CallbackInterface callback) {
        synchronized (depthLock) {
            if (readSimCardDepth > MAX_DEPTH) {
                readSimCardDepth = 0;
                callback.operateFailure(-1);
                return;
            }
            readSimCardDepth++;
        }
        readSimCardStatus(new RespHandler<PinPukStatus>(callback) {
            @Override
            public void doNext(Object data) {
                getSimCardEndStatus(isOperateSuccess, callback);
            }

            @Override
            public void onSuccess(PinPukStatus data) {
                checkSimCardStatus(isOperateSuccess, data, callback);
            }

            @Override
            public void onFailure(final int fErrorCode) {
                super.onFailure(fErrorCode);
                synchronized (depthLock) {
                    readSimCardDepth = 0;    //异常中断，复位自增量
                }
            }
        });
    }

    public void checkSimCardStatus(boolean isOperateSuccess, PinPukStatus pinPukStatus, CallbackInterface callback) {
        // The test is a substring match of the enum name against this dash-joined list. A match
        // ends polling, resets the counter and reports the status together with the original
        // operation's result.
        String statusList = "modem_sim_undetected-modem_sim_destroy-modem_waitpuk-modem_waitpin-modem_init_complete";
        if (statusList.contains(pinPukStatus.getModem_main_state().name())) {
            synchronized (depthLock) {
                readSimCardDepth = 0;
            }
            callback.operateSuccess(new SimCardStatus()
                    .setLeftInputPinTimes(pinPukStatus.getPinnumber())
                    .setLeftInputPukTimes(pinPukStatus.getPuknumber())
                    .setPinProtectedEnabled(pinPukStatus.getPin_status() == 1)
                    .setStatus(pinPukStatus.getModem_main_state())
                    .setOperateSuccess(isOperateSuccess));
        } else {
            // Any other state starts another round, which counts toward MAX_DEPTH.
            getSimCardEndStatus(isOperateSuccess, callback);
        }
    }

    /**
     * Each read runs on a new thread. The one-second delay is skipped only when the counter is
     * exactly 1, which is the first round of getSimCardEndStatus, so later rounds are spaced about
     * a second apart.
     */
    private void readSimCardStatus(final RespHandler<PinPukStatus> handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (readSimCardDepth != 1) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                HttpApiDevice.getInstance().getPinPukStatus(handler);
            }
        }).start();
    }

    /**
     * Returns true after the callback has already been failed with -201, so callers must return at
     * once. A counter of zero means no SIM operation is polling.
     */
    public boolean checkSimCardBusy(final CallbackInterface callback) {
        synchronized (depthLock) {
            if (readSimCardDepth > 0) {
                callback.operateFailure(-201);
                return true;
            }
        }
        return false;
    }

    public static String getWebApiVersion() {
        return _webApiVersion;
    }

    /**
     * Returns the stored string, or an empty string when no config is loaded, the key is absent or
     * reading it throws.
     */
    public static String getWebConfigValue(String key) {
        try {
            if (_jsonObject == null) {
                return "";
            }
            if (_jsonObject.has(key)) {
                if (_jsonObject.getString(key) != null) {
                    return _jsonObject.getString(key);
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Failure is also reported through callback.onSuccess, as Result(false). The callback runs
     * after the version is stored and the state becomes INITED.
     */
    private void doGetWebApiVersion(final SdkCallback<Result> callback) {
        // When a fetch is pending or done, the method returns here and the callback given to this
        // call is never invoked.
        if (_webVersionInitState == InitState.INITED || _webVersionInitState == InitState.INITING) {
            return;
        }
        setWebVersionInitState(InitState.INITING);
        RespHandler<String> handler = new RespHandler<String>() {
            @Override
            public void onSuccess(String data) {
                _webApiVersion = data;
                setWebVersionInitState(InitState.INITED);
                if (callback != null) {
                    callback.onSuccess(new Result(true));
                }
                SDKLog.v("sdk_test", "SDK:doGetWebApiVersion:onSuccess" + data);
            }

            @Override
            public void onFailure(int fErrorCode) {
                // The callback runs before the state becomes INIT_FAILURE, so a retry started from
                // inside it still sees INITING and is skipped.
                if (callback != null) {
                    callback.onSuccess(new Result(false));
                }
                SDKLog.v("sdk_test", "SDK:doGetWebApiVersion:onFailure");
                setWebVersionInitState(InitState.INIT_FAILURE);
            }
        };

        HttpApiDevice.getInstance().getWebApiVersion(handler);
    }

    private void doGetWebConfig() {
        // Uses the same guard as the version fetch. The config arrives as raw text and is parsed
        // by WebConfigHttpResponseHandler rather than by a RespHandler.
        if (_webConfigInitState == InitState.INITED || _webConfigInitState == InitState.INITING) {
            return;
        }
        setWebConfigInitState(InitState.INITING);
        WebConfigHttpResponseHandler handler = new WebConfigHttpResponseHandler();
        // Fetched through the factory's Device module instead of HttpApiDevice.getInstance().
        HttpApiDevice api = (HttpApiDevice) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Device);
        api.getWebuiConfigJsonText(handler);
    }

    @Override
    public void getDeviceCapacity(final CallbackInterface callback) {
        RespHandler<DeviceAllCapacity> handler = new RespHandler<DeviceAllCapacity>(callback) {
            @Override
            public void onSuccess(DeviceAllCapacity data) {
                // Conversion to the public capacity type is left to the bean's toDeviceCapacity.
                callback.operateSuccess(data.toDeviceCapacity());
            }
        };

        HttpApiDevice.getInstance().getDeviceAllCapacity(handler);
    }

    /**
     * Reflects only the web API version fetch; the config state is not checked.
     */
    public static boolean isInited() {
        return _webVersionInitState == InitState.INITED;
    }

    private class WebConfigHttpResponseHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            SDKLog.v("sdk_test", "SDK:doGetWebConfig:onFailure");
            // Marking INIT_FAILURE lets the next doGetWebConfig send the request again.
            setWebConfigInitState(InitState.INIT_FAILURE);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            SDKLog.v("sdk_test", "SDK:doGetWebConfig:onSuccess");
            try {
                // nextValue returns whatever top-level JSON value the text holds. A non-object
                // fails the cast and is caught like a parse error: it is only logged, and both the
                // state (INITING) and _jsonObject stay unchanged.
                _jsonObject = (JSONObject) new JSONTokener(responseString).nextValue();
                setWebConfigInitState(InitState.INITED);
                SDKLog.v("webconfig_test", "INITED");
            } catch (Exception e) {
                SDKLog.v("webconfig_test", "onFailure");
                e.printStackTrace();
            }
        }
    }
}
