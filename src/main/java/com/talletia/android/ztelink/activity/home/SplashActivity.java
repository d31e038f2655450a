/*
 * Shows the splash images, calls restartService for MonitorService, and after 1500 ms opens either
 * the home screen or the privacy policy screen before finishing itself. The target is chosen by
 * comparing the version the user last agreed to with the app's current inner version. The delayed
 * task holds the activity only weakly, so a pending post does not keep a destroyed splash in
 * memory. If the activity has already been collected when the task runs, nothing is opened.
 */
package com.talletia.android.ztelink.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.services.MonitorService;
import com.talletia.android.ztelink.utils.AppInfoUtil;
import com.talletia.android.ztelink.utils.ConfigUtil;
import com.talletia.android.ztelink.utils.SystemUtils;

import java.lang.ref.WeakReference;

public class SplashActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        initViews();

        // new Handler() binds to the looper of the thread running onCreate, so the navigation runs
        // on the main thread.
        new Handler().postDelayed(new DelayRunnable(this), 1500);
        
        restartService(MonitorService.class);
    }
    
    private Class<?> getNextClass()
    {
        Class<?> ret = HomeActivity_.class;
        
        String curVer = AppInfoUtil.getAppInnerVersion(SplashActivity.this);
        String userAgreedVer = ApplicationConfiguration.get_innerAppVersion();
        // when the app version differs from the one the user agreed to, guide user to the privacy policy activity 
        if ( !userAgreedVer.equals(curVer) )
        {
            ret = PrivacyPolicyActivity.class;
        }
        
        return ret;
    }
    
    private static class DelayRunnable implements Runnable{

        private WeakReference<SplashActivity> mActivity;
        
        public DelayRunnable(SplashActivity activity)
        {
            mActivity = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void run() {
            SplashActivity activity = mActivity.get();
            if( activity != null )
            {
                Intent intent = new Intent();
                // CLEAR_TOP together with finish() leaves the splash off the back stack once the
                // next screen opens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(activity, activity.getNextClass());
                activity.startActivity(intent);
                activity.finish();
            }
        }
        
    }

    void initViews() {
        // When this configuration check returns true, the images keep the sizes and drawables
        // defined in the layout file.
        if (ConfigUtil.isOpSmartone5g()) {
            return;
        }
        Point size = getScreenSize();
        int screenWidth = size.x;
        int screenHeight = size.y;
        // The sizes are screen fractions using integer division. On a 1080x1920 screen the logo is
        // 432 wide, with left margin 378 and top margin 326 (1920*17/100 rounded down).
        int splashImageWidth = screenWidth * 4 / 10;
        ImageView splashImage = (ImageView) findViewById(R.id.splashImage);
        RelativeLayout.LayoutParams splashParams = new RelativeLayout.LayoutParams(splashImageWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        splashParams.setMargins(screenWidth * 35 / 100, screenHeight * 17 / 100, 0, 0);
        splashImage.setLayoutParams(splashParams);
        splashImage.setImageDrawable(SystemUtils.getBitmapDrawable(this, R.drawable.splash_z));
        ImageView splashBottom = (ImageView) findViewById(R.id.splashBottom);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(screenWidth * 2 / 10,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bottom image starts where the logo width ends, at 40% of the screen width, and is
        // 20% wide. On 1080x1920 that gives left 432, width 216 and top 1632.
        bottomParams.setMargins(splashImageWidth, screenHeight * 85 / 100, 0, 0);
        splashBottom.setLayoutParams(bottomParams);
        splashBottom.setImageDrawable(SystemUtils.getBitmapDrawable(this, R.drawable.splash_w));
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent) {

        String action = intent.getAction();

        // The two HomeBiz alert actions return true without reaching the base handler; every other
        // action is passed to super.doReceiver.
        switch (action) {

            case "HomeBiz Reached Alert Percent":
            case "HomeBiz Exceed Data Limit":
                return true;
            default:
                return super.doReceiver(context, intent);
        }
    }
}
