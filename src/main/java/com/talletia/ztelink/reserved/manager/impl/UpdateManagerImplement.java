/*
 * Bridges the SDK's device-update interface to the DevUpdate HTTP module. Every public method
 * builds a RespHandler bound to the caller's callback, fetches the DevUpdate module from
 * AhalFactoryBase on that call, and issues one request. On success the handler turns the wire
 * bean, with its raw field names, into an SDK value such as PackageInfo, DownloadProgress,
 * AutoUpdateSetting, a Result or a plain String, and hands it to callback.operateSuccess. None of
 * these handlers override onFailure, so failures follow whatever RespHandler does by default.
 * Apart from the lazily created singleton, no state is kept between calls.
 */
package com.talletia.ztelink.reserved.manager.impl;

import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.update.AutoUpdateSetting;
import com.talletia.ztelink.bean.update.DownloadProgress;
import com.talletia.ztelink.bean.update.PackageInfo;
import com.talletia.ztelink.bean.update.data.UpdateStatusCode;
import com.talletia.ztelink.bean.update.data.UserChoice;
import com.talletia.ztelink.reserved.ahal.AhalFactoryBase;
import com.talletia.ztelink.reserved.ahal.base.HttpApiDevUpdate;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.UpdateLastCheckTime;
import com.talletia.ztelink.reserved.ahal.bean.UpdatePackageInfo;
import com.talletia.ztelink.reserved.ahal.bean.UpdatePackageSizeInfo;
import com.talletia.ztelink.reserved.ahal.bean.UpdateSetting;
import com.talletia.ztelink.reserved.ahal.bean.UpdateStatusInfo;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;
import com.talletia.ztelink.reserved.manager.interfaces.UpdateManagerInterface;

public class UpdateManagerImplement implements UpdateManagerInterface {
    private static UpdateManagerImplement instance;

    private UpdateManagerImplement() {
    }

    /**
     * Lazy singleton; synchronized so that two threads making the first call at the same time
     * cannot each create an instance.
     */
    public static synchronized UpdateManagerImplement getInstance() {
        if (instance == null) {
            instance = new UpdateManagerImplement();
        }
        return instance;
    }

    @Override
    public void getUpdateStatus(final CallbackInterface callback) {
        RespHandler<UpdateStatusInfo> handler = new RespHandler<UpdateStatusInfo>(callback) {
            @Override
            public void onSuccess(UpdateStatusInfo result) {
                // Fallback value: if reading the status code throws, the stack trace is printed
                // and the caller still receives UPDATE_IDLE through operateSuccess rather than
                // getting no reply at all.
                UpdateStatusCode code = UpdateStatusCode.UPDATE_IDLE;
                try {
                    code = result.getStatusCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.operateSuccess(code);
            }
        };

        // The module is looked up again on every call and cast to HttpApiDevUpdate; if the factory
        // returned another type for DevUpdate, the cast would throw ClassCastException before any
        // request is sent.
        HttpApiDevUpdate api = (HttpApiDevUpdate) AhalFactoryBase.getInstance()
                .getApiModule(AhalFactoryBase.ApiModule.DevUpdate);
        api.getUpdateStatus(handler);
    }

    @Override
    public void getPackageInfo(final CallbackInterface callback) {
        RespHandler<UpdatePackageInfo> handler = new RespHandler<UpdatePackageInfo>(callback) {
            @Override
            public void onSuccess(UpdatePackageInfo result) {
                PackageInfo info = new PackageInfo();
                // Field-by-field copy from the wire names; no value is checked, so whatever the
                // device reports, including nulls, is passed on as is.
                info.setVersionCode(result.getDm_new_version());
                info.setDescription(result.getDm_description());
                info.setRemindTimes(result.getNewsoftware_remind_times());
                callback.operateSuccess(info);
            }
        };

        HttpApiDevUpdate api = (HttpApiDevUpdate) AhalFactoryBase.getInstance()
                .getApiModule(AhalFactoryBase.ApiModule.DevUpdate);
        api.getPackageInfo(handler);
    }

    @Override
    public void selectOperation(UserChoice option, final CallbackInterface callback) {
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult result) {
                // Only the success flag is wrapped. A request the device rejects still arrives
                // through operateSuccess with a false Result, so callers must inspect the Result
                // and not just which callback method ran.
                callback.operateSuccess(new Result(result.isSuccess()));
            }
        };

