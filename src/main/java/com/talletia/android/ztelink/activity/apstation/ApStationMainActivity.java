/*
 * Shows the AP-station screen, where the device joins a surrounding Wi-Fi network as a client,
 * with an on/off switch and a pull-to-refresh list of scanned access points. Each operation (open,
 * scan, connect, disconnect, modify or delete a saved profile) is requested from the ApStationBiz
 * singleton and gets no direct result; the outcome comes back later as a broadcast action that
 * doReceiver turns into a list refresh, a busy-indicator release or an error message. Before the
 * switch is turned on, the screen checks HotSpotNewBiz for extra hotspot SSIDs and for WPS. Row
 * taps and long presses open dialogs that check passwords before a connect or profile change is
 * sent.
 */
package com.talletia.android.ztelink.activity.apstation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.BaseBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.apstation.ApStationBiz;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.StringUtils;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.data.AuthMode;
import com.talletia.ztelink.bean.hotspot.data.HotspotSecurityMode;
import com.talletia.ztelink.bean.internetwifi.InternetWifiConnectStatus;
import com.talletia.ztelink.bean.internetwifi.InternetWifiInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiModifyAction;
import com.talletia.ztelink.bean.ppp.data.PppStatus;

import java.util.ArrayList;
import java.util.List;

public class ApStationMainActivity extends AbstractActivity {


