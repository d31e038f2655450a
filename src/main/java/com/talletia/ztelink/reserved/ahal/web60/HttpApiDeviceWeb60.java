/*
 * Sends device-level commands to the router's web form endpoints by building RequestParams and
 * passing them to inherited helpers. Write actions put a "goformId" value and post to
 * /goform/goform_set_cmd_process, while reads put a "cmd" key list, often with "multi_data"=1, and
 * go to /goform/goform_get_cmd_process; a few reads just call doHttpQuery with the typed handler.
 * Each method returns the RequestHandle from the helper, and the result reaches the caller's
 * RespHandler. Password encoding for login and changePassword depends on the attribute stored in
 * Hawk under WEB_ATTR_IF_SUPPORT_SHA256, which nothing here writes, so it must be stored first or
 * the empty default selects plain Base64.
 */
package com.talletia.ztelink.reserved.ahal.web60;

import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.hawk.Hawk;
import com.talletia.ztelink.reserved.ahal.base.HttpApiDevice;
import com.talletia.ztelink.reserved.ahal.bean.BatteryStateSetting;
import com.talletia.ztelink.reserved.ahal.bean.BodyLightSetting;
import com.talletia.ztelink.reserved.ahal.bean.CalibrateUnit;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.DeviceAllCapacity;
import com.talletia.ztelink.reserved.ahal.bean.LD;
import com.talletia.ztelink.reserved.ahal.bean.LoginStatus;
import com.talletia.ztelink.reserved.ahal.bean.PinPukStatus;
import com.talletia.ztelink.reserved.ahal.bean.RealTimeStatus;
import com.talletia.ztelink.reserved.ahal.bean.SupportSha256Status;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;
import com.talletia.ztelink.reserved.manager.impl.DeviceManagerImplement;
import com.talletia.ztelink.reserved.utils.SHAUtil;

public class HttpApiDeviceWeb60 extends HttpApiDevice {

    // Values of the stored "web_attr_if_support_sha256" attribute selecting the password encoding
    private final static String PWD_SHA256_BASE64 = "1";
    /**
     * Under "2", login still sends plain Base64; only loginLD and changePassword hash the password
     * without Base64.
     */
    private final static String PWD_SHA256_LD = "2";

    @Override
    public RequestHandle getCalibrateUnit(RespHandler<CalibrateUnit> hdl) {
        // doHttpQuery receives only the handler, so which keys are read is not chosen here.
        return doHttpQuery(hdl);
    }

