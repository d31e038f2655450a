/*
 * Holds one polled snapshot of a device's status, split into five nested holders: SMS counts,
 * connection and traffic figures, modem and login state, battery, and update progress. The outer
 * object creates each holder when it is constructed and hands out the live instance from its
 * getter, so callers fill or read a snapshot by mutating those instances in place. The holders
 * share state in one place: reading the SMS holder checks the login flag in the Device holder and,
 * when logged out, also clears the traffic-limit switch in the Ppp holder. Equality and hashing
 * are value-based all the way down, so two snapshots match only when every nested field matches.
 */
package com.talletia.ztelink.bean.extra;

import com.talletia.ztelink.bean.BeanBase;
import com.talletia.ztelink.bean.device.data.ModemStatusCode;
import com.talletia.ztelink.bean.network.data.RoamStatus;
import com.talletia.ztelink.bean.ppp.data.CpeMode;
import com.talletia.ztelink.bean.ppp.data.PppStatus;
import com.talletia.ztelink.bean.ppp.data.TrafficLimitType;
import com.talletia.ztelink.bean.update.data.UpdateStatusCode;

import java.io.Serializable;

/**
 * Every nested holder also implements Serializable, so the whole snapshot graph can be written out
 * together; a nested field of a non-serializable type would make serialization throw.
 */
public class PollingData extends BeanBase implements Serializable {

    /**
     * Each holder is created eagerly and no setter replaces it, so each getter hands back the same
     * instance on every call.
     */
    private SMS _sMSInfo = new SMS();

    private Ppp _pppInfo = new Ppp();

    private Device _deviceInfo = new Device();

    private Battery _BatteryInfo = new Battery();

    private Update _updateInfo = new Update();

    /**
     * Returns the live holder rather than a copy, so battery fields set through it change this
     * snapshot directly.
     */
    public Battery getBatteryInfo() {
        return _BatteryInfo;
    }

    /**
     * Reading SMS data has a side effect that depends on the Device holder's login flag. Logged
     * out with unreadNum 5 and the Ppp traffic switch true, this call leaves unreadNum 0 and the
     * switch false. The reset stays in place after a later login, so only new setter calls restore
     * those values. getPppInfo does no such check, so the Ppp switch keeps its last value until
     * this method runs.
     */
    public SMS getSmsInfo() {
        if(!getDeviceInfo().isLogined()) {
            _sMSInfo.setUnreadNum(0);
            _pppInfo.setTrafficLimitSwitch(false);
        }
        return _sMSInfo;
    }

    public Ppp getPppInfo() {
        return _pppInfo;
    }

    public Device getDeviceInfo() {
        return _deviceInfo;
    }

    public Update getUpdateInfo() {
        return _updateInfo;
    }

    @Override
    public String toString() {
        return "PollingData{" +
                "_sMSInfo=" + _sMSInfo +
                ", _pppInfo=" + _pppInfo +
                ", _deviceInfo=" + _deviceInfo +
                ", _BatteryInfo=" + _BatteryInfo +
                ", _updateInfo=" + _updateInfo +
                '}';
    }

    /**
     * The getClass comparison means an instance of a subclass never equals a plain PollingData.
     * Each holder is then compared through its own equals, and the null checks let two null
     * holders match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PollingData that = (PollingData) o;

        if (_sMSInfo != null ? !_sMSInfo.equals(that._sMSInfo) : that._sMSInfo != null) {
            return false;
        }
        if (_pppInfo != null ? !_pppInfo.equals(that._pppInfo) : that._pppInfo != null) {
            return false;
        }
        if (_deviceInfo != null ? !_deviceInfo.equals(that._deviceInfo) : that._deviceInfo != null) {
            return false;
        }
        if (_BatteryInfo != null ? !_BatteryInfo.equals(that._BatteryInfo) : that._BatteryInfo != null) {
            return false;
        }
        return _updateInfo != null ? _updateInfo.equals(that._updateInfo) : that._updateInfo == null;
    }

    /**
     * Uses the same five holders as equals, so equal snapshots always hash alike; a null holder
     * adds 0 before the next multiply by 31.
     */
    @Override
    public int hashCode() {
        int result = _sMSInfo != null ? _sMSInfo.hashCode() : 0;
        result = 31 * result + (_pppInfo != null ? _pppInfo.hashCode() : 0);
        result = 31 * result + (_deviceInfo != null ? _deviceInfo.hashCode() : 0);
        result = 31 * result + (_BatteryInfo != null ? _BatteryInfo.hashCode() : 0);
        result = 31 * result + (_updateInfo != null ? _updateInfo.hashCode() : 0);
        return result;
    }

