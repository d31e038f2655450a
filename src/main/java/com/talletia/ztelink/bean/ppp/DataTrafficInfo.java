/*
 * Carries one snapshot of traffic counters as plain longs: totals, current-session values, monthly
 * figures and the two realtime rates, plus a clear day and a clear switch. Values are only stored
 * and read back; nothing is computed, reset or checked. Equality and hashing cover all thirteen
 * fields, including the two deprecated ones, so a change in any counter makes two snapshots
 * differ.
 */
package com.talletia.ztelink.bean.ppp;

import com.talletia.ztelink.bean.BeanBase;

public class DataTrafficInfo extends BeanBase {
    private long _totalDataSent ;              // 总上传流量
    private long _totalDataReceived ;          // 总下载流量
    private long _totalPppConnectedTime ;      // 总上网时间
    private long _currentDataSent ;            // 当前上传流量
    private long _currentDataReceived ;        // 当前下载流量
    private long _currentPppConnectedTime ;    // 当前上网时间
    private long _realtimeUploadRate  ;        // 实时上传速率
    private long _realtimeDownloadRate  ;      // 实时下载速率
    private long _monthDataSent               ;// 月上传流量
    private long _monthDataReceived           ;// 月下载流量
    private long _monthlyPppConnectedTime     ;// 月上网时间
    private int  _clearDate                   ;// 流量清零日期
    private boolean _clearSwitch              ;// 流量清零开关
    /**
     * Parameter order differs from field order: the three monthly values come before the two
     * realtime rates. Passing arguments in field order would swap rates and monthly figures
     * without a compile error, since all of them are long.
     */
    public DataTrafficInfo(long totalDataSent,
                           long totalDataReceived,
                           long totalPppConnectedTime,
                           long currentDataSent,
                           long currentDateReceived,
                           long currentPppConnectedTime,
                           long monthDataSent,
                           long monthDataReceived,
                           long monthlyPppConnectedTime,
                           long realtimeUploadRate,
                           long realtimeDownloadRate,
                           int clearDate,
                           boolean clearSwitch) {
        _totalDataReceived = totalDataReceived;
        _totalDataSent = totalDataSent;
        _totalPppConnectedTime = totalPppConnectedTime;
        // The parameter named currentDateReceived fills _currentDataReceived.
        _currentDataReceived = currentDateReceived;
        _currentDataSent = currentDataSent;
        _currentPppConnectedTime = currentPppConnectedTime;
        _realtimeUploadRate = realtimeUploadRate;
        _realtimeDownloadRate = realtimeDownloadRate;
        _monthDataReceived = monthDataReceived;
        _monthDataSent = monthDataSent;
        _monthlyPppConnectedTime = monthlyPppConnectedTime;
        _clearDate = clearDate;
        _clearSwitch = clearSwitch;
    }

    public long getMonthDataSent() {
        return _monthDataSent;
    }

    public long getMonthDataReceived() {
        return _monthDataReceived;
    }

    public long getMonthlyPppConnectedTime() {
        return _monthlyPppConnectedTime;
    }

    public long getTotalDataSent() {
        return _totalDataSent;
    }

    public long getTotalDataReceived() {
        return _totalDataReceived;
    }

    public long getTotalPppConnectedTime() {
        return _totalPppConnectedTime;
    }

    public long getCurrentDataSent() {
        return _currentDataSent;
    }

    public long getCurrentDataReceived() {
        return _currentDataReceived;
    }

    public long getCurrentPppConnectedTime() {
        return _currentPppConnectedTime;
    }

    public long getRealtimeUploadRate() {
        return _realtimeUploadRate;
    }

    public long getRealtimeDownloadRate() {
        return _realtimeDownloadRate;
    }

    /**
     * Still set by the constructor and still part of equals, hashCode and toString despite the
     * deprecation.
     */
    @Deprecated
    public int getClearDate() {
        return _clearDate;
    }

