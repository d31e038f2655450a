package com.talletia.android.ztelink.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Base of the app's started services. The subclass creates the executor; it is stopped with the
 * service, so no timer outlives it.
 */
public abstract class AbstractService extends Service {
    protected ScheduledExecutorService executor;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        super.onDestroy();
    }
}
