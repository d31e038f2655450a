/*
 * Handles mobile network selection: reading and setting the preferred network type, reading the
 * selection mode, and the two long-running flows of scanning for networks and manually registering
 * on one. The getters and the setter are single requests on the Network API module. Scanning and
 * registration each send a start request and then poll. A fresh single-thread scheduler asks the
 * device for status two seconds apart until it reports an outcome, a check request fails, or the
 * round limit runs out. Only then is the caller answered, exactly once per flow. Each flow owns
 * its scheduler and counter, so concurrent flows share nothing but the MAX_ROUND starting value.
 */
package com.talletia.ztelink.reserved.manager.impl;

import android.util.Log;

import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.network.data.NetworkDataType;
import com.talletia.ztelink.bean.network.data.NetworkSelectedMode;
import com.talletia.ztelink.bean.network.data.NetworkSelectionType;
import com.talletia.ztelink.reserved.ahal.AhalFactoryBase;
import com.talletia.ztelink.reserved.ahal.base.HttpApiNetwork;
import com.talletia.ztelink.reserved.ahal.bean.CheckSetHandNetwork;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.NetworkType;
import com.talletia.ztelink.reserved.ahal.bean.SearchNetworkResult;
import com.talletia.ztelink.reserved.ahal.bean.SearchNetworkStatus;
import com.talletia.ztelink.reserved.ahal.bean.SelectMode;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;
import com.talletia.ztelink.reserved.manager.interfaces.NetworkWifiManagerInterface;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NetworkManagerImplement implements NetworkWifiManagerInterface {

    private NetworkManagerImplement(){}
    private static NetworkManagerImplement instance;

    /**
     * Creates the single instance on first use, synchronized so concurrent first calls create only
     * one.
     */
    public static synchronized NetworkManagerImplement getInstance(){
        if (instance == null){
            instance = new NetworkManagerImplement();
        }
        return instance;
    }

    @Override
    public void getNetworkSelectionType(CallbackInterface sdkCallback) {
        final CallbackInterface callback = sdkCallback;
        RespHandler<NetworkType> respHandler = new RespHandler<NetworkType>(callback) {
            @Override
            public void onSuccess(NetworkType networkType) {
                callback.operateSuccess(networkType.toNetworkType());
            }
        };
        ((HttpApiNetwork)AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Network)).getSelectedNetworkType(respHandler);
    }

    @Override
    public void setNetworkSelectionType(NetworkSelectionType type, CallbackInterface sdkCallback) {
        final CallbackInterface callback = sdkCallback;
        RespHandler<CommonResult> respHandler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult commonResult) {
                 // Unlike the wifi-station writes, a device-side rejection becomes failure code
                 // -300 instead of a Result(false).
                 if(commonResult.isSuccess()){
                     callback.operateSuccess(new Result(commonResult.isSuccess()));
                 }else{
                     callback.operateFailure(-300);
                 }
            }
        };
        ((HttpApiNetwork)AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Network)).setSelectedNetworkType(type.toStringValue(), respHandler);
    }

    @Override
    public void scanNetwork(CallbackInterface ci) {
        // Starts the scan-then-poll flow. The caller is answered only after the search finishes,
        // times out or fails.
        doStartupScanNetwork(ci);
    }

    @Override
    public void registerNetwork(String code, NetworkDataType type, CallbackInterface ci) {
        // The data type is sent as its string value in the network-priority argument of the manual
        // registration.
        doRegisterScannedNetwork(code, type.toStringValue(), ci);
    }

    /**
     * Poll limit that each poll handler copies when it is created. Because the field is static and
     * not final, a change affects only polls started afterwards. With two seconds between checks,
     * 100 rounds means at least about 200 seconds before a timeout.
     */
    private static int MAX_ROUND = 100;

    @Override
    public void getCurrentNetworkSelectedMode(CallbackInterface sdkCallback) {
        final CallbackInterface callback = sdkCallback;
        RespHandler<SelectMode> respHandler = new RespHandler<SelectMode>(callback) {
            @Override
            public void onSuccess(SelectMode selectMode) {
                callback.operateSuccess(NetworkSelectedMode.fromStringValue(selectMode.getNet_select_mode()));
            }
        };
        ((HttpApiNetwork)AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Network)).getCurrentNetworkSelectedMode(respHandler);
    }

    /**
     * Sends the manual registration with the network code, the priority string and an empty third
     * argument. Only an accepted request starts polling; a rejection answers -300 at once without
     * any poll.
     */
    private void doRegisterScannedNetwork(String code, String netPriority, CallbackInterface sdkHandler){
        final CallbackInterface handler = sdkHandler ;
        RespHandler<CommonResult> respHandler = new RespHandler<CommonResult>(handler) {
            @Override
            public void onSuccess(CommonResult commonResult) {
                if(commonResult.isSuccess()){
                    checkRegisterResult(handler);
                }else{
                    handler.operateFailure(-300);
                }
            }
        };
        ((HttpApiNetwork)AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Network)).setHandNetwork(code, netPriority, "", respHandler);
    }

    private void checkRegisterResult(final CallbackInterface userHandler){
        // Each registration gets its own executor. Every terminal branch below shuts it down,
        // which by default also cancels the pending periodic check, so no thread or task outlives
        // the flow.
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        final RespHandler<CheckSetHandNetwork> innerHandle = new RespHandler<CheckSetHandNetwork>(userHandler) {

            // Per-flow countdown, separate for every registration attempt.
            int currentRound = MAX_ROUND;

            @Override
            public void onSuccess(CheckSetHandNetwork checkSetHandNetwork) {
                // Replies to check requests sent before shutdown can still arrive afterwards.
                // Dropping them here keeps the caller from being answered twice.
                if (executor.isShutdown()) {
                    return;
                }
                Log.i("zxqSdk", "is register success: " + checkSetHandNetwork.isSuccess());
                // Post-decrement means the first 100 replies are examined normally. The 101st sees
                // the counter at 0 and reports ERROR_CODE_TIMEOUT without looking at its content.
                if(currentRound-- <= 0){
                    executor.shutdown();
                    userHandler.operateFailure(RespHandler.ERROR_CODE_TIMEOUT);//register checking time out
                    return;
                }

                // A success report stops polling and answers Result(true), a failure report
                // answers -301, and a reply showing neither leaves polling running for another
                // round.
                if(checkSetHandNetwork.isSuccess()){
                    executor.shutdown();
                    userHandler.operateSuccess(new Result(true));
                }

                if(checkSetHandNetwork.isFailure()){
                    executor.shutdown();
                    userHandler.operateFailure(-301);
                }
            }

            @Override
            public void onFailure(int error) {
                // One failed check request ends the whole flow. The executor is stopped first,
                // then the error goes to the base RespHandler failure path that was built with
                // userHandler.
                if (executor.isShutdown()) {
                    return;
                }
                Log.e("zxqSdk", "failure in check register result");
                executor.shutdown();
                super.onFailure(error);
            }
        };

        // TimerTask serves here only as a Runnable for the executor. Each run sends one check
        // request, and its reply goes to innerHandle.
        TimerTask registerCheckNetworkTask = new TimerTask() {

            @Override
            public void run() {
                ((HttpApiNetwork)AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Network)).checkHandNetwork(innerHandle);
            }
        };

        // The first check runs immediately. Later ones start two seconds after the previous run
        // returns, because the delay is fixed rather than the rate.
        executor.scheduleWithFixedDelay(registerCheckNetworkTask, 0, 2, TimeUnit.SECONDS);
    }

    /**
     * Starts a search. If the device accepts it, completion is polled; if it rejects it, the
     * caller gets -300 without polling.
     */
    private void doStartupScanNetwork(final CallbackInterface userHandler){
        RespHandler<CommonResult> respHandler = new RespHandler<CommonResult>(userHandler) {
            @Override
            public void onSuccess(CommonResult commonResult) {
                if(commonResult.isSuccess()){
                    checkScanFinished(userHandler);
                }else{
                    userHandler.operateFailure(-300);
                }
            }
        };
        ((HttpApiNetwork)AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Network)).scanAroundNetwork(respHandler);

    }

    /**
     * Same polling scheme as checkRegisterResult: its own executor, a countdown from MAX_ROUND,
     * and a late-reply guard. The difference is that a finished search leads to a further request
     * instead of an immediate answer.
     */
    private void checkScanFinished(final CallbackInterface userHandler){
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

        final RespHandler<SearchNetworkStatus> innerHandle = new RespHandler<SearchNetworkStatus>(userHandler) {

            int currentRound = MAX_ROUND;

            @Override
            public void onSuccess(SearchNetworkStatus searchNetworkStatus) {
                if (executor.isShutdown()) {
                    return;
                }
                Log.i("zxqSdk", "is search over: " + searchNetworkStatus.isSearchOver());
                if(currentRound-- <= 0){
                    executor.shutdown();
                    userHandler.operateFailure(RespHandler.ERROR_CODE_TIMEOUT);//scan checking time out
                    return;
                }

                // Polling stops before the results are fetched, so getSearchResult is requested
                // only once even if more replies arrive.
                if(searchNetworkStatus.isSearchOver()){
                    executor.shutdown();
                    getSearchResult(userHandler);
                }
            }

            @Override
            public void onFailure(int error) {
                if (executor.isShutdown()) {
                    return;
                }
                Log.e("zxqSdk", "failure in check scan result");
                executor.shutdown();
                super.onFailure(error);
            }
        };

        TimerTask scanCheckNetworkTask = new TimerTask() {
            @Override
            public void run() {
                ((HttpApiNetwork)AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Network)).checkSearchNetworkStatus(innerHandle);
            }
        };

        executor.scheduleWithFixedDelay(scanCheckNetworkTask, 0, 2, TimeUnit.SECONDS);
    }

    /**
     * Final step of a scan. It fetches the networks the device found and converts them with
     * toScanNetworkResult for the caller.
     */
    private void getSearchResult(final CallbackInterface userHandler){
        RespHandler<SearchNetworkResult> respHandler = new RespHandler<SearchNetworkResult>(userHandler) {
            @Override
            public void onSuccess(SearchNetworkResult searchNetworkResult) {
                userHandler.operateSuccess(searchNetworkResult.toScanNetworkResult());
            }
        };

        ((HttpApiNetwork)AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Network)).getAroundNetwork(respHandler);
    }
}
