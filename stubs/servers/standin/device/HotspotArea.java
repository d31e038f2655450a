/*
 * Device stand-in, hotspot area (not the device itself): two WiFi chips (2.4 and 5 GHz) with a main
 * and a second SSID each, the clients on them, host names, MAC filter, WPS (a client joins 5 s
 * after it starts), coverage, sleep, wake/sleep schedules, the guest SSID time limit and the QR
 * images of the SSIDs, served here under the classic keys (SSID1, m_SSID, SET_WIFI_SSID1_SETTINGS,
 * WIFI_MAC_FILTER, ...) for chip 0; HotspotQueryArea serves the same state under the query and
 * set commands (queryAccessPointInfo, setAccessPointInfo, ...) for every chip.
 */
package standin.device;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Holds the four SSIDs in a fixed order (2.4 GHz main, 2.4 GHz second, 5 GHz main, 5 GHz second),
 * and the QR paths and classic keys pick SSIDs by that position. A set handler changes an Ap or a
 * device key, and the tick handler moves the timers forward: it adds the WPS client when its wait
 * ends, and when the guest time runs out it blocks the clients on each second SSID and switches
 * those SSIDs off. Every list of connected clients is built by present(), which filters the stored
 * stations by the WiFi switch, each SSID's switch, the MAC filter, the per-SSID limit and the
 * guest block.
 */
class HotspotArea {
    static final String[] QR = {"/img/qrcode_ssid_wifikey.png", "/img/qrcode_multi_ssid_wifikey.png",
            "/img/qrcode_5g_ssid_wifikey.png", "/img/qrcode_5g_multi_ssid_wifikey.png"};
    private static final List<String> AUTH = Arrays.asList("OPEN", "SHARED", "WPAPSK", "WPA2PSK", "WPAPSKWPA2PSK");

    static class Ap {
        int chip, index, max = 10;
        boolean on, hide, isolate;
        String ssid, auth = "WPA2PSK", encryp = "CCMP", pass = "";
    }

    static class Chip {
        int index, mode = 4, channel, width = 1;
        String band, country = "US";
        boolean dfs, autoOptimize;
        long dfsCheck, scanWait;
    }

    static class Sta {
        String mac, host, ip;
        int chip, ap;
        long since;
    }

    private final DeviceStandIn d;
    final List<Chip> chips = new ArrayList<>();
    final List<Ap> aps = new ArrayList<>();
    final List<Sta> stations = new ArrayList<>();
    final Map<String, String> names = new LinkedHashMap<>();
    final Map<String, String> guestBlocked = new LinkedHashMap<>();
    boolean wifiOn = true;
    Ap wpsAp;
    private long wpsWait;
    long guestLeft;
    private int joined;

