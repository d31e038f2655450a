/*
 * Runs six network diagnostic checks one after another. Each check adds a row with a running
 * animation to a scrolling list. When a check reports its result, the row's icon is changed to
 * pass or fail and the next check starts. The status label drives the flow: the start label begins
 * the run, the diagnosing label is shown while checks run, and the re-diagnose label at the end
 * makes the next click clear the rows and rerun the same checks. Checks read the cached HomeBiz
 * status, local configuration, or PppManager requests answered through callbacks, and each reports
 * its result through the shared Handler after a 500 ms delay.
 */
package com.talletia.android.ztelink.activity.settings;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.utils.LogUtils;
import com.talletia.android.ztelink.utils.NetworkUtils;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.extra.PollingData;
import com.talletia.ztelink.bean.extra.data.SwitchStatus;
import com.talletia.ztelink.bean.network.data.RoamStatus;
import com.talletia.ztelink.bean.ppp.APNConfigItem;
import com.talletia.ztelink.bean.ppp.ApnProfile;
import com.talletia.ztelink.bean.ppp.ConnectionMode;
import com.talletia.ztelink.bean.ppp.DataRoamSwitchStatus;
import com.talletia.ztelink.bean.ppp.data.ApnModeType;
import com.talletia.ztelink.reserved.manager.PppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络诊断
 */
public class NetworkDiagnosticsActivity extends AbstractActivity {

    private LinearLayout _checkNumLayout;
    private LinearLayout _checkStatelayout;
    private LinearLayout _checkList;
    private TextView     _checkNum;
    private TextView     _checkState;
    private ScrollView   _scrollView;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * activity. delayFinish posts there, so finish, and the row updates it triggers, run on that
     * thread whichever thread called delayFinish.
     */
    private Handler      _handler;
    /**
     * Holds the ordered check list and the index of the current check. It is created in
     * bindControl once the list layout exists.
     */
    private CheckAdapter _adapter;

    public NetworkDiagnosticsActivity() {
        _handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_diagnostics);
        bindControl();

