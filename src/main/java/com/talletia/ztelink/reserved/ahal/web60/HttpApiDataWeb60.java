/*
 * Builds form-parameter requests for a device web API that covers PPP connect and disconnect, dial
 * mode, APN profiles, traffic counters and limits, mobile data and roaming switches, CPE WAN modes
 * and daily flow history. Reads go to /goform/goform_get_cmd_process with a cmd key, and several
 * keys are comma-joined with multi_data set to 1. Writes go to /goform/goform_set_cmd_process with
 * a goformId action, and both kinds are sent through the inherited sendRequest. Some getters build
 * nothing and hand the whole query to the inherited doHttpQuery. The connect and disconnect
 * overloads that take a StatusCheckHandler wrap it in PppHandler, which, once the command is
 * accepted, polls ppp_status every second and reports the result when the link is connected or
 * disconnected.
 */
package com.talletia.ztelink.reserved.ahal.web60;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.talletia.ztelink.bean.extra.data.SwitchStatus;
import com.talletia.ztelink.bean.ppp.CableParameters;
import com.talletia.ztelink.bean.ppp.data.DialMode;
import com.talletia.ztelink.bean.ppp.data.LinkAction;
import com.talletia.ztelink.bean.ppp.data.PdpType;
import com.talletia.ztelink.bean.ppp.data.PppStatus;
import com.talletia.ztelink.reserved.ahal.base.HttpApiData;
import com.talletia.ztelink.reserved.ahal.bean.APNVersion;
import com.talletia.ztelink.reserved.ahal.bean.ApnExtraConfig;
import com.talletia.ztelink.reserved.ahal.bean.ApnItem;
import com.talletia.ztelink.reserved.ahal.bean.ApnSetting;
import com.talletia.ztelink.reserved.ahal.bean.CalibrateUnit;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.ConnectionMode_get;
import com.talletia.ztelink.reserved.ahal.bean.ConnectionMode_set;
import com.talletia.ztelink.reserved.ahal.bean.CpeOpMode;
import com.talletia.ztelink.reserved.ahal.bean.CpePppoeParams;
import com.talletia.ztelink.reserved.ahal.bean.DailyFlowList;
import com.talletia.ztelink.reserved.ahal.bean.DataRoamSwitch;
import com.talletia.ztelink.reserved.ahal.bean.DataSwitchState;
import com.talletia.ztelink.reserved.ahal.bean.MobileDataSwitch;
import com.talletia.ztelink.reserved.ahal.bean.PPPStatus;
import com.talletia.ztelink.reserved.ahal.bean.TrafficAlertInfo;
import com.talletia.ztelink.reserved.ahal.bean.TrafficInfo;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;
import com.talletia.ztelink.reserved.httptransfer.StatusCheckHandler;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HttpApiDataWeb60 extends HttpApiData {
    /**
     * The lazily created shared instance returned by getInstance.
     */
    private static HttpApiDataWeb60 _instance;

    /**
     * Creates the instance on the first call and is synchronized, so two concurrent first calls
     * cannot each create one. The declared return type is the base HttpApiData, so callers see
     * only the base API.
     */
    public static synchronized HttpApiData getInstance() {
        if (_instance == null) {
            _instance = new HttpApiDataWeb60();
        }
        return _instance;
    }

    /**
     * Routes the reply through a PppHandler, so the caller first gets the send result. If the
     * device accepted the command, a later onSuccess carries the final PPP status found by
     * polling.
     */
    @Override
    public RequestHandle connect(StatusCheckHandler<PPPStatus> respHandler) {
        RespHandler<CommonResult> handler = new PppHandler(respHandler);
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "CONNECT_NETWORK");
        return sendRequest("/goform/goform_set_cmd_process", requestParams, handler);
    }

    /**
     * This overload sends the same command but does no polling, so the caller learns only whether
     * the request was accepted, not when the link comes up.
     */
    @Override
    public RequestHandle connect(RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "CONNECT_NETWORK");
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    /**
     * Mirrors the polling connect overload; the poll ends when a status reply is either
     * disconnected or connected.
     */
    @Override
    public RequestHandle disconnect(StatusCheckHandler<PPPStatus> respHandler) {
        RespHandler<CommonResult> handler = new PppHandler(respHandler);
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "DISCONNECT_NETWORK");
        return sendRequest("/goform/goform_set_cmd_process", requestParams, handler);
    }

    @Override
    public RequestHandle disconnect(RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "DISCONNECT_NETWORK");
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    /**
     * Reads the single ppp_status key; checkConnState calls this once per poll tick.
     */
    @Override
    public RequestHandle getPppConnectionStatus(RespHandler<PPPStatus> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("cmd", "ppp_status");
        return sendRequest("/goform/goform_get_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle setDialMode(ConnectionMode_set dialMode, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "SET_CONNECTION_MODE");
        requestParams.add("ConnectionMode", DialMode.toStringValue(dialMode.getConnectionMode()));
        requestParams.add("roam_setting_option", dialMode.getRoam_setting_option().toStringValue());
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    /**
     * No parameters are built here; the inherited doHttpQuery receives only the handler and
     * decides the query.
     */
    @Override
    public RequestHandle getDialMode(RespHandler<ConnectionMode_get> respHandler) {
        return doHttpQuery(respHandler);
    }

    /**
     * Reads one key, allow_apn_operation_when_ppp_connected, and the reply is parsed as
     * APNVersion.
     */
    @Override
    public RequestHandle getAPNVersion(RespHandler<APNVersion> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("cmd", "allow_apn_operation_when_ppp_connected");
        return sendRequest("/goform/goform_get_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle saveAndSetDefaultAPNOneShot(ApnItem apnItem, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "APN_PROC_EX_ONE_SHOT");
        requestParams.add("set_default_flag", "0");
        requestParams.add("apn_action", "save");
        requestParams.add("apn_mode", "manual");
        // wan_dial, apn_select, pdp_select and the empty pdp_addr are fixed on every save; only
        // the DNS, profile, credential and PDP fields come from apnItem.
        requestParams.add("wan_dial", "*99#");
        requestParams.add("apn_select", "manual");
        requestParams.add("pdp_select", "auto");
        requestParams.add("dns_mode", apnItem.dnsMode.name());
        requestParams.add("ipv6_dns_mode", apnItem.ipv6DNSMode.name());
        requestParams.add("prefer_dns_manual", apnItem.priDNS);
        requestParams.add("ipv6_prefer_dns_manual", apnItem.ipv6PriDNS);
        requestParams.add("standby_dns_manual", apnItem.secDNS);
        requestParams.add("ipv6_standby_dns_manual", apnItem.ipv6SecDNS);
        requestParams.add("pdp_addr", "");
        // The slot index written here is the same number that setManualDefaultApn and deleteApn
        // later use to name the profile.
        requestParams.add("index", String.valueOf(apnItem.index));
        requestParams.add("pdp_type", apnItem.pdpType.name());
        requestParams.add("profile_name", apnItem.profileName);
        requestParams.add("wan_apn", apnItem.wanApn);
        requestParams.add("ppp_auth_mode", apnItem.pppAuthMode.getStringValue());
        requestParams.add("ppp_username", apnItem.pppUsername);
        requestParams.add("ppp_passwd", apnItem.pppPasswd);
        requestParams.add("ipv6_wan_apn", apnItem.ipv6WanApn);
        requestParams.add("ipv6_ppp_auth_mode", apnItem.ipv6PppAuthMode.getStringValue());
        requestParams.add("ipv6_ppp_username", apnItem.ipv6PppUsername);
        requestParams.add("ipv6_ppp_passwd", apnItem.ipv6PppPasswd);
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle setManualDefaultApnOneShot(int index, PdpType pdpType, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "APN_PROC_EX_ONE_SHOT");
        requestParams.add("apn_action", "set_default");
        requestParams.add("apn_mode", "manual");
        requestParams.add("index", String.valueOf(index));
        requestParams.add("pdp_type", pdpType.name());
        requestParams.add("set_default_flag", "1");
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle addOrEditAPN(ApnItem apnItem, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "APN_PROC_EX");
        requestParams.add("apn_action", "save");
        requestParams.add("apn_mode", "manual");
        requestParams.add("wan_dial", "*99#");
        requestParams.add("apn_select", "manual");
        requestParams.add("pdp_select", "auto");
        requestParams.add("dns_mode", apnItem.dnsMode.name());
        requestParams.add("ipv6_dns_mode", apnItem.ipv6DNSMode.name());
        requestParams.add("prefer_dns_manual", apnItem.priDNS);
        requestParams.add("ipv6_prefer_dns_manual", apnItem.ipv6PriDNS);
        requestParams.add("standby_dns_manual", apnItem.secDNS);
        requestParams.add("ipv6_standby_dns_manual", apnItem.ipv6SecDNS);
        requestParams.add("pdp_addr", "");
        requestParams.add("index", String.valueOf(apnItem.index));
        requestParams.add("pdp_type", apnItem.pdpType.name());
        requestParams.add("profile_name", apnItem.profileName);
        requestParams.add("wan_apn", apnItem.wanApn);
        requestParams.add("ppp_auth_mode", apnItem.pppAuthMode.getStringValue());
        requestParams.add("ppp_username", apnItem.pppUsername);
        requestParams.add("ppp_passwd", apnItem.pppPasswd);
        requestParams.add("ipv6_wan_apn", apnItem.ipv6WanApn);
        requestParams.add("ipv6_ppp_auth_mode", apnItem.ipv6PppAuthMode.getStringValue());
        requestParams.add("ipv6_ppp_username", apnItem.ipv6PppUsername);
        requestParams.add("ipv6_ppp_passwd", apnItem.ipv6PppPasswd);
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle setManualDefaultApn(int index, PdpType pdpType, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "APN_PROC_EX");
        requestParams.add("apn_action", "set_default");
        requestParams.add("apn_mode", "manual");
        requestParams.add("index", String.valueOf(index));
        requestParams.add("pdp_type", pdpType.name());
        requestParams.add("set_default_flag", "1");
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle setAutoDefaultApnOneShot(RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "APN_PROC_EX_ONE_SHOT");
        requestParams.add("apn_mode", "auto");
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle setAutoDefaultApn(RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "APN_PROC_EX");
        requestParams.add("apn_mode", "auto");
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle deleteApn(int index, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "APN_PROC_EX");
        requestParams.add("apn_action", "delete");
        requestParams.add("apn_mode", "manual");
        requestParams.add("index", String.valueOf(index));
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle getApnExtraSettings(RespHandler<ApnExtraConfig> respHandler) {
        RequestParams requestParams = new RequestParams();
        // Five keys are asked for in one multi_data reply, comma-joined with no spaces, and the
        // reply is parsed as ApnExtraConfig.
        requestParams.add("cmd", "pppd_attr_ipv6_support," + "apn_attr_default_apn_size," + "apn_attr_max_apn_size," + "apn_profile_name_max_length," + "apn_attr_forbidden_auto_apn");
        requestParams.add("multi_data", "1");
        return sendRequest("/goform/goform_get_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle getApnSettings(int totalProfiles, RespHandler<ApnSetting> respHandler) {
        RequestParams requestParams = new RequestParams();
        // Asks for a fixed key list: IPv4 slots APN_config0 to 19 and IPv6 slots ipv6_APN_config0
        // to 19, interleaved in blocks of ten, followed by the current mode, profile, index,
        // auto-config and modem state keys, all in one reply parsed as ApnSetting.
        requestParams.add("cmd", "APN_config0" +
                ",APN_config1" +
                ",APN_config2" +
                ",APN_config3" +
                ",APN_config4" +
                ",APN_config5" +
                ",APN_config6" +
                ",APN_config7" +
                ",APN_config8" +
                ",APN_config9" +
                ",ipv6_APN_config0" +
                ",ipv6_APN_config1" +
                ",ipv6_APN_config2" +
                ",ipv6_APN_config3" +
                ",ipv6_APN_config4" +
                ",ipv6_APN_config5" +
                ",ipv6_APN_config6" +
                ",ipv6_APN_config7" +
                ",ipv6_APN_config8" +
                ",ipv6_APN_config9" +
                ",APN_config10" +
                ",APN_config11" +
                ",APN_config12" +
                ",APN_config13" +
                ",APN_config14" +
                ",APN_config15" +
                ",APN_config16" +
                ",APN_config17" +
                ",APN_config18" +
                ",APN_config19" +
                ",ipv6_APN_config10" +
                ",ipv6_APN_config11" +
                ",ipv6_APN_config12" +
                ",ipv6_APN_config13" +
                ",ipv6_APN_config14" +
                ",ipv6_APN_config15" +
                ",ipv6_APN_config16" +
                ",ipv6_APN_config17" +
                ",ipv6_APN_config18" +
                ",ipv6_APN_config19" +
                ",apn_mode" +
                ",m_profile_name" +
                ",wan_apn" +
                ",pdp_type" +
                ",Current_index" +
                ", ipv6_wan_apn" +
                ",ipv6_pdp_type" +
                ",apn_auto_config" +
                ",ipv6_apn_auto_config"
                +
                ",modem_main_state"
        );
        requestParams.add("multi_data", "1");

        return sendRequest("/goform/goform_get_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle readTrafficInformation(RespHandler<TrafficInfo> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("multi_data", "1");
        // Thirteen keys: tx, rx and time for the total, monthly and realtime periods, the two
        // realtime throughput values, and the clear date and auto-clear switch that
        // setTrafficAlertInfo writes.
        requestParams.add("cmd", "total_tx_bytes,total_rx_bytes,total_time," +
                "monthly_tx_bytes,monthly_rx_bytes,monthly_time," +
                "realtime_tx_bytes,realtime_rx_bytes,realtime_time," +
                "realtime_tx_thrpt,realtime_rx_thrpt," +
                "traffic_clear_date,wan_auto_clear_flow_data_switch");
        return sendRequest("/goform/goform_get_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle setUsedTrafficInfo(String calibrationWay, int time, long data, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "FLOW_CALIBRATION_MANUAL");
        requestParams.add("calibration_way", calibrationWay);
        requestParams.add("time", String.valueOf(time));
        requestParams.add("data", String.valueOf(data));
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    /**
     * Like the other doHttpQuery getters, it leaves the whole request to the base class.
     */
    @Override
    protected RequestHandle getTrafficAlertInfo(RespHandler<TrafficAlertInfo> respHandler) {
        return doHttpQuery(respHandler);
    }

    @Override
    public RequestHandle setTrafficAlertInfo(int limitSwitch, String unit, String limitSize, long alertPercentage, int clearDate, boolean wanAutoClear, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "DATA_LIMIT_SETTING");
        requestParams.add("data_volume_limit_switch", String.valueOf(limitSwitch));
        requestParams.add("data_volume_limit_unit", unit);
        requestParams.add("data_volume_limit_size", limitSize);
        requestParams.add("data_volume_alert_percent", String.valueOf(alertPercentage));
        requestParams.add("traffic_clear_date", String.valueOf(clearDate));
        requestParams.add("wan_auto_clear_flow_data_switch", wanAutoClear ? "on" : "off");
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle clearTrafficAlertInfo(String option, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "RESET_DATA_COUNTER");
        requestParams.add("option", option);
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle getCalibrateUnit(RespHandler<CalibrateUnit> respHandler) {
        return doHttpQuery(respHandler);
    }

    @Override
    public RequestHandle getMobileDataSwitch(RespHandler<MobileDataSwitch> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("cmd", "mobile_data_switch");
        return sendRequest("/goform/goform_get_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle setMobileDataSwitch(SwitchStatus mobileDataSwitch, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "MOBILE_DATA_SWITCH_SET");
        requestParams.add("mobile_data_switch", mobileDataSwitch.toStringValue());
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle getDataSwitchState(RespHandler<DataSwitchState> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("cmd", "data_switch_state");
        return sendRequest("/goform/goform_get_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle setDataSwitchState(Integer state, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "SET_DATA_SWITCH_STATE");
        requestParams.add("data_switch_state", state.toString());
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle setDataRoamSwitch(SwitchStatus dataRoamSwitch, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "DATA_ROAMING_SWITCH_SET");
        requestParams.add("roam_setting_option", dataRoamSwitch.toStringValue());
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle getDataRoamSwitch(RespHandler<DataRoamSwitch> respHandler) {
        return doHttpQuery(respHandler);
    }

    @Override
    public RequestHandle getCpeOperationMode(RespHandler<CpeOpMode> respHandler) {
        return doHttpQuery(respHandler);
    }

    @Override
    public RequestHandle getCpePppoeParams(RespHandler<CpePppoeParams> respHandler) {
        return doHttpQuery(respHandler);
    }

    @Override
    public RequestHandle setCpeOperationMode(OPMS_WAN_MODE opmsWanMode, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "OPERATION_MODE");
        requestParams.add("opMode", opmsWanMode.name());
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle setCpePppoeModeParamters(CableParameters.CpePppoeParam param, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "WAN_GATEWAYMODE_PPPOE");
        requestParams.add("action_link", LinkAction.toStringValue(param.getAction()));
        requestParams.add("dial_mode", DialMode.toStringValue(param.getPppoeDialMode()));
        requestParams.add("pppoe_password", param.getPppoePassword());
        requestParams.add("pppoe_username", param.getPppoeUsername());
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle setCpeStaticMode(CableParameters.CpeStaticParam param, RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "WAN_GATEWAYMODE_STATIC");
        requestParams.add("WAN_MODE", "STATIC");
        requestParams.add("static_wan_ipaddr", param.getStaticWanIpaddr());
        requestParams.add("static_wan_gateway", param.getStaticWanGateway());
        requestParams.add("static_wan_netmask", param.getStaticWanNetmask());
        requestParams.add("static_wan_primary_dns", param.getStaticWanPrimaryDns());
        requestParams.add("static_wan_secondary_dns", param.getStaticWanSecondaryDns());
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle setCpeDhcpMode(RespHandler<CommonResult> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("goformId", "WAN_GATEWAYMODE_DHCP");
        return sendRequest("/goform/goform_set_cmd_process", requestParams, respHandler);
    }

    @Override
    public RequestHandle getDailyFlowInformation(RespHandler<DailyFlowList> respHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("cmd", "daily_flow_information_within31_list_get");
        requestParams.add("page", "0");
        requestParams.add("data_per_page", "31");
        requestParams.add("order_by", "desc");
        return sendRequest("/goform/goform_get_cmd_process", requestParams, respHandler);
    }

    /**
     * Inner (non-static) so its callbacks can call the enclosing instance's startCheckConnStatus.
     * It turns a plain send-result callback into the two-stage StatusCheckHandler flow.
     */
    class PppHandler extends RespHandler<CommonResult> {
        /**
         * When this is null, both callbacks do nothing and no polling starts.
         */
        private StatusCheckHandler<PPPStatus> sourceHandler;

        public PppHandler(StatusCheckHandler<PPPStatus> sourceHandler) {
            super();
            this.sourceHandler = sourceHandler;
        }

        @Override
        public void onSuccess(CommonResult commonResult) {
            if (sourceHandler != null) {
                sourceHandler.onSendSuccess(commonResult);
                if (commonResult.isSuccess()) {
                    startCheckConnStatus(sourceHandler);
                }
            }
        }

        @Override
        public void onFailure(int errorCode) {
            if (sourceHandler != null) {
                sourceHandler.onFailure(errorCode);
            }
        }
    }

    // Polls the PPP status every second until it is connected or disconnected.
    protected void startCheckConnStatus(StatusCheckHandler<PPPStatus> handler) {
        // Each call makes its own single-thread executor, so overlapping connect or disconnect
        // calls poll independently and each poll is stopped only through its own executor.
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        // Starts with no initial delay, then waits one second after each run returns before the
        // next one; the TimerTask is used here only as a Runnable.
        executor.scheduleWithFixedDelay(new TimerTask() {
            @Override
            public void run() {
                // The executor is passed along so the reply callback can shut down the same
                // schedule that issued the query.
                checkConnState(executor, handler);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    protected void checkConnState(final ScheduledExecutorService executor, final StatusCheckHandler<PPPStatus> handler) {
        // Each tick issues a fresh status query, and the decision to stop is made in these reply
        // callbacks rather than in run.
        getPppConnectionStatus(new RespHandler<PPPStatus>() {
            @Override
            public void onSuccess(PPPStatus pppStatus) {
                // Replies in any other state are dropped and the schedule keeps running. For
                // example, after CONNECT_NETWORK every reply before the status becomes connected
                // or disconnected is ignored, and the next tick asks again.
                if (PppStatus.PPP_DISCONNECTED == pppStatus.getPpp_status() || pppStatus.getPpp_status().isConnected()) {
                    // Shutting down before the callback means an exception from the handler cannot
                    // leave the poll running. After shutdown the periodic task is not run again,
                    // and replies still in flight are not reported a second time.
                    synchronized (executor) {
                        if (executor.isShutdown()) {
                            return;
                        }
                        executor.shutdown();
                    }
                    // Called outside the synchronized block, so a slow handler does not hold the
                    // executor's monitor while other replies wait on it.
                    handler.onSuccess(pppStatus);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // A failed query is reported but does not shut down the executor, so the next tick
                // queries again and a further failure is reported again.
                handler.onFailure(errorCode);
            }
        });
    }
}
