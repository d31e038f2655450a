/*
 * Captures exceptions as JSON records and, for crashes, asks the user whether to upload them.
 * Caught errors enter through onError. setReportUncaughtExceptions installs CrashHandler as the
 * process-wide handler. Both paths build the same "[toString]:file[line](method) {trace}" string,
 * wrap it in an ExceptionPayload and store it through ProviderDao or ExceptDao, depending on a
 * package check. After storing a crash, a dialog on a new looper thread either uploads through
 * ZTEException.sendCollectionInfo and then kills the process, or kills it at once. mContext must
 * be set by setReportUncaughtExceptions before any dialog or home intent is used.
 */
package com.talletia.feedback.exception.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.talletia.feedback.exception.sdk.comm.ConstantDefine;
import com.talletia.feedback.exception.sdk.db.ExceptDao;
import com.talletia.feedback.exception.sdk.db.ProviderDao;
import com.talletia.feedback.exception.sdk.jsonstr.ExceptionPayload;
import com.talletia.feedback.sdk.GeneralUtils;

import java.util.Map;

public class ExceptionModule {
    // 系统默认的UncaughtException处理类
    private static final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Set by setReportUncaughtExceptions; the alert dialog, the progress dialog and the home
     * intent all use it, so it must be a context able to show dialogs.
     */
    private Context mContext;

    private static ExceptionModule INSTANCE = new ExceptionModule();

    private static String dialogtitle = "应用异常信息";
    private static String dialogmess = "应用出现异常，是否上报?(建议wifi环境下上报)";
    private static String dialogbtnok = "上报异常";
    private static String dialogbtncancel = "取消";

    private ExceptionModule() {

    }

    protected static synchronized ExceptionModule getInstance() {

        return INSTANCE;
    }

    protected void setReportUncaughtExceptions(boolean reportUncaughtExceptions, Context context) {

        this.mContext = context;
        if (reportUncaughtExceptions) {
            // 设置该CrashHandler为程序的默认处理器
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        } else {
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        }

    }

    /**
     * The payload's first argument is "0" here and "1" in CrashHandler; otherwise the two stored
     * records are built the same way. Frame 0 supplies the file, line and method, so an exception
     * thrown in Foo.bar at Foo.java:12 gives errStr starting "[java.lang.X: msg]:Foo.java[12](bar)
     * {".
     */
    protected void onError(Throwable throwable) {

        StackTraceElement stack = throwable.getStackTrace()[0];
        StringBuffer stackTrace = printStackTrace(throwable);
        String errStr = String.format("[%s]:%s[%s](%s) {%s}",
                throwable.toString(),
                stack.getFileName(),
                stack.getLineNumber(),
                stack.getMethodName(),
                stackTrace);

        ExceptionPayload ePayload = new ExceptionPayload("0", errStr);

        String jsonStr = ePayload.getAsJSON();
        // When the check on this package name returns true, the record goes through ProviderDao,
        // otherwise into ExceptDao; PayloadManager.exceptType makes the same choice when reading
        // records back.
        if (GeneralUtils.isInstallByread("com.talletia.feedback")) {
            ProviderDao providerDao = new ProviderDao();
            providerDao.insertExcept(jsonStr);
        } else {
            ExceptDao exceptDao = new ExceptDao();
            exceptDao.insertExcept(jsonStr);
        }
    }

    /**
     * Returns false only for a null throwable. Otherwise it starts a thread that prepares its own
     * Looper so the dialog can be built off the crashed thread, and Looper.loop keeps that thread
     * alive to dispatch button clicks.
     */
    private boolean handleException(Throwable ex) {

        if (ex == null) {
            return false;
        }
        new Thread() {

            @Override
            public void run() {

                Looper.prepare();
                AlertDialog.Builder Builder = new AlertDialog.Builder(mContext);
                // Not cancelable, so the user must pick a button; both lead to exitApp, the upload
                // one once the result callback fires.
                AlertDialog Dialog = Builder.setCancelable(false)
                        .setMessage(dialogmess)
                        .setPositiveButton(dialogbtnok, new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                goToBackground();
                                sendExToServer();
                            }
                        })
                        .setNegativeButton(dialogbtncancel, new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                exitApp();
                            }
                        })
                        .show();
                Looper.loop();
            }
        }.start();
        return true;
    }

    /**
     * Brings the home screen to the front first, then kills the process; System.exit runs only if
     * killProcess returns.
     */
    private void exitApp() {

        goToBackground();
        // 退出程序
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    private void goToBackground() {

        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        mContext.startActivity(mainIntent);
    }

    private void sendExToServer() {
        // Indeterminate and not cancelable. The callback runs at once with BUSY results if an
        // upload is already running, or on PayloadManager's worker thread when the upload
        // finishes.
        final ProgressDialog dialog = ProgressDialog.show(mContext, null, "正在上报，请稍等...", true, false);
        ZTEException.sendCollectionInfo(new ExceptionSendResult() {

            @Override
            public void result(Map<ConstantDefine.RecordType, ConstantDefine.RESULT> resultMap) {
                System.out.println("send successfully!");
                exitApp();
                dialog.cancel();
            }
        });
    }

    /**
     * Each frame is prefixed by one space, so a two-frame trace gives " a.B.c(B.java:1)
     * a.B.d(B.java:2)".
     */
    protected StringBuffer printStackTrace(Throwable e) {

        StringBuffer sb = new StringBuffer();
        for (StackTraceElement stackString : e.getStackTrace()) {
            sb.append(" ").append(stackString);
        }
        return sb;
    }

    private class CrashHandler implements Thread.UncaughtExceptionHandler {

        public void uncaughtException(Thread thread, Throwable ex) {

            StackTraceElement stack = ex.getStackTrace()[0];
            StringBuffer stackTrace = printStackTrace(ex);
            String errStr = String.format("[%s]:%s[%s](%s) {%s}",
                    ex.toString(),
                    stack.getFileName(),
                    stack.getLineNumber(),
                    stack.getMethodName(),
                    stackTrace);
            ExceptionPayload ePayload = new ExceptionPayload("1", errStr);
            String jsonStr = ePayload.getAsJSON();
            System.out.println("crash data=" + jsonStr);

            if (GeneralUtils.isInstallByread("com.talletia.feedback")) {
                ProviderDao providerDao = new ProviderDao();
                providerDao.insertExcept(jsonStr);
            } else {
                ExceptDao exceptDao = new ExceptDao();
                exceptDao.insertExcept(jsonStr);
            }
            // handleException returns true for any non-null throwable, so the previous default
            // handler runs only when ex is null.
            if (!handleException(ex) && mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