        HttpApiDevUpdate api = (HttpApiDevUpdate) AhalFactoryBase.getInstance()
                .getApiModule(AhalFactoryBase.ApiModule.DevUpdate);
        api.selectOperation(option, handler);
    }

    @Override
    public void getDownloadProgress(final CallbackInterface callback) {
        RespHandler<UpdatePackageSizeInfo> handler = new RespHandler<UpdatePackageSizeInfo>(
                callback) {
            @Override
            public void onSuccess(UpdatePackageSizeInfo result) {
                DownloadProgress progress = new DownloadProgress();
                // Raw byte counts are copied without computing a percentage; for example, total
                // 2000 and downloaded 500 reach the caller as those two numbers, and any ratio is
                // left to the caller.
                progress.setTotalSize(result.getPack_total_size());
                progress.setDownloadSize(result.getDownload_size());
                callback.operateSuccess(progress);
            }
        };

        HttpApiDevUpdate api = (HttpApiDevUpdate) AhalFactoryBase.getInstance()
                .getApiModule(AhalFactoryBase.ApiModule.DevUpdate);
        api.getPackageSizeInfo(handler);
    }

    @Override
    public void getAutoUpdateSetting(final CallbackInterface callback) {
        RespHandler<UpdateSetting> handler = new RespHandler<UpdateSetting>(callback) {
            @Override
            public void onSuccess(UpdateSetting result) {
                AutoUpdateSetting option = new AutoUpdateSetting();
                option.setIntervalDay(result.getUpgIntervalDay());
                // The device reports these switches as integers, and only exactly 1 counts as
                // enabled; 0, 2 or any other value maps to false.
                option.setEnableAutoMode(1 == result.getUpgMode());
                option.setEnableUpdateWhenRoam(1 == result.getUpgRoamPermission());
                callback.operateSuccess(option);
            }
        };

        HttpApiDevUpdate api = (HttpApiDevUpdate) AhalFactoryBase.getInstance()
                .getApiModule(AhalFactoryBase.ApiModule.DevUpdate);
        api.getAutoUpdateSetting(handler);
    }

    @Override
    public void setAutoUpdateSetting(AutoUpdateSetting option, final CallbackInterface callback) {
        UpdateSetting setting = new UpdateSetting();
        // Inverse of the read mapping: true is sent as 1 and false as 0, so a setting read,
        // changed and written back keeps its meaning.
        setting.setUpgMode(option.isEnableAutoMode() ? 1 : 0);
        setting.setUpgRoamPermission(option.isEnableUpdateWhenRoam() ? 1 : 0);
        setting.setUpgIntervalDay(option.getIntervalDay());

        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult result) {
                callback.operateSuccess(new Result(result.isSuccess()));
            }
        };

        HttpApiDevUpdate api = (HttpApiDevUpdate) AhalFactoryBase.getInstance()
                .getApiModule(AhalFactoryBase.ApiModule.DevUpdate);
        api.setAutoUpdateSetting(setting, handler);
    }

    @Override
    public void getLastUpdateCheckTime(final CallbackInterface callback) {
        RespHandler<UpdateLastCheckTime> handler = new RespHandler<UpdateLastCheckTime>(callback) {
            @Override
            public void onSuccess(UpdateLastCheckTime result) {
                // The last-check time is passed on as the raw string the device sent, without
                // parsing or formatting.
                String time = result.getDm_last_check_time();
                callback.operateSuccess(time);
            }
        };

        HttpApiDevUpdate api = (HttpApiDevUpdate) AhalFactoryBase.getInstance()
                .getApiModule(AhalFactoryBase.ApiModule.DevUpdate);
        api.getLastUpdateCheckTime(handler);
    }

}
