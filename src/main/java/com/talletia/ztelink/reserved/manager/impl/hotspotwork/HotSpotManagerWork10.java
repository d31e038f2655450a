/*
 * Maps a device that keeps its WiFi settings as flat keys onto the chip and access point model of
 * HotSpotManagerWorkBase. Reads send one HttpApiWlan *10 request each and reshape the answer: the
 * access point list becomes at most two AccessPointInfo entries on chip 0, and the chip capability
 * becomes a one-item list. Writes hand the caller's object to the matching *10 request with the
 * base class's getCommonResultHandler, after index checks that limit requests to what these
 * devices hold. The shared instance is made lazily and carries no state between calls.
 */
package com.talletia.ztelink.reserved.manager.impl.hotspotwork;

import com.loopj.android.http.Base64;
import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.ChipAdvancedInfo;
import com.talletia.ztelink.bean.hotspot.ChipCapability;
import com.talletia.ztelink.bean.hotspot.MacFilterInfo;
import com.talletia.ztelink.bean.hotspot.SsidInfo;
import com.talletia.ztelink.bean.hotspot.data.AuthMode;
import com.talletia.ztelink.bean.hotspot.data.HotspotCoverageCode;
import com.talletia.ztelink.bean.hotspot.data.HotspotSecurityMode;
import com.talletia.ztelink.bean.hotspot.data.WhiteListoperation;
import com.talletia.ztelink.bean.hotspot.data.WpsModeCode;
import com.talletia.ztelink.reserved.ahal.base.HttpApiWlan;
import com.talletia.ztelink.reserved.ahal.bean.AccessPointList10;
import com.talletia.ztelink.reserved.ahal.bean.ChipAdvancedInfoList10;
import com.talletia.ztelink.reserved.ahal.bean.ChipCapabilityList10;
import com.talletia.ztelink.reserved.ahal.bean.ConnectedDeviceDuration10;
import com.talletia.ztelink.reserved.ahal.bean.HotSpotCoverage10;
import com.talletia.ztelink.reserved.ahal.bean.HotspotModuleCapability10;
import com.talletia.ztelink.reserved.ahal.bean.MacFilterList10;
import com.talletia.ztelink.reserved.ahal.bean.WpsStatus10;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Hotspot work of devices with the classic WiFi keys (wifi_nv_api_version 1): one chip with the
 * main SSID (SSID1) and a second one (m_SSID), set through the HttpApiWlan *10 requests.
 */
public class HotSpotManagerWork10 extends HotSpotManagerWorkBase {

    /**
     * The QR images of the main and the second SSID; these devices do not report their paths.
     */
    private static final String[] QR_CODE_URLS = {"/img/qrcode_ssid_wifikey.png", "/img/qrcode_multi_ssid_wifikey.png"};

    private static HotSpotManagerWork10 instance;

    private HotSpotManagerWork10() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized HotSpotManagerWork10 getInstance() {
        if (instance == null) {
            instance = new HotSpotManagerWork10();
        }
        return instance;
    }

    @Override
    public void getMacFilterInfo(final CallbackInterface callback) {
        // The ACL mode goes on as the device reports it, unlike the version 2 path, which derives
        // it from the module capability.
        RespHandler<MacFilterList10> respHandler = new RespHandler<MacFilterList10>(callback) {
            @Override
            public void onSuccess(MacFilterList10 macFilterList) {
                // these devices keep no names for the white list
                getMacFilterInfo(macFilterList.getACL_mode(), getHostItem(macFilterList.getWhiteMacList(), null),
                        getHostItem(macFilterList.getBlackMacList(), macFilterList.getBlackNameList()), callback);
            }
        };
        HttpApiWlan.getInstance().getMacFilterInfo10(respHandler);
    }

    @Override
    public void getConnectedDeviceDuration(final CallbackInterface callback) {
        RespHandler<ConnectedDeviceDuration10> respHandler = new RespHandler<ConnectedDeviceDuration10>(callback) {
            @Override
            public void onSuccess(ConnectedDeviceDuration10 duration) {
                // The list from the duration answer is handed on as it is, with no conversion.
                callback.operateSuccess(duration.getAllTimeList());
            }
        };
        HttpApiWlan.getInstance().getConnectedDeviceDuration10(respHandler);
    }

    @Override
    public void getHotspotModuleCapability(final CallbackInterface callback) {
        RespHandler<HotspotModuleCapability10> respHandler = new RespHandler<HotspotModuleCapability10>(callback) {
            @Override
            public void onSuccess(HotspotModuleCapability10 capability) {
                // Converted with toHotspotModuleCapability, whereas the version 2 path hands its
                // answer on unconverted.
                callback.operateSuccess(capability.toHotspotModuleCapability());
            }
        };
        HttpApiWlan.getInstance().getWiFiModuleCapbility10(respHandler);
    }