    /**
     * Holds a received flag and an unread count; plain value fields with no validation, so any
     * int, including a negative one, is stored as given.
     */
    public static class SMS implements Serializable {

        private boolean receivedFlag = false;

        /**
         * The outer getSmsInfo forces this to 0 whenever the device reports no login.
         */
        private int unreadNum = 0;

        public boolean getReceivedFlag() {
            return receivedFlag;
        }

        public void setReceivedFlag(boolean receivedFlag) {
            this.receivedFlag = receivedFlag;
        }

        public int getUnreadNum() {
            return unreadNum;
        }

        public void setUnreadNum(int unreadNum) {
            this.unreadNum = unreadNum;
        }

        @Override
        public String toString() {
            return "SMS{" +
                    "receivedFlag=" + receivedFlag +
                    ", unreadNum=" + unreadNum +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            SMS sms = (SMS) o;

            if (receivedFlag != sms.receivedFlag) {
                return false;
            }
            return unreadNum == sms.unreadNum;
        }

        @Override
        public int hashCode() {
            // Starts from 1 or 0 for the flag and folds in the count. Example: flag true with 3
            // unread gives 1 * 31 + 3 = 34.
            int result = (receivedFlag ? 1 : 0);
            result = 31 * result + unreadNum;
            return result;
        }
    }

    /**
     * Carries connection figures for one poll: monthly usage, current rates, traffic-limit
     * settings, WAN addresses, roaming, signal levels, network names and the connection state.
     * Defaults are zeros, empty strings and fixed enum values, so a fresh instance reads as
     * disconnected at home with no usage.
     */
    public static class Ppp implements Serializable {

        private long monthlyUsedData = 0;

        private long monthlyUsedTime = 0;

        private long uploadRate = 0;

        private long downloadRate = 0;

        /**
         * The outer getSmsInfo sets this false when the device reports no login, even though it
         * belongs to this holder.
         */
        private boolean trafficLimitSwitch = false;

        private long trafficLimitSize = 0;

        private long trafficLimitAlertPercent = 0;

        /**
         * The unit applied to trafficLimitSize; it starts as DATA until a poll sets it.
         */
        private TrafficLimitType dataVolumeLimitUnit = TrafficLimitType.DATA;

        /**
         * Boxed, unlike the other numeric fields, so the setter can store null; equals and
         * hashCode guard for that case.
         */
        @Deprecated
        private Integer dataSwitchState = 0;

        private String wanIpaddr = "";

        private String ipv6WanIpaddr = "";

        /**
         * Starts at HOME; isRoam reads it to decide roaming.
         */
        private RoamStatus roamState = RoamStatus.HOME;

        private int signal = 0;

        /**
         * Kept apart from signal and compared and hashed alongside it, so a change in either one
         * makes two snapshots differ.
         */
        private int signalbar_5g = 0;

        private String networkType = "";

        private String networkProvider = "";

        private PppStatus connectionState = PppStatus.PPP_DISCONNECTED;

        @Deprecated
        public Integer getDataSwitchState() {
            return dataSwitchState;
        }

        @Deprecated
        public void setDataSwitchState(Integer dataSwitchState) {
            this.dataSwitchState = dataSwitchState;
        }

        public long getMonthlyUsedData() {
            return monthlyUsedData;
        }

        public void setMonthlyUsedData(long monthlyUsedData) {
            this.monthlyUsedData = monthlyUsedData;
        }

        public long getMonthlyUsedTime() {
            return monthlyUsedTime;
        }

        public void setMonthlyUsedTime(long monthlyUsedTime) {
            this.monthlyUsedTime = monthlyUsedTime;
        }

        public long getUploadRate() {
            return uploadRate;
        }

        public void setUploadRate(long uploadRate) {
            this.uploadRate = uploadRate;
        }

        public long getDownloadRate() {
            return downloadRate;
        }

        public void setDownloadRate(long downloadRate) {
            this.downloadRate = downloadRate;
        }

        public boolean getTrafficLimitSwitch() {
            return trafficLimitSwitch;
        }

