/*
 * Holds the radio settings for one chip: country code, wireless mode, bandwidth, band and channel,
 * identified by chip index. initData sets the defaults (mode 4, band BAND_2_4_GHZ, everything else
 * zero or empty), and both constructors and clear go through it. Setters return this for chaining,
 * and the band is given as a string and converted through HotSpotBandCode.fromStringValue. The
 * typed equals overload matches on chip index only, while equals(Object) and hashCode compare
 * every field.
 */
package com.talletia.ztelink.bean.hotspot;

import com.talletia.ztelink.bean.BeanBase;
import com.talletia.ztelink.bean.hotspot.data.HotSpotBandCode;

public class ChipAdvancedInfo extends BeanBase {

    private int chipIndex = 0;
    private String countryCode = "";
    private int wirelessMode = 4;
    private int bandWidth = 0;
    private HotSpotBandCode band = HotSpotBandCode.BAND_2_4_GHZ;
    private int channel = 0;

    public ChipAdvancedInfo() {
        initData();
    }

    /**
     * initData runs first because it zeroes chipIndex; assigning the index before calling it would
     * leave every instance at index 0.
     */
    public ChipAdvancedInfo(int chipIndex) {
        initData();
        this.chipIndex = chipIndex;
    }

    public int getChipIndex() {
        return chipIndex;
    }

    public HotSpotBandCode getBand() {
        return band;
    }

    /**
     * Stores whatever HotSpotBandCode.fromStringValue returns for the string, so getBand returns
     * the enum, not the string that was passed in.
     */
    public ChipAdvancedInfo setBand(String band) {
        this.band = HotSpotBandCode.fromStringValue(band);
        return this;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public ChipAdvancedInfo setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public int getWirelessMode() {
        return wirelessMode;
    }

    /**
     * Takes an Integer and unboxes it into an int field, so passing null throws
     * NullPointerException; setChannel behaves the same way.
     */
    public ChipAdvancedInfo setWirelessMode(Integer wirelessMode) {
        this.wirelessMode = wirelessMode;
        return this;
    }

    public int getBandWidth() {
        return bandWidth;
    }

    public ChipAdvancedInfo setBandWidth(int bandWidth) {
        this.bandWidth = bandWidth;
        return this;
    }

    public int getChannel() {
        return channel;
    }

    public ChipAdvancedInfo setChannel(Integer channel) {
        this.channel = channel;
        return this;
    }
    /**
     * Resets the radio settings but keeps chipIndex, so the instance still identifies
     * its chip.
     */
    public ChipAdvancedInfo clear() {
        // initData also zeroes chipIndex, so the index is saved here and restored after the reset.
        int index = chipIndex;
        initData();
        chipIndex = index;
        return this;
    }

    /**
     * Matches on chip index only, so two instances for the same chip compare equal whatever their
     * channel or band; equals(Object) is stricter.
     */
    public boolean equals(ChipAdvancedInfo chipAdvancedInfo) {
        if (chipAdvancedInfo == null) {
            return false;
        }

        return chipIndex == chipAdvancedInfo.getChipIndex();
    }

    private void initData() {
        chipIndex = 0;
        wirelessMode = 4;
        countryCode = "";
        bandWidth = 0;
        band = HotSpotBandCode.BAND_2_4_GHZ;
        channel = 0;
    }

    @Override
    public String toString() {
        return "ChipAdvancedInfo{" +
                "chipIndex=" + chipIndex +
                ", countryCode=\'" + countryCode + '\'' +
                ", wirelessMode=" + wirelessMode +
                ", bandWidth=" + bandWidth +
                ", band=" + band +
                ", channel=" + channel +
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

        ChipAdvancedInfo info = (ChipAdvancedInfo) o;

        if (chipIndex != info.chipIndex) {
            return false;
        }
        if (wirelessMode != info.wirelessMode) {
            return false;
        }
        if (bandWidth != info.bandWidth) {
            return false;
        }
        if (channel != info.channel) {
            return false;
        }
        if (countryCode != null ? !countryCode.equals(info.countryCode)
                : info.countryCode != null) {
            return false;
        }
        // Band is an enum, so comparing references is enough.
        return band == info.band;
    }

    @Override
    public int hashCode() {
        int result = chipIndex;
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + wirelessMode;
        result = 31 * result + bandWidth;
        result = 31 * result + (band != null ? band.hashCode() : 0);
        result = 31 * result + channel;
        return result;
    }
}
