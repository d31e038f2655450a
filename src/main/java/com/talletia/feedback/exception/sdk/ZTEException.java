/*
 * Public entry point that sets up the SDK. Either init overload stores the application context,
 * fills GlobalInfo once with app, device and network details, and installs the crash handler
 * through ExceptionModule; the context overload also replaces GlobalInfo.URL_BASE with its second
 * argument. onError, sendCollectionInfo and clear forward to ExceptionModule, PayloadManager and
 * DBHelper. Every public or protected call holds the shared sync lock, so these calls don't
 * interleave. init must run first, since PayloadManager won't start while GlobalInfo.context is
 * null.
 */
package com.talletia.feedback.exception.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.talletia.feedback.exception.sdk.comm.ConstantDefine;
import com.talletia.feedback.exception.sdk.comm.PayloadManager;
import com.talletia.feedback.exception.sdk.db.DBHelper;
import com.talletia.feedback.exception.sdk.util.Constants;
import com.talletia.feedback.exception.sdk.util.Util;

import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public class ZTEException {
    private static Context appContext;

    /**
     * An empty array used only for its monitor; protected access lets classes in the same package
     * synchronize on it too.
     */
    protected static final Byte[] sync = new Byte[0];

    private ZTEException() {

    }

    /**
     * init ZTEException module
     * 
     * @param activity
     */
    public static void init(Activity activity) {

        synchronized (sync) {
            appContext = activity.getApplicationContext();
            init();
            // The activity itself, not its application context, is passed on, so ExceptionModule
            // can show dialogs with it.
            ExceptionModule.getInstance().setReportUncaughtExceptions(true, activity);
        }

    }

    /**
     * init ZTEException module
     * 
     * @param context
     */
    public static void init(Context context, final String appId) {

        synchronized (sync) {
            appContext = context.getApplicationContext();

            init();
            ExceptionModule.getInstance().setReportUncaughtExceptions(true, context);
            GlobalInfo.URL_BASE = appId;
        }
    }

    /**
     * clear all the data
     */
    protected static void clear() {

        synchronized (sync) {
            DBHelper dbHelper = DBHelper.getInstance();
            // Reuses DBHelper's upgrade hook with old and new version both 1 to clear the stored
            // data.
            dbHelper.onUpgrade(dbHelper.getWritableDatabase(), 1, 1);
        }
    }

    /**
     * create thread for sending user's data
     * 
     * @param receiver
     *            CollectionSendResult
     */
    protected static void sendCollectionInfo(ExceptionSendResult receiver) {

        synchronized (sync) {
            // Returns at once; the upload runs on PayloadManager's own thread, or the receiver
            // gets BUSY results immediately if one is already running.
            PayloadManager.getInstance().ensureRunning(receiver);
        }

    }

    private static void init() {

        // Stash this for our operation.

        GlobalInfo.context = appContext;

        // GlobalInfo.context is refreshed before this check, so a later init still updates it,
        // while the app and device details are read only once per process.
        if (GlobalInfo.initialized) {
            Log.v("Already initialized...");
            return;
        }
        Log.v("Initializing...");

        // Calendar months start at 0, so month 1 is February; the zone is applied before the time
        // is computed, giving 1 February 2000 00:00 GMT, stored in seconds as 949363200.
        GregorianCalendar criterion = new GregorianCalendar(2000, 1, 1, 0, 0, 0);
        criterion.setTimeZone(new SimpleTimeZone(0, "GMT"));

        GlobalInfo.criterion = criterion.getTimeInMillis() / 1000;

        String appid = null;

        try {
            PackageManager pm = appContext.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null && info.metaData.containsKey("appuid")) {
                appid = info.metaData.getString("appuid");
            }

        } catch (Exception e) {
            Log.e("Unexpected error while reading application info.", e);
        }

        // A missing "appuid" meta-data entry is only logged; GlobalInfo.appid then stays null and
        // initialization goes on.
        if (appid == null || appid.equals("")) {
            Log.e("No ZTEStatistics appid specified. Please make sure you have specified your appid in your AndroidManifest.xml");
        }

        // Any exception here, such as a SecurityException from getDeviceId without phone-state
        // permission, is logged and leaves the rest of this block's fields unset.
        try {
            GlobalInfo.appid = appid;
            GlobalInfo.model = Build.MODEL;
            GlobalInfo.os_version = Build.VERSION.RELEASE;
            GlobalInfo.os_id = Build.DISPLAY;

            GlobalInfo.manufacturer = Build.MANUFACTURER;
            GlobalInfo.brand = Build.BRAND;
            GlobalInfo.device = Build.DEVICE;
            GlobalInfo.build = Build.VERSION.INCREMENTAL;

            TelephonyManager tmanager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            GlobalInfo.currentCarrier = tmanager.getNetworkOperatorName();
            GlobalInfo.networkType = Constants.networkTypeAsString(tmanager.getNetworkType());
            System.out.println("init currentCarrier=" + tmanager.getNetworkOperatorName());
            System.out.println("init networkType=" + Constants.networkTypeAsString(tmanager.getNetworkType()));

            // Without a device id, the fixed default IMEI from ConstantDefine is used instead.
            if (tmanager.getDeviceId() != null) {
                GlobalInfo.did = tmanager.getDeviceId();
            } else {
                Log.e("NO IMEI");
                GlobalInfo.did = ConstantDefine.defualtIMEI;

            }

        } catch (Exception e) {
            Log.v(e.toString());
        }

        // Applied to whichever id was chosen above, including the default one.
        GlobalInfo.did = Util.transferDid(GlobalInfo.did);

        try {
            PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            GlobalInfo.versionName = pi.versionName;
            GlobalInfo.versionCode = Integer.toString(pi.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            Log.v(e.toString());
        }

        // Set only at the end, so the early-return guard skips later calls only after a run has
        // reached this point.
        GlobalInfo.initialized = true;
        Log.v("Done initializing...");

    }

    protected static void onError(Throwable error) {

        synchronized (sync) {
            ExceptionModule.getInstance().onError(error);
        }
    }

}