        setTitle(getString(R.string.net_diag));
    }

    private void bindControl() {
        _checkNumLayout = (LinearLayout) findViewById(R.id.layout_check_num);
        _scrollView = (ScrollView) findViewById(R.id.scrollView_check_list);

        _checkStatelayout = (LinearLayout) findViewById(R.id.layout_check_state);
        _checkNum = (TextView) findViewById(R.id.textView_check_num);
        _checkState = (TextView) findViewById(R.id.textView_check_state);
        _checkList = (LinearLayout) findViewById(R.id.layout_check_list);

        _adapter = new CheckAdapter(_checkList);
    }

    /**
     * 检测状态响应事件处理
     * 
     * @param view view
     */
    public void onClickCheckState(View view) {
        // The state is read back from the label text. While checks are running the label shows the
        // diagnosing text, which matches neither branch, so clicks are ignored until the run ends.
        String state = _checkState.getText().toString();
        if (getString(R.string.net_diag_start).equals(state)) {
            begainCheck();
        } else if (getString(R.string.net_diag_re_diag).equals(state)) {
            restart();
        }
    }

    private void begainCheck() {
        _checkNumLayout.setVisibility(View.VISIBLE);
        _scrollView.setVisibility(View.VISIBLE);

        // The order of these calls is the order the checks run and are shown. With six items, the
        // counter reads from 1/6 to 6/6.
        _adapter.addCheckItem(new SimCheck(getString(R.string.net_diag_check_sim)));
        _adapter.addCheckItem(new RegisterCheck(getString(R.string.net_diag_check_registe)));
        _adapter.addCheckItem(new SignalCheck(getString(R.string.net_diag_check_signal)));
        _adapter.addCheckItem(new MobileDataCheck(getString(R.string.net_diag_check_mobiledata)));
        _adapter.addCheckItem(new DataRoamCheck(getString(R.string.net_diag_check_dataroam)));
        _adapter.addCheckItem(new ApnCheck(getString(R.string.net_diag_check_apn)));
        // Only the first check is started here. Each finished check starts the next one through
        // the listener that CheckAdapter passes in.
        _adapter.checkNext();
    }

    private void restart() {
        _adapter.restart();
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    /**
     * A subclass's check() must report its result exactly once, through finish or delayFinish. If
     * it never reports, the run stops at that row. If it reports twice, the adapter advances
     * twice.
     */
    abstract class CheckItem {
        private String title;

        private boolean checkResult;

        private CheckFinishedListener listener;

        CheckItem(String title) {
            this.title = title;
        }

        /**
         * The listener is stored before check() runs, because finish calls it and a check could
         * finish inside check().
         */
        void check(CheckFinishedListener listener) {
            this.listener = listener;
            check();
        }

        abstract void check();

        abstract void onClik();

        public boolean getResult() {
            return checkResult;
        }

        /**
         * The result is stored before the listener is called, because the listener's showResult
         * reads it back through getResult.
         */
        public void finish(boolean result) {
            checkResult = result;
            listener.doAfterFinished();
        }

        /**
         * Every check passes 500 ms, so each row's animation runs for at least half a second
         * before the result icon replaces it.
         */
        public void delayFinish(final boolean result, long delayMillis) {
            _handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish(result);
                }
            }, delayMillis);
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * check_sim
     */
    private class SimCheck extends CheckItem {

        SimCheck(String title) {
            super(title);
        }

        @Override
        void check() {
            final PollingData status = HomeBiz.getInstance().getCurrStatus();
            // The SIM check fails if the SIM is locked, undetected or unknown, and passes in every
            // other case.
            if (status.getDeviceInfo().isSimLocked()) {
                delayFinish(false, 500);
            } else if (status.getDeviceInfo().isSimUndetected()) {
                delayFinish(false, 500);
            } else if (status.getDeviceInfo().isSimUnknown()) {
                delayFinish(false, 500);
            } else {
                delayFinish(true, 500);
            }
        }

        @Override
        void onClik() {
        }

    }

    /**
     * check_networkRegister
     */
    private class RegisterCheck extends CheckItem {

        RegisterCheck(String title) {
            super(title);
        }

        @Override
        void check() {
            // Only LIMITED_SERVICE and NO_SERVICE count as failures. Any other converted network
            // type passes.
            String status = NetworkUtils.convertNetworkType(HomeBiz.getInstance().getCurrStatus().getPppInfo()
                .getNetworkType());
            if ("LIMITED_SERVICE".equals(status)) {
                delayFinish(false, 500);
            } else if ("NO_SERVICE".equals(status)) {
                delayFinish(false, 500);
            } else {
                delayFinish(true, 500);
            }
        }

        @Override
        void onClik() {
        }

    }

    /**
     * check_signalIntensity
     */
    private class SignalCheck extends CheckItem {

        SignalCheck(String title) {
            super(title);
        }

        @Override
        void check() {
            int signal = HomeBiz.getInstance().getCurrStatus().getPppInfo().getSignal();
            // A signal of zero or below fails. Any positive value passes.
            if (signal <= 0) {
                delayFinish(false, 500);
            } else {
                delayFinish(true, 500);
            }
        }

        @Override
        void onClik() {
        }

    }

    /**
     * check_mobileData
     */
    private class MobileDataCheck extends CheckItem {

        MobileDataCheck(String title) {
            super(title);

        }

        @Override
        void check() {

            // This reads the locally stored mobile data switch value rather than asking the
            // device. Only SWITCH_ON passes.
            String status = ApplicationConfiguration.get_localMobileSwitch();
            final boolean isOpen = SwitchStatus.fromStringValue(status) == SwitchStatus.SWITCH_ON;

            delayFinish(isOpen, 500);
        }

        @Override
        void onClik() {
        }

    }

    /**
     * check_dataRoam
     */
    private class DataRoamCheck extends CheckItem {

        DataRoamCheck(String title) {
            super(title);
        }

        @Override
        void check() {

            // On the home network the check passes at once, with no request. When roaming, it
            // passes only if the device reports that roaming data is enabled, and a failed request
            // counts as a fail.
            boolean ishome = HomeBiz.getInstance().getCurrStatus().getPppInfo().getRoamState() == RoamStatus.HOME;
            if (ishome) {
                delayFinish(true, 500);
            } else {
                if (!HomeBiz.getInstance().isAndroidHotspot()) {// 非HOTSPOT模式下，通过连接模式getIsEnableDialOnRoaming()获取漫游拨号是否打开状态
                    SdkCallback<ConnectionMode> callback = new SdkCallback<ConnectionMode>() {

                        @Override
                        public void onSuccess(ConnectionMode t) {
                            delayFinish(t.getIsEnableDialOnRoaming(), 500);
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            delayFinish(false, 500);
                        }
                    };
                    PppManager.getInstance().getDialMode(callback);
                } else {// HOTSPOT模式下，通过DataRoamSwitch API获取漫游拨号是否打开状态
                    SdkCallback<DataRoamSwitchStatus> callback = new SdkCallback<DataRoamSwitchStatus>() {
                        @Override
                        public void onSuccess(DataRoamSwitchStatus t) {
                            delayFinish(t.isDataRoamSwitchOn(), 500);
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            delayFinish(false, 500);
                        }
                    };
                    PppManager.getInstance().getDataRoamSwitch(callback);
                }
            }

        }

        @Override
        void onClik() {
        }
    }

    /**
     * check_apnSettings
     */
    private class ApnCheck extends CheckItem {

        ApnCheck(String title) {
            super(title);
        }

        @Override
        void check() {
            SdkCallback<ApnProfile> callback = new SdkCallback<ApnProfile>() {
                @Override
                public void onSuccess(ApnProfile t) {
                    boolean autoApn = false;

                    try {
                        // The current index selects an entry in the manual profile list. For
                        // example, "1" picks the second entry, and an empty profile name there
                        // sets autoApn. A bad number or an out-of-range index is caught, which
                        // leaves autoApn false.
                        int curIndex = Integer.parseInt(t.getCurrentIndex());
                        List<APNConfigItem> list = t.getApnManualProfileList();
                        APNConfigItem item = list.get(curIndex);
                        autoApn = item.getProfileName().isEmpty();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    // The APN check fails only in MANUAL mode when the selected profile has an
                    // empty name, or when the request itself fails.
                    if (t.getApnMode() == ApnModeType.MANUAL && autoApn) {
                        delayFinish(false, 500);
                    } else {
                        delayFinish(true, 500);
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    delayFinish(false, 500);
                }
            };
            PppManager.getInstance().getApnProfileInfo(callback);
        }

        @Override
        void onClik() {

        }

    }

    interface CheckFinishedListener {
        public void doAfterFinished();
    }

    /**
     * Each row in layout sits at the same position as its check in readyToCheck, and checkIndex
     * indexes both lists. This pairing is what lets showResult and the row click find the right
     * check.
     */
    class CheckAdapter {
        private LinearLayout layout;
        private List<CheckItem> readyToCheck;
        private int checkIndex = 0;

        CheckAdapter(LinearLayout layout) {
            this.layout = layout;
            readyToCheck = new ArrayList<CheckItem>();
        }

        void restart() {
            layout.removeAllViews();
            checkIndex = 0;
            // The same check objects are run again, and each new result overwrites the stored one.
            checkNext();
        }

        void addCheckItem(CheckItem check) {
            readyToCheck.add(check);
        }

        void checkNext() {
            if (checkIndex < readyToCheck.size()) {
                _checkState.setText(getString(R.string.net_diag_diaging));
                // For example, with checkIndex 2 and six checks, the counter shows the check label
                // followed by "(3/6)".
                _checkNum.setText(getString(R.string.net_diag_check) + "(" + (checkIndex + 1) + "/"
                    + readyToCheck.size() + ")");
                // The row is added before the check starts, because a check's finish calls
                // showResult, which looks the row up at checkIndex.
                addView();
                CheckFinishedListener finishedListener = new CheckFinishedListener() {

                    @Override
                    public void doAfterFinished() {
                        // showResult must run before the increment, since it uses checkIndex to
                        // find both the row and the result.
                        showResult();
                        checkIndex++;
                        checkNext();
                    }
                };
                readyToCheck.get(checkIndex).check(finishedListener);
            } else {
                // Once every check has finished, the label switches to re-diagnose, which sends
                // the next click to restart.
                _checkState.setText(getString(R.string.net_diag_re_diag));
            }
        }

        private void showResult() {
            // Any failure to find the row or its image is only logged, and the run still goes on
            // to the next check.
            try {
                View v = layout.getChildAt(checkIndex);
                ImageView imageView = (ImageView) v.findViewById(R.id.imageView_item_state);
                imageView.setImageDrawable(getResources().getDrawable(
                    readyToCheck.get(checkIndex).getResult() ? R.drawable.diag_true : R.drawable.diag_false));
            } catch (Exception e) {
                LogUtils.v("netdiag", "" + e);
            }
        }

        private void addView() {
            View v = LayoutInflater.from(NetworkDiagnosticsActivity.this).inflate(R.layout.net_diag_chect_item, null);

            TextView textView = (TextView) v.findViewById(R.id.textView_item_content);
            textView.setText(readyToCheck.get(checkIndex).getTitle());

            ImageView imageView = (ImageView) v.findViewById(R.id.imageView_item_state);
            // The cast depends on the item layout giving this ImageView an AnimationDrawable. The
            // animation keeps running until showResult replaces the drawable.
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }

            LinearLayout root = (LinearLayout) v.findViewById(R.id.layout_checkitem_root);
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int temp = layout.indexOfChild(v);
                    readyToCheck.get(temp).onClik();
                }
            });
            // The row is inserted at checkIndex. Rows are added in order, and restart first
            // removes them all, so this position matches the check's index.
            layout.addView(v, checkIndex);
        }
    }
}