    /**
     * The main SSID is on whenever the WiFi is; the second one is listed only on multi-SSID
     * devices, with its own switch.
     */
    @Override
    public void getAccessPointList(final CallbackInterface callback) {
        RespHandler<AccessPointList10> respHandler = new RespHandler<AccessPointList10>(callback) {
            @Override
            public void onSuccess(AccessPointList10 data) {
                // The boxed compare is false when the flag is absent (null) instead of throwing,
                // so a missing key falls back to the plain WPAPSK1 fields.
                boolean encoded = Integer.valueOf(1).equals(data.getWeb_support_wifi_pwd_encode_save());
                // One flag covers both SSIDs: when it is not 1, each entry gets an empty QR URL.
                boolean qrCode = data.getWifi_attr_support_qr_code() == 1;
                List<AccessPointInfo> list = new ArrayList<AccessPointInfo>();
                // The main SSID is always the first entry, index 0, with the switch argument fixed
                // to true. With the encode flag set, its password is the base64 field decoded;
                // otherwise it is the plain field. NoForwarding is true only for the exact string
                // "1", so null or any other text gives false.
                list.add(toAccessPointInfo(0, true, qrCode, new SsidInfo().setSsid(data.getSSID1())
                        .setAuthMode(AuthMode.fromStringValue(data.getAuthMode()))
                        .setPassword(encoded ? decode(data.getWPAPSK1_encode()) : data.getWPAPSK1())
                        .setHideSSID(data.getHideSSID() == 1)
                        .setMaxConnectedCount(data.getMAX_Access_num())
                        .setNoForwarding("1".equals(data.getNoForwarding()))
                        .setEncrypType(HotspotSecurityMode.fromStringValue(data.getEncrypType()))));
                // Only a flag of exactly 1 adds a second entry, index 1, built from the m_ fields
                // with the device's m_ssid_enable as its switch; otherwise the list holds one
                // item.
                if (data.getWifi_attr_support_multi_ssid() == 1) {
                    list.add(toAccessPointInfo(1, data.getM_ssid_enable() == 1, qrCode, new SsidInfo().setSsid(data.getM_SSID())
                            .setAuthMode(AuthMode.fromStringValue(data.getM_AuthMode()))
                            .setPassword(encoded ? decode(data.getM_WPAPSK1_encode()) : data.getM_WPAPSK1())
                            .setHideSSID(data.getM_HideSSID() == 1)
                            .setMaxConnectedCount(data.getM_MAX_Access_num())
                            .setNoForwarding("1".equals(data.getM_NoForwarding()))
                            .setEncrypType(HotspotSecurityMode.fromStringValue(data.getM_EncrypType()))));
                }
                callback.operateSuccess(list);
            }
        };
        HttpApiWlan.getInstance().getAccessPointList10(respHandler);
    }

    @Override
    public void getChipCapabilityList(final CallbackInterface callback) {
        RespHandler<ChipCapabilityList10> respHandler = new RespHandler<ChipCapabilityList10>(callback) {
            @Override
            public void onSuccess(ChipCapabilityList10 capability) {
                List<ChipCapability> list = new ArrayList<ChipCapability>();
                // One chip is reported, carrying the station limit; the SSID count is 2 with
                // multi-SSID support and 1 without, and the last argument is always 0.
                list.add(new ChipCapability(capability.getMaxStationNumber(),
                        capability.getSupportMultiSsid() == 1 ? 2 : 1, 0));
                callback.operateSuccess(list);
            }
        };
        HttpApiWlan.getInstance().getChipCapabilityList10(respHandler);
    }

    @Override
    public void getChipAdvancedInfoList(final CallbackInterface callback) {
        RespHandler<ChipAdvancedInfoList10> respHandler = new RespHandler<ChipAdvancedInfoList10>(callback) {
            @Override
            public void onSuccess(ChipAdvancedInfoList10 chipAdvancedInfoList) {
                // Whatever list the bean holds is handed on as it is.
                callback.operateSuccess(chipAdvancedInfoList.getChipAdvancedInfoList());
            }
        };
        HttpApiWlan.getInstance().getChipAdvancedInfoList10(respHandler);
    }

