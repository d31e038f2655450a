/*
 * Holds one snapshot of a device's live status: SMS, signal, network, PPP link, battery, traffic
 * counters, data-limit settings, IP addresses, modem state and firmware-upgrade state. The
 * constructor calls clear(), so each field listed there starts from a known default. String
 * setters for enum-typed fields convert through each enum's fromStringValue, while the
 * Integer/Long setters unbox into primitives, so a null argument to those throws
 * NullPointerException. A few getters derive their results from several fields: the WAN mode, the
 * battery percentage, traffic overflow (via TrafficAlertInfo) and the update status code (via
 * UpdateStatusInfo).
 */
package com.talletia.ztelink.reserved.ahal.bean;

import android.util.Log;

import com.talletia.ztelink.bean.device.data.ModemStatusCode;
import com.talletia.ztelink.bean.extra.data.DataVolumeLimitAlert;
import com.talletia.ztelink.bean.network.data.RoamStatus;
import com.talletia.ztelink.bean.ppp.data.CpeMode;
import com.talletia.ztelink.bean.ppp.data.PppStatus;
import com.talletia.ztelink.bean.ppp.data.TrafficLimitType;
import com.talletia.ztelink.bean.update.data.UpdateStatusCode;
import com.talletia.ztelink.reserved.ahal.base.HttpApiData;

import java.io.Serializable;

public class RealTimeStatus extends BeanBase implements Serializable {
    private static final long serialVersionUID = 3624813622196477887L;
    /**
     * Starts as an empty string after clear() and is only stored and returned, never interpreted
     * here.
     */
    String RadioOff;
    String sms_received_flag;
    int sms_unread_num;
    RoamStatus simcard_roam;
    int signalbar;
    int signalbar_5g;
    String network_type;
    String network_provider;
    PppStatus ppp_status;
    String loginfo;

    int battery_vol_percent;
    int battery_pers;
    int battery_charging;
    int battery_value;
    CpeMode opms_wan_mode;

    /**
     * Only read by getOpms_wan_mode, and only when opms_wan_mode is AUTO, to tell the LTE-gateway
     * auto mode apart from the others.
     */
    HttpApiData.AUTO_MODE opms_wan_auto_mode;

    long monthly_tx_bytes;
    long monthly_rx_bytes;
    long monthly_time;

    long realtime_tx_bytes;
    long realtime_rx_bytes;
    long realtime_time;
    long realtime_tx_thrpt;
    long realtime_rx_thrpt;
    /**
     * Boxed so its getter can hand back the stored object, but clear() always sets it to 0, so it
     * is non-null unless a caller passes null to the setter.
     */
    Integer data_volume_limit_switch;
    String data_volume_limit_size;
    long data_volume_alert_percent;
    TrafficLimitType data_volume_limit_unit;

    String lan_ipaddr;
    String ipv6_wan_ipaddr;
    String wan_ipaddr;

    int battery_exist;

    String LTE_CA_type;
    ModemStatusCode modem_main_state;
    Integer data_switch_state;

    /**
     * Defaults to 1 in clear(), unlike most numeric fields here, which default to 0.
     */
    Integer wifi_nv_api_version;

    /*
     * software upgrade status
     */
    String current_upgrade_state;
    String new_version_state;
    String upgrade_result;
    String dm_update_package_file_exist;

    String wan_lte_ca;

    /**
     * Running clear() here puts every field it covers at its default. LTE_CA_type is not reset
     * there, so it stays null until setLTE_CA_type is called.
     */
    public RealTimeStatus() {
        clear();
    }

    /**
     * Resets all fields except LTE_CA_type, so calling this on a reused instance leaves any
     * earlier LTE_CA_type value in place. Strings reset to "" rather than null, so their getters
     * do not return null after a reset.
     */
    public void clear() {
        sms_received_flag = "";

        sms_unread_num = 0;

        simcard_roam = RoamStatus.HOME;
        signalbar = 0;
        signalbar_5g = 0;
        network_type = "";
        network_provider = "";
        RadioOff = "";

        ppp_status = PppStatus.PPP_DISCONNECTED;

        lan_ipaddr = "";
        wan_ipaddr = "";
        ipv6_wan_ipaddr = "";

        modem_main_state = ModemStatusCode.modem_undetected;

        loginfo = "";

        battery_vol_percent = 0;
        battery_value = 0;
        battery_pers = 0;
        battery_charging = 0;

        monthly_tx_bytes = 0;
        monthly_rx_bytes = 0;
        monthly_time = 0;

        realtime_tx_bytes = 0;
        realtime_rx_bytes = 0;
        realtime_time = 0;
        realtime_tx_thrpt = 0;
        realtime_rx_thrpt = 0;

        data_volume_limit_switch = 0;
        data_volume_limit_size = "0";
        data_volume_alert_percent = 0;
        data_volume_limit_unit = TrafficLimitType.DATA;

        opms_wan_mode = CpeMode.WIRELESS;
        opms_wan_auto_mode = HttpApiData.AUTO_MODE.AUTO_PPPOE;

        battery_exist = 0;

        data_switch_state = 0;

        wifi_nv_api_version = 1;

        // These four defaults are the inputs getUpdateStatusCode passes to UpdateStatusInfo when
        // no upgrade data has been set.
        current_upgrade_state = "fota_idle";
        new_version_state = "version_idle";
        upgrade_result = "error";
        dm_update_package_file_exist = "0";

        wan_lte_ca = "";
    }