        public void setTrafficLimitSwitch(boolean trafficLimitSwitch) {
            this.trafficLimitSwitch = trafficLimitSwitch;
        }

        public long getTrafficLimitSize() {
            return trafficLimitSize;
        }

        public void setTrafficLimitSize(long trafficLimitSize) {
            this.trafficLimitSize = trafficLimitSize;
        }

        public long getTrafficLimitAlertPercent() {
            return trafficLimitAlertPercent;
        }

        public void setTrafficLimitAlertPercent(long trafficLimitAlertPercent) {
            this.trafficLimitAlertPercent = trafficLimitAlertPercent;
        }

        public TrafficLimitType getDataVolumeLimitUnit() {
            return dataVolumeLimitUnit;
        }

        public void setDataVolumeLimitUnit(TrafficLimitType dataVolumeLimitUnit) {
            this.dataVolumeLimitUnit = dataVolumeLimitUnit;
        }

        public String getWanIpaddr() {
            return wanIpaddr;
        }

        public void setWanIpaddr(String wanIpaddr) {
            this.wanIpaddr = wanIpaddr;
        }

        public String getIpv6WanIpaddr() {
            return ipv6WanIpaddr;
        }

        public void setIpv6WanIpaddr(String ipv6WanIpaddr) {
            this.ipv6WanIpaddr = ipv6WanIpaddr;
        }

        public RoamStatus getRoamState() {
            return roamState;
        }

        public void setRoamState(RoamStatus roamState) {
            this.roamState = roamState;
        }

        public int getSignal() {
            return signal;
        }

        public void setSignal(int signal) {
            this.signal = signal;
        }

        public int getSignalbar_5g() {
            return signalbar_5g;
        }

        public void setSignalbar_5g(int signalbar_5g) {
            this.signalbar_5g = signalbar_5g;
        }

