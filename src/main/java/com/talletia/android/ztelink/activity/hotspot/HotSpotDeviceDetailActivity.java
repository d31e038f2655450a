/*
 * Shows details of one hotspot client, named by the "macAddress" extra, and lets the user rename
 * or block it. onCreate fills the fields from HotSpotNewBiz's attach information. onResume closes
 * the screen if the MAC is no longer connected, shows busy until the clients list has loaded, and
 * otherwise applies filter-mode visibility and asks for the connected time. Later updates come as
 * broadcasts handled in doReceiver. The "Load Connect Time" broadcast starts a Timer that ticks
 * the handler once a second to redraw the elapsed duration; onPause cancels it.
 */
package com.talletia.android.ztelink.activity.hotspot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.HostWifiBiz;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.business.hotspot.common.AttachInformation;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.utils.ShowDataUtils;
import com.talletia.android.ztelink.utils.StringUtils;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.hotspot.ConnectedDeviceInfo;
import com.talletia.ztelink.bean.hotspot.HostItem;

import java.util.Timer;
import java.util.TimerTask;

public class HotSpotDeviceDetailActivity extends AbstractActivity {

    private final static String TAG = "HotSpotDeviceDetailActivity";

    /**
     * Key for every lookup, for the block request and for the rename request; read from the
     * "macAddress" extra.
     */
    private String _macAddress;

    /**
     * Set from the attach information and refreshed on rename broadcasts. It stays null if the
     * lookup in onCreate fails, and is used to prefill the rename field and the blocked entry.
     */
    private String _hostName;

    private Button _blockButton;

    /**
     * Created in refreshConnectedTime and cancelled in onPause, so at most one is ticking.
     */
    private Timer timer;

