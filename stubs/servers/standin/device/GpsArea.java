/*
 * Device stand-in, GPS area (not the device itself): the device's own receiver. Switched on, it takes
 * a fix of where the device is after 3 s; in single mode it then stops, in periodic mode it fixes
 * again every 10 s. The last fix stays until cleared.
 */
package standin.device;

class GpsArea {
    private static final String LATITUDE = "51.477928";
    private static final String LONGITUDE = "-0.001545";
    private final DeviceStandIn d;
    private long wait;

    GpsArea(DeviceStandIn d) {
        this.d = d;
        String[][] keys = {{"gps_support", "1"}, {"gps_work_type", "single"}, {"gps_enable", "0"},
                {"gps_longitude", ""}, {"gps_latitude", ""}};
        for (String[] kv : keys) d.put(kv[0], kv[1]);
        d.onSet("GPS_SWITCH", p -> {
            String on = p.get("gps_enable");
            if (!StatusArea.isFlag(on)) return "failure";
            d.put("gps_enable", on);
            wait = "1".equals(on) ? 3 : 0;
            return "success";
        });
        d.onSet("GPS_WORK_TYPE", p -> {
            String type = p.get("gps_work_type");
            if (!"single".equals(type) && !"periodic".equals(type)) return "failure";
            d.put("gps_work_type", type);
            return "success";
        });
        d.onSet("GPS_CLEAR_RESULT", p -> {
            d.put("gps_longitude", "");
            d.put("gps_latitude", "");
            return "success";
        });
        d.onTick(s -> {
            if (wait <= 0 || (wait -= s) > 0) return;
            d.put("gps_latitude", LATITUDE);
            d.put("gps_longitude", LONGITUDE);
            if ("periodic".equals(d.get("gps_work_type"))) {
                wait = 10;
            } else {
                d.put("gps_enable", "0");
            }
        });
    }
}
