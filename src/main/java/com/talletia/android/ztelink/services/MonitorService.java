/*
 * Background service that, once started, sends a timer action through SystemUtils every two
 * seconds on a single scheduled thread. When destroyed it shuts the SDK down through SdkManager.
 * When the user removes the app's task it passes NOTIFICATION_CANCEL_ALL to MyNotifications.
 */
package com.talletia.android.ztelink.services;

import android.content.Intent;

import com.talletia.android.ztelink.utils.MyNotifications;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.ztelink.reserved.manager.SdkManager;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MonitorService extends AbstractService {

    private static final String TAG = "MonitorService";

    /**
     * Handle to the repeating tick, checked on each start command so repeated starts do not stack
     * extra schedules.
     */
    private ScheduledFuture<?> mTask;

    /**
     * 需要定时执行的任务
     */
    private void onTimer() {
        SystemUtils.sendIndent(this, MonitorActionConstants.ACT_Service_OnTimer_Task);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // executor comes from AbstractService and is created lazily on the first start command.
        if (executor == null)
            executor = Executors.newSingleThreadScheduledExecutor();
        // A new schedule is made only when no tick is active, so a second onStartCommand while
        // running leaves the existing loop untouched.
        if (mTask == null || mTask.isCancelled() || mTask.isDone()) {
            mTask = executor.scheduleWithFixedDelay(new TimerTask() {
                @Override
                public void run() {
                    onTimer();
                }

            }, 0, 2, TimeUnit.SECONDS);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkManager.getInstance().deinitSdk();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_CANCEL_ALL,  null, null);
    }
}