    /**
     * Holds the user's requested state; onClickApStationSwitch reads it after Android has already
     * toggled it, and it is set back to unchecked whenever opening is refused or fails.
     */
    private ToggleButton _switch;
    private TextView _title;
    /**
     * Holds the pull-to-refresh list and, together with _title, is shown only while the switch is
     * on.
     */
    private PullToRefreshListView _wifiListView;
    private WifiListAdapter _adapter;
    /**
     * Static, so it lives as long as the process rather than one activity instance: the automatic
     * scan on first showing the switch as on happens once per process, even if the screen is
     * closed and opened again.
     */
    private static boolean _isFirstOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apstation_main);
        // Runs before setTitle so the list, adapter and refresh listener exist before any resume
        // or broadcast handling touches them.
        bindControl();
        setTitle(getString(R.string.apstation_apstation));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the business layer has not finished its first load, the screen only shows busy; the
        // "ApStation LoadBasic Success" broadcast later calls loadDefaultValue and releases it, so
        // the switch is never set from unloaded data.
        if (ApStationBiz.getInstance().getLoadStatus() != BaseBiz.LoadStatus.Loaded) {
            busy();
        } else {
            loadDefaultValue();
        }
    }

    /**
     * Gives the adapter the current surround-AP list from ApStationBiz at creation; later updates
     * come through the adapter's notifyDataSetChanged override.
     */
    private void bindControl() {
        /* register PullToRefresh */
        _wifiListView = (PullToRefreshListView) findViewById(R.id.apstation_wifi_list);
        _title = (TextView) findViewById(R.id.apstation_title);
        _switch = (ToggleButton) findViewById(R.id.apstation_switch);
        _adapter = new WifiListAdapter(this);
        _adapter.setData(ApStationBiz.getInstance().getSurroundAp());
        _wifiListView.setAdapter(_adapter);
        addRefreshData();
    }

    private void addRefreshData() {

        // Only the pull-from-start end gets custom labels: the first flag asks for the header
        // proxy and the second leaves the footer alone.
        final ILoadingLayout startLabels = _wifiListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.pulltorefresh_pull_down_refresh));
        startLabels.setRefreshingLabel(getString(R.string.pulltorefresh_loading));
        startLabels.setReleaseLabel(getString(R.string.pulltorefresh_release));

        _wifiListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh indicator is closed after a short fixed delay by FinishRefresh, not
                // when the scan ends; new rows arrive later through the "ApStation Update ScanData
                // Success" broadcast.
                new FinishRefresh().execute();
                ApStationBiz.getInstance().scanSurroundAp();
            }
        });
    }

    @Override
    protected void loadDefaultValue() {
        _switch.setChecked(ApStationBiz.getInstance().getSwitch());
        onSwitch(ApStationBiz.getInstance().getSwitch());
    }

    /**
     * Only changes what is shown (plus the one-time scan); it never sends an open or close
     * request, so it can be called freely when syncing from the business layer.
     */
    private void onSwitch(boolean open) {
        if (open) {
            _wifiListView.setVisibility(View.VISIBLE);
            _title.setVisibility(View.VISIBLE);
            if (_isFirstOpen) {
                ApStationBiz.getInstance().scanSurroundAp();
                _isFirstOpen = false;
            }
        } else {
            _wifiListView.setVisibility(View.GONE);
            _title.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the layout's click binding after the ToggleButton has already flipped, so
     * isChecked() is the state the user wants. Turning on passes two checks before anything is
     * sent: no extra SSID may be enabled, then WPS must be off. Turning off hides the list and
     * sends the close request at once without showing busy.
     */
    public void onClickApStationSwitch(View v) {

        if (_switch.isChecked()) {
            if (!checkMutilSsidOpen()) {
                checkWpsStatus();
            }
        } else {
            _wifiListView.setVisibility(View.GONE);
            _title.setVisibility(View.GONE);
            ApStationBiz.getInstance().operateSwitch(false);
        }

    }

    private void checkWpsStatus() {
        ZTECallback<Boolean> callBack = new ZTECallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (!result) {
                    doOnOpenSwitch();
                } else {
                    _switch.setChecked(false);
                    SystemUtils.sendIndent("HotSpotBiz Wps Is On");

                }
            }
        };
        HotSpotNewBiz.getInstance().checkWpsStatus(callBack);/*check wps status*/

    }

    /**
     * Returns true when any access point other than index 0 has its hotspot switch enabled, and in
     * that case also shows a warning naming them. The names are built from a single leading space
     * with each SSID followed by a space, so enabled points "A" and "B" give " A B " appended to
     * the alert text. The dialog's button only sets the switch back to off; the caller takes the
     * true result as the signal not to go on.
     */
    private boolean checkMutilSsidOpen() {

        List<AccessPointInfo> accessPointList = HotSpotNewBiz.getInstance().getAccessPointList().getAccessPointList();
        boolean isMutilOpen = false;
        String ssidStrings = " ";
        for (AccessPointInfo accessPointInfo : accessPointList) {
            if (accessPointInfo.getAccessPointIndex() != 0 && accessPointInfo.isEnableHotSpotSwitch()) {
                ssidStrings = ssidStrings + accessPointInfo.getSsidInfo().getSSID() + " ";
                isMutilOpen = true;
            }
        }

        if (isMutilOpen) {
            ZteAlertDialog.showWarningDialog(this,
                    getString(R.string.apstation_open_alert_close_ssid) + ssidStrings,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            _switch.setChecked(false);
                        }
                    });
        }
        return isMutilOpen;
    }

    /**
     * Shows the list before the result is known; if the open fails, the "ApStation Open Failure"
     * broadcast hides it again through doOnOpenFailed.
     */
    private void doOnOpenSwitch() {
        _wifiListView.setVisibility(View.VISIBLE);
        _title.setVisibility(View.VISIBLE);
        ApStationBiz.getInstance().operateSwitch(true);
        busy();
    }

    private void doOnOpenFailed() {
        _switch.setChecked(false);
        _wifiListView.setVisibility(View.GONE);
        _title.setVisibility(View.GONE);
    }

    /**
     * Shows busy until a scan success or failure broadcast calls unbusy.
     */
    public void onClickScan(View v) {
        ApStationBiz.getInstance().scanSurroundAp();
        busy();
    }

    public void onClickAdd(View v) {
        Intent intent = new Intent(this, ApStationAddActivity.class);
        startActivity(intent);
    }

    @Override
    protected IntentFilter getServiceIntentFilter() {
        IntentFilter filter = super.getServiceIntentFilter();

        filter.addAction("ApStation Update ScanData Success");
        filter.addAction("ApStation Scan Success");
        filter.addAction("ApStation Scan Failure");
        filter.addAction("ApStation Disconnect Success");
        filter.addAction("ApStation Disconnect Failure");
        filter.addAction("ApStation Connect Success");
        filter.addAction("ApStation Connect Failure");
        filter.addAction("ApStation ModifyProfile Success");
        filter.addAction("ApStation ModifyProfile Failure");
        filter.addAction("ApStation LoadBasic Success");
        filter.addAction("ApStation LoadBasic Failure");
        filter.addAction("ApStation Open Success");
        filter.addAction("ApStation Open Failure");

        return filter;
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent) {
        switch (intent.getAction()) {
            // The scan data may also carry a new switch state, so the switch is synced first and
            // then the adapter fetches the latest list from ApStationBiz.
            case "ApStation Update ScanData Success":
                loadDefaultValue();
                _adapter.notifyDataSetChanged();
                break;
            case "ApStation Scan Success":
            case "ApStation Connect Success":
            case "ApStation Disconnect Success":
            case "ApStation ModifyProfile Success":
            case "ApStation Open Success":
                unbusy();
                break;
            case "ApStation LoadBasic Success":
                loadDefaultValue();
                unbusy();
                break;
            // Has no break: after undoing the UI change it falls through into the shared error
            // path, so an open failure also logs, shows the retry message and clears busy.
            case "ApStation Open Failure":
                doOnOpenFailed();
            case "ApStation Scan Failure":
            case "ApStation LoadBasic Failure":
            case "ApStation Connect Failure":
            case "ApStation Disconnect Failure":
            case "ApStation ModifyProfile Failure":
                Log.v("apstation_test", "error_ussd_retry:" + intent.getAction());
                UIUtils.showErrorMessage(R.string.error_ussd_retry, this);
                unbusy();
                break;
        }

        // Every action, whether handled here or not, is passed on to the base class, and its
        // return value is what this method returns.
        return super.doReceiver(context, intent);
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    /**
     * Sleeps 100 ms off the UI thread and then closes the pull-to-refresh header in onPostExecute,
     * which runs on the UI thread; this takes the spinner down a moment after the pull whether or
     * not the scan has finished.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            _wifiListView.onRefreshComplete();
        }
    }

    /**
     * Adapter for the scanned access points. It reads connection, saved and password state from
     * ApStationBiz each time a row is bound, so rows show the business layer's current state and
     * not a stored copy.
     */
    private class WifiListAdapter extends BaseAdapter {
        private List<InternetWifiInfo> list;
        private Activity mActivity;

        public WifiListAdapter(Activity activity) {
            list = new ArrayList<>();
            list.clear();
            this.mActivity = activity;
        }

        /**
         * A null argument leaves the current list in place, so the adapter never holds null and
         * getCount stays valid.
         */
        public void setData(List<InternetWifiInfo> list1) {
            if (list1 != null) {
                list = list1;
            }
        }

        /**
         * Replaces the list with ApStationBiz's current surround-AP list before telling the
         * ListView to redraw; as with setData, a null list keeps the previous one.
         */
        @Override
        public void notifyDataSetChanged() {
            List<InternetWifiInfo> list1 = ApStationBiz.getInstance().getSurroundAp();
            if (list1 != null) {
                list = list1;
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        mActivity).inflate(
                        R.layout.connect_info_item, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            bindControl(holder, i);
            return convertView;
        }

        /**
         * New click and long-click listeners are attached on every bind, so a recycled row always
         * acts on the profile now shown at that position and not one shown there earlier.
         */
        private void bindControl(Holder holder, int i) {
            final InternetWifiInfo wiFiProfile = list.get(i);
            holder.ssid.setText(wiFiProfile.getSsid());
            holder.ssid.setTextColor(getResources().getColor(getSsidColor(wiFiProfile)));
            holder.auth.setText(getHotspotStateStr(wiFiProfile));
            holder.imageView.setImageResource(getWifiStateResId(wiFiProfile));

            holder.layout.setOnLongClickListener(new LongClickListener(wiFiProfile));
            holder.layout.setOnClickListener(new ClickListener(wiFiProfile));
        }

        /**
         * Networks that ApStationBiz reports as connecting or connected get the highlight colour;
         * all others are black.
         */
        private int getSsidColor(InternetWifiInfo wiFiProfile) {
            if (ApStationBiz.getInstance().isConnectting(wiFiProfile) || ApStationBiz.getInstance().isConnected(wiFiProfile)) {
                Log.v("apstation_main", "getSsidColor:" + wiFiProfile.toString() + " " + ApStationBiz.getInstance().isConnectting(wiFiProfile) + " " + ApStationBiz.getInstance().isConnected(wiFiProfile));
                return R.color.chart_bg;
            }
            return R.color.black;
        }

        /**
         * Order of precedence: a live connection state for the matching SSID comes first, then the
         * saved label, then the security type. A network whose SSID matches the connected SSID but
         * is neither connected nor connecting falls through to the saved and security checks.
         */
        private String getHotspotStateStr(InternetWifiInfo wiFiProfile) {
            AuthMode authMode = wiFiProfile.getAuthMode();
            if (wiFiProfile.getSsid().equals(ApStationBiz.getInstance().getConnectInfo().getConnectedSsid())) {
                if (ApStationBiz.getInstance().getConnectInfo().getConnectedStatus() == InternetWifiConnectStatus.connect) {
                    return getString(R.string.apstation_connected);
                } else if (ApStationBiz.getInstance().getConnectInfo().getConnectedStatus() == InternetWifiConnectStatus.connecting) {
                    return getString(R.string.apstation_connecting);

                }
            }
            if (ApStationBiz.getInstance().isSaved(wiFiProfile)) {
                return getString(R.string.apstation_saved);
            }

            return getSecurityStr(authMode);
        }

        /**
         * Open, WPA2-PSK and mixed WPA/WPA2-PSK take their labels from the first three entries of
         * the security-mode string array in that order; SHARED and WPA-PSK use fixed text, and any
         * other mode shows its toString() value.
         */
        private String getSecurityStr(AuthMode authMode) {
            String type = "";
            String[] secutitys = mActivity.getResources().getStringArray(R.array.securitymode_spin);
            if (authMode == AuthMode.OPEN) {
                type = secutitys[0];
            } else if (authMode == AuthMode.WPA2PSK) {
                type = secutitys[1];
            } else if (authMode == AuthMode.WPAPSKWPA2PSK) {
                type = secutitys[2];
            } else if (authMode == AuthMode.SHARED) {
                type = "SHARED";
            } else if (authMode == AuthMode.WPAPSK) {
                type = "WPA-PSK";
            } else {
                type = authMode.toString();
            }
            return type;
        }

        /**
         * Open networks use the plain signal icons and every other auth mode uses the lock icons;
         * both use the same signal levels.
         */
        private int getWifiStateResId(InternetWifiInfo wiFiProfile) {

            int imageId = 0;
            int signal = wiFiProfile.getSignal();
            if (wiFiProfile.getAuthMode() == AuthMode.OPEN) {
                imageId = getOpenSignalResId(signal);
            } else {
                imageId = getEncryptSignalResId(signal);

            }
            return imageId;
        }

        /**
         * Password checks before connecting: a WEP key must be exactly 5 or 13 characters, and any
         * other encrypted type needs at least 8. For example, "abc" on a WPA2 network is rejected
         * with the password alert and the dialog stays open; only a valid password closes the
         * dialog, is stored on the profile and goes on to confirmConnect.
         */
        private void doOnInputPassword(final InternetWifiInfo wiFiProfile) {
            final InputWifiPasswordDialog inputWifiPasswordDialog = new InputWifiPasswordDialog(
                    mActivity, wiFiProfile, mActivity.getString(R.string.apstation_input_password));
            inputWifiPasswordDialog.setOnClickConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog passes its active password EditText as the clicked view, which is
                    // why it can be cast to TextView to read the text.
                    String psw = ((TextView) v).getText().toString();
                    if (wiFiProfile.getEncrypType() == HotspotSecurityMode.Wep) {
                        if ((psw.length() == 5) || (psw.length() == 13)) {
                        } else {
                            UIUtils.showErrorMessage(R.string.apstation_wep_password_alert, mActivity);
                            return;
                        }
                    } else {
                        if ("".equals(psw) || psw.length() < 8) {
                            UIUtils.showErrorMessage(R.string.apstation_password_alert, mActivity);
                            return;
                        }
                    }
                    inputWifiPasswordDialog.cancel();
                    wiFiProfile.setPassword(psw);
                    confirmConnect(wiFiProfile);
                }
            });
            inputWifiPasswordDialog.show();
        }

        /**
         * When PPP is neither connected nor connecting the connect request is sent straight away;
         * otherwise the user must first accept a confirmation dialog, and only then is busy shown
         * and the request sent.
         */
        private void confirmConnect(final InternetWifiInfo internetWifiInfo) {
            if (!(HomeBiz.getInstance().isPPPConnected()) && HomeBiz.getInstance().getCurrStatus().getPppInfo().getConnectionState() != PppStatus.PPP_CONNECTING) {
                busy();
                ApStationBiz.getInstance().connectAp(internetWifiInfo);

            } else {
                ZteAlertDialog.showConfirmDialog(mActivity,
                        R.string.apstation_connect_alert,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                busy();
                                ApStationBiz.getInstance().connectAp(internetWifiInfo);
                            }
                        });

            }
        }

        /**
         * Maps levels 0 to 3 to their own lock icon; any other value, such as 4, 7 or -1, gets the
         * level-4 icon.
         */
        private int getEncryptSignalResId(int singal) {
            int imageId = 0;
            if (singal == 0) {
                imageId = R.drawable.wifi_lock_signal_0;
            } else if (singal == 1) {
                imageId = R.drawable.wifi_lock_signal_1;
            } else if (singal == 2) {
                imageId = R.drawable.wifi_lock_signal_2;
            } else if (singal == 3) {
                imageId = R.drawable.wifi_lock_signal_3;
            } else {
                imageId = R.drawable.wifi_lock_signal_4;
            }


            return imageId;
        }

        /**
         * Same mapping as getEncryptSignalResId but with the open-network icons, so out-of-range
         * values again show the level-4 icon.
         */
        private int getOpenSignalResId(int singal) {
            int imageId = 0;
            if (singal == 0) {
                imageId = R.drawable.wifi_signal_0;
            } else if (singal == 1) {
                imageId = R.drawable.wifi_signal_1;
            } else if (singal == 2) {
                imageId = R.drawable.wifi_signal_2;
            } else if (singal == 3) {
                imageId = R.drawable.wifi_signal_3;
            } else {
                imageId = R.drawable.wifi_signal_4;
            }
            return imageId;
        }

        /**
         * Caches the four child views of one row so they are looked up once per inflated view.
         */
        private class Holder {
            TextView ssid;
            TextView auth;
            ImageView imageView;
            LinearLayout layout;

            Holder(View convertView) {
                layout = (LinearLayout) convertView.findViewById(R.id.layout_wifi_info);
                ssid = (TextView) convertView.findViewById(R.id.textView_wifi_ssid);
                auth = (TextView) convertView.findViewById(R.id.textView_wifi_auth);
                imageView = (ImageView) convertView.findViewById(R.id.imageView_wifi_state);
            }
        }

        private class LongClickListener implements View.OnLongClickListener {
            InternetWifiInfo wiFiProfile;

            LongClickListener(InternetWifiInfo info) {
                wiFiProfile = info;
            }

            /**
             * Does nothing while the network is connecting, but still returns true so the long
             * press is consumed and the ordinary click listener does not also fire.
             */
            @Override
            public boolean onLongClick(View v) {

                if (ApStationBiz.getInstance().isConnectting(wiFiProfile)) {
                    return true;
                }

                WifiLongClickDialog wifiLongClickDialog = new WifiLongClickDialog(mActivity, wiFiProfile);
                wifiLongClickDialog.show();
                return true;
            }
        }

        private class ClickListener implements View.OnClickListener {
            InternetWifiInfo wiFiProfile;

            ClickListener(InternetWifiInfo info) {
                wiFiProfile = info;
            }

            /**
             * An unsaved, encrypted network first asks for a password. A saved or open network is
             * connected only when it is neither connected nor connecting, so tapping the current
             * network does nothing.
             */
            @Override
            public void onClick(View v) {
                Log.v("apstation_test", "ClickListener:" + wiFiProfile.toString());
                if (!ApStationBiz.getInstance().isSaved(wiFiProfile) && wiFiProfile.getAuthMode() != AuthMode.OPEN) {
                    doOnInputPassword(wiFiProfile);

                } else {
                    if (!ApStationBiz.getInstance().isConnected(wiFiProfile) && !ApStationBiz.getInstance().isConnectting(wiFiProfile)) {
                        confirmConnect(wiFiProfile);
                    }
                }

            }
        }

        /**
         * Long-press menu whose visible actions depend on the network's state; each action closes
         * the menu and then sends its request or opens the next dialog.
         */
        private class WifiLongClickDialog extends Dialog {
            private TextView ssid;
            private LinearLayout disconnectLayout;
            private LinearLayout connectLayout;
            private LinearLayout cancelSaveLayout;
            private LinearLayout editLayout;
            private InternetWifiInfo wiFiProfile;

            public WifiLongClickDialog(Context context, InternetWifiInfo info) {
                super(context);
                wiFiProfile = info;
            }

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                setContentView(R.layout.wifi_long_click_view);
                init();
            }

            private void init() {
                bindControl();
                setView();
                setDialogSize();
            }

            /**
             * Sets the root layout to 90% of the screen width, for example 972 px on a 1080 px
             * wide screen.
             */
            private void setDialogSize() {
                /* setLayout size */
                LinearLayout layout = (LinearLayout) findViewById(R.id.layout_wifi_longclick);
                ViewGroup.LayoutParams lp = layout.getLayoutParams();
                Point point = getScreenSize();
                lp.width = (int) (point.x * 0.9);
                layout.setLayoutParams(lp);
            }

            private void bindControl() {
                disconnectLayout = (LinearLayout) findViewById(R.id.layout_disconnect);
                disconnectLayout.setOnClickListener(new OnDisConnectClickListener());

                connectLayout = (LinearLayout) findViewById(R.id.layout_connect);
                connectLayout.setOnClickListener(new OnConnectClickListener());
                cancelSaveLayout = (LinearLayout) findViewById(R.id.layout_cancelSave);
                cancelSaveLayout.setOnClickListener(new OnCancelSaveClickListener());
                editLayout = (LinearLayout) findViewById(R.id.layout_edit);
                editLayout.setOnClickListener(new OnEditClickListener());
                ssid = (TextView) findViewById(R.id.textView_ssid);
            }

            /**
             * Connected networks offer disconnect and forget; saved ones offer connect, forget and
             * edit; any other network offers connect only. Connected is checked before saved, so a
             * connected saved network never shows connect or edit.
             */
            private void setView() {
                ssid.setText(wiFiProfile.getSsid());
                if (ApStationBiz.getInstance().isConnected(wiFiProfile)) {
                    disconnectLayout.setVisibility(View.VISIBLE);
                    connectLayout.setVisibility(View.GONE);
                    cancelSaveLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                } else if (ApStationBiz.getInstance().isSaved(wiFiProfile)) {
                    disconnectLayout.setVisibility(View.GONE);
                    connectLayout.setVisibility(View.VISIBLE);
                    cancelSaveLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.VISIBLE);
                } else {
                    disconnectLayout.setVisibility(View.GONE);
                    connectLayout.setVisibility(View.VISIBLE);
                    cancelSaveLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.GONE);
                }

            }

            /**
             * Unlike a row tap, this does not check whether the network is already connected or
             * connecting before calling confirmConnect.
             */
            private class OnConnectClickListener implements android.view.View.OnClickListener {
                @Override
                public void onClick(View v) {
                    cancel();
                    if (!ApStationBiz.getInstance().isSaved(wiFiProfile) && wiFiProfile.getAuthMode() != AuthMode.OPEN) {
                        doOnInputPassword(wiFiProfile);
                    } else {
                        confirmConnect(wiFiProfile);
                    }

                }
            }

            private class OnDisConnectClickListener implements android.view.View.OnClickListener {
                @Override
                public void onClick(View v) {
                    cancel();
                    busy();
                    ApStationBiz.getInstance().disconnectAp();
                }
            }

            /**
             * Edits a saved profile's password. An empty entry is allowed and makes the profile
             * open (no encryption). A non-empty entry is checked like a new one (WEP exactly 5 or
             * 13 characters, others at least 8) and must also pass
             * StringUtils.isApstationPasswordValid.
             */
            private class OnEditClickListener implements android.view.View.OnClickListener {
                @Override
                public void onClick(View v) {
                    cancel();
                    final InputWifiPasswordDialog inputWifiPasswordDialog = new InputWifiPasswordDialog(mActivity, wiFiProfile,
                            mActivity.getString(R.string.edit));
                    inputWifiPasswordDialog.setOnClickConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String psw = ((TextView) v).getText().toString();
                            if (!psw.isEmpty()) {
                                if (wiFiProfile.getEncrypType() == HotspotSecurityMode.Wep) {
                                    if ((psw.length() == 5) || (psw.length() == 13)) {
                                        if (!StringUtils.isApstationPasswordValid(psw)) {
                                            UIUtils.showErrorMessage(R.string.apstation_wep_password_alert, mActivity);
                                            return;
                                        }
                                    } else {
                                        UIUtils.showErrorMessage(R.string.apstation_wep_password_alert, mActivity);
                                        return;
                                    }

                                } else {
                                    if (psw.length() < 8 || !StringUtils.isApstationPasswordValid(psw)) {
                                        UIUtils.showErrorMessage(R.string.apstation_password_alert, mActivity);
                                        return;
                                    }
                                }
                            }
                            // Keeps the security fields matching the password: clearing it makes
                            // the profile OPEN with no encryption, and giving a password to an
                            // open profile turns it into mixed WPA/WPA2-PSK with TKIP/CCMP. An
                            // already encrypted profile keeps its modes.
                            if (psw.isEmpty()) {
                                wiFiProfile.setEncrypType(HotspotSecurityMode.None);
                                wiFiProfile.setAuthMode(AuthMode.OPEN);
                            } else if (wiFiProfile.getEncrypType() == HotspotSecurityMode.None && wiFiProfile.getAuthMode() == AuthMode.OPEN) {
                                wiFiProfile.setAuthMode(AuthMode.WPAPSKWPA2PSK);
                                wiFiProfile.setEncrypType(HotspotSecurityMode.TkipCcmp);
                            }

                            inputWifiPasswordDialog.cancel();
                            busy();
                            wiFiProfile.setPassword(psw);
                            // The change is sent as a modify action; its success or failure
                            // broadcast clears busy.
                            ApStationBiz.getInstance().modifyProfile(wiFiProfile, InternetWifiModifyAction.modify);
                        }
                    });
                    inputWifiPasswordDialog.show();
                }
            }

            private class OnCancelSaveClickListener implements android.view.View.OnClickListener {
                @Override
                public void onClick(View v) {
                    cancel();
                    busy();
                    // Forgetting a network is sent as a delete action on its profile.
                    ApStationBiz.getInstance().modifyProfile(wiFiProfile, InternetWifiModifyAction.delete);
                }
            }
        }

        /**
         * One dialog layout serves both new-password entry and editing. The title decides which
         * EditText is used, and the confirm button hands that EditText to the listener set through
         * setOnClickConfirmListener.
         */
        private class InputWifiPasswordDialog extends Dialog {
            EditText inputPassword;
            EditText editPassword;
            String titleStr;
            Button confirm;
            Button cancel;
            TextView title;
            /**
             * Points to inputPassword or editPassword, chosen in setView; the confirm button
             * passes it to the listener.
             */
            EditText password;
            View.OnClickListener listener;
            InternetWifiInfo wiFiProfile;

            public InputWifiPasswordDialog(Context context,
                                           InternetWifiInfo profile, String titleStr) {
                super(context);
                wiFiProfile = profile;
                this.titleStr = titleStr;
            }


            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                setContentView(R.layout.wifi_input_password);
                init();
            }

            /**
             * bindControl must run before setView, because setView uses the title and EditText
             * fields that bindControl looks up.
             */
            private void init() {
                bindControl();
                setDialogSize();
                setView();

            }

            private void bindControl() {
                confirm = (Button) findViewById(R.id.but_confirm);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, confirm does nothing and the dialog stays open.
                        if (listener != null) {
                            listener.onClick(password);
                        }
                    }
                });
                cancel = (Button) findViewById(R.id.but_cancel);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Qualified so it calls the dialog's cancel method rather than anything on
                        // the Button field that is also named cancel.
                        InputWifiPasswordDialog.this.cancel();
                    }
                });
                title = (TextView) findViewById(R.id.alertTitle);
                inputPassword = (EditText) findViewById(R.id.edit_pwd);
                editPassword = (EditText) findViewById(R.id.edittext_editpwd);
            }

            private void setDialogSize() {
                /* setLayout size */
                LinearLayout layout = (LinearLayout) findViewById(R.id.layout_root_inputpassword);
                Point point = getScreenSize();
                ViewGroup.LayoutParams lp = layout.getLayoutParams();
                lp.width = (int) (point.x * 0.9);
                layout.setLayoutParams(lp);
            }

            private void setView() {
                title.setText(titleStr);
                // Edit mode is chosen only when the title equals the "edit" string, which is how
                // OnEditClickListener creates this dialog.
                if (getString(R.string.edit).equals(titleStr)) {
                    password = editPassword;
                    inputPassword.setVisibility(View.GONE);
                    editPassword.setVisibility(View.VISIBLE);
                    String psw = "";
                    List<InternetWifiInfo> profileList = ApStationBiz.getInstance().getProfileList();
                    // The loop does not stop at the first match, so if several saved profiles
                    // share the SSID, the last one's password is pre-filled.
                    for (InternetWifiInfo profile : profileList) {
                        if (profile.getSsid().equals(wiFiProfile.getSsid())) {
                            psw = profile.getPassword();
                        }
                    }
                    // Open profiles start with an empty field; for others the saved password is
                    // filled in with the cursor placed at its end.
                    if (wiFiProfile.getAuthMode() != AuthMode.OPEN && psw != null) {
                        editPassword.setText(psw);
                        editPassword.setSelection(psw.length());
                    }
                } else {
                    password = inputPassword;
                    inputPassword.setVisibility(View.VISIBLE);
                    editPassword.setVisibility(View.GONE);
                }

            }

            public void setOnClickConfirmListener(View.OnClickListener l) {
                listener = l;
            }

            @Override
            public void show() {
                // Set before super.show() so the window resizes, rather than being covered, when
                // the soft keyboard opens for password entry.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                super.show();
            }
        }
    }
}