    /**
     * Like getClearDate, its value still counts toward equality and hashing.
     */
    @Deprecated
    public boolean getClearSwitch() {
        return _clearSwitch;
    }

    /**
     * Compares all thirteen primitive fields with != and no tolerance. Realtime rates that move
     * between polls therefore make otherwise identical snapshots unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DataTrafficInfo)) {
            return false;
        }

        DataTrafficInfo info = (DataTrafficInfo)o;
        return !(this._totalDataSent != info._totalDataSent)
                && !(this._totalDataReceived != info._totalDataReceived)
                && !(this._totalPppConnectedTime != info._totalPppConnectedTime)
                && !(this._currentDataSent != info._currentDataSent)
                && !(this._currentDataReceived != info._currentDataReceived)
                && !(this._currentPppConnectedTime != info._currentPppConnectedTime)
                && !(this._realtimeUploadRate != info._realtimeUploadRate)
                && !(this._realtimeDownloadRate != info._realtimeDownloadRate)
                && !(this._monthDataSent != info._monthDataSent)
                && !(this._monthDataReceived != info._monthDataReceived)
                && !(this._clearDate != info._clearDate)
                && !(this._clearSwitch != info._clearSwitch)
                && !(this._monthlyPppConnectedTime != info._monthlyPppConnectedTime);
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XOR-ing its high 32 bits into the low 32, the same mix
        // as Long.hashCode. Example: 4294967301 (0x100000005) XOR 1 gives 0x100000004, whose low
        // 32 bits are 4.
        int result = (int)(_totalDataSent ^ (_totalDataSent >>> 32));
        result = 31 * result + (int)(_totalDataReceived ^ (_totalDataReceived >>> 32));
        result = 31 * result + (int)(_totalPppConnectedTime ^ (_totalPppConnectedTime >>> 32));
        result = 31 * result + (int)(_currentDataSent ^ (_currentDataSent >>> 32));
        result = 31 * result + (int)(_currentDataReceived ^ (_currentDataReceived >>> 32));
        result = 31 * result + (int)(_currentPppConnectedTime ^ (_currentPppConnectedTime >>> 32));
        result = 31 * result + (int)(_realtimeUploadRate ^ (_realtimeUploadRate >>> 32));
        result = 31 * result + (int)(_realtimeDownloadRate ^ (_realtimeDownloadRate >>> 32));
        result = 31 * result + (int)(_monthDataSent ^ (_monthDataSent >>> 32));
        result = 31 * result + (int)(_monthDataReceived ^ (_monthDataReceived >>> 32));
        result = 31 * result + (int)(_monthlyPppConnectedTime ^ (_monthlyPppConnectedTime >>> 32));
        // The int clear day is added directly, while the boolean in the next step adds 1 for true
        // and 0 for false.
        result = 31 * result + _clearDate;
        result = 31 * result + (_clearSwitch ? 1 : 0);
        return result;
    }

    /**
     * Lists every field by name, including the deprecated clear values.
     */
    @Override
    public String toString() {
        return "DataTrafficInfo{" +
                "_totalDataSent=" + _totalDataSent +
                ", _totalDataReceived=" + _totalDataReceived +
                ", _totalPppConnectedTime=" + _totalPppConnectedTime +
                ", _currentDataSent=" + _currentDataSent +
                ", _currentDataReceived=" + _currentDataReceived +
                ", _currentPppConnectedTime=" + _currentPppConnectedTime +
                ", _realtimeUploadRate=" + _realtimeUploadRate +
                ", _realtimeDownloadRate=" + _realtimeDownloadRate +
                ", _monthDataSent=" + _monthDataSent +
                ", _monthDataReceived=" + _monthDataReceived +
                ", _monthlyPppConnectedTime=" + _monthlyPppConnectedTime +
                ", _clearDate=" + _clearDate +
                ", _clearSwitch=" + _clearSwitch +
                "}";
    }
}
