/*
 * Serves device configuration values from two sources: a JSON object parsed from a text HTTP
 * response, and APN extra parameters read through PppManager. The JSON arrives in _textHandler's
 * onSuccess; getValue then looks up keys in it, and the public getters turn those strings into
 * numbers or flags with fixed fallbacks. doTimerTask asks for the APN parameters on every tick
 * until one request succeeds. The APN size getters prefer values from that request and fall back
 * to the JSON only while the fields still hold -1. initData resets both sources to their defaults.
 */
package com.talletia.android.ztelink.business;

import com.loopj.android.http.TextHttpResponseHandler;
import com.talletia.android.ztelink.utils.WifiManagerUtil;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.ppp.ApnConfigExtraParameter;
import com.talletia.ztelink.bean.ppp.data.ApnSupportType;
import com.talletia.ztelink.reserved.manager.PppManager;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DeviceConfigBiz extends BaseBiz {
    private static final String TAG = "DeviceConfigBiz";
    private static final int MAX_STATION = 64;
    private static final int VALID_FALSE = 0;
    private static final int VALID_TRUE = 1;
    /**
     * Built when the class loads; getInstance only returns it.
     */
    private static DeviceConfigBiz _instance = new DeviceConfigBiz();
    private TextHttpResponseHandler _textHandler = null;
    /**
     * Holds one of the LoadStatus int constants; NOT_LOAD or LOAD_FAILURE makes doTimerTask call
     * onHostWifiConnected while wifi is connected.
     */
    private int _loadStatusWebuiJson = LoadStatus.NOT_LOAD;
    /**
     * Null until a response parses; getValue returns "" while it is null.
     */
    private JSONObject _jsonObject = null;

    private ApnSupportType _ipv6SupportTypeFromNV;
    /**
     * -1 means no value has come from the APN request yet.
     */
    private int _defaultApnSize;
    private int _maxApnSize;
    private int _apnProfileNameMaxLength = 30;
    /**
     * Set only by a successful APN request, which stops doTimerTask from asking again.
     */
    private boolean _apnConfigExtraParamReadFlag = false;

    private DeviceConfigBiz() {
    }

    public static synchronized DeviceConfigBiz getInstance() {
        return _instance;
    }

    public void init() {
        super.init();
        initTextHandler();
    }

    /**
     * super.initData runs first, then both the parsed JSON and the APN values go back to their
     * defaults.
     */
    protected void initData() {
        super.initData();
        _jsonObject = null;
        _loadStatusWebuiJson = LoadStatus.NOT_LOAD;

        _ipv6SupportTypeFromNV = ApnSupportType.IPV4;
        _defaultApnSize = -1;
        _maxApnSize = -1;
        _apnProfileNameMaxLength = 30;

        _apnConfigExtraParamReadFlag = false;
    }

    public boolean isSupportApStation() {
        String value = getValue("AP_STATION_SUPPORT");
        return isTrue(value);
    }

    /**
     * Falls back to 10 when the key is missing, empty or not an integer: "16" gives 16 and "abc"
     * gives 10. No range check is made, so "0" or a negative number is returned as is.
     */
    public int getMaxApStationProfiles() {
        String st = getValue("AP_STATION_LIST_LENGTH");
        int maxProflies = 10;
        if (st != null && st.length() > 0) {
            try {
                maxProflies = Integer.parseInt(st);
            } catch (Exception e) {
                maxProflies = 10;
            }
        }
        return maxProflies;
    }

    public ApnSupportType getIpV6SupportType() {
        return _ipv6SupportTypeFromNV;
    }

    /**
     * A size from the APN request wins; otherwise the JSON value is used, or 0 if it is missing or
     * not an integer.
     */
    public int getDefaultApnSize() {
        if (_defaultApnSize != -1) {
            return _defaultApnSize;
        }

        int defaultSize = 0;
        String st = getValue("defaultApnSize");
        if (st != null && st.length() > 0) {
            try {
                defaultSize = Integer.parseInt(st);
            } catch (Exception e) {
                defaultSize = 0;
            }
        }
        return defaultSize;
    }

    /**
     * Works like getDefaultApnSize, but the fallback is 10.
     */
    public int getMaxApnSize() {
        if (_maxApnSize != -1) {
            return _maxApnSize;
        }

        int maxProflies = 10;
        String st = getValue("maxApnNumber");
        if (st != null && st.length() > 0) {
            try {
                maxProflies = Integer.parseInt(st);
            } catch (Exception e) {
                maxProflies = 10;
            }
        }
        return maxProflies;
    }

    private void initTextHandler() {
        _textHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                // An HTTP failure resets to NOT_LOAD, while a parse failure below sets
                // LOAD_FAILURE; doTimerTask treats both the same way.
                _loadStatusWebuiJson = LoadStatus.NOT_LOAD;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONTokener jsonParser = new JSONTokener(responseString);
                    // A top-level value that is not a JSON object, such as an array, fails the
                    // cast and lands in the catch as LOAD_FAILURE.
                    _jsonObject = (JSONObject) jsonParser.nextValue();
                    _loadStatusWebuiJson = LoadStatus.LOAD_SUCCESS;
                } catch (Exception e) {
                    e.printStackTrace();
                    _loadStatusWebuiJson = LoadStatus.LOAD_FAILURE;
                }
            }
        };
    }

    /**
     * Returns "" when no JSON is loaded, the key is absent, the value is empty, or reading throws,
     * so callers never receive null.
     */
    private String getValue(String keyName) {
        String sVal = "";
        try {
            if (_jsonObject == null) {
                return "";
            }
            if (!_jsonObject.has(keyName)) {
                return "";
            }
            if (_jsonObject.getString(keyName) != null && !_jsonObject.getString(keyName).isEmpty()) {
                sVal = _jsonObject.getString(keyName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sVal = "";
        }
        return sVal;
    }

    /**
     * Matches "true" in any letter case only; "yes" or "1" give false.
     */
    private boolean isTrue(String val) {
        if (val.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    /**
     * The two steps are independent: one is the JSON check gated on wifi, the other the APN
     * parameter request.
     */
    protected void doTimerTask() {
        if ((_loadStatusWebuiJson == LoadStatus.NOT_LOAD || _loadStatusWebuiJson == LoadStatus.LOAD_FAILURE)
                && WifiManagerUtil.isWifiConnected()) {
            onHostWifiConnected();
        }

        // A new request goes out on every tick until one succeeds, even if an earlier one is still
        // pending.
        if (!_apnConfigExtraParamReadFlag) {
            SdkCallback<ApnConfigExtraParameter> apnCallback = new SdkCallback<ApnConfigExtraParameter>() {
                @Override
                public void onSuccess(ApnConfigExtraParameter apnParameter) {
                    _ipv6SupportTypeFromNV = apnParameter.getIpv6SupportStatus();
                    _defaultApnSize = apnParameter.getDefaultApnSize();
                    _maxApnSize = apnParameter.getMaxApnSize();
                    _apnProfileNameMaxLength = apnParameter.getApnProfileNameMaxLength();
                    _apnConfigExtraParamReadFlag = true;
                }

                @Override
                public void onFailure(int errCode) {
                    _ipv6SupportTypeFromNV = ApnSupportType.IPV4;
                    _defaultApnSize = -1;
                    _maxApnSize = -1;
                    _apnProfileNameMaxLength = 30;
                }
            };
            PppManager.getInstance().getApnExtraSettings(apnCallback);
        }
    }

    public int getApnProfileNameMaxLength() {
        return _apnProfileNameMaxLength;
    }

    private void onHostWifiConnected() {
    }

    /**
     * Plain int constants, stored in _loadStatusWebuiJson.
     */
    public static class LoadStatus {
        public static final int NOT_LOAD = 0;
        public static final int LOADING = 1;
        public static final int LOAD_SUCCESS = 2;
        public static final int LOAD_FAILURE = 3;
    }
}
