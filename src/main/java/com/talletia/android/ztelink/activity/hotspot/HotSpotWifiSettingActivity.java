/*
 * Shows and edits the device's Wi-Fi hotspot settings, reading state from the HotSpotNewBiz,
 * DeviceBiz and ApStationBiz singletons. onCreate binds the views once, and onResume fills them
 * through loadDefaultValue, or shows busy while the Wi-Fi module is not yet loaded. User actions
 * either open other screens, passing chip and access-point indexes, or confirm a change and call
 * HotSpotNewBiz while busy. The broadcast actions registered in getServiceIntentFilter then clear
 * busy and refresh the views. The SSID list sits inside a ScrollView, so its height is set by hand
 * after each refresh.
 */
package com.talletia.android.ztelink.activity.hotspot;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.apstation.ApStationMainActivity;
import com.talletia.android.ztelink.activity.power.PowerSetActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.apstation.ApStationBiz;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.business.hotspot.common.AccessPointList;
import com.talletia.android.ztelink.component.WheelDialog;
import com.talletia.android.ztelink.component.WiFiSettingSsidAdapter;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.ztelink.bean.device.data.ProductType;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;

import java.util.ArrayList;

/**
 * WiFi设置界面
 */
public class HotSpotWifiSettingActivity extends AbstractActivity {
    private final static String TAG = "HotSpotSettingActivity";

    private LinearLayout _layoutHotspotSwitch;
    private TextView _textViewPowerSetting;
    private LinearLayout _layoutGuestSsidTimeSwitch;
    private TextView _textViewGuestSsidTimeInfo;
    private ToggleButton _toggleWifiSwitch;
    private ScrollView _scrollView;
    private ListView _ssidListView;
    private WiFiSettingSsidAdapter _adapter;
    /**
     * Backing list owned by _adapter; loadDefaultValue refills this same instance rather than
     * replacing it, so the adapter keeps seeing the current data.
     */
    private ArrayList<AccessPointInfo> _wifiInfoList = new ArrayList<AccessPointInfo>();