    private Handler handler;
    /**
     * Wall-clock time in milliseconds at which the connection began, derived from the reported
     * connected seconds.
     */
    private long startTime;
    private TextView connDurationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail);
        Bundle extras = this.getIntent().getExtras();
        _macAddress = extras.getString("macAddress");
        _blockButton = (Button) findViewById(R.id.add_to_blacklist);
        ((TextView) findViewById(R.id.macaddress_v)).setText(_macAddress);
        // findConnectedDeviceInfoByMac reports an unknown MAC by throwing, as isMacInClientsList
        // relies on; the name and IP fields are then left blank.
        try {
            AttachInformation aAttachInformation = HotSpotNewBiz.getInstance()
                    .getAttachInformation();
            ConnectedDeviceInfo clientInfo = aAttachInformation
                    .findConnectedDeviceInfoByMac(_macAddress);
            _hostName = clientInfo.getHostname();
            ((TextView) findViewById(R.id.deviceType_v)).setText(_hostName);
            ((TextView) findViewById(R.id.ipaddress_v)).setText(clientInfo
                    .getIpAddr());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.deviceModel_v)).setText(extras.getString("manufacture"));
        ((TextView) findViewById(R.id.gatewayaddr_v)).setText(HostWifiBiz.getInstance().getGatewayAddr());

        connDurationView = (TextView) findViewById(R.id.connectedDuration_v);
        // The no-argument Handler binds to the thread that runs onCreate, so the Timer thread only
        // posts message 0 and the TextView is updated on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // For example, with 90 connected seconds startTime is now minus 90000 ms; one
                    // tick later this gives 91000 ms, and 91 seconds are passed on for formatting.
                    long timeMillis = System.currentTimeMillis() - startTime;
                    connDurationView.setText(ShowDataUtils.transSecond2Time(timeMillis / 1000));
                }
                super.handleMessage(msg);
            }
        };
        setTitle(R.string.hotspot_device_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A device that has left closes the screen before anything else is shown.
        if (!isMacInClientsList()) {
            finish();
        } else {
            if (!HotSpotNewBiz.getInstance().isClientsListLoadSuccess()) {
                busy();
            } else {
                loadDefaultValue();
                // The time requested here is read in refreshConnectedTime when the "Load Connect
                // Time" broadcast arrives.
                HotSpotNewBiz.getInstance().checkClientsConnectedTime(_macAddress);
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops the timer thread while the screen is hidden; it is not restarted on resume until
        // that broadcast comes again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onPause();
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    protected IntentFilter getServiceIntentFilter() {
        // Adds the four HotSpotBiz actions that doReceiver handles to the base filter.
        IntentFilter filter = super.getServiceIntentFilter();
        filter.addAction("HotSpotBiz Reload HostName");
        filter.addAction("HotSpotBiz Option Block List Finished");
        filter.addAction("HotSpotBiz Load Connect Time");
        filter.addAction("HotSpotBiz Load AttachDevice Once");
        return filter;
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "HotSpotBiz Reload HostName":
                // Ends the busy state set by a rename or by onResume. If the MAC has vanished, the
                // empty catch keeps the old name.
                unbusy();
                AttachInformation aAttachInformation = HotSpotNewBiz
                        .getInstance().getAttachInformation();
                try {
                    ConnectedDeviceInfo clientInfo = aAttachInformation
                            .findConnectedDeviceInfoByMac(_macAddress);
                    _hostName = clientInfo.getHostname();
                    ((TextView) findViewById(R.id.deviceType_v))
                            .setText(_hostName);
                } catch (Exception e) {
                }
                return true;
            case "HotSpotBiz Option Block List Finished":
                // Sent after blockDevice's filter operation; the blocked device no longer belongs
                // on this screen.
                finish();
                return true;
            case "HotSpotBiz Load Connect Time":
                refreshConnectedTime();
                return true;
            case "HotSpotBiz Load AttachDevice Once":
                // Each reload of the attach list closes the screen if this device has
                // disconnected.
                if (!isMacInClientsList()) {
                    finish();
                }
                return true;
            default:
                return super.doReceiver(context, intent);
        }

    }
    
    private void refreshConnectedTime(){
        // Cancels any running timer first, so repeated broadcasts do not stack several tickers.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        long connectedTime = HotSpotNewBiz.getInstance().getClientConnectedTime();
        // On -1 it returns with a new timer that was never scheduled, so the duration text stops
        // updating.
        if(connectedTime == -1){
            return;
        }
        // The reported time is in seconds, hence the multiplication by 1000.
        startTime = System.currentTimeMillis() - connectedTime * 1000;
        // First tick at once, then one every 1000 ms.
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    @Override
    protected void loadDefaultValue() {
        // Mode 0 hides the button. Mode 1 relabels it as delete_device (off the white list). Mode 2
        // keeps the layout's label (onto the black list).
        if(HotSpotNewBiz.getInstance().getFilterSupportMode() > 0){
            _blockButton.setVisibility(View.VISIBLE);
            if(HotSpotNewBiz.getInstance().getFilterSupportMode() == 1){
                _blockButton.setText(R.string.delete_device);
            }
        }else{
            _blockButton.setVisibility(View.GONE);
        }
        // Without WiFi operate support both the block button and the rename control are hidden,
        // whatever the filter mode.
        if (!supportWiFiOperate()) {
            _blockButton.setVisibility(View.GONE);
            findViewById(R.id.update_hostname).setVisibility(View.GONE);
        }
    }

    /**
     * Shows a dialog for entering a new host name and applies it when valid.
     * 
     * @param replaceHostName the edit field holding the new name
     */
    public void replaceHostname(final EditText replaceHostName) {
        final AlertDialog dialog = ZteAlertDialog.showConfirmDialog(this,
                R.string.dlna_name_replace, replaceHostName, null);
        // Setting this listener replaces the dialog's automatic dismissal, so an invalid name
        // keeps the dialog open. getButton needs the dialog to be shown already.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = replaceHostName.getText().toString()
                                .trim();
                        if (!StringUtils.isHostNameValid(name)) {
                            UIUtils.showErrorMessage(R.string.invalid_hostname,
                                    HotSpotDeviceDetailActivity.this);
                            return;
                        }
                        dialog.dismiss();
                        busy();
                        // The busy state is cleared by the "Reload HostName" broadcast.
                        HotSpotNewBiz.getInstance().setHostName(name,
                                _macAddress);
                    }
                });

    }

    /**
     * The phone's own MAC, compared ignoring case, is refused with a toast. Otherwise filter mode
     * 2 sends true for both flags, and any other mode sends false for both.
     */
    public void blockDevice(View view) {
        String myMac = HostWifiBiz.getInstance().getLocalMacAddress();
        if (_macAddress.equalsIgnoreCase(myMac)) {
            Toast.makeText(HotSpotDeviceDetailActivity.this,
                    R.string.block_self, Toast.LENGTH_LONG).show();
        } else {
            busy();
            HostItem hostItem = new HostItem();
            hostItem.setMac(_macAddress);
            hostItem.setHostname(_hostName);
            int filterMode = HotSpotNewBiz.getInstance().getFilterSupportMode();
            HotSpotNewBiz
                    .getInstance()
                    .operateFilterInfo(filterMode == 2, filterMode == 2, hostItem);
        }
    }

    public void modifyHostName(View view) {
        EditText replacehostName = new EditText(this);
        replacehostName.setBackgroundResource(R.drawable.zte_dialog_edittext_border);
        replacehostName.setTextColor(getResources().getColor(R.color.black));
        replacehostName.setSingleLine(true);
        replacehostName.setText(_hostName);
        replacehostName.setSelection(replacehostName.length());

        // Names are limited to 20 characters as typed.
        final int DEVICE_NAME_MAX_LENGTH = 20;
        replacehostName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                DEVICE_NAME_MAX_LENGTH) });

        replaceHostname(replacehostName);
    }
    
    /**
     * Any exception from the lookup, including a null attach information, is taken to mean the MAC
     * is not connected.
     */
    private boolean isMacInClientsList(){
        AttachInformation aAttachInformation = HotSpotNewBiz
                .getInstance().getAttachInformation();
        try {
            aAttachInformation
                    .findConnectedDeviceInfoByMac(_macAddress);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
