/*
 * Converts byte counts, speeds and second counts into display strings with 1024-based units, and
 * parses strings into numbers with fallback values. Byte and speed conversion switch to the larger
 * unit slightly early. Each *_TRANS_LIMIT is the unit size minus 24 of the next smaller unit, so
 * values in that gap already show in the larger unit. Labels for traffic units and hours come from
 * the application's string resources.
 */
package com.talletia.android.ztelink.utils;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.component.SysApplication;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

public class CalculateUtil {

    /**
     * 1024*1024*1024 is computed in int, which still fits because it equals 2^30.
     */
    public static final long GB = 1024 * 1024 * 1024;
    public static final long MB = 1024 * 1024;
    /**
     * The 1024L literal forces long arithmetic; the same product in int would overflow.
     */
    public static final long TB = 1024L * 1024 * 1024 * 1024;
    public static final int KB = 1024;
    /**
     * Example: KB_TRANS_LIMIT is 1000, so 1000 bytes already counts as KB and extractDataValue
     * shows it as 0.98.
     */
    public static final long KB_TRANS_LIMIT = (KB - 24);
    public static final long MB_TRANS_LIMIT = (KB * KB - 24 *KB);
    public static final long GB_TRANS_LIMIT = (KB * KB * KB - 24 *KB*KB);
    /**
     * The long cast and 24L keep the TB figures from overflowing int; the other limits work out to
     * 1,024,000 and 1,048,576,000 bytes and fit in int.
     */
    public static final long TB_TRANS_LIMIT = ((long) KB * KB * KB * KB - 24L *KB*KB*KB);

    public static final int HOUR = 3600;
    public static final int MINUTE = 60;
    //300M为路由器的最大速率（提前宏制）
    public static final long MAX_SPEED = 300*MB;
    //数据流量速率
    public static final long MAX_SPEED_30M = 30*MB;

    /**
     * @param mobileTrafficBytes 单位：bytes
     * @return 流量的单位
     */
    public static String getUnitsFormBytes(long mobileTrafficBytes) {
        int unit = R.string.traffic_byte;
        // Thresholds are tested from largest down, so the first match wins; anything under 1000
        // bytes, negatives included, keeps the byte label.
        if (mobileTrafficBytes >= TB_TRANS_LIMIT) {
            unit = R.string.traffic_tb;
        } else if (mobileTrafficBytes >= GB_TRANS_LIMIT) {
            unit = R.string.traffic_gb;
        } else if (mobileTrafficBytes >= MB_TRANS_LIMIT) {
            unit = R.string.traffic_mb;
        } else if (mobileTrafficBytes >= KB_TRANS_LIMIT) {
            unit = R.string.traffic_kb;
        }
        return SysApplication.getInstance().getResources().getString(unit);
    }


    /**
     * @param dataVolumeBytes 单位：bytes
     * @return 把传过去的字节数转化为合适的单位，然后转化为最多两位小数的string和单位
     */
    public static String[] extractDataValue(long dataVolumeBytes ) {
        // Uses the same thresholds as getUnitsFormBytes, so the number and the unit always agree.
        float val = transformBytesToUpType(dataVolumeBytes);
        String unit = getUnitsFormBytes(dataVolumeBytes);

        // Locale.US fixes '.' as the decimal point, and "0.##" drops trailing zeros, e.g. 1.50
        // gives "1.5" and 2.00 gives "2".
        DecimalFormat df = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
        String strVal[] = new String[2];
        strVal[0] = df.format(val);//最多两位小数
        strVal[1] = unit;

        return strVal;
    }

    /**
     * @param seconds 单位：秒
     * @return 转化为小时，最多两位小数
     */
    public static String[] extractTimeValue(long seconds ) {
        // Example: 5400 seconds is 1.5 hours, formatted as "1.5".
        float val = seconds/(float)HOUR;
        DecimalFormat df = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
        String strVal[] = new String[2];
        strVal[0] = df.format(val);//最多两位小数
        strVal[1] = SysApplication.getInstance().getResources().getString(R.string.traffic_hours);

        return strVal;
    }