    @Override
    public RequestHandle restoreFactorySettings(RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        params.add("goformId", "RESTORE_FACTORY_SETTINGS");
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle rebootDevice(RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        params.add("goformId", "REBOOT_DEVICE");
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    /**
     * The password goes out as Base64 with NO_WRAP, so there are no line breaks, and is hashed
     * only when the stored mode is "1". For example, "admin" becomes "YWRtaW4=". In mode "1" it
     * becomes the upper-cased SHAUtil hash of "YWRtaW4=". Any other stored value, including the ""
     * default, sends "YWRtaW4=" as is.
     */
    @Override
    public RequestHandle login(String password, RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        String pwd = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
        // Hawk.get returns the default "" when no mode is stored, so the comparison is false
        // rather than null.
        if (PWD_SHA256_BASE64.equals(Hawk.get(DeviceManagerImplement.WEB_ATTR_IF_SUPPORT_SHA256, "")))
            pwd = SHAUtil.sha256Encrypt(pwd).toUpperCase();

        params.add("goformId", "LOGIN");
        params.add("password", pwd);
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    /**
     * The password is hashed twice: first the raw password is hashed and upper-cased, then that
     * string with ld appended is hashed and upper-cased again. So the value sent depends on both
     * inputs, and a different ld changes it even for the same password.
     */
    @Override
    public RequestHandle loginLD(String password, String ld, RespHandler<CommonResult> hdl) {
        String pwd = SHAUtil.sha256Encrypt(password).toUpperCase();
        RequestParams params = new RequestParams();
        params.add("goformId", "LOGIN");
        params.add("password", SHAUtil.sha256Encrypt(pwd + ld).toUpperCase());

        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle logout(RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        params.add("goformId", "LOGOUT");
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle getLoginStatus(RespHandler<LoginStatus> hdl) {
        return doHttpQuery(hdl);
    }

    @Override
    public RequestHandle getSupportSha256Status(RespHandler<SupportSha256Status> hdl) {
        RequestParams params = new RequestParams();
        params.add("cmd", "web_attr_if_support_sha256");
        params.add("multi_data", "1");
        return sendRequest("/goform/goform_get_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle getLD(RespHandler<LD> hdl) {
        RequestParams params = new RequestParams();
        params.add("cmd", "LD");
        params.add("multi_data", "1");
        return sendRequest("/goform/goform_get_cmd_process", params, hdl);
    }

    /**
     * In mode "2", old and new passwords are each hashed raw and upper-cased, with no Base64 and
     * no ld mixed in. Otherwise the old password is encoded as in login, while the new one is
     * always plain Base64 and never hashed, even in mode "1".
     */
    @Override
    public RequestHandle changePassword(String oldPwd, String newPwd, RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        // Hawk is read here and again in the else branch, so the mode is looked up twice in the
        // non-"2" path.
        if (PWD_SHA256_LD.equals(Hawk.get(DeviceManagerImplement.WEB_ATTR_IF_SUPPORT_SHA256, ""))) {
            params.add("goformId", "CHANGE_PASSWORD");
            params.add("oldPassword", SHAUtil.sha256Encrypt(oldPwd).toUpperCase());
            params.add("newPassword", SHAUtil.sha256Encrypt(newPwd).toUpperCase());
        }
        else {
            String pwd = Base64.encodeToString(oldPwd.getBytes(), Base64.NO_WRAP);
            if (PWD_SHA256_BASE64.equals(Hawk.get(DeviceManagerImplement.WEB_ATTR_IF_SUPPORT_SHA256, "")))
                pwd = SHAUtil.sha256Encrypt(pwd).toUpperCase();

            params.add("goformId", "CHANGE_PASSWORD");
            params.add("oldPassword", pwd);
            params.add("newPassword", Base64.encodeToString(newPwd.getBytes(), Base64.NO_WRAP));
        }
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle getPinPukStatus(RespHandler<PinPukStatus> hdl) {
        RequestParams params = new RequestParams();
        params.add("cmd", "pinnumber,pin_status,puknumber,modem_main_state");
        params.add("multi_data", "1");
        return sendRequest("/goform/goform_get_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle enablePinByPinNumber(String pinNumber, RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        params.add("goformId", "ENABLE_PIN");
        params.add("OldPinNumber", pinNumber);
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle disablePinByPinNumber(String pinNumber, RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        params.add("goformId", "DISABLE_PIN");
        params.add("OldPinNumber", pinNumber);
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle changePinByOldPinNumber(String oldPinNumber, String newPinNumber, RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        params.add("goformId", "ENABLE_PIN");
        params.add("OldPinNumber", oldPinNumber);
        params.add("NewPinNumber", newPinNumber);
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle enterPin(String pinNumber, RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        params.add("goformId", "ENTER_PIN");
        params.add("PinNumber", pinNumber);
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle enterPuk(String pukNumber, String newPinNumber, RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        params.add("goformId", "ENTER_PUK");
        params.add("PUKNumber", pukNumber);
        params.add("PinNumber", newPinNumber);
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle getRealTimeStatus(RespHandler<RealTimeStatus> hdl) {
        RequestParams params = new RequestParams();
        params.add("sts_received_flag_flag", "0");
        params.add("sms_received_flag_flag", "0");
        return doHttpQuery(params, hdl);
    }

    @Override
    public void sendLoggedHeartbeat() {
        RespHandler<CommonResult> hdl = new RespHandler<CommonResult>() {
            @Override
            public void onSuccess(CommonResult result) {

            }
        };
        RequestParams params = new RequestParams();
        params.add("cmd", "check_web_conflict");
        params.add("multi_data", "1");
        sendRequest("/goform/goform_get_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle getWebApiVersion(RespHandler<String> hdl) {
        // Unlike most get commands here, this one sends no "multi_data" key.
        RequestParams params = new RequestParams();
        params.add("cmd", "web_api_version");
        return sendRequest("/goform/goform_get_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle stopDevice(RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        params.add("goformId", "SHUTDOWN_DEVICE");
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle getWebuiConfigJsonText(TextHttpResponseHandler hdl) {
        return httpGetWithoutParam("/config.json", hdl);
    }

    @Override
    public RequestHandle getBodyLightSetting(RespHandler<BodyLightSetting> hdl) {
        RequestParams params = new RequestParams();
        params.add("cmd", "circle_led_light");
        return sendRequest("/goform/goform_get_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle setBodyLightSetting(boolean isEnabled, RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        params.add("goformId", "CIRCLE_LIGHT_SWITCH");
        // The boolean is mapped to "1" or "0" in the "circle_led_light" field, the same key
        // getBodyLightSetting reads.
        params.add("circle_led_light", isEnabled ? "1" : "0");
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle getBatteryState(RespHandler<BatteryStateSetting> hdl) {
        return doHttpQuery(hdl);
    }

    @Override
    public RequestHandle setBatteryState(boolean isEnabled, RespHandler<CommonResult> hdl) {
        RequestParams params = new RequestParams();
        params.add("goformId", "DEVICE_BATTERY_SET");
        // The flag is sent as "1" when enabled and "0" otherwise.
        params.add("battery_enable", isEnabled ? "1" : "0");
        return sendRequest("/goform/goform_set_cmd_process", params, hdl);
    }

    @Override
    public RequestHandle getDeviceAllCapacity(RespHandler<DeviceAllCapacity> hdl) {
        return doHttpQuery(hdl);
    }
}
