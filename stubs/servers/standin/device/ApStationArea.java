/*
 * Device stand-in, internet-over-WiFi area (not the device itself): the device as a WiFi client of
 * the made-up networks around it. Station switch, scan (3 s), connecting to a network (3 s; the
 * password must be that network's), disconnecting, and the saved profile list as the app sends it.
 * Scan records read "agent,connected,ssid,signal,channel,auth,encrypt", ';'-separated.
 */
package standin.device;

import java.util.Arrays;

class ApStationArea {
    /** ssid, signal, channel, auth, encryption, password */
    static final String[][] AROUND = {
            {"Cafe Guest", "3", "6", "OPEN", "NONE", ""}, {"Home Office", "4", "11", "WPA2PSK", "AES", "office-pass-1"},
            {"Neighbour 5G", "2", "36", "WPAPSKWPA2PSK", "TKIPAES", "n5g-secret"}};
    private final DeviceStandIn d;
    private long scanWait;
    private long connectWait;
    private int target = -1;
    private boolean passwordRight;

    ApStationArea(DeviceStandIn d) {
        this.d = d;
        String[][] keys = {{"wifi_sta_connection", "0"}, {"ap_station_mode", "wifi_pref"}, {"EX_SSID1", ""},
                {"EX_wifi_profile", ""}, {"sta_ip_status", "disconnect"}, {"wifi_profile", ""}, {"wifi_profile1", ""},
                {"wifi_profile2", ""}, {"wifi_profile3", ""}, {"wifi_profile4", ""}, {"wifi_profile5", ""},
                {"wifi_profile_num", "0"}, {"EX_APLIST1", ""}, {"EX_scan_finished", "1"}};
        for (String[] kv : keys) d.put(kv[0], kv[1]);
        d.onGet("EX_APLIST", q -> {
            StringBuilder sb = new StringBuilder();
            for (String[] ap : AROUND) {
                boolean saved = ("," + profiles() + ";").contains("," + ap[0] + ",");
                boolean on = ap[0].equals(d.get("EX_SSID1")) && "connect".equals(d.get("sta_ip_status"));
                sb.append(saved ? "1" : "0").append(',').append(on ? "1" : "0").append(',').append(ap[0]).append(',')
                        .append(ap[1]).append(',').append(ap[2]).append(',').append(ap[3]).append(',').append(ap[4]).append(';');
            }
            return "1".equals(d.get("wifi_sta_connection")) ? sb.toString() : "";
        });
        d.onSet("WIFI_STA_CONTROL", p -> {
            if (!StatusArea.isFlag(p.get("wifi_sta_connection"))) return "failure";
            d.put("wifi_sta_connection", p.get("wifi_sta_connection"));
            if (p.get("ap_station_mode") != null && !p.get("ap_station_mode").isEmpty()) d.put("ap_station_mode", p.get("ap_station_mode"));
            if ("0".equals(p.get("wifi_sta_connection"))) drop();
            return "success";
        });
        d.onSet("WLAN_SET_STA_REFRESH", p -> {
            if (!"1".equals(d.get("wifi_sta_connection"))) return "failure";
            d.put("EX_scan_finished", "0");
            scanWait = 3;
            return "success";
        });
        d.onSet("WLAN_SET_STA_CON", p -> {
            int found = -1;
            for (int i = 0; i < AROUND.length; i++) if (AROUND[i][0].equals(p.get("EX_SSID1"))) found = i;
            if (found < 0 || !"1".equals(d.get("wifi_sta_connection"))) return "failure";
            target = found;
            passwordRight = "OPEN".equals(AROUND[found][3]) || AROUND[found][5].equals(p.get("EX_WPAPSK1"));
            d.put("EX_SSID1", AROUND[found][0]);
            d.put("EX_wifi_profile", p.getOrDefault("EX_wifi_profile", ""));
            d.put("sta_ip_status", "connecting");
            connectWait = 3;
            return "success";
        });
        d.onSet("WLAN_SET_STA_DISCON", p -> {
            drop();
            return "success";
        });
        d.onSet("WIFI_SPOT_PROFILE_UPDATE", p -> {
            if (!Arrays.asList("add", "delete", "modify").contains(p.get("action"))
                    || !TrafficArea.between(p.get("wifi_profile_num"), 0, Long.parseLong(d.config.get("AP_STATION_LIST_LENGTH")))) {
                return "failure";
            }
            for (String k : new String[]{"wifi_profile", "wifi_profile1", "wifi_profile2", "wifi_profile3", "wifi_profile4", "wifi_profile5"}) {
                d.put(k, p.getOrDefault(k, ""));
            }
            d.put("wifi_profile_num", p.get("wifi_profile_num"));
            if (!d.get("EX_wifi_profile").isEmpty() && !(";" + profiles()).contains(";" + d.get("EX_wifi_profile") + ",")) drop();
            return "success";
        });
        d.onTick(s -> {
            if (scanWait > 0 && (scanWait -= s) <= 0) d.put("EX_scan_finished", "1");
            if (connectWait > 0 && (connectWait -= s) <= 0) {
                if (passwordRight && target >= 0) d.put("sta_ip_status", "connect");
                else drop();
            }
        });
    }

    private String profiles() {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"wifi_profile", "wifi_profile1", "wifi_profile2", "wifi_profile3", "wifi_profile4", "wifi_profile5"}) {
            if (!d.get(k).isEmpty()) sb.append(d.get(k)).append(';');
        }
        return sb.toString();
    }

    private void drop() {
        target = -1;
        connectWait = 0;
        d.put("sta_ip_status", "disconnect");
        d.put("EX_SSID1", "");
        d.put("EX_wifi_profile", "");
    }
}