    /**
     * There is no TB branch, so anything from GB_TRANS_LIMIT up is shown in Gb/s; zero gives "0
     * b/s". Example: 1,500,000 is divided by 1,048,576, giving "1.43 Mb/s".
     */
    public static String formatSpeed(long speedVal) {
        String val = "0 b/s";
        if (speedVal >= GB_TRANS_LIMIT) {//GB
            val = String.format(Locale.US,"%.2f",speedVal/(float)GB)+" Gb/s";
        } else if (speedVal >= MB_TRANS_LIMIT) {
            val  = String.format(Locale.US,"%.2f",speedVal/(float)MB)+" Mb/s";
        } else if (speedVal >= KB_TRANS_LIMIT) {
            val = String.format(Locale.US,"%.2f",speedVal/(float)KB)+" Kb/s";
        } else if (speedVal != 0) {
            val = String.format(Locale.US,"%.2f",(float)speedVal)+" b/s";
        }

        return val;
    }

    /**
     * Takes percent of capacity, formats it to two decimals, then trims zeros using the two
     * fractional digits. Example: 50% of 3 gives "1.50" with digits 50, so the result is "1.5";
     * 50% of 4 gives "2.00", so the result is "2".
     */
    public static String calcAlertValue(float percent, long capacityBytes ) {
        String result = null;
        double capacityBytesPercent = capacityBytes*percent;
        capacityBytesPercent = capacityBytesPercent/100;
        String doub = String.format(Locale.US,"%.2f",capacityBytesPercent);
        // Locale.US makes '.' the separator, so str[1] holds the two decimal digits.
        Pattern p=Pattern.compile("\\.");
        String[] str=p.split(doub);
        int temp = Integer.parseInt(str[1]);
        if(temp == 0) {
            result = String.format(Locale.US,"%.0f",capacityBytesPercent);
        } else if(temp % 10 == 0){
            result = String.format(Locale.US,"%.1f",capacityBytesPercent);
        } else {
            result = String.format(Locale.US,"%.2f",capacityBytesPercent);
        }
        return result;
    }

    public static String handleDecData(float data) {
        DecimalFormat df = new DecimalFormat("#.##",new DecimalFormatSymbols(Locale.US));
        // Up to two decimals with trailing zeros dropped, e.g. 3.10 gives "3.1".
        return df.format(data);
    }

    /**
     * Works in hundredths: size*100 divided by the unit truncates to an integer, so the value
     * keeps at most two decimals, cut rather than rounded. Example: 1,572,864 bytes gives 0 for
     * GB, then 150 for MB, so "1.5MB"; 500 bytes falls through to "500.0B".
     */
    public static String getDisplayValue(long size) {
        String symbol = "B";
        long sum = size * 100;

        // The compound assignment divides sum in place, and each later branch recomputes from
        // size.
        if((sum /= GB) >= 100) {
            symbol = "GB";
        } else if ((sum = size*100/MB) >= 100) {
            symbol = "MB";
        } else if ((sum = size*100/KB) >= 100) {
            symbol = "KB";
        } else {
            sum = size*100;
        }
        return sum/100f+symbol;
    }

    /**
     * protected convert value from string to float.
     */
    public static float protectedFloatValueOf(String val) {
        // Null or unparsable input prints a stack trace and returns 0, e.g. "12.5" gives 12.5 and
        // "abc" gives 0.
        try {
            return Float.valueOf(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * protected convert value from string to float.
     */
    public static float protectedFloatValueOf(String val, float defaultValue) {
        try {
            return Float.valueOf(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * protected convert value from string to long.
     */
    public static long protectedLongValueOf(String val) {
        try {
            // Long.valueOf rejects decimals, so "1.5" falls back to 0 here and to defaultValue in
            // the overload below.
            return Long.valueOf(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * protected convert value from string to long.
     */
    public static long protectedLongValueOf(String val, long defaultValue) {
        try {
            return Long.valueOf(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static int protectedIntValueOf(String val) {
        try {
            // Values outside the int range, such as "3000000000", also fall back to 0 or
            // defaultValue.
            return Integer.valueOf(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int protectedIntValueOf(String val, int defaultValue) {
        try {
            return Integer.valueOf(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Scales by the unit the same thresholds choose; below 1000 the byte count is returned
     * unchanged. Example: 1,048,576,000 bytes gives 0.9765625 (GB).
     */
    public static float transformBytesToUpType(long dataVolumeBytes) {
        if (dataVolumeBytes >= TB_TRANS_LIMIT) {
            return  dataVolumeBytes/(float)TB;
        } else if (dataVolumeBytes >= GB_TRANS_LIMIT) {
            return  dataVolumeBytes/(float)GB;
        } else if (dataVolumeBytes >= MB_TRANS_LIMIT) {
            return dataVolumeBytes/(float)MB;
        } else if (dataVolumeBytes >= KB_TRANS_LIMIT) {
            return dataVolumeBytes/(float)KB;
        } else {
            return  dataVolumeBytes;
        }
    }
}
