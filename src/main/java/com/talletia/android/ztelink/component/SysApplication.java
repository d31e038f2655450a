/*
 * Sets up the whole app when its process starts: it applies a language to the base context, keeps
 * a static context that other code reads through getInstance, and initializes the business
 * singletons in a fixed order. It then registers a receiver for the traffic alert broadcast. When
 * that alert arrives, the receiver opens the home screen, calls HomeBiz to check its data limit
 * flag and cancels the traffic alert notification. Each configuration change applies the language
 * again.
 */
package com.talletia.android.ztelink.component;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.DataBiz;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.DeviceConfigBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.HostWifiBiz;
import com.talletia.android.ztelink.business.RedPointBiz;
import com.talletia.android.ztelink.business.UserExperienceBiz;
import com.talletia.android.ztelink.business.ZtelinkCrashHandler;
import com.talletia.android.ztelink.business.apstation.ApStationBiz;
import com.talletia.android.ztelink.business.btfm.BtFmBiz;
import com.talletia.android.ztelink.business.gps.GpsBiz;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.business.httpshare.HTTPShareBiz;
import com.talletia.android.ztelink.business.sms.PhonebookBiz;
import com.talletia.android.ztelink.business.sms.SmsBiz;
import com.talletia.android.ztelink.utils.LanguageUtil;
import com.talletia.android.ztelink.utils.LogUtils;
import com.talletia.android.ztelink.utils.MyNotifications;
import com.talletia.ztelink.reserved.manager.SdkManager;

public class SysApplication extends Application{
    /**
     * Shared context returned by getInstance. attachBaseContext first sets it to the
     * language-wrapped base context, and onCreate later replaces it with the Application itself.
     * refreshInstance and setInstance can replace it after that.
     */
    private static Context instance;
    /**
     * Created only once, so repeated calls to initBroadcastReceiver reuse the same receiver
     * object.
     */
    private BroadcastReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // This replaces the context stored by attachBaseContext so the preferences can be read;
        // the stored language is then applied and getInstance() returns its context.
        instance = this;
        ApplicationConfiguration.init();
        LanguageUtil.checkLanguage((Context)this);
        DeviceConfigBiz.getInstance().init();
        ZtelinkCrashHandler.getInstance().init();
        HomeBiz.getInstance().init();
        DataBiz.getInstance().init();
        SmsBiz.getInstance().init();
        PhonebookBiz.getInstance().init();
        HostWifiBiz.getInstance().init();
        UserExperienceBiz.getInstance().init();
        // The SDK gets the Application context before DeviceBiz, whose first read of the
        // device needs it.
        SdkManager.getInstance().initSdk(this,null);
        DeviceBiz.getInstance().init();
        HotSpotNewBiz.getInstance().init();
        ApStationBiz.getInstance().init();
        HTTPShareBiz.getInstance().init();
        RedPointBiz.getInstance().init();
        BtFmBiz.getInstance().init();
        GpsBiz.getInstance().init();
        // Registered after every init call above, so an alert is handled only once HomeBiz has
        // been initialized.
        initBroadcastReceiver();
    }

    @SuppressLint("NewApi")
    private void initBroadcastReceiver(){
        if(null == receiver) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    doReceiver(context, intent);
                }
            };
        }
        IntentFilter intentfilter = getServiceIntentFilter();
        if(null != receiver && null != intentfilter) {
            // From API 26 the overload taking flags is used, and RECEIVER_NOT_EXPORTED keeps broadcasts
            // sent from outside this app from reaching the receiver.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                registerReceiver(receiver, intentfilter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, intentfilter);
            }
        }
    }

    /**
     * The action is a plain string, so a sender must use exactly "Notification Traffic Alert" for
     * doReceiver to match it. Subclasses can override this to supply a different filter.
     */
    protected IntentFilter getServiceIntentFilter() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("Notification Traffic Alert");
        return intentfilter;
    }

    private  void doReceiver(Context context, Intent intent) {
        String action = intent.getAction();
        // Any action other than the traffic alert falls through to default and is ignored.
        switch (action) {
            case "Notification Traffic Alert":
                LogUtils.v("intent_test", "doReceiver:" + this.getClass().getSimpleName() + " Notification Traffic Alert");
                invalidTrafficAlertNotifi();
                break;

            default:
                break;
        }
    }

    private void invalidTrafficAlertNotifi(){
        // Builds the same launcher intent the home screen gets. NEW_TASK is required because
        // startActivity is called from an Application context rather than an Activity. The two
        // flags are separate single bits, so adding them with + gives the same value as combining
        // them with |.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(this, HomeActivity_.class));
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED+Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Runs after the home screen is started; the traffic alert notification is cancelled last.
        HomeBiz.getInstance().checkDataLimitIgnoreFlag();
        MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_CANCEL_TRAFFIC_ALERT, null, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the language check again on every configuration change, such as a rotation or a
        // system locale change.
        LanguageUtil.checkLanguage((Context)this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The preferences are not read yet, so this applies the device language; onCreate then
        // applies the stored one.
        Context context = LanguageUtil.checkLanguage(base);
        SysApplication.instance = context;
        super.attachBaseContext(context);
    }

    /**
     * Returns whichever context was stored most recently, and null before attachBaseContext has
     * run.
     */
    public static synchronized Context getInstance() {
        return instance;
    }

    /**
     * Does the same as refreshInstance(this), writing the static field through an instance
     * reference.
     */
    protected void setInstance() {
        this.instance = this;
    }

    /**
     * Replaces the context that every later getInstance call returns.
     */
    public static synchronized void refreshInstance(Context context){
        instance = context;
    }
}