    HotspotArea(DeviceStandIn d) {
        this.d = d;
        for (String band : new String[]{"2.4G", "5G"}) {
            Chip c = new Chip();
            c.index = chips.size();
            c.band = band;
            chips.add(c);
        }
        ap(0, 0, "Standin-2.4G", true, "standin-wifi");
        ap(0, 1, "Standin-Guest", "1".equals(d.options.get("guest_ssid")), "guest-wifi");
        ap(1, 0, "Standin-5G", true, "standin-wifi");
        ap(1, 1, "Standin-5G-Guest", "1".equals(d.options.get("guest_ssid")), "guest-wifi");
        station("02:00:00:00:02:01", "android-phone", "192.168.0.101", 0);
        station("02:00:00:00:02:02", "work-laptop", "192.168.0.102", 0);
        station("00:07:AB:00:02:03", "tablet", "192.168.0.103", 1);
        String[][] keys = {
                {"wifi_attr_support_multi_ssid", "1"}, {"wifi_attr_support_qr_code", "1"}, {"wifi_attr_max_station_number", "32"},
                {"wifi_attr_support_manual_switch", "1"}, {"web_support_wifi_pwd_encode_save", "1"},
                {"wifi_coverage", "long_mode"}, {"HT_MCS", "1"}, {"ACL_mode", "0"}, {"wifi_mac_black_list", ""}, {"wifi_hostname_black_list", ""},
                {"wifi_mac_white_list", ""}, {"wifi_hostname_white_list", ""}, {"sysIdleTimeToSleep", "10"},
                {"openEnable", "0"}, {"closeEnable", "0"}, {"openTime", "07:00"}, {"closeTime", "23:00"},
                {"web_wake_switch", "0"}, {"web_sleep_switch", "0"}, {"web_wake_time", ""}, {"web_sleep_time", ""},
                {"wifi_sleep_week", ""}, {"systime_mode", "sntp"}, {"wifi_chip1_guest_access_time", "0"}};
        for (String[] kv : keys) d.put(kv[0], kv[1]);
        classic();
        sets();
        d.onTick(s -> {
            if (wpsWait > 0 && (wpsWait -= s) <= 0) {
                Sta st = station(String.format("02:00:00:00:03:%02X", ++joined), "wps-device-" + joined, "192.168.0." + (110 + joined), wpsAp.chip);
                st.ap = wpsAp.index;
                wpsAp = null;
            }
            if (guestLeft > 0 && (guestLeft -= s) <= 0) {
                for (Sta st : present()) if (st.ap == 1) guestBlocked.put(st.mac, st.host);
                for (Ap a : aps) if (a.index == 1) a.on = false;
            }
            for (Chip c : chips) c.dfsCheck = Math.max(0, c.dfsCheck - s);
        });
        for (int i = 0; i < QR.length; i++) {
            final Ap a = aps.get(i);
            d.onPath(QR[i], (path, q) -> qr(a));
        }
    }

    // ---- classic keys (chip 0: SSID1 is access point 0, m_SSID access point 1) ----

    private void classic() {
        for (int i = 0; i < 2; i++) {
            final Ap a = aps.get(i);
            final String p = i == 0 ? "" : "m_";
            d.onGet(i == 0 ? "SSID1" : "m_SSID", q -> a.ssid);
            d.onGet(p + "AuthMode", q -> a.auth);
            d.onGet(p + "HideSSID", q -> a.hide ? "1" : "0");
            d.onGet(p + "WPAPSK1", q -> a.pass);
            d.onGet(p + "WPAPSK1_encode", q -> b64(a.pass));
            d.onGet(p + "MAX_Access_num", q -> String.valueOf(a.max));
            d.onGet(p + "NoForwarding", q -> a.isolate ? "1" : "0");
            d.onGet(p + "EncrypType", q -> a.encryp);
        }
        d.onGet("m_ssid_enable", q -> aps.get(1).on ? "1" : "0");
        d.onGet("CountryCode", q -> chips.get(0).country);
        d.onGet("wifi_band", q -> "b");
        d.onGet("wifi_11n_cap", q -> String.valueOf(chips.get(0).width));
        d.onGet("WscModeOption", q -> wpsAp != null ? "1" : "0");
        d.onGet("station_list", q -> {
            List<Object> list = new ArrayList<>();
            for (Sta s : present()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("mac_addr", s.mac);
                m.put("hostname", s.host);
                m.put("ip_addr", s.ip);
                list.add(m);
            }
            return list;
        });
        d.onGet("hostNameList", q -> {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, String> e : names.entrySet()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("mac", e.getKey());
                m.put("hostname", e.getValue());
                list.add(m);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("devices", list);
            return out;
        });
        d.onGet("wifi_station_mac_time", q -> spans());
    }

    // ---- sets ----