    /**
     * Wheel position of the current guest access time, set by showGuestTimeInfo and used as the
     * wheel's starting selection; stays 0 until showGuestTimeInfo runs.
     */
    private int _accessTimeIndex;
    /**
     * Values sent to setGuestAccessTime; position i must match label i of generateAccessTimeOption
     * and the index returned by getIndexOfAccessTime, e.g. position 3 sends 4.
     */
    private final int[] accessTime = {0, 1, 2, 4, 6, 8};


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindControl, because findViewById returns views from it.
        setContentView(R.layout.wifi_setting);
        bindControl();
        setTitle(R.string.wifi_setting);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // While the module is not loaded, the screen stays busy until a handled broadcast, such as
        // LoadBasicInformationSuccess, calls unbusy and loadDefaultValue.
        if (!HotSpotNewBiz.getInstance().isWiFiModuleLoadSuccess()) {
            busy();

            return;
        }
        loadDefaultValue();
    }

    @Override
    protected IntentFilter getServiceIntentFilter() {
        // Extends the base filter so base actions still arrive; these strings must match the case
        // labels in doReceiver exactly or the screen stays busy.
        IntentFilter filter = super.getServiceIntentFilter();
        filter.addAction("HotSpotBiz LoadBasicInformationSuccess");
        filter.addAction("HotSpotBiz Wps Is On");
        filter.addAction("HotSpotBiz Save WiFiInfo Success");
        filter.addAction("HotSpotBiz Change Access Time");

        return filter;
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent) {
        // Returns true when the action is handled here; any other action is passed to the base
        // class, whose result is returned.
        switch (intent.getAction()) {
            case "HotSpotBiz LoadBasicInformationSuccess":
            case "HotSpotBiz Save WiFiInfo Success":
                unbusy();
                loadDefaultValue();
                break;

            // WPS being on forces the Wi-Fi toggle to on, and the action is also handed to the
            // base class.
            case "HotSpotBiz Wps Is On":
                unbusy();
                ((ToggleButton)findViewById(R.id.toggle_hotspot_wifi_switch)).setChecked(true);//设置Wifi开关控件为开

                return super.doReceiver(context,intent);

            // Only the guest access time text and wheel index are refreshed, not the whole screen.
            case "HotSpotBiz Change Access Time":
                unbusy();
                showGuestTimeInfo();
                break;


            default:
                return super.doReceiver(context, intent);
        }

        return true;
    }

    @Override
    protected void loadDefaultValue() {
        // The switch row is visible only when the module supports the switch and
        // supportWiFiOperate() is true.
        if ((HotSpotNewBiz.getInstance().getWiFiModuleCapablity().isSupportWiFiSwitch()) && (supportWiFiOperate())) {
            _layoutHotspotSwitch.setVisibility(View.VISIBLE);
        } else {
            _layoutHotspotSwitch.setVisibility(View.GONE);
        }

        // Product types other than these three leave the power text as the layout set it.
        if (DeviceBiz.getInstance().getBasicDeviceInfo().getProductType() == ProductType.CPE) {
            _textViewPowerSetting.setText(R.string.power_save_value_cpe);
        } else if (DeviceBiz.getInstance().getBasicDeviceInfo().getProductType() == ProductType.UFI) {
            _textViewPowerSetting.setText(R.string.power_save_value_ufi);
        } else if (DeviceBiz.getInstance().getBasicDeviceInfo().getProductType() == ProductType.FLYING_CAT) {
            _textViewPowerSetting.setText(R.string.power_save_value_flying_cat);
        }

        // 支持中继时显示中继入口选项
        if (ApplicationConfiguration.isEnabledInternetWiFi() && ApStationBiz.getInstance().isSupportAp()) {
            // This row is only ever made visible here, never hidden, so once shown it stays shown
            // across refreshes.
            findViewById(R.id.layout_hotspot_apstation).setVisibility(View.VISIBLE);
        }

        AccessPointList apList = HotSpotNewBiz.getInstance().getAccessPointList();

        //guest wifi 开放时间
        _layoutGuestSsidTimeSwitch.setVisibility(View.GONE);
        // The row, hidden just above, is shown only if some access point other than index 0 has
        // its hotspot switch on, e.g. points 0 and 1 with 1 enabled; the first match stops the
        // loop.
        if (HotSpotNewBiz.getInstance().getWiFiModuleCapablity().isSupportGuestSsidTimeSwitch()) {
            for (AccessPointInfo ap : apList.getAccessPointList()) {
                if ((ap.getAccessPointIndex() != 0) && (ap.isEnableHotSpotSwitch())){
                    _layoutGuestSsidTimeSwitch.setVisibility(View.VISIBLE);
                    showGuestTimeInfo();
                    break;
                }
            }
        }

        _wifiInfoList.clear();
        _wifiInfoList.addAll(apList.getAccessPointList());
        // When Wi-Fi operations are not supported, every list item is shown disabled.
        _adapter.setAllDisabled(!supportWiFiOperate());
        _adapter.notifyDataSetChanged();
        //解决ScrollView里套ListView 只显示一行问题
        setAccessHeightBasedOnChildren();
    }

    private void showGuestTimeInfo() {
        int accessTime = HotSpotNewBiz.getInstance().getGuestAccessTime();
        // 0 maps to the no-limit text and 1 to its own string; any other value is formatted into
        // access_time, e.g. 4 gives access_time with 4 and wheel index 3.
        if (accessTime == 0) {
            _textViewGuestSsidTimeInfo.setText(R.string.access_time_no_limit);
        } else if (accessTime == 1) {
            _textViewGuestSsidTimeInfo.setText(R.string.sleep_mode_60);
        } else {
            _textViewGuestSsidTimeInfo.setText(getString(R.string.access_time,accessTime));
        }
        _accessTimeIndex = getIndexOfAccessTime(accessTime);
    }


    public void onClickWifiSwitch(View view)
    {
        View target = view;

        // The toggle has already flipped when this runs, so checked means it was turned on and
        // needs no prompt; only turning it off asks for confirmation, and Cancel sets it back to
        // on.
        if (((ToggleButton)target).isChecked()) {
            return;
        }
        ZteAlertDialog.showConfirmDialog(this, R.string.prompt,
                getString(R.string.cpe_wifi_disconnect),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HotSpotNewBiz.getInstance().closeWiFiModule();
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        _toggleWifiSwitch.setChecked(true);
                    }
                });
    }

    public void onClickMultiSSIDSwitch(final View view)
    {
        // Kept final so the cancel listener can reach the clicked checkbox.
        final View target = view;
        ZteAlertDialog.showConfirmDialog(this, R.string.prompt,
                getString(R.string.wifi_disconnect_confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Busy stays on until one of the registered broadcasts arrives and calls
                        // unbusy.
                        busy();
                        HotSpotNewBiz.getInstance().switchAccessPoint(1,2);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click already changed the checkbox, so cancelling inverts it back to
                        // its earlier state.
                        CheckBox cb = (CheckBox)target;
                        cb.setChecked(!cb.isChecked());
                    }
                });
    }

    public void onClickPrimarySsid(View view)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // access point 0 of chip 0 is the primary SSID; onClickSecondarySsid passes access point 1.
        bundle.putInt("chipIndex", 0);
        bundle.putInt("accessPointIndex", 0);
        intent.putExtras(bundle);
        intent.setClass(HotSpotWifiSettingActivity.this, HotSpotSSIDActivity.class);
        startActivity(intent);
    }

    public void onClickSecondarySsid(View view)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("chipIndex", 0);
        bundle.putInt("accessPointIndex", 1);
        intent.putExtras(bundle);
        intent.setClass(HotSpotWifiSettingActivity.this, HotSpotSSIDActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the power settings screen, whose summary text loadDefaultValue picks per product type.
     */
    public void onClickPowerSetting(View view)
    {
        Intent intent = new Intent();
        intent.setClass(HotSpotWifiSettingActivity.this, PowerSetActivity.class);
        startActivity(intent);
    }

    public void onClickApStation(View view) {
        startActivity(new Intent(HotSpotWifiSettingActivity.this, ApStationMainActivity.class));
    }


    public void onClickGuestSsidTimeLimit(View view)
    {
        // Labels are rebuilt on every click, so they follow the current resources.
        String[] hours = generateAccessTimeOption();
        // The wheel opens at _accessTimeIndex; the confirmed selectedID indexes accessTime
        // directly, so the label order and the array must stay in step.
        WheelDialog wheelDialog=new WheelDialog(this, _accessTimeIndex, hours, getResources().getString(R.string.access_time_title)) {
            @Override
            public void onConfirm(final int selectedID) {
                // Only a confirm listener is given; the value is sent after this second prompt,
                // and busy lasts until the Change Access Time broadcast.
                ZteAlertDialog.showConfirmDialog(HotSpotWifiSettingActivity.this, R.string.restart_wifi_alert,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HotSpotWifiSettingActivity.this.busy();
                                HotSpotNewBiz.getInstance().setGuestAccessTime(HotSpotWifiSettingActivity.this.accessTime[selectedID]);
                            }
                        });
            }
        };
        wheelDialog.show();
    }

    private String[] generateAccessTimeOption() {
        // Order must match the accessTime array: no limit, the 1 value, then 2, 4, 6 and 8.
        String[] hours = {getResources().getString(R.string.access_time_no_limit),
                getResources().getString(R.string.sleep_mode_60),
                getResources().getString(R.string.access_time, 2),
                getResources().getString(R.string.access_time, 4),
                getResources().getString(R.string.access_time, 6),
                getResources().getString(R.string.access_time, 8)};
        return hours;
    }

    private void bindControl()
    {
        // Must run before loadDefaultValue, which uses every field bound here.
        _layoutHotspotSwitch = (LinearLayout) this.findViewById(R.id.layout_hotspot_wifi_switch);
        _textViewPowerSetting = (TextView) this.findViewById(R.id.textView_hotspot_powersetting_info);
        _layoutGuestSsidTimeSwitch = (LinearLayout) this.findViewById(R.id.layout_guest_ssid_time_switch);
        _textViewGuestSsidTimeInfo = (TextView) this.findViewById(R.id.textView_guest_ssid_time_info);
        _toggleWifiSwitch = (ToggleButton) this.findViewById(R.id.toggle_hotspot_wifi_switch);
        _scrollView = (ScrollView) this.findViewById(R.id.hotspot_scrollview);
        _ssidListView = (ListView)this.findViewById(R.id.ssidlist);
        // The adapter holds _wifiInfoList itself, which is why that list is refilled in place.
        _adapter = new WiFiSettingSsidAdapter(this, _wifiInfoList);
        _ssidListView.setAdapter(_adapter);
    }

    private void setAccessHeightBasedOnChildren()
    {
        // An empty list returns early and leaves the earlier height in place.
        if (_adapter.getCount() == 0)
        {
            return;
        }
        // Builds a fresh view for row 0 without a recycled view, only so it can be measured; every
        // row is assumed to be that tall.
        View listItem = _adapter.getView(0, null, _ssidListView);
        listItem.measure(0, 0);//计算子项View的宽高
        // Example: 3 rows of 120 px with a 2 px divider gives 360 + 2 × 2 = 364 px for the list.
        int totalHeight = listItem.getMeasuredHeight() * _adapter.getCount();

        //listView.getDividerHeight()获取子项间分隔符的高度
       //listView.setLayoutParams参数表示将该ListView的高度传入布局管理器
        ViewGroup.LayoutParams params = _ssidListView.getLayoutParams();
        params.height = totalHeight + (_ssidListView.getDividerHeight() * (_adapter.getCount() - 1));

        _ssidListView.setLayoutParams(params);
    }


    /**
     * Reverse lookup of the accessTime array; any value not in the array falls back to 0, the
     * no-limit position.
     */
    private int getIndexOfAccessTime(int accessTime){
        int ret = 0;

        switch (accessTime) {
            case 0:
                ret = 0;
                break;

            case 1:
                ret = 1;
                break;

            case 2:
                ret = 2;
                break;

            case 4:
                ret = 3;
                break;

            case 6:
                ret = 4;
                break;

            case 8:
                ret = 5;
                break;
        }

        return ret;
    }


    @Override
    public boolean isNeedLogin()
    {
        return true;
    }

}