    @Override
    public void getHotspotCoverage(final CallbackInterface callback) {
        RespHandler<HotSpotCoverage10> respHandler = new RespHandler<HotSpotCoverage10>(callback) {
            @Override
            public void onSuccess(HotSpotCoverage10 coverage) {
                // The bean itself supplies the coverage code, so no conversion is needed here.
                callback.operateSuccess(coverage.getHotspotCoverageCode());
            }
        };
        HttpApiWlan.getInstance().getHotSpotCoverage10(respHandler);
    }

    @Override
    public void closeHotspotModule() {
        // A null callback is passed, so the outcome of the close is reported to no caller.
        HttpApiWlan.getInstance().closeHotspotModule10(getCommonResultHandler(null));
    }

    @Override
    public void setHotspotCoverage(HotspotCoverageCode hotspotCoverageCode, CallbackInterface callback) {
        // The enum goes unchanged to the *10 request; the callback learns the outcome through the
        // common result handler.
        HttpApiWlan.getInstance().setHotSpotCoverage10(hotspotCoverageCode, getCommonResultHandler(callback));
    }

    /**
     * These devices take no chip settings: the request layer reports success without sending.
     */
    @Override
    public void setChipAdvancedInfo(ChipAdvancedInfo chipAdvanceInfo, CallbackInterface callback) {
        HttpApiWlan.getInstance().setChipAdvancedInfo10(chipAdvanceInfo, getCommonResultHandler(callback));
    }

    /**
     * Only chip 0 with its two SSIDs can be set; any other access point fails with -7, since the
     * request layer would send nothing and never answer.
     */
    @Override
    public void setAccessPointInfo(AccessPointInfo accessPointInfo, CallbackInterface callback) {
        // Indexes 0 and 1 stand for the main and the second SSID; the check runs before any
        // request, so the failure reaches the callback on the calling thread.
        if (accessPointInfo.getChipIndex() != 0 || accessPointInfo.getAccessPointIndex() < 0
                || accessPointInfo.getAccessPointIndex() > 1) {
            callback.operateFailure(-7);
            return;
        }
        HttpApiWlan.getInstance().saveAccessPointData10(accessPointInfo, getCommonResultHandler(callback));
    }

    @Override
    public void openWps(AccessPointInfo accessPointInfo, WpsModeCode wpsModeCode, String pin, CallbackInterface callback) {
        // getWpsParameters from the base class builds the request from the access point, mode and
        // PIN; only the *10 request differs from the version 2 path.
        HttpApiWlan.getInstance().openWps10(getWpsParameters(accessPointInfo, wpsModeCode, pin),
                getCommonResultHandler(callback));
    }

    @Override
    public void getWpsStatus(final CallbackInterface callback) {
        RespHandler<WpsStatus10> respHandler = new RespHandler<WpsStatus10>(callback) {
            @Override
            public void onSuccess(WpsStatus10 wpsStatus) {
                // Only the running flag is reported, as a boolean.
                callback.operateSuccess(wpsStatus.isWpsDoing());
            }
        };
        HttpApiWlan.getInstance().getWpsStatus10(respHandler);
    }

    @Override
    public void setMacFilterInfo(MacFilterInfo macFilterInfo, WhiteListoperation whiteListoperation, CallbackInterface callback) {
        HttpApiWlan.getInstance().setMacFilterInfo10(macFilterInfo, getCommonResultHandler(callback));
    }

    /**
     * The switch goes only to the second SSID (m_ssid_enable); any other access point fails with -7.
     */
    @Override
    public void switchAccessPoint(AccessPointInfo accessPointInfo, CallbackInterface callback) {
        // Index 0 is refused too, since getAccessPointList reports the main SSID's switch as
        // always on; the check precedes any request, so the failure comes on the calling thread.
        if (accessPointInfo.getChipIndex() != 0 || accessPointInfo.getAccessPointIndex() != 1) {
            callback.operateFailure(-7);
            return;
        }
        HttpApiWlan.getInstance().switchAccessPoint10(accessPointInfo, getCommonResultHandler(callback));
    }

    private static AccessPointInfo toAccessPointInfo(int accessPointIndex, boolean on, boolean qrCode, SsidInfo ssidInfo) {
        // Every entry sits on chip 0. accessPointIndex also picks the QR path, so it must be 0 or
        // 1 whenever qrCode is true, or the array lookup throws.
        return new AccessPointInfo(0, accessPointIndex).enableHotSpotSwitch(on).setSsidInfo(ssidInfo)
                .setQrCodeUrl(qrCode ? QR_CODE_URLS[accessPointIndex] : "");
    }

    private static String decode(String base64) {
        // The decoded bytes become a String in the platform's default charset, which is UTF-8 on
        // Android.
        return new String(Base64.decode(base64, Base64.NO_WRAP));
    }
}
