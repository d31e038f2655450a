/*
 * Turns the SD-card total and available sizes, which arrive as decimal strings, into longs scaled
 * by 32 * 1024, and derives the remaining percentage from them. Each setter stores both the raw
 * string and the scaled long. Only the scaled values are returned, including through
 * toSdCardCapacity.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.sdcard.SdCardCapacity;

import java.io.Serializable;

public class SDCardCapacity extends BeanBase implements Serializable {
    private String sd_card_total_size;
    private String sd_card_avi_space;
    private long sd_card_total_size_l;
    private long sd_card_avi_size_l;

    public SDCardCapacity() {
        sd_card_total_size = "0";
        sd_card_avi_space = "0";
        sd_card_total_size_l = 0;
        sd_card_avi_size_l = 0;
    }

    public void setSd_card_total_size(String sd_card_total_size) {
        this.sd_card_total_size = sd_card_total_size;
        // Scales by 32 * 1024, so "2" becomes 65536. A non-numeric string makes Long.parseLong
        // throw NumberFormatException after the string field has already been updated, leaving the
        // string and the long out of step.
        this.sd_card_total_size_l = Long.parseLong(sd_card_total_size) * 32 * 1024;
    }

    public void setSd_card_avi_space(String sd_card_avi_space) {
        this.sd_card_avi_space = sd_card_avi_space;
        this.sd_card_avi_size_l = Long.parseLong(sd_card_avi_space) * 32 * 1024;
    }

    public long getSd_card_total_size() {
        return sd_card_total_size_l;
    }

    public int getLeftPercent() {
        // A zero total, which is the default before the setter is called, returns 0 instead of
        // dividing by zero.
        if (sd_card_total_size_l == 0) {
            return 0;
        }
        // Integer division truncates the result. For example, 98304 available of 262144 total
        // gives 9830400 / 262144 = 37.
        return (int) (sd_card_avi_size_l * 100 / sd_card_total_size_l);
    }

    public long getSd_card_avi_size() {
        return sd_card_avi_size_l;
    }

    public SdCardCapacity toSdCardCapacity() {
        return new SdCardCapacity(sd_card_total_size_l, sd_card_avi_size_l);
    }
}