    private void sets() {
        d.onSet("SET_WIFI_SSID1_SETTINGS", p -> save(aps.get(0), p.get("ssid"), p.get("broadcastSsidEnabled"),
                p.get("security_mode"), p.get("cipher"), p.get("passphrase"), p.get("MAX_Access_num"), p.get("NoForwarding")));
        d.onSet("SET_WIFI_SSID2_SETTINGS", p -> save(aps.get(1), p.get("m_SSID"), p.get("m_HideSSID"),
                p.get("m_AuthMode"), p.get("cipher"), p.get("m_WPAPSK1"), p.get("m_MAX_Access_num"), p.get("m_NoForwarding")));
        d.onSet("SET_WIFI_INFO", p -> {
            if (p.containsKey("wifiEnabled")) {
                if (!StatusArea.isFlag(p.get("wifiEnabled"))) return "failure";
                wifiOn = "1".equals(p.get("wifiEnabled"));
            }
            if (p.containsKey("m_ssid_enable")) {
                if (!StatusArea.isFlag(p.get("m_ssid_enable"))) return "failure";
                switchAp(aps.get(1), "1".equals(p.get("m_ssid_enable")));
            }
            return "success";
        });
        d.onSet("SET_WIFI_COVERAGE", p -> coverage(p.get("wifi_coverage")));
        d.onSet("WIFI_MAC_FILTER", p -> {
            String mode = p.get("ACL_mode");
            if (!Arrays.asList("0", "1", "2").contains(mode)) return "failure";
            d.put("ACL_mode", mode);
            d.put("wifi_mac_black_list", p.getOrDefault("wifi_mac_black_list", ""));
            d.put("wifi_hostname_black_list", p.getOrDefault("wifi_hostname_black_list", ""));
            d.put("wifi_mac_white_list", p.getOrDefault("wifi_mac_white_list", ""));
            return "success";
        });
        d.onSet("WIFI_WPS_SET", p -> wps(aps.get(0).ssid.equals(p.get("WPS_SSID")) ? aps.get(0) : aps.get(1), p.get("wps_mode"), p.get("wps_pin")));
        d.onSet("EDIT_HOSTNAME", p -> {
            String mac = p.getOrDefault("mac", "").toUpperCase(), name = p.getOrDefault("hostname", "");
            if (!mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}") || name.isEmpty()) return "failure";
            names.put(mac, name);
            return "success";
        });
        d.onSet("SET_WIFI_SLEEP_INFO", p -> {
            if (!TrafficArea.between(p.get("sysIdleTimeToSleep"), -1, 100000)) return "failure";
            d.put("sysIdleTimeToSleep", p.get("sysIdleTimeToSleep"));
            return "success";
        });
        d.onSet("SAVE_TSW", p -> {
            if (!StatusArea.isFlag(p.get("openEnable")) || !StatusArea.isFlag(p.get("closeEnable"))
                    || !time(p.get("openTime")) || !time(p.get("closeTime"))) return "failure";
            for (String k : new String[]{"openEnable", "closeEnable", "openTime", "closeTime"}) d.put(k, p.get(k));
            return "success";
        });
        d.onSet("SAVE_TSW_WEEK", p -> {
            String week = p.getOrDefault("wifi_sleep_week", "");
            if (!StatusArea.isFlag(p.get("web_wake_switch")) || !StatusArea.isFlag(p.get("web_sleep_switch"))
                    || !week.matches("([0-6](,[0-6])*)?")) return "failure";
            for (int i = 0; i < 7; i++) {
                boolean day = ("," + week + ",").contains("," + i + ",");
                if (day && (!time(p.get("web_sleep_time_" + i)) || !time(p.get("web_wake_time_" + i)))) return "failure";
            }
            for (int i = 0; i < 7; i++) {
                d.put("web_sleep_time_" + i, p.getOrDefault("web_sleep_time_" + i, ""));
                d.put("web_wake_time_" + i, p.getOrDefault("web_wake_time_" + i, ""));
            }
            for (String k : new String[]{"web_wake_switch", "web_sleep_switch", "web_wake_time", "web_sleep_time", "wifi_sleep_week"}) {
                d.put(k, p.getOrDefault(k, ""));
            }
            return "success";
        });
        d.onSet("setGuestSsidCloseTime", p -> {
            if (!TrafficArea.between(p.get("GuestSsidCloseTime"), 0, 100000)) return "failure";
            d.put("wifi_chip1_guest_access_time", p.get("GuestSsidCloseTime"));
            guestLeft = 0;
            for (Ap a : aps) if (a.index == 1 && a.on) guestLeft = d.num("wifi_chip1_guest_access_time") * 60;
            return "success";
        });
    }

