/*
 * Base for background components driven by two app-internal broadcasts: a periodic timer tick and
 * a Wi-Fi disconnect notice. init registers a receiver for both and then runs initData. On each
 * tick alwaysDo runs, followed by doTimerTask when Wi-Fi is up and the SDK, device info and login
 * are ready; otherwise initData resets the subclass. Subclasses override the empty hooks, and
 * _updating is one static flag shared by all of them.
 */
package com.talletia.android.ztelink.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.talletia.android.ztelink.component.SysApplication;
import com.talletia.ztelink.reserved.manager.SdkManager;

public abstract class BaseBiz {
    public static enum LoadStatus
    {
        notLoad, Loading, Loaded, Operating, Failure
    }

    static boolean _updating;

    protected static boolean isUpdating()
    {
        return _updating;
    }

    protected static void setUpdating(boolean updating)
    {
        _updating = updating;
    }

    protected BaseBiz()
    {
    }

    /**
     * Each call registers a new receiver on the application context, so calling init twice
     * delivers every broadcast twice.
     */
    public void init()
    {
        BroadcastReceiver mReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                doReceiver(context, intent);
            }
        };

        IntentFilter filter = getServiceIntentFilter();
        if (filter != null)
        {
            // From Android O onward the receiver is registered with RECEIVER_NOT_EXPORTED, asking
            // that it not be exported to other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SysApplication.getInstance().getApplicationContext().registerReceiver(mReceiver, filter,Context.RECEIVER_NOT_EXPORTED);
            } else {
                SysApplication.getInstance().getApplicationContext().registerReceiver(mReceiver, filter);
            }
        }

        initData();
    }

    /**
     * Returns true when the action was handled. While the shared updating flag is set, a tick is
     * dropped unless this component reports itself as the polling sender.
     */
    protected boolean doReceiver(Context context, Intent intent)
    {
        String action = intent.getAction();

        switch (action)
        {
            case "HostWifiBiz Disconnected":

                doDisconnected();
                return true;
            case "ACT Service OnTimer Task":

                if (isUpdating()) {
                    if (!isPollingSender())
                    {
                        return false;
                    }
                }

                alwaysDo();

                runTimeTask();

                return true;
            default:

                return false;
        }
    }

    protected IntentFilter getServiceIntentFilter()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACT Service OnTimer Task");
        filter.addAction("HostWifiBiz Disconnected");
        return filter;
    }

    /**
     * A tick that fails the readiness check resets state through initData, so the subclass starts
     * again from scratch once Wi-Fi and login are back.
     */
    private void runTimeTask()
    {
        if (checkOnTimerStatus()) {
            doTimerTask();
        } else {
            initData();
        }
    }

    protected void initData() {
    }

    protected void doTimerTask() {
    }

    protected void alwaysDo() {
    }

    protected void doDisconnected() {
        initData();
    }

    protected boolean isPollingSender() {
        return false;
    }

    /**
     * Without Wi-Fi it runs doOnTimerWithoutWifi and returns false.
     */
    private boolean checkOnTimerStatus() {
        if (HostWifiBiz.getInstance().isWifiConnected()) {
            return checkOnTimerWithWifi();
        }

        doOnTimerWithoutWifi();

        return false;
    }

    protected boolean checkOnTimerWithWifi() {
        return SdkManager.getInstance().isSdkInited() && DeviceBiz.getInstance().isBasicInfoInited()
                && HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isLogined();
    }

    protected void doOnTimerWithoutWifi() {
    }

    protected Context getContext() {
        return SysApplication.getInstance().getApplicationContext();
    }
}
