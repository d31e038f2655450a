package com.talletia.ztelink.reserved.utils;

import com.talletia.ztelink.bean.ppp.data.TrafficLimitType;

import java.util.regex.Pattern;

public class TransferUtils {
    /**
     * used for switch between mb traffic value or  time left
     * @param type The traffic limit type
     * @param value The raw value string
     * @return The converted value
     */
    public static long transferData(TrafficLimitType type, String value){
        // Any type other than DATA is read as hours.
        if(type==TrafficLimitType.DATA){
            return transferMB(value);
        }else {
            return transferHour(value);
        }
    }

    // Value may carry a "_multiplier" suffix; result is value * multiplier * 1024 * 1024
    public static long transferMB(String data){
        float datasize=0;
        // For example, "1.5_1024" gives 1.5 × 1024 × 1048576 = 1610612736. An unparsable value
        // counts as 0 and an unparsable multiplier as 1. With more than one "_", the value stays
        // 0.
        if(data.contains("_")){
            Pattern p = Pattern.compile("_");
            String[] results = p.split(data);
            int multiple=1;
            // A trailing "_" such as "5_" splits to one part, so it is read as plain megabytes.
            if(results.length==1){
                try {
                    datasize=Float.valueOf(results[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else  if(results.length==2){
                try {
                    String s1=results[0];
                    datasize=Float.valueOf(s1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    String s2=results[1];
                    multiple=Integer.parseInt(s2);
                }catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            datasize=datasize*multiple;
        }else {
            try {
                datasize=Float.valueOf(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double result=datasize*1024*1024;
        double value=result*1;
        return  Math.round(value);
    }

    /**
     * transfer hour to second
     * @param hour The number of hours
     * @return The number of seconds
     */
    public static long transferHour(String hour){
        // For example, "1.5" gives 5400 seconds. Unparsable input gives 0.
        float dhour=0;
        try {
            dhour= Float.valueOf(hour);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double result=3600*dhour;
        double value=1*result;
        return  Math.round(value);
    }
}