    /**
     * Derives the mode without changing either field: AUTO combined with AUTO_LTE_GATEWAY is
     * reported as AUTOWIRELESS, while AUTO with any other auto mode, and every non-AUTO mode, is
     * returned unchanged.
     */
    public CpeMode getOpms_wan_mode() {
        CpeMode reval = opms_wan_mode;
        if (reval == CpeMode.AUTO && opms_wan_auto_mode == HttpApiData.AUTO_MODE.AUTO_LTE_GATEWAY) {
            reval = CpeMode.AUTOWIRELESS;
        }
        return reval;
    }

    /**
     * The raw string is not kept; only the CpeMode that fromStringValue returns is stored.
     */
    public void setOpms_wan_mode(String opms_wan_mode) {
        this.opms_wan_mode = CpeMode.fromStringValue(opms_wan_mode);
    }

    public HttpApiData.AUTO_MODE getOpms_wan_auto_mode() {
        return opms_wan_auto_mode;
    }

    public void setOpms_wan_auto_mode(String opms_wan_auto_mode) {
        this.opms_wan_auto_mode = HttpApiData.AUTO_MODE.fromStringValue(opms_wan_auto_mode);
    }

    public String getSms_received_flag() {
        return sms_received_flag;
    }

    public void setSms_received_flag(String sms_received_flag) {
        this.sms_received_flag = sms_received_flag;
    }

    public int getSms_unread_num() {
        return sms_unread_num;
    }

    /**
     * Negative counts are clamped. For example, -3 stores 0 and 5 stores 5.
     */
    public void setSms_unread_num(Integer sms_unread_num) {
        this.sms_unread_num = sms_unread_num;
        if (sms_unread_num < 0) {
            this.sms_unread_num = 0;
        }
    }

    public RoamStatus getSimcard_roam() {
        return simcard_roam;
    }

    public void setSimcard_roam(String simcard_roam) {
        this.simcard_roam = RoamStatus.fromStringValue(simcard_roam);
    }

    public int getSignalbar() {
        return signalbar;
    }

    public void setSignalbar(Integer signalbar) {
        this.signalbar = signalbar;
    }

    public int getSignalbar_5g() {
        return signalbar_5g;
    }

    public void setSignalbar_5g(Integer signalbar_5g) {
        // Logs every incoming value at debug level before storing it.
        Log.d("zxllog", "signalbar_5g: " + signalbar_5g);
        this.signalbar_5g = signalbar_5g;
    }

    public String getLTE_CA_type() {
        return LTE_CA_type;
    }

