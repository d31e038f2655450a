/*
 * Builds the settings hub, where each row opens another settings screen, and chooses which rows
 * show from device and app state. setView shows the cache, update, Bluetooth, FM and GPS rows when
 * the matching capability or configuration flag is on. It hides network diagnostics unless the CPE
 * connection mode is WIRELESS or AUTOWIRELESS. setView runs on every poll and setRedPoint on every
 * poll and resume, so the rows and the update icon follow changes in HomeBiz, DeviceBiz and
 * RedPointBiz while the screen is open. Clearing the cache wipes both the disk and memory caches
 * of the HTTPShareBiz image loader.
 */
package com.talletia.android.ztelink.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.conn.ConnControlActivity;
import com.talletia.android.ztelink.activity.hotspot.HotSpotWifiSettingActivity;
import com.talletia.android.ztelink.activity.settings.BluetoothSettingActivity;
import com.talletia.android.ztelink.activity.settings.DeviceInfomationActivity;
import com.talletia.android.ztelink.activity.settings.DeviceSettingActivity;
import com.talletia.android.ztelink.activity.settings.FrequencyModulationActivity;
import com.talletia.android.ztelink.activity.settings.GpsActivity;
import com.talletia.android.ztelink.activity.settings.NetworkDiagnosticsActivity;
import com.talletia.android.ztelink.activity.update.DeviceUpdate;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.RedPointBiz;
import com.talletia.android.ztelink.business.httpshare.HTTPShareBiz;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.ppp.data.CpeMode;

/**
 * Title: MenuSettingActivity<br>
 * Description: 设置中心<br>
 */
public class MenuSettingActivity extends AbstractActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.menu_mainsetting);
        setTitle(R.string.setting);
        // Runs here so the rows reflect device state on first display, before any poll.
        setView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshed on every resume, so returning from another screen such as the update page
        // shows the current icon.
        setRedPoint();
    }

    private void setRedPoint()
    {
        // When RedPointBiz reports this key as visible, the icon switches to the new-version
        // drawable; otherwise it uses the plain update drawable.
        boolean showRedPoint = RedPointBiz.getInstance().isRedPointVisible("redpoint_home_setting_update");
        ImageView redPoint = (ImageView) findViewById(R.id.imgUpdate);
        redPoint.setImageResource(showRedPoint ? R.drawable.link_update_newversion : R.drawable.link_update);
    }

    @Override
    protected void onPolling()
    {
        super.onPolling();
        // Rerunning setView on each poll picks up capabilities reported after the screen opened;
        // the optional rows are only ever set VISIBLE here, so a row once shown stays shown while
        // the screen lives.
        setView();
        setRedPoint();
    }

    private void setView()
    {
        if (HTTPShareBiz.getInstance().isSdcardOk()) {
            findViewById(R.id.linearLayoutClearCache).setVisibility(View.VISIBLE);
        }
        CpeMode cpeMode = HomeBiz.getInstance().getCurrStatus().getDeviceInfo()
                .getCpeConnectionMode();
        // 网络诊断仅在无线连接模式下显示
        if ((CpeMode.WIRELESS != cpeMode) && (CpeMode.AUTOWIRELESS != cpeMode)) {
            findViewById(R.id.layout_net_diag).setVisibility(View.GONE);
        }
        // The FOTA and GPS rows depend on app configuration, while the Bluetooth and FM rows
        // depend on what DeviceBiz reports the device supports.
        if (ApplicationConfiguration.isEnableFota()) findViewById(R.id.linearLayoutUpdate).setVisibility(View.VISIBLE);
        if (DeviceBiz.getInstance().isSupportBluetooth()) findViewById(R.id.linearLayoutBluetooth).setVisibility(
                View.VISIBLE);
        if (DeviceBiz.getInstance().isSupportFm()) {
            findViewById(R.id.linearLayoutFM).setVisibility(View.VISIBLE);
        }
        if (ApplicationConfiguration.isEnableGps()) {
            findViewById(R.id.gps_setting).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设备信息
     * 
     * @param v v
     */
    public void deviceInfoClickHandler(View v)
    {
        // Each click handler below takes the clicked View, ignores it and starts its target
        // activity with no extras.
        startActivity(new Intent(this, DeviceInfomationActivity.class));
    }

    /**
     * WiFi热点设置
     * 
     * @param v v
     */
    public void hotspotSettingsClickHandler(View v)
    {
        startActivity(new Intent(this, HotSpotWifiSettingActivity.class));
    }

    /**
     * 连接管理
     * 
     * @param v v
     */
    public void pppSettingsClickHandler(View v)
    {
        startActivity(new Intent(this, ConnControlActivity.class));
    }

    /**
     * 去往设备设置界面
     * 
     * @param v v
     */
    public void deviceSettingClickHandler(View v)
    {
        startActivity(new Intent(this, DeviceSettingActivity.class));
    }

    /**
     * 清理缓存
     * 
     * @param v v
     */
    public void cacheClearClickHandler(View v)
    {
        // busy and unbusy wrap a clear that runs synchronously in the click handler, so the busy
        // state lasts only as long as the cache wipe itself.
        busy();
        clearSDCardPreLoadCache();
        unbusy();
        // Shown once the clear returns; the clear reports no outcome, so this message appears
        // every time.
        UIUtils.showErrorMessage(R.string.fileshare_complete, this);
    }

    /**
     * 蓝牙设置
     * 
     * @param v v
     */
    public void btSettingsClickHandler(View v)
    {
        startActivity(new Intent(this, BluetoothSettingActivity.class));
    }

    /**
     * FM设置
     * 
     * @param v v
     */
    public void fmSettingsClickHandler(View v)
    {
        startActivity(new Intent(this, FrequencyModulationActivity.class));
    }

    /**
     * Clear SD card pre-load cache
     */
    private void clearSDCardPreLoadCache()
    {
        // Wipes the disk cache and then the memory cache of the image loader HTTPShareBiz
        // provides, so neither layer keeps cached images.
        HTTPShareBiz.getInstance()
                .getImageLoaderObject()
                .clearDiskCache();
        HTTPShareBiz.getInstance()
                .getImageLoaderObject()
                .clearMemoryCache();
    }

    /**
     * onClickNetworkDiagnostics - 网络诊断按钮响应函数
     * 
     * @param view view
     */
    public void onClickNetworkDiagnostics(View view)
    {
        startActivity(new Intent(this, NetworkDiagnosticsActivity.class));
    }

    /**
     * 检测更新
     * 
     * @param view view
     */
    public void updateClickHandler(View view)
    {
        startActivity(new Intent(this, DeviceUpdate.class));
    }

    /**
     * open GPS
     * 
     * @param view view
     */
    public void goToGps(View view)
    {
        startActivity(new Intent(this, GpsActivity.class));
    }

    @Override
    public boolean isNeedLogin()
    {
        // Returning true marks this screen as one that needs a logged-in session, as far as
        // AbstractActivity's isNeedLogin hook is concerned.
        return true;
    }
}
