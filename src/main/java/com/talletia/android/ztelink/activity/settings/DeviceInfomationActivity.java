/*
 * Shows a read-only device information screen: SIM number, IMEI, IMSI, WAN IP address, firmware
 * and hardware versions, hotspot coverage, the summed station limit and a list of access points.
 * Views are bound once in onCreate, every field is refilled from singleton business objects on
 * each onResume, and only the IP line is refreshed again on each polling tick. Tapping the
 * firmware version counts down a per-resume counter; once it is used up, the next tap reveals a
 * project command entry that opens another screen.
 */
package com.talletia.android.ztelink.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.settings.data.DeviceInfoSsidAdapter;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.utils.StringUtils;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.data.HotspotCoverageCode;

import java.util.List;

public class DeviceInfomationActivity extends AbstractActivity {

    /**
     * Taps consumed before the reveal; because the view appears on the tap after the counter
     * reaches 0, the value 9 means the tenth tap after onResume shows it.
     */
    private static int MAX_CLICK_TIMES = 9;
    TextView tvSimCardSerial = null;
    TextView tvIMEI = null;
    TextView tvIMSI = null;
    TextView tvPrimarySsid = null;
    TextView tvSecondarySsid = null;
    TextView tvHotspotCoverage = null;
    TextView tvMaxStationNumber = null;
    TextView tvIpAddress = null;
    TextView tvFirmwareVersion = null;
    TextView tvHardwareVersion = null;
    LinearLayout linearLayoutSecondarySsid = null;
    ScrollView scrollView = null;
    ListView ssidListview;
    DeviceInfoSsidAdapter adapter;
    /**
     * Remaining taps; onResume resets it to MAX_CLICK_TIMES and hides the project command view
     * again, so the count restarts whenever the screen comes back.
     */
    private int _clickTimes;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.device_info);
        bindControl();
        setTitle(R.string.device_info);

    }

    private void bindControl() {
        tvSimCardSerial = (TextView) this.findViewById(R.id.info_textview_simnumber);
        tvIMEI = (TextView) this.findViewById(R.id.info_textview_imei);
        tvIMSI = (TextView) this.findViewById(R.id.info_textview_imsi);
        tvPrimarySsid = (TextView) this.findViewById(R.id.info_textview_PrimarySsid);
        tvSecondarySsid = (TextView) this.findViewById(R.id.info_textview_SecondarySsid);
        tvHotspotCoverage = (TextView) this.findViewById(R.id.info_textview_HotspotCoverage);
        tvMaxStationNumber = (TextView) this.findViewById(R.id.info_textview_maxStationNumber);
        linearLayoutSecondarySsid = (LinearLayout) findViewById(R.id.info_linearLayout_SecondarySsid);
        tvIpAddress = (TextView) this.findViewById(R.id.info_textview_ipAddress);
        tvFirmwareVersion = (TextView) this.findViewById(R.id.info_textview_firmwareVersion);
        tvHardwareVersion = (TextView) this.findViewById(R.id.info_textview_hardwareVersion);
        ssidListview = (ListView) findViewById(R.id.device_info_ssid);
        // The access point list is read once here to build the adapter; displayHotspotBasicInfo
        // reads it again on every resume for the station total.
        List<AccessPointInfo> accessPointInfoList = HotSpotNewBiz.getInstance().getAccessPointList().getAccessPointList();
        adapter = new DeviceInfoSsidAdapter(accessPointInfoList, this);
        ssidListview.setAdapter(adapter);
        // Sizing measures item 0, so it runs only when there is at least one entry; an empty list
        // hides the ListView instead.
        if (!accessPointInfoList.isEmpty()) {
            resetListViewParams();
        } else {
            ssidListview.setVisibility(View.GONE);
        }
        scrollView = (ScrollView) findViewById(R.id.scrollView_information);
    }

    @Override
    protected void onResume() {
        super.onResume();
        _clickTimes = MAX_CLICK_TIMES;
        findViewById(R.id.projectCommond).setVisibility(View.GONE);
        loadSystemInfo();
    }

    /**
     * Gives the list a fixed height fitting all rows, assuming every row is as tall as the first;
     * e.g. 3 rows of 48px with 1px dividers give 48*3 + 1*2 = 146px.
     */
    private void resetListViewParams() {
        View listItem = adapter.getView(0, null, ssidListview);
        if (listItem == null) {
            return;
        }
        // Both specs of 0 mean MeasureSpec.UNSPECIFIED, so the row reports its natural height.
        listItem.measure(0, 0);
        int totalHeight = listItem.getMeasuredHeight() * adapter.getCount();
        ViewGroup.LayoutParams params = ssidListview.getLayoutParams();
        params.height = totalHeight + (ssidListview.getDividerHeight() * (adapter.getCount() - 1));
        ssidListview.setLayoutParams(params);
    }

    /**
     * The scroll to the top is posted, so it runs after work already queued on the view, such as
     * layout after the new texts.
     */
    protected void loadSystemInfo() {
        processDeviceInfo();
        displayHotspotBasicInfo();
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }

        });
    }

    private void processDeviceInfo() {
        showText(tvSimCardSerial, DeviceBiz.getInstance().getExtendDeviceInfo().getMsisdn());
        showText(tvIMEI, DeviceBiz.getInstance().getExtendDeviceInfo().getImei());
        showText(tvIMSI, DeviceBiz.getInstance().getExtendDeviceInfo().getSimImsi());
        showIpaddr();
        showText(tvFirmwareVersion, DeviceBiz.getInstance().getExtendDeviceInfo().getFirmwareVersion());
        showText(tvHardwareVersion, DeviceBiz.getInstance().getExtendDeviceInfo().getHardwareVersion());
    }

    /**
     * Neither address shows the placeholder, one shows that one, and both show IPv4, two spaces,
     * then IPv6. onPolling also calls it, so it must depend only on the current status.
     */
    private void showIpaddr() {
        if (StringUtils.isIpaddressEmpty(HomeBiz.getInstance().getCurrStatus().getPppInfo().getWanIpaddr()) && StringUtils.isIpaddressEmpty(
            HomeBiz.getInstance().getCurrStatus().getPppInfo().getIpv6WanIpaddr())) {
            showText(tvIpAddress, null);
        } else if (StringUtils.isIpaddressEmpty(HomeBiz.getInstance().getCurrStatus().getPppInfo().getWanIpaddr())) {
            // Only IPV6
            showText(tvIpAddress, HomeBiz.getInstance().getCurrStatus().getPppInfo().getIpv6WanIpaddr());
        } else if (StringUtils.isIpaddressEmpty(HomeBiz.getInstance().getCurrStatus().getPppInfo().getIpv6WanIpaddr())) {
            // Only IPV4
            showText(tvIpAddress, HomeBiz.getInstance().getCurrStatus().getPppInfo().getWanIpaddr());
        } else {
            // Both IPV4 and IPV6
            showText(tvIpAddress, HomeBiz.getInstance().getCurrStatus().getPppInfo().getWanIpaddr() + "  " + HomeBiz.getInstance().getCurrStatus()
                .getPppInfo().getIpv6WanIpaddr());
        }
    }

    private void displayHotspotBasicInfo() {

        /*****************************Coverage********************************/
        String coverageString = getCoverageText(HotSpotNewBiz.getInstance().getWifiCoverage());

        // Coverage codes other than the three handled give "", which showText turns into the
        // placeholder.
        showText(tvHotspotCoverage, coverageString);

        /*****************************Max station number********************************/

        int maxStationNum = 0;
        // Only access points with their hotspot switch on count; e.g. enabled limits 10 and 5 plus
        // a disabled 8 give 15. An empty list shows "0", not the placeholder.
        List<AccessPointInfo> accessPointInfoList = HotSpotNewBiz.getInstance().getAccessPointList().getAccessPointList();
        for (AccessPointInfo accessPointInfo : accessPointInfoList) {
            maxStationNum += accessPointInfo.isEnableHotSpotSwitch() ? accessPointInfo.getSsidInfo().getMaxConnectedCount() : 0;
        }
        showText(tvMaxStationNumber, "" + maxStationNum);
    }

    /**
     * Switching on a null enum throws NullPointerException, so coverage must be non-null.
     */
    private String getCoverageText(HotspotCoverageCode coverage) {
        switch (coverage) {
            case short_mode:
                return getString(R.string.wifi_short_mode);
            case medium_mode:
                return getString(R.string.wifi_medium_mode);
            case long_mode:
                return getString(R.string.wifi_long_mode);
            default:
                break;
        }
        return "";
    }

    /**
     * A null view is skipped, and null or empty data shows a dash placeholder, so a bound field
     * never stays blank.
     */
    private static void showText(TextView tv, String data) {
        if (tv == null) {
            return;
        }

        if (data == null || data.isEmpty()) {
            tv.setText("— —");
        } else {
            tv.setText(data);
        }
    }

    /**
     * Decrements until the counter hits 0; every later tap (re)shows the project command view
     * until the next onResume resets it.
     */
    public void firmwareVersionClickHandler(View view) {
        if (_clickTimes > 0) {
            _clickTimes--;
        } else {
            findViewById(R.id.projectCommond).setVisibility(View.VISIBLE);
        }
    }

    public void projectCommandClickHandler(View view) {
        Intent intent = new Intent(this, ProjectCommandActivity.class);
        startActivity(intent);
    }

    /**
     * Only the IP address follows polling; the other fields change only on resume.
     */
    @Override
    protected void onPolling() {
        super.onPolling();
        showIpaddr();
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }
}
