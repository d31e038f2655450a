/*
 * Device stand-in, device area (not the device itself): identity and capability keys, the battery
 * that drains or charges as time passes (battery_charging can be put by a test), the body light and
 * battery switches, reboot, factory reset and shutdown.
 */
package standin.device;

class StatusArea {
    private double battery = 80;

    StatusArea(DeviceStandIn d) {
        String[][] keys = {
                {"manufacturer", "Standin Devices"}, {"model_name", "SI-MF1"}, {"product_type", "UFI"},
                {"imei", "860000000000017"}, {"sim_imsi", "001010000000017"}, {"msisdn", "0100000017"},
                {"hardware_version", "SI-HW-1.0"}, {"wa_version", "SI_MF_1.0.0"},
                {"BSSID", "02:00:00:00:01:00"}, {"wifi_mac_address", ""}, {"mac_address", "02:00:00:00:01:01"},
                {"mc_attr_battery_status", "1"}, {"ussd_enable", "0"}, {"wan_attr_opms_support_auto", "0"},
                {"bt_attr_support", "0"}, {"fm_attr_support", "0"}, {"battery_exist", "1"}, {"battery_charging", "0"},
                {"battery_enable", "1"}, {"circle_led_light", "1"}, {"RadioOff", "1"}, {"sms_unread_num", "0"},
                {"sms_received_flag", ""}, {"LTE_CA_type", ""}, {"wan_lte_ca", ""},
                {"lan_ipaddr", d.host}};
        for (String[] kv : keys) d.put(kv[0], kv[1]);
        d.onGet("battery_vol_percent", q -> String.valueOf((int) battery));
        d.onGet("battery_value", q -> String.valueOf((int) battery));
        d.onGet("battery_pers", q -> String.valueOf(((int) battery + 24) / 25));
        d.onTick(s -> {
            boolean charging = "1".equals(d.get("battery_charging"));
            battery = Math.max(0, Math.min(100, battery + (charging ? s / 30.0 : -s / 60.0)));
        });
        d.onSet("CIRCLE_LIGHT_SWITCH", p -> flag(d, "circle_led_light", p.get("circle_led_light")));
        d.onSet("DEVICE_BATTERY_SET", p -> flag(d, "battery_enable", p.get("battery_enable")));
        d.onSet("REBOOT_DEVICE", p -> {
            d.reboot();
            return "success";
        });
        d.onSet("RESTORE_FACTORY_SETTINGS", p -> {
            d.reset();
            return "success";
        });
        d.onSet("SHUTDOWN_DEVICE", p -> {
            Thread t = new Thread(() -> {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
                d.stop();
            });
            t.setDaemon(true);
            t.start();
            return "success";
        });
    }

    /** Stores a 1/0 switch; anything else is a bad parameter. */
    static String flag(DeviceStandIn d, String key, String v) {
        if (!isFlag(v)) return "failure";
        d.put(key, v);
        return "success";
    }

    static boolean isFlag(String v) { return "1".equals(v) || "0".equals(v); }
}
