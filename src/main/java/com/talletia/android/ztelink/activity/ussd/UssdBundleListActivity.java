/*
 * Shows a list of data bundles; each click handler passes one fixed USSD code to
 * UssdAutoDialActivity as the intent action and then closes this list.
 */
package com.talletia.android.ztelink.activity.ussd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.ztelink.reserved.utils.SDKLog;

/**
 * 套餐业务
 */
public class UssdBundleListActivity extends AbstractActivity
{
    /** 日志标签 */
    private static final String BUNDLE_TAG = "UssdBundleListActivity";
    
    /** USSD代码 - 订阅25GB */
    private static final String USSD_SUB_25GB = "*117*71#";

    /** USSD代码 - 订阅60GB */
    private static final String USSD_SUB_60GB = "*117*73#";

    /** USSD代码 - 订阅100GB */
    private static final String USSD_SUB_100GB = "*117*36#";

    /** USSD代码 - 订阅150GB */
    private static final String USSD_SUB_150GB = "*117*74#";

    /** USSD代码 - 订阅3M 36GB */
    private static final String USSD_SUB_3M36GB = "*117*15#";

    /** USSD代码 - 订阅6M 75GB */
    private static final String USSD_SUB_6M75GB = "*117*16#";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A touch outside the window's bounds finishes the activity, so the list can be dismissed
        // without picking a bundle.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.ussd_bundle_list);
    }

    /**
     * Click handlers bound from the layout; each logs its choice and dials one of the constants
     * above.
     */
    public void subscribe25GB(View view)
    {
        SDKLog.d(BUNDLE_TAG, "subscribe25GB");
        autoDialUssd(USSD_SUB_25GB);
    }

    public void subscribe60GB(View view)
    {
        SDKLog.d(BUNDLE_TAG, "subscribe60GB");
        autoDialUssd(USSD_SUB_60GB);
    }

    public void subscribe100GB(View view)
    {
        SDKLog.d(BUNDLE_TAG, "subscribe100GB");
        autoDialUssd(USSD_SUB_100GB);
    }

    public void subscribe150GB(View view)
    {
        SDKLog.d(BUNDLE_TAG, "subscribe150GB");
        autoDialUssd(USSD_SUB_150GB);
    }

    public void subscribe3M36GB(View view)
    {
        SDKLog.d(BUNDLE_TAG, "subscribe3M36GB");
        autoDialUssd(USSD_SUB_3M36GB);
    }

    /**
     * Dials the 6M 75GB code and logs under that name.
     */
    public void subscribe3M75GB(View view)
    {
        SDKLog.d(BUNDLE_TAG, "subscribe6M75GB");
        autoDialUssd(USSD_SUB_6M75GB);
    }

    /**
     * 跳转自动拨号界面
     */
    private void autoDialUssd(String ussd)
    {
        SDKLog.d(BUNDLE_TAG, "autoDialUssd: " + ussd);
        
        // The code travels as the intent action, which UssdAutoDialActivity reads in onCreate and
        // sends once its first cancel succeeds.
        Intent intent = new Intent(this, UssdAutoDialActivity.class);
        intent.setAction(ussd);
        startActivity(intent);
        // Finishing here removes the list from the back stack, so leaving the dial screen returns
        // to whatever opened the list.
        finish();
    }

    @Override
    public boolean isNeedLogin()
    {
        return true;
    }
}
