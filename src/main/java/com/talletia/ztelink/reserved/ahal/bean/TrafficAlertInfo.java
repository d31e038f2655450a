/*
 * Holds a monthly traffic limit setting and the usage counters measured against it, and classifies
 * that usage with isOverflow. isOverflow first checks the switch. It then turns the stored size
 * string into bytes or seconds through getDataVolumeLimitSize, derives the alert threshold from
 * the percent, and compares the monthly counters with both thresholds. data_volume_limit_unit
 * selects which counters count: uplink plus downlink bytes for DATA, online time for any other
 * unit. The no-argument constructor starts from clear(), so the limit is off until the switch is
 * set to 1.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.extra.data.DataVolumeLimitAlert;
import com.talletia.ztelink.bean.ppp.data.TrafficLimitType;

import java.util.regex.Pattern;

public class TrafficAlertInfo extends BeanBase
{
    /** Alert percent meaning "no separate alert": the alert fires at the limit itself */
    private final static long ALERT_PERCENT_DEFAULT = 0;
    
    private Integer data_volume_limit_switch;     // 1:on, anything else: off
    private String data_volume_limit_size;     // "<value>_<unit>" or "<value>"
    /**
     * Percent of the limit at which the alert level is reached; ALERT_PERCENT_DEFAULT makes the
     * alert threshold equal the limit itself.
     */
    private long data_volume_alert_percent;
    /**
     * Chooses between a byte limit (DATA) and a time limit (any other value), and also decides how
     * data_volume_limit_size is parsed.
     */
    private TrafficLimitType data_volume_limit_unit;
    private long monthly_tx_bytes;
    private long monthly_rx_bytes;
    /**
     * Compared directly with the limit in seconds when the limit unit is not DATA.
     */
    private long monthly_time;          
    /**
     * Neither calibration unit is read by isOverflow or reset by clear().
     */
    private String calibration_time_unit;
    private String calibration_data_unit;

    public TrafficAlertInfo() {
        // Counters start at zero and the switch is off; the calibration units stay null because
        // clear() does not touch them.
        clear();
    }
    
    public TrafficAlertInfo(Integer switch_,
                            String limitSize,
                            long alertPercent,
                            TrafficLimitType limitUnit,
                            long uplinkBytes,
                            long downlinkBytes,
                            long totalOnlineTime,
                            String calibrationTimeUnit,
                            String calibrationDataUnit) 
    {
        data_volume_limit_switch = switch_;
        data_volume_limit_size = limitSize;
        data_volume_alert_percent = alertPercent;
        data_volume_limit_unit = limitUnit;
        monthly_tx_bytes = uplinkBytes;
        monthly_rx_bytes = downlinkBytes;
        monthly_time = totalOnlineTime;
        calibration_time_unit = calibrationTimeUnit;
        calibration_data_unit = calibrationDataUnit;

    }
    
    /**
     * Turns the limit off and zeroes the counters, keeping whatever calibration units were set.
     */
    public void clear() {
        data_volume_limit_switch = 0;
        data_volume_limit_size = "";    
        data_volume_alert_percent = ALERT_PERCENT_DEFAULT;
        data_volume_limit_unit = TrafficLimitType.DATA;
        monthly_tx_bytes = 0;
        monthly_rx_bytes = 0;
        monthly_time = 0;  
    }
    
    public long getMonthly_tx_bytes() {
        return monthly_tx_bytes;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException; the other Long setters in
     * this class behave the same way.
     */
    public void setMonthly_tx_bytes(Long monthlyTxBytes) {
        this.monthly_tx_bytes = monthlyTxBytes.longValue();
    }

    public long getMonthly_rx_bytes() {
        return monthly_rx_bytes;
    }

    public void setMonthly_rx_bytes(Long monthlyRxBytes) {
        this.monthly_rx_bytes = monthlyRxBytes.longValue();
    }

    public long getMonthly_time() {
        return monthly_time;
    }

    public void setMonthly_time(Long monthlyTime) {
        this.monthly_time = monthlyTime.longValue();
    }

    public Integer getData_volume_limit_switch() {
        return data_volume_limit_switch;
    }

    public void setData_volume_limit_switch(Integer dataVolumeLimitSwitch) {
        this.data_volume_limit_switch = dataVolumeLimitSwitch;
    }

    public String getData_volume_limit_size() {
        return data_volume_limit_size;
    }

    public void setData_volume_limit_size(String dataVolumeLimitSize) {
        this.data_volume_limit_size = dataVolumeLimitSize;
    }

    public long getData_volume_alert_percent() {
        return data_volume_alert_percent;
    }

    public void setData_volume_alert_percent(Long dataVolumeAlertPercent) {
        this.data_volume_alert_percent = dataVolumeAlertPercent.longValue();
    }

    public TrafficLimitType getData_volume_limit_unit() {
        return data_volume_limit_unit;
    }

    /**
     * Stores the parsed enum rather than the string, which is why the getter returns
     * TrafficLimitType.
     */
    public void setData_volume_limit_unit(String dataVolumeLimitUnit) {
        this.data_volume_limit_unit = TrafficLimitType.fromStringValue(dataVolumeLimitUnit);
    }
    
    public String getCalibration_data_unit() {
        return calibration_data_unit;
    }

    public void setCalibration_data_unit(String calibrationDataUnit) {
        this.calibration_data_unit = calibrationDataUnit;
    }

    public String getCalibration_time_unit() {
        return calibration_time_unit;
    }

    public void setCalibration_time_unit(String calibrationTimeUnit) {
        this.calibration_time_unit = calibrationTimeUnit;
    }
    
    /**
     * Judge if the measured traffic reaches the alert percent or exceeds the volume limit
     * 
     * @return ExceedDataLimit if the limit is reached, ReachedAlertPercent if the alert level
     *         is reached, NotReached otherwise or when the limit is switched off
     */
    public DataVolumeLimitAlert isOverflow()        
    {
        // The Integer is unboxed for the comparison, so a null switch throws NullPointerException;
        // any value other than 1 counts as off.
        if(data_volume_limit_switch != 1) { // traffic limit not on
            
            return DataVolumeLimitAlert.NotReached;
            
        } else {

            long uplinkBytes;
            long downlinkBytes;
            long limitSize;
            long totalOnlineTime;
            long alertOnLimitSize;
            
            // DATA limits are checked against the sum of uplink and downlink bytes; every other
            // unit takes the time branch.
            if (this.data_volume_limit_unit == TrafficLimitType.DATA) {
                // Data volume limit                  
                uplinkBytes = getMonthly_tx_bytes();  
                downlinkBytes = getMonthly_rx_bytes();     
                
                limitSize  = getDataVolumeLimitSize();
                if (getData_volume_alert_percent() != ALERT_PERCENT_DEFAULT) {
                    // Divides before multiplying in double and truncates: a 2 GiB limit
                    // (2147483648 bytes) at 80 percent gives 21474836.48 * 80 = 1717986918.4, cast
                    // to 1717986918.
                    alertOnLimitSize = (long) ( ((double)limitSize / 100) * getData_volume_alert_percent());    
                } else {
                    alertOnLimitSize = limitSize;
                }
                
                // The limit is checked first, so with the default percent, where both thresholds
                // are equal, usage at or above them reports ExceedDataLimit rather than
                // ReachedAlertPercent.
                if ((uplinkBytes + downlinkBytes) >= limitSize) {
                    return DataVolumeLimitAlert.ExceedDataLimit;
                } else if ((uplinkBytes + downlinkBytes) >= alertOnLimitSize) {
                    return DataVolumeLimitAlert.ReachedAlertPercent;
                } else {
                    return DataVolumeLimitAlert.NotReached;
                }
            } else {
                // Time volume limit
                totalOnlineTime = getMonthly_time();        
                
                limitSize  = getDataVolumeLimitSize();
                if (getData_volume_alert_percent() != ALERT_PERCENT_DEFAULT) {
                    // Same threshold rule as the data branch, here in seconds: a 10 hour limit
                    // (36000 s) at 50 percent alerts from 18000 s.
                    alertOnLimitSize = (long) ( ((double)limitSize / 100) * getData_volume_alert_percent());    
                } else {
                    alertOnLimitSize = limitSize;
                }
                
                if (totalOnlineTime >= limitSize) {                          
                    return DataVolumeLimitAlert.ExceedDataLimit;
                } else if (totalOnlineTime >= alertOnLimitSize) {
                    return DataVolumeLimitAlert.ReachedAlertPercent;
                } else {
                    return DataVolumeLimitAlert.NotReached;
                }
            }                     
        }
    }    
    
    /**
     * Get the limit given by user
     * 
     * @return the limit in bytes for a data limit, in seconds for a time limit
     */
    private long getDataVolumeLimitSize() {        

        long limitSize;  
        // Converts the hour-based time limit into seconds, e.g. "1.5" becomes Math.round(1.5 *
        // 3600) = 5400.
        long secondsPerHour = 3600;

        
        // A data size is split on "_" into a value and a unit code; for any other limit unit the
        // whole string is read as hours.
        if (data_volume_limit_unit == TrafficLimitType.DATA) {   
            // The size is "<value>_<unit>", the unit being a multiple of megabytes
            String[] subStrs = Pattern.compile("_").split(data_volume_limit_size);
            String unit;
            // With no "_" the unit defaults to "1", so a bare value is read as megabytes: "500"
            // gives 500 * 1024 * 1024 = 524288000 bytes.
            if (subStrs.length < 2) {                
                unit = "1";
            } else {
                unit = subStrs[1];
            }
                      
            // Unit codes are multiples of megabytes: "2_1024" is 2 GiB = 2147483648 bytes and
            // "1_1048576" is 1 TiB. The value is parsed as a float, so a non-numeric value throws
            // NumberFormatException.
            if ("1048576".equals(unit)) {
                limitSize = Math.round((double) Float.valueOf(subStrs[0]) * 1024 * 1024 * 1024 * 1024);       // T Byte
            } else if ("1024".equals(unit)) {
                limitSize = Math.round((double) Float.valueOf(subStrs[0]) * 1024 * 1024 * 1024);           //G Byte
            } else if ("1".equals(unit)) {
                limitSize = Math.round((double) Float.valueOf(subStrs[0]) * 1024 * 1024);                  // M Byte
            } else {
                // An unrecognised unit code leaves the value unscaled and takes it as bytes.
                limitSize = Math.round(Float.valueOf(subStrs[0])) ;         
            } 
        } else {
            //    The limit size is given by the unit hour;

            limitSize = Math.round(Float.valueOf(data_volume_limit_size) * secondsPerHour);       
        }
        
        return limitSize;
    }
}
