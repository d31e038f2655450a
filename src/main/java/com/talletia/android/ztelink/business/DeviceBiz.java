/*
 * Keeps one shared record of the connected device: basic info, extended info and capacity flags.
 * Basic info is requested at construction, and doTimerTask requests it again until a success sets
 * _isBasicInfoInited. Extended info and capacity load as a chain: readExtendDeviceInfo marks
 * Loading, its success stores the info and starts the capacity read, and only that read's success
 * sets Loaded. Any failure in the chain calls initLoginData, putting the status back to notLoad so
 * a later doTimerTask starts over. A logged-out state reported by HomeBiz also clears the login
 * data.
 */
package com.talletia.android.ztelink.business;

import android.util.Log;

import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.AppUpdate;
import com.talletia.android.ztelink.utils.SQLOperatUtil;
import com.talletia.ztelink.bean.device.DeviceBasicInfo;
import com.talletia.ztelink.bean.device.DeviceCapacity;
import com.talletia.ztelink.bean.device.DeviceExtendInfo;
import com.talletia.ztelink.bean.device.LoginResult;
import com.talletia.ztelink.reserved.manager.DeviceManager;
import com.talletia.ztelink.reserved.manager.SdkManager;

public class DeviceBiz extends BaseBiz {
    private static final String TAG = "DeviceBiz";
    /**
     * Created on first use inside the class-locked getInstance.
     */
    private static DeviceBiz _instance = null;

    private DeviceBasicInfo _baseInfo = new DeviceBasicInfo();
    private DeviceExtendInfo _extendInfo = new DeviceExtendInfo();
    private DeviceCapacity _capacity = new DeviceCapacity();

    /**
     * Set true only by a successful basic info read and cleared again by initData.
     */
    private boolean _isBasicInfoInited = false;
    /**
     * Moves notLoad to Loading to Loaded and drops back to notLoad on any failure or logout.
     */
    private LoadStatus _loadStatus = LoadStatus.notLoad;

    protected DeviceBiz() {
        initData();
    }

    public static synchronized DeviceBiz getInstance() {
        if (_instance == null) {
            _instance = new DeviceBiz();
        }
        return _instance;
    }

    /**
     * Resets everything and then issues a fresh basic info request, so building the singleton
     * already starts a device read.
     */
    protected void initData() {
        _baseInfo.init();
        _isBasicInfoInited = false;
        initLoginData();

        readBasicDeviceInfo();
    }

    /**
     * Clears only the data that needs a login, leaving basic info untouched, and reopens the
     * notLoad gate that readExtendDeviceInfo checks.
     */
    private void initLoginData() {
        _extendInfo.init();
        _capacity.init();
        _loadStatus = LoadStatus.notLoad;
    }

    /**
     * Capability getters answer from the initial defaults until a capacity read succeeds.
     */
    public boolean isSupportBluetooth() {
        return _capacity.isSupportBluetooth();
    }

    public boolean isSupportFm() {
        return _capacity.isSupportFm();
    }

    public boolean isCpeSupportAuto() {
        return _capacity.isCpeSupportAuto();
    }

    public boolean isSupportTrafficClearDate() {
        return _capacity.isSupportTrafficClearDate();
    }

    public boolean isBasicInfoInited() {
        return _isBasicInfoInited;
    }

    /**
     * True only once both extended info and capacity have loaded.
     */
    public boolean isLoadSuccess() {
        return _loadStatus == LoadStatus.Loaded;
    }

    /**
     * Returns the current object; a success callback replaces the field, so a reference kept by a
     * caller does not see later reads.
     */
    public DeviceBasicInfo getBasicDeviceInfo() {
        return _baseInfo;
    }

    public DeviceExtendInfo getExtendDeviceInfo() {
        return _extendInfo;
    }

    /**
     * Has no guard, so each call sends a new request even if one is pending.
     */
    public void readBasicDeviceInfo() {
        ZTECallback<DeviceBasicInfo> basicInfoCallback = new ZTECallback<DeviceBasicInfo>() {
            @Override
            public void onSuccess(DeviceBasicInfo baseInfo) {
                _baseInfo = baseInfo;
                _isBasicInfoInited = true;
            }

            @Override
            public void onFailure(int errCode) {
                super.onFailure(errCode);

                Log.d(TAG, "Read basic device info fail ! errCode : " + errCode);
                // The next timer tick retries (doTimerTask/initData).
            }
        };
        DeviceManager.getInstance().getDeviceBasicInfo(basicInfoCallback);
    }

