/*
 * Builds one snapshot of the device's live status for polling. getPollingData requests the
 * real-time status bean. Its handler registers the bean's wifi NV API version with
 * HotSpotManagerImplement, converts the bean into the public PollingData through createPollingData
 * and hands it to the callback. Each call also sends a logged-in heartbeat right after issuing the
 * status request, without waiting for the reply; the class is a lazily created singleton with no
 * state of its own.
 */
package com.talletia.ztelink.reserved.manager.impl;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.extra.PollingData;
import com.talletia.ztelink.reserved.ahal.AhalFactoryBase;
import com.talletia.ztelink.reserved.ahal.base.HttpApiDevice;
import com.talletia.ztelink.reserved.ahal.bean.RealTimeStatus;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;
import com.talletia.ztelink.reserved.manager.interfaces.ExtraManagerInterface;
import com.talletia.ztelink.reserved.utils.TransferUtils;

public class ExtraManagerImplement implements ExtraManagerInterface {
    private static ExtraManagerImplement instance;

    private ExtraManagerImplement() {
    }

    public static synchronized ExtraManagerImplement getInstance() {
        if (instance == null) {
            instance = new ExtraManagerImplement();
        }
        return instance;
    }

    @Override
    public void getPollingData(final CallbackInterface callback) {
        RespHandler<RealTimeStatus> handler = new RespHandler<RealTimeStatus>(callback) {
            @Override
            public void onSuccess(RealTimeStatus data) {
                // Registration happens on every successful poll, before the data is reported.
                HotSpotManagerImplement.register(data.getWifi_nv_api_version());
                PollingData pollingData = createPollingData(data);
                callback.operateSuccess(pollingData);
            }
        };

        HttpApiDevice device = (HttpApiDevice) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Device);
        device.getRealTimeStatus(handler);
        // Sent once the request has been issued, whether or not the status request later succeeds.
        sendHeartBeat();
    }

    private PollingData createPollingData(RealTimeStatus realTimeStatus) {
        PollingData pollingData = new PollingData();
        // Fields coded as 1 become true; any other value becomes false.
        pollingData.getBatteryInfo().setBatteryCharging(realTimeStatus.getBattery_charging() == 1);
        pollingData.getBatteryInfo().setBatteryExist(realTimeStatus.getBattery_exist() == 1);
        pollingData.getBatteryInfo().setBatteryPercent(realTimeStatus.getBattery_vol_percent());
        pollingData.getPppInfo().setTrafficLimitAlertPercent(realTimeStatus.getData_volume_alert_percent());
        pollingData.getPppInfo().setDataSwitchState(realTimeStatus.getData_switch_state());
        // The limit size is converted together with its unit through TransferUtils, and the raw
        // unit is also kept below.
        pollingData.getPppInfo().setTrafficLimitSize(TransferUtils.transferData(realTimeStatus.getData_volume_limit_unit(), realTimeStatus.getData_volume_limit_size()));
        pollingData.getPppInfo().setTrafficLimitSwitch(realTimeStatus.getData_volume_limit_switch() == 1);
        pollingData.getPppInfo().setDataVolumeLimitUnit(realTimeStatus.getData_volume_limit_unit());
        pollingData.getPppInfo().setIpv6WanIpaddr(realTimeStatus.getIpv6_wan_ipaddr());
        pollingData.getPppInfo().setWanIpaddr(realTimeStatus.getWan_ipaddr());
        // Logged in only when loginfo reads ok, ignoring case.
        pollingData.getDeviceInfo().setIsLogin("ok".equalsIgnoreCase(realTimeStatus.getLoginfo()));
        pollingData.getDeviceInfo().setModemState(realTimeStatus.getModem_main_state());
        pollingData.getPppInfo().setMonthlyUsedTime(realTimeStatus.getMonthly_time());
        // Monthly used data is received plus transmitted bytes; for example, 300 received and 200
        // sent give 500.
        pollingData.getPppInfo().setMonthlyUsedData(realTimeStatus.getMonthly_rx_bytes() + realTimeStatus.getMonthly_tx_bytes());
        pollingData.getPppInfo().setNetworkProvider(realTimeStatus.getNetwork_provider());
        pollingData.getPppInfo().setNetworkType(getRealNetworkType(realTimeStatus));
        pollingData.getDeviceInfo().setCpeConnectionMode(realTimeStatus.getOpms_wan_mode());
        pollingData.getPppInfo().setConnectionState(realTimeStatus.getPpp_status());
        pollingData.getPppInfo().setDownloadRate(realTimeStatus.getRealtime_rx_thrpt());
        pollingData.getPppInfo().setUploadRate(realTimeStatus.getRealtime_tx_thrpt());
        pollingData.getPppInfo().setSignal(realTimeStatus.getSignalbar());
        pollingData.getPppInfo().setSignalbar_5g(realTimeStatus.getSignalbar_5g());
        pollingData.getSmsInfo().setUnreadNum(realTimeStatus.getSms_unread_num());
        // The flag is set for any value other than an empty string, including null.
        pollingData.getSmsInfo().setReceivedFlag(!"".equals(realTimeStatus.getSms_received_flag()));
        pollingData.getUpdateInfo().setUpdateStatusCode(realTimeStatus.getUpdateStatusCode());
        pollingData.getPppInfo().setRoamState(realTimeStatus.getSimcard_roam());
        return pollingData;
    }

    /**
     * LTE in any case becomes LTE+ when the bean reports WAN LTE carrier aggregation, but a
     * non-empty LTE_CA_type then replaces the result outright. For example, lte with aggregation
     * and an empty LTE_CA_type gives LTE+, while lte without aggregation stays lte.
     */
    private String getRealNetworkType(RealTimeStatus realTimeStatus) {
        String networkType = realTimeStatus.getNetwork_type();
        if ("LTE".equals(networkType.toUpperCase())) {
            if (realTimeStatus.isWanLteCa()) {
                networkType = "LTE+";
            }
        }
        if ((realTimeStatus.getLTE_CA_type() != null) && (!realTimeStatus.getLTE_CA_type().isEmpty())) {
            networkType = realTimeStatus.getLTE_CA_type();
        }
        return networkType;
    }

    /**
     * Reached through the factory's Device module, like the status request.
     */
    private void sendHeartBeat() {
        HttpApiDevice device = (HttpApiDevice) AhalFactoryBase.getInstance().getApiModule(AhalFactoryBase.ApiModule.Device);
        device.sendLoggedHeartbeat();
    }
}