    String save(Ap a, String ssid, String hide, String auth, String cipher, String b64pass, String max, String isolate) {
        String pass;
        try {
            pass = b64pass == null ? "" : new String(Base64.getDecoder().decode(b64pass), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "failure";
        }
        boolean open = "OPEN".equals(auth);
        if (ssid == null || ssid.isEmpty() || ssid.length() > 32 || !AUTH.contains(auth) || !StatusArea.isFlag(hide)
                || !StatusArea.isFlag(isolate) || !TrafficArea.between(max, 1, d.num("wifi_attr_max_station_number"))
                || !open && (pass.length() < 8 || pass.length() > 63)) return "failure";
        a.ssid = ssid;
        a.hide = "1".equals(hide);
        a.auth = auth;
        a.encryp = open ? "NONE" : "1".equals(cipher) ? "CCMP" : "TKIPCCMP";
        a.pass = open ? "" : pass;
        a.max = Integer.parseInt(max);
        a.isolate = "1".equals(isolate);
        return "success";
    }

    void switchAp(Ap a, boolean on) {
        if (on && !a.on && a.index == 1) guestLeft = d.num("wifi_chip1_guest_access_time") * 60;
        a.on = on;
    }

    String coverage(String v) {
        if (!Arrays.asList("short_mode", "medium_mode", "long_mode").contains(v)) return "failure";
        d.put("wifi_coverage", v);
        return "success";
    }

    String wps(Ap a, String mode, String pin) {
        if (a == null || !a.on || !wifiOn || "OPEN".equals(a.auth) || a.hide) return "failure";
        if (!"PBC".equals(mode) && !("PIN".equals(mode) && pin != null && pin.matches("\\d{4}|\\d{8}"))) return "failure";
        wpsAp = a;
        wpsWait = 5;
        return "success";
    }

    Ap find(String chip, String index) {
        for (Ap a : aps) if (String.valueOf(a.chip).equals(chip) && String.valueOf(a.index).equals(index)) return a;
        return null;
    }

    /** The clients that are on now: WiFi and their SSID on, let through by the MAC filter, within the SSID's limit. */
    List<Sta> present() {
        List<Sta> out = new ArrayList<>();
        for (Ap a : aps) {
            int n = 0;
            for (Sta s : stations) {
                if (s.chip != a.chip || s.ap != a.index || !wifiOn || !a.on || !allowed(s.mac) || n >= a.max
                        || a.index == 1 && guestBlocked.containsKey(s.mac)) continue;
                out.add(s);
                n++;
            }
        }
        return out;
    }

    boolean allowed(String mac) {
        String mode = d.get("ACL_mode");
        if ("1".equals(mode)) return listed("wifi_mac_white_list", mac);
        return !"2".equals(mode) || !listed("wifi_mac_black_list", mac);
    }

    private boolean listed(String key, String mac) {
        return (";" + d.get(key).toUpperCase() + ";").contains(";" + mac.toUpperCase() + ";");
    }

    String spans() {
        StringBuilder sb = new StringBuilder();
        for (Sta s : present()) sb.append(s.mac).append(',').append(d.now() - s.since).append(';');
        return sb.toString();
    }

    private void ap(int chip, int index, String ssid, boolean on, String pass) {
        Ap a = new Ap();
        a.chip = chip;
        a.index = index;
        a.ssid = ssid;
        a.on = on;
        a.pass = pass;
        aps.add(a);
    }

    private Sta station(String mac, String host, String ip, int chip) {
        Sta s = new Sta();
        s.mac = mac;
        s.host = host;
        s.ip = ip;
        s.chip = chip;
        s.since = d.now();
        stations.add(s);
        return s;
    }

    private byte[] qr(Ap a) throws IOException {
        String type = "OPEN".equals(a.auth) ? "nopass" : "SHARED".equals(a.auth) ? "WEP" : "WPA";
        String text = "WIFI:T:" + type + ";S:" + a.ssid + ";P:" + a.pass + ";" + (a.hide ? "H:true;" : "") + ";";
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    static Map<String, Object> response(List<?> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ResponseList", list);
        return m;
    }

    private static boolean time(String v) { return v != null && v.matches("([01]\\d|2[0-3]):[0-5]\\d"); }

    static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }
}