        public String getNetworkType() {
            return networkType;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        public String getNetworkProvider() {
            return networkProvider;
        }

        public void setNetworkProvider(String networkProvider) {
            this.networkProvider = networkProvider;
        }

        public PppStatus getConnectionState() {
            return connectionState;
        }

        public void setConnectionState(PppStatus connectionState) {
            this.connectionState = connectionState;
        }

        /**
         * True only for INTERNAL or INTERNATIONAL. HOME, any other value and null all give false.
         */
        public boolean isRoam() {
            return roamState == RoamStatus.INTERNAL || roamState == RoamStatus.INTERNATIONAL;
        }

        @Override
        public String toString() {
            return "Ppp{" +
                    "monthlyUsedData=" + monthlyUsedData +
                    ", monthlyUsedTime=" + monthlyUsedTime +
                    ", uploadRate=" + uploadRate +
                    ", downloadRate=" + downloadRate +
                    ", trafficLimitSwitch=" + trafficLimitSwitch +
                    ", trafficLimitSize=" + trafficLimitSize +
                    ", trafficLimitAlertPercent=" + trafficLimitAlertPercent +
                    ", dataVolumeLimitUnit=" + dataVolumeLimitUnit +
                    ", dataSwitchState=" + dataSwitchState +
                    ", wanIpaddr='" + wanIpaddr + '\'' +
                    ", ipv6WanIpaddr='" + ipv6WanIpaddr + '\'' +
                    ", roamState=" + roamState +
                    ", signal=" + signal +
                    ", networkType='" + networkType + '\'' +
                    ", networkProvider='" + networkProvider + '\'' +
                    ", connectionState=" + connectionState +
                    '}';
        }

        /**
         * Compares all 17 fields. Numbers, booleans and enums are compared directly, while the
         * strings and the boxed dataSwitchState go through null-guarded equals. Live values such
         * as the rates take part too, so two polls minutes apart seldom compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Ppp ppp = (Ppp) o;

            if (monthlyUsedData != ppp.monthlyUsedData) {
                return false;
            }
            if (monthlyUsedTime != ppp.monthlyUsedTime) {
                return false;
            }
            if (uploadRate != ppp.uploadRate) {
                return false;
            }
            if (downloadRate != ppp.downloadRate) {
                return false;
            }
            if (trafficLimitSwitch != ppp.trafficLimitSwitch) {
                return false;
            }
            if (trafficLimitSize != ppp.trafficLimitSize) {
                return false;
            }
            if (trafficLimitAlertPercent != ppp.trafficLimitAlertPercent) {
                return false;
            }
            if (signalbar_5g != ppp.signalbar_5g) {
                return false;
            }
            if (signal != ppp.signal) {
                return false;
            }
            if (dataVolumeLimitUnit != ppp.dataVolumeLimitUnit) {
                return false;
            }
            if (dataSwitchState != null ? !dataSwitchState.equals(ppp.dataSwitchState) : ppp.dataSwitchState != null) {
                return false;
            }
            if (wanIpaddr != null ? !wanIpaddr.equals(ppp.wanIpaddr) : ppp.wanIpaddr != null) {
                return false;
            }
            if (ipv6WanIpaddr != null ? !ipv6WanIpaddr.equals(ppp.ipv6WanIpaddr) : ppp.ipv6WanIpaddr != null) {
                return false;
            }
            if (roamState != ppp.roamState) {
                return false;
            }
            if (networkType != null ? !networkType.equals(ppp.networkType) : ppp.networkType != null) {
                return false;
            }
            if (networkProvider != null ? !networkProvider.equals(ppp.networkProvider) : ppp.networkProvider != null) {
                return false;
            }
            return connectionState == ppp.connectionState;
        }

        @Override
        public int hashCode() {
            // Each long is folded to an int by XOR-ing its high and low 32 bits, as Long.hashCode
            // does. Example: 0x100000001 folds to 1 ^ 1 = 0, the same as zero.
            int result = (int) (monthlyUsedData ^ (monthlyUsedData >>> 32));
            result = 31 * result + (int) (monthlyUsedTime ^ (monthlyUsedTime >>> 32));
            result = 31 * result + (int) (uploadRate ^ (uploadRate >>> 32));
            result = 31 * result + (int) (downloadRate ^ (downloadRate >>> 32));
            result = 31 * result + (trafficLimitSwitch ? 1 : 0);
            result = 31 * result + (int) (trafficLimitSize ^ (trafficLimitSize >>> 32));
            result = 31 * result + (int) (trafficLimitAlertPercent ^ (trafficLimitAlertPercent >>> 32));
            // Enum and string fields add 0 when null, which keeps the hash consistent with the
            // null-tolerant equals.
            result = 31 * result + (dataVolumeLimitUnit != null ? dataVolumeLimitUnit.hashCode() : 0);
            result = 31 * result + (dataSwitchState != null ? dataSwitchState.hashCode() : 0);
            result = 31 * result + (wanIpaddr != null ? wanIpaddr.hashCode() : 0);
            result = 31 * result + (ipv6WanIpaddr != null ? ipv6WanIpaddr.hashCode() : 0);
            result = 31 * result + (roamState != null ? roamState.hashCode() : 0);
            result = 31 * result + signal;
            result = 31 * result + signalbar_5g;
            result = 31 * result + (networkType != null ? networkType.hashCode() : 0);
            result = 31 * result + (networkProvider != null ? networkProvider.hashCode() : 0);
            result = 31 * result + (connectionState != null ? connectionState.hashCode() : 0);
            return result;
        }
    }

    /**
     * Holds the modem status code, the login flag and the CPE connection mode. The SIM helper
     * methods below are derived only from the modem status.
     */
    public static class Device implements Serializable {

        private ModemStatusCode modemState = ModemStatusCode.modem_undetected;

        /**
         * The outer getSmsInfo reads this through isLogined to decide whether to zero SMS and
         * traffic-limit data.
         */
        private boolean isLogin = false;

        private CpeMode cpeConnectionMode = CpeMode.WIRELESS;

        public ModemStatusCode getModemState() {
            return modemState;
        }

        public void setModemState(ModemStatusCode modemState) {
            this.modemState = modemState;
        }

        /**
         * Setter and getter are named setIsLogin and isLogined rather than as a matching pair, so
         * callers must use these exact names.
         */
        public void setIsLogin(boolean loginFlag) {
            isLogin = loginFlag;
        }

        public boolean isLogined() {
            return isLogin;
        }

        public CpeMode getCpeConnectionMode() {
            return cpeConnectionMode;
        }

        public void setCpeConnectionMode(CpeMode cpeConnectionMode) {
            this.cpeConnectionMode = cpeConnectionMode;
        }

        /**
         * True only when the modem status is modem_init_complete; every other status and null give
         * false.
         */
        public boolean isSimInitComplete() {
            return modemState == ModemStatusCode.modem_init_complete;
        }

        /**
         * Either PIN or PUK waiting counts as locked.
         */
        public boolean isSimLocked() {
            return modemState == ModemStatusCode.modem_waitpin || modemState == ModemStatusCode.modem_waitpuk;
        }

        public boolean isSimUndetected() {
            return modemState == ModemStatusCode.modem_sim_undetected;
        }

        /**
         * Overlaps isSimUndetected: modem_sim_undetected makes both true, and modem_sim_destroy
         * makes only this one true. With a null status all four helpers return false.
         */
        public boolean isSimUnknown() {
            return modemState == ModemStatusCode.modem_sim_destroy ||
                    modemState == ModemStatusCode.modem_sim_undetected;
        }

        @Override
        public String toString() {
            return "Device{" +
                    "modemState=" + modemState +
                    ", isLogin=" + isLogin +
                    ", cpeConnectionMode=" + cpeConnectionMode +
                    '}';
        }

        /**
         * Compares the login flag first, then modem state and mode by identity; enums need no
         * equals call.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Device device = (Device) o;

            if (isLogin != device.isLogin) {
                return false;
            }
            if (modemState != device.modemState) {
                return false;
            }
            return cpeConnectionMode == device.cpeConnectionMode;
        }

        @Override
        public int hashCode() {
            // The same three fields as equals, with a null enum contributing 0.
            int result = modemState != null ? modemState.hashCode() : 0;
            result = 31 * result + (isLogin ? 1 : 0);
            result = 31 * result + (cpeConnectionMode != null ? cpeConnectionMode.hashCode() : 0);
            return result;
        }
    }

    /**
     * Battery level, charging flag and presence flag. None is checked against the others, so a
     * percentage can be stored while batteryExist is false.
     */
    public static class Battery implements Serializable {

        private int batteryPercent = 0;

        private boolean batteryCharging = false;

        private boolean batteryExist = false;

        public int getBatteryPercent() {
            return batteryPercent;
        }

        public void setBatteryPercent(int batteryPercent) {
            this.batteryPercent = batteryPercent;
        }

        public boolean getBatteryCharging() {
            return batteryCharging;
        }

        public void setBatteryCharging(boolean batteryCharging) {
            this.batteryCharging = batteryCharging;
        }

        public boolean getBatteryExist() {
            return batteryExist;
        }

        public void setBatteryExist(boolean batteryExist) {
            this.batteryExist = batteryExist;
        }

        @Override
        public String toString() {
            return "Battery{" +
                    "batteryPercent=" + batteryPercent +
                    ", batteryCharging=" + batteryCharging +
                    ", batteryExist=" + batteryExist +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Battery battery = (Battery) o;

            if (batteryPercent != battery.batteryPercent) {
                return false;
            }
            if (batteryCharging != battery.batteryCharging) {
                return false;
            }
            return batteryExist == battery.batteryExist;
        }

        @Override
        public int hashCode() {
            // Example: 80 percent, charging, present gives ((80 * 31) + 1) * 31 + 1 = 76912.
            int result = batteryPercent;
            result = 31 * result + (batteryCharging ? 1 : 0);
            result = 31 * result + (batteryExist ? 1 : 0);
            return result;
        }
    }

    /**
     * Holds only the firmware update status, starting at UPDATE_IDLE.
     */
    public static class Update implements Serializable {

        private UpdateStatusCode updateStatusCode = UpdateStatusCode.UPDATE_IDLE;

        /**
         * The getter is getUpdateStatus while the setter is setUpdateStatusCode, so the two names
         * do not form a matching property pair.
         */
        public UpdateStatusCode getUpdateStatus() {
            return updateStatusCode;
        }

        public void setUpdateStatusCode(UpdateStatusCode updateStatusCode) {
            this.updateStatusCode = updateStatusCode;
        }

        @Override
        public String toString() {
            return "Update{" +
                    "updateStatusCode=" + updateStatusCode +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Update update = (Update) o;

            // A single enum field, so identity comparison decides equality, and two null statuses
            // are equal.
            return updateStatusCode == update.updateStatusCode;
        }

        @Override
        public int hashCode() {
            // A null status hashes to 0, which matches the equals rule above.
            return updateStatusCode != null ? updateStatusCode.hashCode() : 0;
        }
    }
}
