/*
 * Read-only once built, since only getters are exposed; the no-argument constructor leaves the
 * transmitter off with a frequency of 0.
 */
package com.talletia.ztelink.bean.fm;

/**
 * FM transmitter switch and frequency (MHz).
 */
public class FmSettingInfo {
    private boolean enabled = false;
    private float freq = 0f;

    public FmSettingInfo() {
    }

    public FmSettingInfo(boolean enabled, float freq) {
        this.enabled = enabled;
        this.freq = freq;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public float getFreq() {
        return freq;
    }
}
