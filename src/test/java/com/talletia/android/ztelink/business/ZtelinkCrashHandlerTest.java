/*
 * Checks that the app's crash handler writes an uncaught exception to its crash log file before
 * handing it on to the default handler installed earlier. A recording default handler is installed
 * first, ZtelinkCrashHandler.init runs, and the handler now installed is invoked directly. The
 * recording handler reads the log file at the moment it is reached. The JVM-wide default handler
 * and the disk-log switch are restored in finally, so later tests see neither.
 */
package com.talletia.android.ztelink.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.talletia.android.ztelink.component.SysApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZtelinkCrashHandlerTest {
    @Test
    public void crashIsWrittenToTheLogFileBeforeTheDefaultHandlerRuns() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With a plain Application configured, SysApplication is bound to it here rather than by
        // the app's own start.
        SysApplication.refreshInstance(context);
        ApplicationConfiguration.setEnableDiskLog(true);
        // The expected log folder: the app's crash_log folder when external storage is mounted,
        // else the private files directory.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "com.talletia.android.ztelink/crash_log")
                : context.getFilesDir();
        final File log = new File(dir, "crash_" + ApplicationConfiguration.get_currentLogFileSerialNumber() + ".log");
        final List<String> seenByDefault = new ArrayList<String>();
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    // Reading the file here shows whether it was written before delegation. A
                    // missing file records "", so the content assert fails instead of the size
                    // one.
                    seenByDefault.add(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
                } catch (Exception ex) {
                    seenByDefault.add("");
                }
            }
        });
        try {
            ZtelinkCrashHandler.getInstance().init();
            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("crash-4711"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
            ApplicationConfiguration.setEnableDiskLog(false);
        }
        // Exactly one call shows the crash handler passed the exception on once.
        assertEquals(1, seenByDefault.size());
        assertTrue(seenByDefault.get(0).contains("IllegalStateException: crash-4711"));
    }
}
