/*
 * Keeps a tree of red-dot flags for the UI and answers whether a dot should show. Each row holds
 * an id, a code whose underscore-separated prefix names its parent, and a 0/1 flag.
 * setRedPointVisible writes the flags, and isRedPointVisible treats a dot as visible when it or
 * any descendant is set. The HomeBiz polling broadcast supplies the login and update flags, and
 * alwaysDo supplies the feedback flag.
 */
package com.talletia.android.ztelink.business;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talletia.ztelink.bean.extra.PollingData;

public class RedPointBiz extends BaseBiz {

    public static final String REDPOINT_HOME = "redpoint_home";
    public static final String REDPOINT_HOME_LOGIN = "redpoint_home_login";
    public static final String REDPOINT_HOME_ABOUT = "redpoint_home_about";
    public static final String REDPOINT_HOME_ABOUT_FEEDBACK = "redpoint_home_about_feedback";
    public static final String REDPOINT_HOME_SETTING = "redpoint_home_setting";
    public static final String REDPOINT_HOME_SETTING_UPDATE = "redpoint_home_setting_update";

    /**
     * 初始化程序启动时的红点树；
     * 格式：
     * 1、第1列：红点ID
     * 2、第2列：红点CD编码
     * 3、第3列：是否显示，0为不显示，1为显示
     */
    private String[][] redPointTreeArray = {
            {REDPOINT_HOME,                 "01",    "0"},
            {REDPOINT_HOME_LOGIN,           "01_01", "1"},
            {REDPOINT_HOME_ABOUT,           "01_02", "0"},
            {REDPOINT_HOME_ABOUT_FEEDBACK,  "01_02_01", "0"},
            {REDPOINT_HOME_SETTING,         "01_03", "0"},

            {REDPOINT_HOME_SETTING_UPDATE,  "01_03_01", "0"},

    };

    /**
     * Created eagerly at class load; because the array is an instance field, every caller shares
     * this singleton's flags.
     */
    private static RedPointBiz _instance = new RedPointBiz();
    private static UserExperienceBiz _userExperienceBiz = UserExperienceBiz.getInstance();

    public static synchronized RedPointBiz getInstance() {

        return _instance;
    }

    protected RedPointBiz() {
    }

    @Override
    protected void initData() {
        initDeviceData();
    }

    /**
     * Writes by row index, where 1 is the login row and 5 the update row, so reordering the array
     * changes what these lines set.
     */
    private void initDeviceData() {
        redPointTreeArray[1][2] = "1";
        redPointTreeArray[5][2] = "0";
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            // On each polling broadcast, reads HomeBiz's current status and refreshes the login
            // and update dots; the broadcast then counts as handled.
            case "HomeBiz Polling State":
                doHandleRedPointWithPollingData(HomeBiz.getInstance().getCurrStatus());
                break;
            default: {
                return super.doReceiver(context, intent);
            }
        }
        return true;
    }

    @Override
    protected void alwaysDo() {
        doHandleRedPointWithoutNeedOfPolling();
    }

    @Override
    protected IntentFilter getServiceIntentFilter() {
        IntentFilter intentFilter = super.getServiceIntentFilter();
        intentFilter.addAction("HomeBiz Polling State");
        return intentFilter;
    }

    private void doHandleRedPointWithPollingData(PollingData status) {
        setRedPointVisible(REDPOINT_HOME_LOGIN, !status.getDeviceInfo().isLogined());
        // When FOTA is off, the update dot keeps whatever flag it last had, which is 0 after
        // initDeviceData.
        if (ApplicationConfiguration.isEnableFota()) {
            setRedPointVisible(REDPOINT_HOME_SETTING_UPDATE,
                    status.getUpdateInfo().getUpdateStatus().HasNewVersion());
        }
    }

    public void doHandleRedPointWithoutNeedOfPolling() {
        //意见反馈
        setRedPointVisible(REDPOINT_HOME_ABOUT_FEEDBACK, _userExperienceBiz.hasNewFeedbackReply());
    }

    /**
     * Sets every row whose id matches; an unknown id changes nothing.
     */
    private void setRedPointVisible(String redPointID, boolean isVisible) {
        for (String[] redPointItem : redPointTreeArray) {
            if (redPointItem[0].equals(redPointID)) {
                redPointItem[2] = isVisible ? "1" : "0";
            }
        }
    }

    /**
     * Finds the code for the id, then returns true if any row whose code starts with it is
     * flagged; e.g. REDPOINT_HOME (01) shows while REDPOINT_HOME_LOGIN (01_01) is 1, even though
     * its own flag is 0. An unknown id leaves the code empty, and every code starts with that, so
     * the call returns true if any dot is flagged.
     */
    public boolean isRedPointVisible(String redPointID) {
        String redpointCD = "";
        for (String[] redPointItem : redPointTreeArray) {
            if (redPointItem[0].equals(redPointID)) {
                redpointCD = redPointItem[1];
            }
        }

        for (String[] redPointItem : redPointTreeArray) {
            if (redPointItem[1].startsWith(redpointCD) && redPointItem[2].equals("1")) {
                return true;
            }
        }
        return false;
    }
}
