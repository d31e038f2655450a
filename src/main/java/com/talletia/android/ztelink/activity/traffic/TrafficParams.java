/*
 * Holds one snapshot of the limit settings and the monthly usage, read from a PollingData's PPP
 * info. The constructor copies all six values at once and later polls do not change them, so
 * TrafficManagerActivity builds a new instance on each load. The two calibration unit strings are
 * not filled by the constructor and stay empty unless their setters are called.
 */
package com.talletia.android.ztelink.activity.traffic;

import com.talletia.ztelink.bean.extra.PollingData;
import com.talletia.ztelink.bean.ppp.data.TrafficLimitType;

public class TrafficParams
{
    /**
     * 寄存到上轮询时当月已用的时间
     */
    private long monthlyTime = 0L;// 当月已用时间
    /**
     * 寄存到上轮询时当月已用的数据
     */
    private long monthlyData = 0L;// 当月已用数据流量
    /**
     * 是否设置了流量
     */
    private boolean dataVolumeLimitSwitch = false;//流量开关
    /**
     * 设置的流量大小
     */
    private long dataVolumeLimitSize = 0L;//流量总量
    /**
     * 流量警告百分比默认 0
     */
    private long dataVolumeAlertPercent = 0L;//流量百分比
    /**
     * TIME makes the limit a duration; TrafficManagerActivity.transferData treats any other value
     * as data volume.
     */
    private TrafficLimitType dataVolumeLimitUnit = TrafficLimitType.DATA;//流量计量单位

    /**
     * The constructor does not touch this field, so it keeps the empty default unless
     * setCalibration_data_unit is called.
     */
    private String calibration_data_unit = "";//校准流量对应的单位

    private String calibration_time_unit = "";//校准时长对应的单位

    /**
     * pollingData and its PPP info must not be null, because each value is read through
     * getPppInfo() without a check.
     */
    public TrafficParams(PollingData pollingData) {
        setDataVolumeAlertPercent(pollingData.getPppInfo().getTrafficLimitAlertPercent());
        setDataVolumeLimitSize(pollingData.getPppInfo().getTrafficLimitSize());
        setDataVolumeLimitSwitch(pollingData.getPppInfo().getTrafficLimitSwitch());
        setMonthlyData(pollingData.getPppInfo().getMonthlyUsedData());
        setMonthlyTime(pollingData.getPppInfo().getMonthlyUsedTime());
        setDataVolumeLimitUnit(pollingData.getPppInfo().getDataVolumeLimitUnit());
    }

    public long getMonthlyTime() {
        return monthlyTime;
    }

    public void setMonthlyTime(long monthlyTime) {
        this.monthlyTime = monthlyTime;
    }

    /**
     * TrafficManagerActivity reads this value as the toggle state shown after each load.
     */
    public boolean getDataVolumeLimitSwitch() {
        return dataVolumeLimitSwitch;
    }

    public void setDataVolumeLimitSwitch(boolean dataVolumeLimitSwitch) {
        this.dataVolumeLimitSwitch = dataVolumeLimitSwitch;
    }

    public long getDataVolumeLimitSize() {
        return dataVolumeLimitSize;
    }

    public void setDataVolumeLimitSize(long dataVolumeLimitSize) {
        this.dataVolumeLimitSize = dataVolumeLimitSize;
    }

    public long getDataVolumeAlertPercent() {
        return dataVolumeAlertPercent;
    }

    public void setDataVolumeAlertPercent(long dataVolumeAlertPercent) {
        this.dataVolumeAlertPercent = dataVolumeAlertPercent;
    }

    public TrafficLimitType getDataVolumeLimitUnit() {
        return dataVolumeLimitUnit;
    }

    public void setDataVolumeLimitUnit(TrafficLimitType dataVolumeLimitUnit) {
        this.dataVolumeLimitUnit = dataVolumeLimitUnit;
    }

    public String getCalibration_data_unit() {
        return calibration_data_unit;
    }

    public void setCalibration_data_unit(String calibration_data_unit) {
        this.calibration_data_unit = calibration_data_unit;
    }

    public String getCalibration_time_unit() {
        return calibration_time_unit;
    }

    public void setCalibration_time_unit(String calibration_time_unit) {
        this.calibration_time_unit = calibration_time_unit;
    }

    public long getMonthlyData() {
        return monthlyData;
    }

    public void setMonthlyData(long monthlyData) {
        this.monthlyData = monthlyData;
    }
}