    public void setLTE_CA_type(String lte_ca_type) {
        this.LTE_CA_type = lte_ca_type;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public String getNetwork_provider() {
        return network_provider;
    }

    public void setNetwork_provider(String network_provider) {
        this.network_provider = network_provider;
    }

    public String getRadioOff() {
        return RadioOff;
    }

    public void setRadioOff(String radioOff) {
        this.RadioOff = radioOff;
    }

    public PppStatus getPpp_status() {
        return ppp_status;
    }

    public void setPpp_status(String ppp_status) {
        this.ppp_status = PppStatus.fromStringValue(ppp_status);
    }

    public ModemStatusCode getModem_main_state() {
        return modem_main_state;
    }

    /**
     * True only for modem_init_complete. Every other modem state, including the locked and
     * SIM-missing states, gives false.
     */
    public boolean isSimInitComplete() {
        return modem_main_state == ModemStatusCode.modem_init_complete;
    }

    public boolean isSimLocked() {
        // Locked means waiting for either a PIN or a PUK. Other states give false.
        return modem_main_state == ModemStatusCode.modem_waitpin || modem_main_state == ModemStatusCode.modem_waitpuk;
    }

    public boolean isSimUndetected() {
        return modem_main_state == ModemStatusCode.modem_sim_undetected;
    }

    public boolean isSimUnknown() {
        // Covers both destroyed and undetected SIMs, so every state for which isSimUndetected is
        // true also makes this true.
        return modem_main_state == ModemStatusCode.modem_sim_destroy
                || modem_main_state == ModemStatusCode.modem_sim_undetected;
    }

    /**
     * Set the modem status code with string format.
     *
     * @param modem_main_state String of the modem status code in format ModemStatusCode
     * @see ModemStatusCode
     */
    public void setModem_main_state(String modem_main_state) {
        this.modem_main_state = ModemStatusCode.fromStringValue(modem_main_state);
    }

    public String getLoginfo() {
        return loginfo;
    }

    public void setLoginfo(String loginfo) {
        this.loginfo = loginfo;
    }

    public boolean isLogined() {
        return isLogined(this.loginfo);
    }

    public static boolean isLogined(String loginfo) {
        // Needs an exact, case-sensitive match of "ok". Null, the cleared default "" and any other
        // text give false.
        return loginfo != null && loginfo.equals("ok");
    }

    public int getBattery_vol_percent() {
        // Falls back to battery_value when the percentage is 0. For example, a percentage of 0
        // with a value of 65 returns 65, and a percentage of 80 returns 80 whatever the value is.
        return battery_vol_percent == 0 ? battery_value : battery_vol_percent;
    }

    public void setBattery_vol_percent(Integer battery_vol_percent) {
        this.battery_vol_percent = battery_vol_percent;
    }

    public int getBattery_value() {
        return battery_value;
    }

    public void setBattery_value(Integer battery_vol_percent) {
        // Writes battery_value, which getBattery_vol_percent uses as its fallback when
        // battery_vol_percent is 0.
        this.battery_value = battery_vol_percent;
    }

    public int getBattery_pers() {
        return battery_pers;
    }

    public void setBattery_pers(Integer battery_pers) {
        this.battery_pers = battery_pers;
    }

    public int getBattery_charging() {
        return battery_charging;
    }

    public void setBattery_charging(Integer battery_charging) {
        this.battery_charging = battery_charging;
    }

    public long getMonthly_tx_bytes() {
        return monthly_tx_bytes;
    }

    public void setMonthly_tx_bytes(Long monthly_tx_bytes) {
        this.monthly_tx_bytes = monthly_tx_bytes;
    }

    public long getMonthly_rx_bytes() {
        return monthly_rx_bytes;
    }

    public void setMonthly_rx_bytes(Long monthly_rx_bytes) {
        this.monthly_rx_bytes = monthly_rx_bytes;
    }

    public long getMonthly_time() {
        return monthly_time;
    }

    public void setMonthly_time(Long monthly_time) {
        this.monthly_time = monthly_time;
    }

    public long getRealtime_tx_bytes() {
        return realtime_tx_bytes;
    }

    public void setRealtime_tx_bytes(Long realtime_tx_bytes) {
        this.realtime_tx_bytes = realtime_tx_bytes;
    }

    public long getRealtime_rx_bytes() {
        return realtime_rx_bytes;
    }

    public void setRealtime_rx_bytes(Long realtime_rx_bytes) {
        this.realtime_rx_bytes = realtime_rx_bytes;
    }

    public long getRealtime_time() {
        return realtime_time;
    }

    public void setRealtime_time(Long realtime_time) {
        this.realtime_time = realtime_time;
    }

    public long getRealtime_tx_thrpt() {
        return realtime_tx_thrpt;
    }

    public void setRealtime_tx_thrpt(Long realtime_tx_thrpt) {
        this.realtime_tx_thrpt = realtime_tx_thrpt;
    }

    public long getRealtime_rx_thrpt() {
        return realtime_rx_thrpt;
    }

    public void setRealtime_rx_thrpt(Long realtime_rx_thrpt) {
        this.realtime_rx_thrpt = realtime_rx_thrpt;
    }

    public Integer getData_volume_limit_switch() {
        return data_volume_limit_switch;
    }

    public void setData_volume_limit_switch(Integer data_volume_limit_switch) {
        this.data_volume_limit_switch = data_volume_limit_switch;
    }

    public String getData_volume_limit_size() {
        return data_volume_limit_size;
    }

    public void setData_volume_limit_size(String data_volume_limit_size) {
        this.data_volume_limit_size = data_volume_limit_size;
    }

    public long getData_volume_alert_percent() {
        return data_volume_alert_percent;
    }

    public void setData_volume_alert_percent(Long data_volume_alert_percent) {
        this.data_volume_alert_percent = data_volume_alert_percent;
    }

    public TrafficLimitType getData_volume_limit_unit() {
        return data_volume_limit_unit;
    }

    public void setData_volume_limit_unit(String data_volume_limit_unit) {
        this.data_volume_limit_unit = TrafficLimitType.fromStringValue(data_volume_limit_unit);
    }

    @Deprecated
    public TrafficAlertInfo getTrafficAlertInfo() {
        // Builds a new object on every call from the current limit settings and monthly counters,
        // so later changes to this snapshot do not reach earlier results. The last two arguments
        // are always empty strings.
        return new TrafficAlertInfo(this.data_volume_limit_switch, this.data_volume_limit_size,
                this.data_volume_alert_percent, this.data_volume_limit_unit, this.monthly_tx_bytes, this.monthly_rx_bytes,
                this.monthly_time, "", "");
    }

    @Deprecated
    public DataVolumeLimitAlert isOverflow(boolean ignorePppStatus) {
        // The overflow check runs only when ignorePppStatus is true or the PPP link reports
        // connected. Otherwise the result is NotReached without looking at the counters.
        if (ignorePppStatus || this.ppp_status.isConnected()) {
            return this.getTrafficAlertInfo().isOverflow();
        } else {
            return DataVolumeLimitAlert.NotReached;
        }
    }

    public boolean isRoam() {
        // Both INTERNAL and INTERNATIONAL count as roaming. HOME, the cleared default, gives
        // false.
        return simcard_roam == RoamStatus.INTERNAL || simcard_roam == RoamStatus.INTERNATIONAL;
    }

    public String getLan_ipaddr() {
        return lan_ipaddr;
    }

    public void setLan_ipaddr(String lan_ipaddr) {
        this.lan_ipaddr = lan_ipaddr;
    }

    public String getIpv6_wan_ipaddr() {
        return ipv6_wan_ipaddr;
    }

    public void setIpv6_wan_ipaddr(String ipv6_wan_ipaddr) {
        this.ipv6_wan_ipaddr = ipv6_wan_ipaddr;
    }

    public String getWan_ipaddr() {
        return wan_ipaddr;
    }

    public void setWan_ipaddr(String rm_wan_ipaddr) {
        this.wan_ipaddr = rm_wan_ipaddr;
    }

    public int getBattery_exist() {
        return battery_exist;
    }

    public void setBattery_exist(Integer battery_exist) {
        this.battery_exist = battery_exist;
    }

    public Integer getData_switch_state() {
        return data_switch_state;
    }

    public void setData_switch_state(Integer data_switch_state) {
        this.data_switch_state = data_switch_state;
    }

    public Integer getWifi_nv_api_version() {
        return wifi_nv_api_version;
    }

    public void setWifi_nv_api_version(Integer wifi_nv_api_version) {
        this.wifi_nv_api_version = wifi_nv_api_version;
    }

    public int getWirelessDevicesNum() {
        return 0;
    }

    public String getCurrent_upgrade_state() {
        return current_upgrade_state;
    }

    public void setCurrent_upgrade_state(String current_upgrade_state) {
        this.current_upgrade_state = current_upgrade_state;
    }

    public String getNew_version_state() {
        return new_version_state;
    }

    public void setNew_version_state(String new_version_state) {
        this.new_version_state = new_version_state;
    }

    public String getUpgrade_result() {
        return upgrade_result;
    }

    public void setUpgrade_result(String upgrade_result) {
        this.upgrade_result = upgrade_result;
    }

    public String getDm_update_package_file_exist() {
        return dm_update_package_file_exist;
    }

    public void setDm_update_package_file_exist(String dm_update_package_file_exist) {
        this.dm_update_package_file_exist = dm_update_package_file_exist;
    }

    public UpdateStatusCode getUpdateStatusCode() {
        // Starts from UPDATE_IDLE so that a failed evaluation still returns a defined code.
        UpdateStatusCode statusCode = UpdateStatusCode.UPDATE_IDLE;
        UpdateStatusInfo statusInfo = new UpdateStatusInfo(
                this.getUpgrade_result(),
                this.getCurrent_upgrade_state(),
                this.getNew_version_state(),
                this.getDm_update_package_file_exist());
        // Any exception thrown while UpdateStatusInfo derives the code is printed and swallowed,
        // and UPDATE_IDLE is returned instead.
        try {
            statusCode = statusInfo.getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Indicates whether the WAN reports an LTE CA state (activated or deactivated).
     *
     * @return {@code true} if the LTE CA state is "ca_activated" or "ca_deactivated"
     */
    public boolean isWanLteCa() {
        // The cleared default "" gives false, as does any value other than the two listed.
        return wan_lte_ca != null && ("ca_activated".equals(wan_lte_ca)
                || "ca_deactivated".equals(wan_lte_ca));
    }

    public void setWan_lte_ca(String wan_lte_ca) {
        this.wan_lte_ca = wan_lte_ca;
    }
}