    /**
     * Does nothing, and never calls the handler, unless the status is notLoad.
     */
    public void readExtendDeviceInfo(final ZTECallback<LoginResult> handler) {
        if (!isNotLoad()) {
            return;
        }
        // Marked before the request goes out so a timer tick during the wait sees Loading and
        // sends no duplicate.
        _loadStatus = LoadStatus.Loading;
        ZTECallback<DeviceExtendInfo> extendInfoCallback = new ZTECallback<DeviceExtendInfo>() {
            @Override
            public void onSuccess(DeviceExtendInfo extendDeviceInfo) {
                // For example, firmware "1.0" and hardware "B" give the version text "1.0 - B".
                AppUpdate.getInstance().setVersion(
                        extendDeviceInfo.getFirmwareVersion() + " - "
                                + extendDeviceInfo.getHardwareVersion());
                SQLOperatUtil.SqlDeviceInfo sqlDeviceInfo = new SQLOperatUtil.SqlDeviceInfo(
                        extendDeviceInfo.getImei(), extendDeviceInfo.getSimImsi(),
                        extendDeviceInfo.getFirmwareVersion());
                // A row is added only when this IMEI, IMSI and firmware record differs from the
                // one getTopDeviceInfo returns, so logging in again to the same device adds
                // nothing.
                if (!sqlDeviceInfo.equals(SQLOperatUtil.getInstance().getTopDeviceInfo())) {
                    SQLOperatUtil.getInstance().addSqlDeviceInfo(sqlDeviceInfo);
                }
                loadExtendInfoSuccess(extendDeviceInfo);

                // The handler hears success before the capacity read ends, so isLoadSuccess can
                // still be false inside it.
                if (handler != null) {
                    LoginResult loginResult = new LoginResult(0);
                    handler.onSuccess(loginResult);
                }
            }

            @Override
            public void onFailure(int errCode) {
                // Status returns to notLoad so the next doTimerTask while logged in tries again.
                initLoginData();

                if (handler != null) {
                    handler.onFailure(errCode);
                }
                super.onFailure(errCode);
            }
        };
        DeviceManager.getInstance().getDeviceExtendInfo(extendInfoCallback);
    }

    private boolean isNotLoad() {
        return (_loadStatus == LoadStatus.notLoad);
    }

    protected void doTimerTask() {
        if (!_isBasicInfoInited) {
            readBasicDeviceInfo();
        }

        boolean isLogin = HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isLogined();
        if (isLogin) {
            if (!isLoadSuccess()) {
                readExtendDeviceInfo(null);
            }
        } else {
            // Logged out: login data is cleared on every tick, so the next login reloads extended
            // info and capacity.
            initLoginData();
        }
    }

    @Override
    protected boolean checkOnTimerWithWifi() {
        // The answer depends only on whether the SDK has been initialised.
        return SdkManager.getInstance().isSdkInited();
    }

    private void loadExtendInfoSuccess(DeviceExtendInfo deviceInfo) {
        _extendInfo = deviceInfo;

        ZTECallback<DeviceCapacity> capacityCallback = new ZTECallback<DeviceCapacity>() {
            @Override
            public void onSuccess(DeviceCapacity deviceCapacity) {
                _capacity = deviceCapacity;
                _loadStatus = LoadStatus.Loaded;
            }

            @Override
            public void onFailure(int errCode) {
                // A capacity failure also throws away the extended info just stored, so the whole
                // chain repeats.
                initLoginData();
                super.onFailure(errCode);
            }
        };
        DeviceManager.getInstance().getDeviceCapacity(capacityCallback);
    }

    /**
     * Any value other than "false", in any letter case, counts as supported.
     */
    public boolean isOpmodeChangeSupport() {
        String val = DeviceManager.getInstance().getWebConfigValue("OPMODE_CHANGE_SUPPORT");
        if (val.equalsIgnoreCase("false")) {
            return false;
        }

        return true;
    }
}
