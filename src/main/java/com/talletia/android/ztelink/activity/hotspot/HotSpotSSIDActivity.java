/*
 * Shows one access point's SSID name and on/off toggle, plus rows that open the QR code, WPS and
 * settings screens for a chip and access point pair taken from the intent. On resume the screen
 * stays busy until the hotspot business layer reports the WiFi module loaded. Views are then
 * filled from findWiFiInfoByIndex, and bindControl decides which rows are visible. Tapping the
 * toggle goes through a dialog before switchAccessPoint is called. The save or load success
 * broadcast that follows clears busy and redraws the views from fresh data.
 */
package com.talletia.android.ztelink.activity.hotspot;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.apstation.ApStationBiz;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.reserved.ahal.bean.HotspotModuleCapability;

public class HotSpotSSIDActivity extends AbstractActivity
{
    /**
     * Identifies the access point shown, together with _accessPointIndex; both come from intent
     * extras with a default of 1 and are passed unchanged to every screen opened from here.
     */
    private int _chipIndex;

    private int _accessPointIndex;

    /**
     * Switch state read from the access point info in initComponents; bindControl uses it to
     * choose which rows are shown, and it changes only when initComponents runs again.
     */
    private boolean _status;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpe_hotspotssid);

        _chipIndex = getIntent().getIntExtra("chipIndex", 1);
        _accessPointIndex = getIntent().getIntExtra("accessPointIndex",
                1);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Until the WiFi module is loaded there is no access point data to bind, so the screen
        // stays busy; the LoadBasicInformationSuccess broadcast handled in doReceiver then clears
        // busy and binds the views.
        if (!HotSpotNewBiz.getInstance().isWiFiModuleLoadSuccess())
        {
            busy();
            return;
        }
        loadDefaultValue();
    }

    @Override
    protected void loadDefaultValue()
    {
        initComponents(_chipIndex, _accessPointIndex);
    }

    private void initComponents(int chipIndex, int accessPointIndex)
    {
        // Any failure in the lookup or binding, such as missing SSID info, is printed and leaves
        // the views as they were; bindControl only runs when every step above it succeeded.
        try
        {
            AccessPointInfo info = HotSpotNewBiz.getInstance().findWiFiInfoByIndex(chipIndex,
                    accessPointIndex);

            TextView textHotspotSsidName = (TextView) findViewById(R.id.hotspot_ssid_networkname);
            textHotspotSsidName.setText(info.getSsidInfo().getSSID());

            ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggle_hotspot_ssid_switch);
            _status = info.isEnableHotSpotSwitch();
            toggleButton.setChecked(_status);

            UIUtils.getSsidDescription(info);

            setTitle("SSID");
            bindControl();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void bindControl()
    {
        // The switch row is hidden for access point index 0, so the primary access point cannot be
        // turned off here, and it is also hidden when supportWiFiOperate is false.
        findViewById(R.id.hotspot_ssid_switch).setVisibility((_accessPointIndex != 0 && supportWiFiOperate() ? View.VISIBLE
                : View.GONE));

        if (_status)
        {
            findViewById(R.id.hotspot_networkname).setVisibility(View.VISIBLE);
            HotspotModuleCapability hotspotModuleCapability = HotSpotNewBiz.getInstance()
                    .getWiFiModuleCapablity();
            // QR codes are offered only on chip 0; access point 0 follows isDisplayQrCode, access
            // point 1 follows isDisplayMQrCode, and any other index hides the row. For example
            // chip 0, access point 1 with isDisplayMQrCode true shows it.
            if (hotspotModuleCapability.isSupportQRCode() && _chipIndex == 0)
            {
                if ((_accessPointIndex == 0 && hotspotModuleCapability.isDisplayQrCode())
                        || (_accessPointIndex == 1 && hotspotModuleCapability.isDisplayMQrCode()))
                {
                    findViewById(R.id.hotspot_ssid_qrcode).setVisibility(View.VISIBLE);
                }
                else
                {
                    findViewById(R.id.hotspot_ssid_qrcode).setVisibility(View.GONE);
                }
            }
            else
            {
                findViewById(R.id.hotspot_ssid_qrcode).setVisibility(View.GONE);
            }
            if (supportWiFiOperate())
            {
                findViewById(R.id.hotspot_ssid_WPS).setVisibility(View.VISIBLE);
            }
            else
            {
                findViewById(R.id.hotspot_ssid_WPS).setVisibility(View.GONE);
            }
        }
        else
        {
            // With the access point off, the name, QR and WPS rows are all hidden whatever the
            // capabilities say.
            findViewById(R.id.hotspot_networkname).setVisibility(View.GONE);
            findViewById(R.id.hotspot_ssid_qrcode).setVisibility(View.GONE);
            findViewById(R.id.hotspot_ssid_WPS).setVisibility(View.GONE);
        }
    }

    public void onClickSSIDName(View view)
    {
        Intent it = new Intent();
        // HotSpotSSIDSetActivity reads these same two keys, falling back to 1 when one is absent.
        it.putExtra("chipIndex", _chipIndex);
        it.putExtra("accessPointIndex", _accessPointIndex);
        it.setClass(this, HotSpotSSIDSetActivity.class);
        startActivity(it);
    }

    public void onClickQrCode(View view)
    {
        Intent intent = new Intent();
        intent.putExtra("chipIndex", _chipIndex);
        intent.putExtra("accessPointIndex", _accessPointIndex);
        intent.setClass(this, HotSpotQrCodeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.big_in, R.anim.small_out);
    }

    public void onClickWPS(View view)
    {
        Intent it = new Intent();
        it.putExtra("chipIndex", _chipIndex);
        it.putExtra("accessPointIndex", _accessPointIndex);
        it.setClass(this, HotSpotWPSActivity.class);
        startActivity(it);
    }

    public void onClickSsidSwitch(View view)
    {
        // The ToggleButton has already flipped when this runs, so isChecked is the state the user
        // asked for.
        final ToggleButton button = (ToggleButton) view;
        boolean btnChecked = button.isChecked();

        // Turning on a non-primary access point is refused while the AP station switch is on and
        // the device supports it; the warning's button puts the toggle back to off.
        if (btnChecked && _accessPointIndex != 0 && ApStationBiz.getInstance().getSwitch()
                && ApStationBiz.getInstance().isSupportAp())
        {
            ZteAlertDialog.showWarningDialog(this,
                    R.string.apstation_open_alert_close_apstation,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                            button.setChecked(false);
                        }
                    });
        }
        else
        {
            ZteAlertDialog.showConfirmDialog(this,
                    R.string.prompt,
                    getString(R.string.wifi_disconnect_confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                            busy();
                            // Only the indices are passed, not the requested state; the toggle is
                            // brought in line later, when the success broadcast runs
                            // initComponents again.
                            HotSpotNewBiz.getInstance().switchAccessPoint(_chipIndex,
                                    _accessPointIndex);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Cancelling undoes the click by inverting the toggle back to its
                            // previous state.
                            button.setChecked(!button.isChecked());
                        }
                    });
        }
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent)
    {
        String action = intent.getAction();
        switch (action)
        {
            // Both success broadcasts rebind from fresh data and are consumed here by returning
            // true, so the base class never sees them.
            case "HotSpotBiz Save WiFiInfo Success":
            case "HotSpotBiz LoadBasicInformationSuccess":
                unbusy();
                initComponents(_chipIndex, _accessPointIndex);
                return true;

            // Reloads the views but still lets the base class handle the action afterwards.
            case "HotSpotBiz Wps Is On":
                loadDefaultValue();
                break;

            default:
                break;
        }
        return super.doReceiver(context, intent);
    }

    @Override
    protected IntentFilter getServiceIntentFilter()
    {
        // Registers the two success actions that doReceiver consumes, on top of whatever the base
        // filter already holds.
        IntentFilter filter = super.getServiceIntentFilter();
        filter.addAction("HotSpotBiz Save WiFiInfo Success");
        filter.addAction("HotSpotBiz LoadBasicInformationSuccess");
        return filter;
    }

    @Override
    public boolean isNeedLogin()
    {
        return true;
    }
}
