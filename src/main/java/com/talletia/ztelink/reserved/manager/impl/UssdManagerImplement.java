/*
 * Runs USSD sessions with the device as chains of asynchronous HttpApiUssd requests. Sending or
 * replying posts the text and then polls the write flag; once the flag reports OK, the response
 * text is fetched and delivered as UssdDataInfo. Cancelling posts a cancel request and then polls
 * the same flag for a cancel-OK state. While the flag reports an operation in progress, a re-poll
 * is scheduled on the shared ussdHandler one second later, and cancelUssdNumber drops every
 * pending re-poll before it sends. All steps report to the one callback, which can receive an
 * operateFailure carrying the flag value for each in-progress poll before the final result
 * arrives.
 */
package com.talletia.ztelink.reserved.manager.impl;

import android.os.Handler;

import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.ussd.UssdDataInfo;
import com.talletia.ztelink.reserved.ahal.base.HttpApiUssd;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.UssdData;
import com.talletia.ztelink.reserved.ahal.bean.UssdFlag;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;
import com.talletia.ztelink.reserved.manager.interfaces.UssdManagerInterface;
import com.talletia.ztelink.reserved.utils.SDKLog;

public class UssdManagerImplement implements UssdManagerInterface {
    private static final String TAG = "UssdManager";
    /**
     * Delay in milliseconds passed to postDelayed between two polls of the flag, so 1000 means one
     * re-poll per second while the device is busy.
     */
    private static final long TIME_OUT_FLAG = 1000;

    private static UssdManagerImplement instance;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs it, so the first
     * getInstance call must come from a thread with a Looper, or construction throws; re-polls
     * then run on that thread.
     */
    private final Handler ussdHandler = new Handler();

    private UssdManagerImplement() {
    }

    public static synchronized UssdManagerImplement getInstance() {
        if (instance == null) {
            instance = new UssdManagerImplement();
        }
        return instance;
    }

    @Override
    public void sendUssdNumber(String number, final CallbackInterface callback) {
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult result) {
                SDKLog.d(TAG, "sendNumber, success: " + result.isSuccess());
                // A successful post only starts the flag polling; a post the device answers with
                // success false is turned into the fixed failure code -900.
                if (result.isSuccess()) {
                    getUssdFlag(callback);
                } else {
                    callback.operateFailure(-900);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                SDKLog.d(TAG, "sendNumber, onFailure: " + errorCode);
                callback.operateFailure(errorCode);
            }
        };
        HttpApiUssd.getInstance().sendUssdNumber(number, handler);
    }

    @Override
    public void replyUssdNumber(String reply, final CallbackInterface callback) {
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult result) {
                SDKLog.d(TAG, "replyNumber, success: " + result.isSuccess());
                if (result.isSuccess()) {
                    getUssdFlag(callback);
                } else {
                    callback.operateFailure(-900);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                SDKLog.d(TAG, "replyNumber, onFailure: " + errorCode);
                callback.operateFailure(errorCode);
            }
        };
        HttpApiUssd.getInstance().replyUssdNumber(reply, handler);
    }

    @Override
    public void cancelUssdNumber(final CallbackInterface callback) {
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult result) {
                SDKLog.d(TAG, "cancelNumber, success: " + result.isSuccess());
                if (result.isSuccess()) {
                    getCancelFlag(callback);
                } else {
                    callback.operateFailure(-900);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                SDKLog.d(TAG, "cancelNumber, onFailure: " + errorCode);
                callback.operateFailure(errorCode);
            }
        };
        // Passing null removes every pending Runnable on this handler, so send or reply polls
        // still waiting to run are stopped before the cancel request goes out and cannot race with
        // the cancel polling.
        ussdHandler.removeCallbacksAndMessages(null);
        HttpApiUssd.getInstance().cancelUssdNumber(handler);
    }

    private void getUssdFlag(final CallbackInterface callback) {
        RespHandler<UssdFlag> handler = new RespHandler<UssdFlag>(callback) {
            @Override
            public void onSuccess(UssdFlag result) {
                SDKLog.d(TAG, "getFlag, flag: " + result.getUssd_write_flag());
                // The flag falls into three cases: still operating (poll again later), OK (fetch
                // the text), or anything else (report the raw flag value as the error code).
                if (result.isUssdOperating()) {
                    // The re-poll goes through the Handler rather than a direct recursive call, so
                    // a long wait adds no stack depth, and it reuses the same callback for the
                    // eventual result.
                    ussdHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SDKLog.d(TAG, "getFlag, post operating");
                            getUssdFlag(callback);
                        }
                    }, TIME_OUT_FLAG);
                    // The in-progress flag is reported at once through operateFailure while the
                    // scheduled poll keeps running, so a caller cannot take this failure as the
                    // end of the session.
                    callback.operateFailure(result.getUssd_write_flag());
                } else if (result.isUssdOk()) {
                    getUssdData(callback);
                } else {
                    callback.operateFailure(result.getUssd_write_flag());
                }
            }

            @Override
            public void onFailure(int errorCode) {
                SDKLog.d(TAG, "getFlag, onFailure: " + errorCode);
                callback.operateFailure(errorCode);
            }
        };
        HttpApiUssd.getInstance().getUssdFlag(handler);
    }

    private void getUssdData(final CallbackInterface callback) {
        RespHandler<UssdData> handler = new RespHandler<UssdData>(callback) {
            @Override
            public void onSuccess(UssdData result) {
                SDKLog.d(TAG, "getData, data: " + result.getUssd_data() + ", enabled: " + result.isReplyEnabled());
                SDKLog.d(TAG, "getData, text: " + result.getData());

                UssdDataInfo info = new UssdDataInfo();
                info.setData(result.getData());
                // The reply-enabled bit tells the caller whether the network expects an answer,
                // which would be sent through replyUssdNumber.
                info.setEnabled(result.isReplyEnabled());
                callback.operateSuccess(info);
            }

            @Override
            public void onFailure(int errorCode) {
                SDKLog.d(TAG, "getData, onFailure: " + errorCode);
                callback.operateFailure(errorCode);
            }
        };
        HttpApiUssd.getInstance().getUssdData(handler);
    }

    private void getCancelFlag(final CallbackInterface callback) {
        // Same polling scheme as getUssdFlag, but here success means the cancel-OK state and no
        // data is fetched afterwards.
        RespHandler<UssdFlag> handler = new RespHandler<UssdFlag>(callback) {
            @Override
            public void onSuccess(UssdFlag result) {
                SDKLog.d(TAG, "getCancel, flag: " + result.getUssd_write_flag());
                if (result.isUssdOperating()) {
                    ussdHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SDKLog.d(TAG, "getCancel, post operating");
                            getCancelFlag(callback);
                        }
                    }, TIME_OUT_FLAG);
                    callback.operateFailure(result.getUssd_write_flag());
                } else if (result.isUssdCancelOk()) {
                    // The Result is built from the same check that selected this branch, so it
                    // carries the cancel-OK outcome.
                    callback.operateSuccess(new Result(result.isUssdCancelOk()));
                } else {
                    callback.operateFailure(result.getUssd_write_flag());
                }
            }

            @Override
            public void onFailure(int errorCode) {
                SDKLog.d(TAG, "getCancel, onFailure: " + errorCode);
                callback.operateFailure(errorCode);
            }
        };
        // Uses the same flag endpoint as the send path; only how the returned flag is interpreted
        // differs.
        HttpApiUssd.getInstance().getUssdFlag(handler);
    }
}
