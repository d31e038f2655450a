/*
 * Device stand-in, FM area (not the device itself): the device's FM transmitter, its switch and its
 * frequency (76.0 to 108.0 MHz, kept to 0.1 MHz).
 */
package standin.device;

import java.util.Locale;

class FmArea {
    FmArea(DeviceStandIn d) {
        d.put("fm_attr_support", "1");
        d.put("fm_enable", "0");
        d.put("fm_freq", "87.5");
        d.onSet("FM_SETTING", p -> {
            double freq;
            try {
                freq = Double.parseDouble(p.get("fm_freq"));
            } catch (NumberFormatException | NullPointerException e) {
                return "failure";
            }
            if (!StatusArea.isFlag(p.get("fm_enable")) || freq < 76 || freq > 108) return "failure";
            d.put("fm_enable", p.get("fm_enable"));
            d.put("fm_freq", String.format(Locale.US, "%.1f", freq));
            return "success";
        });
    }
}
