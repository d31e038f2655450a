/*
 * Implements the data-connection manager as a lazily created singleton that turns most requests
 * into one asynchronous call on the Data API module from AhalFactoryBase. Each call wraps the
 * caller's CallbackInterface in a RespHandler that converts the response bean into the public
 * result type. Write calls report a successful CommonResult as Result(true) and an unsuccessful
 * one as -300. APN create, delete and set-default each chain three requests: extra settings, then
 * the profile list, then the change, with an index check against the device limits between the
 * second and third. Connect and disconnect send the command, then poll the PPP status on a private
 * scheduled executor until the wanted state, an error or the round limit ends the wait. Traffic
 * limits are converted to the device's calibration units or to a suffixed size string before they
 * are sent.
 */
package com.talletia.ztelink.reserved.manager.impl;

import android.util.Log;

import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.extra.data.SwitchStatus;
import com.talletia.ztelink.bean.ppp.APNConfigItem;
import com.talletia.ztelink.bean.ppp.ApnConfigExtraParameter;
import com.talletia.ztelink.bean.ppp.ApnProfile;
import com.talletia.ztelink.bean.ppp.CableParameters;
import com.talletia.ztelink.bean.ppp.ConnectionMode;
import com.talletia.ztelink.bean.ppp.TrafficAlertInformation;
import com.talletia.ztelink.bean.ppp.data.CpeMode;
import com.talletia.ztelink.bean.ppp.data.LocalDataSwitchState;
import com.talletia.ztelink.bean.ppp.data.PdpType;
import com.talletia.ztelink.bean.ppp.data.TrafficLimitType;
import com.talletia.ztelink.reserved.ahal.AhalFactoryBase;
import com.talletia.ztelink.reserved.ahal.base.HttpApiData;
import com.talletia.ztelink.reserved.ahal.bean.APNVersion;
import com.talletia.ztelink.reserved.ahal.bean.ApnExtraConfig;
import com.talletia.ztelink.reserved.ahal.bean.ApnItem;
import com.talletia.ztelink.reserved.ahal.bean.ApnSetting;
import com.talletia.ztelink.reserved.ahal.bean.CalibrateUnit;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.ConnectionMode_get;
import com.talletia.ztelink.reserved.ahal.bean.ConnectionMode_set;
import com.talletia.ztelink.reserved.ahal.bean.CpeOpMode;
import com.talletia.ztelink.reserved.ahal.bean.CpePppoeParams;
import com.talletia.ztelink.reserved.ahal.bean.DailyFlowList;
import com.talletia.ztelink.reserved.ahal.bean.DataRoamSwitch;
import com.talletia.ztelink.reserved.ahal.bean.DataSwitchState;
import com.talletia.ztelink.reserved.ahal.bean.MobileDataSwitch;
import com.talletia.ztelink.reserved.ahal.bean.PPPStatus;
import com.talletia.ztelink.reserved.ahal.bean.TrafficInfo;
import com.talletia.ztelink.reserved.ahal.web60.HttpApiDataWeb60;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;
import com.talletia.ztelink.reserved.manager.interfaces.PppManagerInterface;
import com.talletia.ztelink.reserved.utils.SDKLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PppManagerImplement implements PppManagerInterface {

    /**
     * Round limit shared by every connect and disconnect poll; each poll handler copies it into
     * its own counter when it is created, so changing it affects only polls started afterwards.
     */
    private static int MAX_ROUND = 10;
    /**
     * Seconds between the end of one polling run and the start of the next, as
     * scheduleWithFixedDelay uses it; the first run has no delay.
     */
    private static int CHECK_INTERVAL = 2;

    private static PppManagerImplement instance;

    /**
     * Lazily creates the single instance; synchronized so two concurrent first calls cannot each
     * create one. Every operation builds its own handlers, so the instance carries no per-request
     * state.
     */
    public static synchronized PppManagerImplement getInstance() {
        if (instance == null) {
            instance = new PppManagerImplement();
        }
        return instance;
    }


    private PppManagerImplement() {

    }

    /**
     * Sends the connect command and, only if the device accepts it, waits for the PPP link to
     * report connected before the caller hears success; see doConnectNetwork and checkConnected.
     */
    @Override
    public void connect(CallbackInterface callback) {
        doConnectNetwork(callback);
    }

    /**
     * Sends the disconnect command, then polls until the link no longer reports connected; see
     * checkDisconnected.
     */
    @Override
    public void disconnect(CallbackInterface callback) {
        doDisconnectNetwork(callback);
    }

    @Override
    public void getPppStatus(final CallbackInterface callback) {
        RespHandler<PPPStatus> handle = new RespHandler<PPPStatus>(callback) {
            @Override
            public void onSuccess(PPPStatus entity) {
                // Hands the caller the raw ppp_status value from the response rather than a
                // Result.
                callback.operateSuccess(entity.getPpp_status());
            }
        };
        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.getPppConnectionStatus(handle);
    }

    @Override
    public void setDialMode(ConnectionMode mode, final CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    // A refused change never produces Result(false); it always arrives as failure
                    // code -300, so the success Result is always true.
                    callback.operateFailure(-300);
                }
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        // The public mode is wrapped in ConnectionMode_set, the request form the Data module
        // takes.
        api.setDialMode(new ConnectionMode_set(mode), handle);
    }

    @Override
    public void getDialMode(final CallbackInterface callback) {
        RespHandler<ConnectionMode_get> handle = new RespHandler<ConnectionMode_get>(callback) {
            @Override
            public void onSuccess(ConnectionMode_get entity) {
                // The device reply is turned back into the public ConnectionMode before it reaches
                // the caller.
                callback.operateSuccess(entity.toConnectionMode());
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.getDialMode(handle);
    }

    @Override
    public void getLocalDataSwitchState(final CallbackInterface callback) {
        RespHandler<DataSwitchState> handle = new RespHandler<DataSwitchState>(callback) {
            @Override
            public void onSuccess(DataSwitchState entity) {
                callback.operateSuccess(entity.toLocalDataSwitchState());
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.getDataSwitchState(handle);
    }

    @Override
    public void setLocalDataSwitchState(LocalDataSwitchState state, final CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    callback.operateFailure(-300);
                }
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        // The state travels to the device as the integer that LocalDataSwitchState.toIntegerValue
        // yields.
        api.setDataSwitchState(LocalDataSwitchState.toIntegerValue(state), handle);
    }





    @Override
    public void getMobileDataSwitch(final CallbackInterface callback) {
        RespHandler<MobileDataSwitch> handle = new RespHandler<MobileDataSwitch>(callback) {
            @Override
            public void onSuccess(MobileDataSwitch entity) {
                callback.operateSuccess(entity.getMobile_data_switch());
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.getMobileDataSwitch(handle);
    }

    @Override
    public void setMobileDataSwitch(SwitchStatus status, final CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    callback.operateFailure(-300);
                }
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        // The status is passed on after a round trip through its string form with
        // SwitchStatus.fromStringValue.
        api.setMobileDataSwitch(SwitchStatus.fromStringValue(status.toStringValue()), handle);
    }




    @Override
    public void getDataRoamSwitch(final CallbackInterface callback) {
        RespHandler<DataRoamSwitch> handle = new RespHandler<DataRoamSwitch>(callback) {
            @Override
            public void onSuccess(DataRoamSwitch entity) {
                callback.operateSuccess(entity.toDataRoamSwitchStatus());
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.getDataRoamSwitch(handle);
    }

    @Override
    public void setDataRoamSwitch(SwitchStatus status, final CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    callback.operateFailure(-300);
                }
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        // Same string round trip as for the mobile data switch before the roaming request is sent.
        api.setDataRoamSwitch(SwitchStatus.fromStringValue(status.toStringValue()), handle);
    }




    @Override
    public void getApnExtraSettings(final CallbackInterface callback) {
        RespHandler<ApnExtraConfig> handle = new RespHandler<ApnExtraConfig>(callback) {
            @Override
            public void onSuccess(ApnExtraConfig entity) {
                // The extra settings carry the APN size limits, maximum and default count, that
                // the index checks further down rely on.
                callback.operateSuccess(entity.toApnConfigExtraParameter());
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.getApnExtraSettings(handle);
    }

    @Override
    public void createApn(APNConfigItem apnConfigItem, CallbackInterface callback) {
        // Runs the three-step chain in doCheckCreateApn; an index of -1 asks for a new slot placed
        // after the existing manual profiles.
        doCheckCreateApn(apnConfigItem, callback);
    }

    @Override
    public void updateApn(APNConfigItem apnConfigItem, CallbackInterface callback) {
        // Uses exactly the create path, so an existing non-negative index is sent as-is to
        // addOrEditAPN and -1 still appends.
        createApn(apnConfigItem, callback);
    }

    @Override
    public void setManualDefaultApn(int apnConfigIndex, PdpType pdpType, CallbackInterface callback) {
        // Only a range check on the index runs before the set-default request; see
        // validApnConfigIndexWhenSetDefault.
        doCheckSetManualApn(apnConfigIndex, pdpType, callback);
    }

    @Override
    public void setAutoDefaultApn(final CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    callback.operateFailure(-300);
                }
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.setAutoDefaultApn(handle);
    }

    @Override
    public void deleteApn(int apnConfigIndex, CallbackInterface callback) {
        // The index is checked against the device limits before any delete request is sent; see
        // doCheckDeleteApn.
        doCheckDeleteApn(apnConfigIndex, callback);
    }

    @Override
    public void getApnProfileInfo(CallbackInterface callback) {
        // Reads the extra settings first and only then the profile list; see doGetApnConfigInfo.
        doGetApnConfigInfo(callback);
    }


    @Override
    public void getAPNVersion(final CallbackInterface callback) {
        RespHandler<APNVersion> handle = new RespHandler<APNVersion>(callback) {
            @Override
            public void onSuccess(APNVersion entity) {
                callback.operateSuccess(entity.toAPNVer());
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.getAPNVersion(handle);
    }

    @Override
    public void saveAndSetDefaultAPNOneShot(APNConfigItem apnConfigItem, final CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    callback.operateFailure(-300);
                }
            }
        };

        // A non-zero validate() result stops here with -14 and no request; unlike createApn, no
        // index check against the device limits is made on this path.
        int validateResult = apnConfigItem.validate();
        if (validateResult == 0) {
            HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
            api.saveAndSetDefaultAPNOneShot(new ApnItem(apnConfigItem), handle);
        } else {
            callback.operateFailure(-14);
        }

    }

    @Override
    public void setManualDefaultApnOneShot(int autoApnConfigIndex, PdpType pdpType, final CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    callback.operateFailure(-300);
                }
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        // Unlike setManualDefaultApn, nothing is checked first; index and PDP type go straight to
        // the device.
        api.setManualDefaultApnOneShot(autoApnConfigIndex, pdpType, handle);

    }


    @Override
    public void getDataTrafficInfo(final CallbackInterface callback) {
        RespHandler<TrafficInfo> handle = new RespHandler<TrafficInfo>(callback) {
            @Override
            public void onSuccess(TrafficInfo entity) {
                callback.operateSuccess(entity.toDataTrafficInfo());
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.readTrafficInformation(handle);
    }

    @Override
    public void getCalibrateUnit(final CallbackInterface callback) {
        RespHandler<CalibrateUnit> handle = new RespHandler<CalibrateUnit>(callback) {
            @Override
            public void onSuccess(CalibrateUnit entity) {
                // The CalibrateUnit bean itself is delivered, without conversion.
                callback.operateSuccess(entity);
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.getCalibrateUnit(handle);
    }

    @Override
    public void setDataUsageInfo(TrafficLimitType type, float timeLimitAmount, float dataLimitAmount, CallbackInterface callback) {
        // The amounts can only be converted once the device's calibration units are known, so the
        // units are fetched first and conversion and write happen in that callback; the log line
        // runs once the fetch has been requested, not after it completes.
        doGetCalibrateUnit(type.toStringValue(), timeLimitAmount, dataLimitAmount, callback);
        SDKLog.v("traffic_test", "setDataUsageInfo:" + dataLimitAmount + " " + timeLimitAmount);
    }

    @Override
    public void setTrafficAlertInfo(TrafficAlertInformation information, final CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    callback.operateFailure(-300);
                }
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        // The switch goes as 1 or 0 and the size as a string shaped by the unit; for example a
        // DATA limit of 1536 is sent as "1.50_1024".
        api.setTrafficAlertInfo(information.getTrafficLimitSwitch() ? 1 : 0,
                information.getTrafficLimitUnit().toStringValue(),
                getTrafficStringByUnit(information.getTrafficLimitSize(), information.getTrafficLimitUnit()),
                information.getTrafficLimitPercent(),
                information.getTrafficClearDate(),
                information.getTrafficClearSwitch(),
                handle);
        SDKLog.v("traffic_test", "setTrafficAlertInfo():" + information.getTrafficLimitSize() + " " + information.getTrafficLimitPercent());
    }

    @Override
    public void clearTrafficStatisticInfo(final CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    callback.operateFailure(-300);
                }
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        // The scope string "all" is passed, clearing every statistic the device keeps under that
        // call.
        api.clearTrafficAlertInfo("all", handle);
    }


    @Override
    public void getDailyFlowList(final CallbackInterface callback) {
        RespHandler<DailyFlowList> handle = new RespHandler<DailyFlowList>(callback) {
            @Override
            public void onSuccess(DailyFlowList entity) {
                callback.operateSuccess(entity.toDailyFlowTrafficInfo());
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.getDailyFlowInformation(handle);
    }




    @Override
    public void getCpeConnectionMode(final CallbackInterface callback) {
        RespHandler<CpeOpMode> handle = new RespHandler<CpeOpMode>(callback) {
            @Override
            public void onSuccess(CpeOpMode entity) {
                // The device operation mode is converted to the public router connection mode
                // before delivery.
                callback.operateSuccess(entity.toRouterConnectionMode());
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.getCpeOperationMode(handle);
    }

    @Override
    public void getCpeCableParameter(final CallbackInterface callback) {
        RespHandler<CpePppoeParams> handle = new RespHandler<CpePppoeParams>(callback) {
            @Override
            public void onSuccess(CpePppoeParams entity) {
                callback.operateSuccess(entity.toPppoeParameters());
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.getCpePppoeParams(handle);
    }

    @Override
    public void setCpeConnectionMode(CpeMode mode, final CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    callback.operateFailure(-300);
                }
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        // Null or unmapped modes reach the device as PPP; see toOpmsWanMode.
        api.setCpeOperationMode(toOpmsWanMode(mode), handle);
    }

    @Override
    public void setCpePppoeModeAndParameter(CableParameters.CpePppoeParam parameters, final CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    callback.operateFailure(-300);
                }
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.setCpePppoeModeParamters(parameters, handle);
    }

    @Override
    public void setCpeStaticModeAndParameter(CableParameters.CpeStaticParam parameters, final CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    callback.operateFailure(-300);
                }
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.setCpeStaticMode(parameters, handle);
    }


    @Override
    public void setCpeDhcpMode(final CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    callback.operateFailure(-300);
                }
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.setCpeDhcpMode(handle);
    }












    /**
     * Starts from PPP and overrides it per mode: CABLE to PPPOE, WIRELESS to PPP, BRIDGE to
     * BRIDGE, AUTO and AUTOWIRELESS both to AUTO.
     */
    private HttpApiData.OPMS_WAN_MODE toOpmsWanMode(CpeMode mode) {
        HttpApiData.OPMS_WAN_MODE opmsWanMode = HttpApiData.OPMS_WAN_MODE.PPP;
        if(mode != null) {
            switch (mode) {
                case CABLE:
                    opmsWanMode = HttpApiData.OPMS_WAN_MODE.PPPOE;
                    break;
                case WIRELESS:
                    opmsWanMode = HttpApiData.OPMS_WAN_MODE.PPP;
                    break;
                case BRIDGE:
                    opmsWanMode = HttpApiData.OPMS_WAN_MODE.BRIDGE;
                    break;
                case AUTO:
                case AUTOWIRELESS:
                    opmsWanMode = HttpApiData.OPMS_WAN_MODE.AUTO;
                    break;
                // Any other CpeMode value keeps the PPP starting value.
                default:
                    break;
            }
        }
        return opmsWanMode;
    }




    /**
     * Issues the profile-list request from inside the extra-settings success handler, so it is
     * only sent once the first reply has come back successfully; the extra settings themselves are
     * not read on this path.
     */
    private static void doGetApnConfigInfo(final CallbackInterface userHandler) {
        RespHandler<ApnExtraConfig> preExtraInfoHandler = new RespHandler<ApnExtraConfig>(userHandler) {
            @Override
            public void onSuccess(final ApnExtraConfig apnExtraConfig) {
                RespHandler<ApnSetting> apnSettingHandler = new RespHandler<ApnSetting>(userHandler){
                    @Override
                    public void onSuccess(ApnSetting entity) {
                        userHandler.operateSuccess(entity.toApnConfigInformation());
                    }
                };

                HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
                // Index 0 is the argument every profile-list request in this class passes.
                api.getApnSettings(0, apnSettingHandler);
            }
        };
        doCheckAPNPreCondition(preExtraInfoHandler);
    }


    /**
     * First step of the four chained APN operations: the handler given here starts the next
     * request from its onSuccess, so nothing further happens unless the extra settings arrive.
     */
    private static void doCheckAPNPreCondition(RespHandler<ApnExtraConfig> handler) {
        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.getApnExtraSettings(handler);
    }


    /**
     * Returns either a usable index or a negative error code. With maxApnSize 10, defaultApnSize 2
     * and three manual profiles: 10 or -5 gives -302, 1 gives -303, 5 gives 5, and -1 gives 3.
     */
    private static int validApnConfigIndex(ApnProfile manualApnProfile, ApnConfigExtraParameter parameter, int index) {
        int maxApnSize = parameter.getMaxApnSize();
        int defaultApnSize = parameter.getDefaultApnSize();
        int manualSize = manualApnProfile.getApnManualProfileList().size();

        int outIndex = index;
        // 检查index是否合法
        if (index < -1 || index >= maxApnSize) {
            // Anything below -1 or at or past maxApnSize is out of range.
            outIndex = -302;
        } else if (outIndex >= 0 && outIndex < defaultApnSize) {
            // Positions below defaultApnSize belong to the built-in profiles and are refused;
            // outIndex still equals index at this point.
            outIndex =  -303;
        } else if (index == -1) {
            // 说明是新增配置
            // 判断配置数量是否达到上限
            if (manualSize + 1 > maxApnSize) {
                // The manual count plus the new profile is compared with maxApnSize; with ten
                // manual profiles and a maximum of ten the add is refused with -302.
                outIndex =  -302;
            } else {
                // A new profile takes the position right after the existing manual ones, e.g. 3
                // when three exist.
                outIndex = manualSize;
            }
        }
        return outIndex;
    }


    // 用于在设置用户指定的APN配置为默认配置的情况下，校验用户输入的APN配置是否合法
    private static int validApnConfigIndexWhenSetDefault(ApnProfile manualApnProfile, ApnConfigExtraParameter parameter, int index) {
        // Only the range -1 to maxApnSize-1 is checked, so unlike validApnConfigIndex a
        // default-profile index passes; the result is 0 on success, never the index itself, which
        // callers must not use as a position.
        int maxApnSize = parameter.getMaxApnSize();
        int outIndex = 0;
        // 检查index是否合法
        if (index < -1 || index >= maxApnSize) {
            outIndex = -302;
        }
        return outIndex;
    }












    /**
     * Last step of the create chain; validate() still runs on the clone, so a bad item fails with
     * -14 even after the index passed.
     */
    private static void doCreateApn(APNConfigItem apnConfigItem, final CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    callback.operateFailure(-300);
                }
            }
        };

        int validateResult = apnConfigItem.validate();
        if (validateResult == 0) {
            HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
            // The public item is converted to ApnItem, the request form addOrEditAPN takes.
            api.addOrEditAPN(new ApnItem(apnConfigItem), handle);
        } else {
            callback.operateFailure(-14);
        }
    }

    // 在创建APN配置前，先获取已存在的配置
    private static void doCheckCreateApn(final APNConfigItem apnConfig, final CallbackInterface userHandler) {

        // 获取前置条件：设备最大可配置数量
        RespHandler<ApnExtraConfig> preExtraInfoHandler = new RespHandler<ApnExtraConfig>(userHandler) {
            // Runs once the extra settings arrive and keeps them in scope for the index check in
            // the next step.
            @Override
            public void onSuccess(final ApnExtraConfig apnExtraConfig) {
                // 调用前获取手动配置，判断配置数量是否达到上限
                RespHandler<ApnSetting> apnSettingHandler = new RespHandler<ApnSetting>(userHandler){
                    @Override
                    public void onSuccess(ApnSetting entity) {
                        // 执行成功
                        int index;
                        // The index is stored as a string; a non-numeric value becomes -2, which
                        // validApnConfigIndex refuses with -302 since it lies below -1.
                        try {
                            index = Integer.parseInt(apnConfig.getIndex());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            index = -2;
                        }
                        // 获取到合法的index
                        int newIndex = validApnConfigIndex(entity.toApnConfigInformation(), apnExtraConfig.toApnConfigExtraParameter(), index);
                        // 如果返回的是负数，则说明index不合法，返回错误即可
                        if(newIndex < 0) {
                            // The negative check result is itself the error code the caller
                            // receives.
                            userHandler.operateFailure(newIndex);
                            return;
                        }
                        // index合法
                        APNConfigItem clone = (APNConfigItem)apnConfig.clone();
                        // The resolved index, e.g. "3" for a new profile after three manual ones,
                        // is written onto the object clone() returned rather than onto apnConfig.
                        clone.setIndex(String.valueOf(newIndex));

                        doCreateApn(clone, userHandler);
                    }
                };
                // 执行真正的获取操作，获取 APNConfigInformation
                HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
                // Profile list needed for the manual count that decides whether a new slot is
                // free.
                api.getApnSettings(0, apnSettingHandler);
            }
        };
        doCheckAPNPreCondition(preExtraInfoHandler);
    }







    /**
     * Same chain as creation, with the index check gating a delete request instead of an add.
     */
    private static void doCheckDeleteApn(final int apnConfigIndex, final CallbackInterface userHandler) {

        // 获取前置条件：设备最大可配置数量
        RespHandler<ApnExtraConfig> preExtraInfoHandler = new RespHandler<ApnExtraConfig>(userHandler) {
            @Override
            public void onSuccess(final ApnExtraConfig apnExtraConfig) {
                // 调用前获取手动配置，判断删除的index是否合法
                RespHandler<ApnSetting> apnSettingHandler = new RespHandler<ApnSetting>(userHandler){
                    // The check only decides whether deletion goes ahead; doDeleteApn receives the
                    // caller's apnConfigIndex, not the value the check returned.
                    @Override
                    public void onSuccess(ApnSetting entity) {
                        // 执行成功
                        // 获取到合法的index
                        int newIndex = validApnConfigIndex(entity.toApnConfigInformation(), apnExtraConfig.toApnConfigExtraParameter(), apnConfigIndex);
                        // 如果返回的是负数，则说明index不合法，返回错误即可
                        if(newIndex < 0) {
                            userHandler.operateFailure(newIndex);
                            return;
                        }
                        // index合法
                        doDeleteApn(apnConfigIndex, userHandler);
                    }
                };
                // 执行真正的获取操作，获取 APNConfigInformation
                HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
                api.getApnSettings(0, apnSettingHandler);
            }
        };
        doCheckAPNPreCondition(preExtraInfoHandler);
    }




    /**
     * Final delete request; device refusal is reported as -300.
     */
    private static void doDeleteApn(int apnConfigIndex, final CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    callback.operateFailure(-300);
                }
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.deleteApn(apnConfigIndex, handle);
    }




    /**
     * Same chain again, but with the lighter range check meant for choosing a default profile.
     */
    private static void doCheckSetManualApn(final int apnConfigIndex, final PdpType pdpType, final CallbackInterface userHandler) {

        // 获取前置条件：设备最大可配置数量
        RespHandler<ApnExtraConfig> preExtraInfoHandler = new RespHandler<ApnExtraConfig>(userHandler) {
            @Override
            public void onSuccess(final ApnExtraConfig apnExtraConfig) {
                // 调用前获取手动配置，判断设置的index是否合法
                RespHandler<ApnSetting> apnSettingHandler = new RespHandler<ApnSetting>(userHandler){
                    // A negative result here can only be -302, the one code the set-default check
                    // produces.
                    @Override
                    public void onSuccess(ApnSetting entity) {
                        // 执行成功
                        // 此处调用设置默认专用的index合法性验证
                        int newIndex = validApnConfigIndexWhenSetDefault(entity.toApnConfigInformation(), apnExtraConfig.toApnConfigExtraParameter(), apnConfigIndex);
                        // 如果返回的是负数，则说明index不合法，返回错误即可
                        if(newIndex < 0) {
                            userHandler.operateFailure(newIndex);
                            return;
                        }
                        // index合法
                        doSetManualApn(apnConfigIndex, pdpType, userHandler);
                    }
                };
                // 执行真正的获取操作，获取 APNConfigInformation
                HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
                api.getApnSettings(0, apnSettingHandler);
            }
        };
        doCheckAPNPreCondition(preExtraInfoHandler);
    }


    /**
     * Final set-default request with the caller's index and PDP type.
     */
    private static void doSetManualApn(final int apnConfigIndex, final PdpType pdpType, final CallbackInterface userHandler) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(userHandler) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    userHandler.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    userHandler.operateFailure(-300);
                }
            }
        };

        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.setManualDefaultApn(apnConfigIndex, pdpType, handle);
    }


    /**
     * Polling only starts after the device accepts the disconnect command; a refusal ends the call
     * with -300.
     */
    private static void doDisconnectNetwork(final CallbackInterface userHandler) {
        // 调用断开网络能力， 断开网络
        RespHandler<CommonResult> disconnectHandle = new RespHandler<CommonResult>(userHandler) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    // With a null callback the command is still sent, but neither polling nor the
                    // failure report happens.
                    if(userHandler != null) {
                        checkDisconnected(userHandler);
                    }
                } else {
                    if(userHandler != null) {
                        userHandler.operateFailure(-300);
                    }
                }
            }
        };
        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.disconnect(disconnectHandle);
    }


    /**
     * Mirror of doDisconnectNetwork: an accepted connect starts checkConnected, a refused one
     * reports -300.
     */
    private static void doConnectNetwork(final CallbackInterface userHandler) {
        // 调用连接网络能力
        RespHandler<CommonResult> connectHandle = new RespHandler<CommonResult>(userHandler) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    if(userHandler != null) {
                        checkConnected(userHandler);
                    }
                } else {
                    if(userHandler != null) {
                        userHandler.operateFailure(-300);
                    }
                }
            }
        };
        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        api.connect(connectHandle);
    }

    private static void checkConnected(final CallbackInterface userHandler) {
        // A new single-thread executor per call gives each wait its own timer, and shutting it
        // down ends only that wait.
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

        RespHandler<PPPStatus> innerHandle = new RespHandler<PPPStatus>(userHandler) {
            // Counts down once per status response. Starting from 10, the post-decrement lets ten
            // responses be examined; the eleventh sees 0 and reports ERROR_CODE_TIMEOUT.
            int currentRound = MAX_ROUND;
            @Override
            public synchronized void onSuccess(PPPStatus entity) {
                Log.i("zxqSdk", "con ppp_status " + entity.getPpp_status());
                // Responses that arrive after the wait has ended are dropped here.
                if (executor.isShutdown()) {
                    return;
                }
                if(currentRound-- <= 0) {
                    // Shutting down before calling back also stops further scheduled status
                    // queries.
                    executor.shutdown();
                    userHandler.operateFailure(RespHandler.ERROR_CODE_TIMEOUT);
                    return;
                }

                // A status that is not yet connected leaves the executor running, so the next poll
                // checks again.
                if(entity.getPpp_status().isConnected()) {
                    executor.shutdown();
                    userHandler.operateSuccess(new Result(true));
                }
            }

            @Override
            public synchronized void onFailure(int errCode) {
                Log.e("zxqSdk", "failure in get ppp status");
                if (executor.isShutdown()) {
                    return;
                }
                executor.shutdown();
                userHandler.operateFailure(errCode);
            }
        };

        // Delay 0 sends the first status query immediately; later ones follow CHECK_INTERVAL
        // seconds after the previous run returns.
        executor.scheduleWithFixedDelay(new TimerTask() {
            @Override
            public void run() {
                HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
                api.getPppConnectionStatus(innerHandle);
            }
        }, 0, CHECK_INTERVAL, TimeUnit.SECONDS);
    }

    /**
     * Same polling scheme as checkConnected, but success means the status no longer reports
     * connected.
     */
    private static void checkDisconnected(final CallbackInterface userHandler) {
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

        RespHandler<PPPStatus> innerHandle = new RespHandler<PPPStatus>(userHandler) {
            // Per-wait countdown copied from MAX_ROUND when this handler is built.
            int currentRound = MAX_ROUND;
            @Override
            public void onSuccess(PPPStatus entity) {
                if (executor.isShutdown()) {
                    return;
                }
                Log.i("zxqSdk", "dis ppp_status " + entity.getPpp_status());
                // Pre-decrement: from 10, the tenth response reaches 0 and times out, so at most
                // nine responses are examined for the disconnected state.
                if(--currentRound <= 0) {
                    executor.shutdown();
                    userHandler.operateFailure(RespHandler.ERROR_CODE_TIMEOUT);
                    return;
                }

                // Success once isConnected() is false; a still-connected status waits for the next
                // poll.
                if(!entity.getPpp_status().isConnected()) {
                    executor.shutdown();
                    userHandler.operateSuccess(new Result(true));
                }
            }

            @Override
            public void onFailure(int errCode) {
                // Late errors after the wait has ended are ignored, like late successes.
                if (executor.isShutdown()) {
                    return;
                }
                Log.e("zxqSdk", "failure in get ppp status");
                executor.shutdown();
                userHandler.operateFailure(errCode);
            }
        };

        // Polling starts at once and repeats every CHECK_INTERVAL seconds until one of the
        // handlers shuts the executor down.
        executor.scheduleWithFixedDelay(new TimerTask() {
            @Override
            public void run() {
                HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
                api.getPppConnectionStatus(innerHandle);
            }
        }, 0, CHECK_INTERVAL, TimeUnit.SECONDS);
    }











    /**
     * Reads the calibration units through the HttpApiDataWeb60 singleton directly rather than
     * through the factory's Data module, then passes them to doSetDataUsageInfo together with the
     * caller's amounts.
     */
    private static void doGetCalibrateUnit(final String unit, final float timeLimitAmount, final float dataLimitAmount, final CallbackInterface callback) {
        RespHandler<CalibrateUnit> handle = new RespHandler<CalibrateUnit>(callback) {
            @Override
            public void onSuccess(CalibrateUnit entity) {
                String calibration_data_unit = entity.getCalibration_data_unit();
                String calibration_time_unit = entity.getCalibration_time_unit();
                SDKLog.v("traffic_test", "doGetCalibrateUnit:" + calibration_data_unit + " " + calibration_time_unit);
                // The data unit comes before the time unit here, matching doSetDataUsageInfo's
                // parameter order.
                doSetDataUsageInfo(unit, timeLimitAmount, dataLimitAmount, calibration_data_unit, calibration_time_unit, callback);
            }
        };
        HttpApiDataWeb60.getInstance().getCalibrateUnit(handle);
    }


    /**
     * Converts both amounts into the device's calibration units and sends them together.
     */
    private static void doSetDataUsageInfo(String unitType, float timeLimitAmount, float dataLimitAmount, String dataLimitUnit, String timeLimitUnit, CallbackInterface callback) {
        RespHandler<CommonResult> handle = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult entity) {
                if(entity.isSuccess()) {
                    callback.operateSuccess(new Result(entity.isSuccess()));
                } else {
                    callback.operateFailure(-300);
                }
            }
        };

        final long  dataUsageDelta;
        // Only a device data unit of "B" triggers scaling, treating the amount as megabytes: 1.5
        // becomes 1.5 × 1048576 = 1572864. Any other unit keeps the amount with its fraction cut
        // off, so 1.9 becomes 1.
        if ("B".equalsIgnoreCase(dataLimitUnit)) {
            /** 1 MB = 1024 * 1024 B */
            dataUsageDelta = Math.round(dataLimitAmount * ((double)(1024 * 1024) * 1.0f));
        } else {
            dataUsageDelta = (long) dataLimitAmount;
        }


        final int timeUsageDelta;
        // Likewise a time unit of "s" treats the amount as hours, so 1.5 becomes 5400; any other
        // unit drops the fraction, so 2.7 becomes 2.
        if ("s".equalsIgnoreCase(timeLimitUnit)) {
            /** 1 h = 3600 s */
            timeUsageDelta = Math.round(timeLimitAmount * ((float) (60) * 60));
        } else {
            timeUsageDelta = (int) timeLimitAmount;
        }

        SDKLog.v("traffic_test", "doSetDataUsageInfo:" + unitType + " " + timeUsageDelta + " " + dataUsageDelta);
        HttpApiData api = (HttpApiData) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Data);
        // unitType is the caller's TrafficLimitType string; both deltas are sent on every call,
        // whichever type is chosen.
        api.setUsedTrafficInfo(unitType, timeUsageDelta, dataUsageDelta, handle);
    }




    /**
     * DATA limits get the scaled, suffixed form; any other type, null included, is formatted as a
     * plain two-decimal number.
     */
    private static String getTrafficStringByUnit(float size, TrafficLimitType limitType){
        String trafficSizeStr;
        if (limitType == TrafficLimitType.DATA){
            trafficSizeStr = getDataString(size);
        }else {
            trafficSizeStr = getTimeString(size);
        }
        return trafficSizeStr;
    }

    // 返回格式：两位小数的数值加上单位倍数后缀，如 "1.50_1024"
    private static String getDataString(float size){
        // Picks the largest of three scales the size reaches and appends that scale's factor, so
        // the device can rebuild the raw size by multiplying.
        String frontStr;
        String tailStr;
        // KB flag
        if (size<1024) {
            // Below 1024 the value stays as it is with suffix "_1", e.g. 500 gives "500.00_1".
            frontStr = roundToTwoDecimalNumber(size);
            tailStr = "_1";
        } else if (size<1024*1024) {
            // MB
            frontStr = roundToTwoDecimalNumber(size/1024f);
            // From 1024 to just under 1048576 it is divided by 1024, e.g. 1536 gives "1.50_1024".
            tailStr = "_1024";
        } else {
            // GB
            frontStr = roundToTwoDecimalNumber(size/1048576f);//1048576=1024*1024
            // From 1048576 up it is divided by 1048576, e.g. 2097152 gives "2.00_1048576".
            tailStr = "_1048576";
        }
        return frontStr.concat(tailStr);
    }


    /**
     * Time limits carry no suffix; only the two-decimal rounding is applied.
     */
    private static String getTimeString(float size){
        return roundToTwoDecimalNumber(size);
    }


    /**
     * Locale.US symbols keep the decimal separator a dot whatever the device locale. The "#.00"
     * pattern always prints two decimals but omits a zero integer part, so 0.5 gives ".50", and
     * DecimalFormat's default HALF_EVEN rounding applies to the third decimal.
     */
    private static String roundToTwoDecimalNumber(double d){
        DecimalFormat format = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        return format.format(d);
    }

}
