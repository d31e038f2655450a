package com.talletia.android.ztelink.business;

import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import com.talletia.android.ztelink.utils.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler of the process: writes the crash into the app's log files through
 * LogUtils (only when disk logging is enabled), then hands the exception to the previous handler.
 */
public class ZtelinkCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ZtelinkCrashHandler";

    private static ZtelinkCrashHandler _instance;

    private Thread.UncaughtExceptionHandler _defaultHandler;

    public static synchronized ZtelinkCrashHandler getInstance() {
        if (_instance == null) {
            _instance = new ZtelinkCrashHandler();
        }
        return _instance;
    }

    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not chain the handler to itself.
        if (current != this) {
            _defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Time time = new Time();
        time.setToNow();
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));

        StringBuffer buffer = new StringBuffer();
        buffer.append(time.format("%Y-%m-%d %H:%M:%S")).append(" thread ").append(thread.getName()).append('\n');
        buffer.append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(" Android ").append(Build.VERSION.RELEASE).append('\n');
        buffer.append(stack).append('\n');

        Log.e(TAG, buffer.toString());
        LogUtils.saveLogToFile(buffer);

        if (_defaultHandler != null) {
            _defaultHandler.uncaughtException(thread, ex);
        }
    }
}
