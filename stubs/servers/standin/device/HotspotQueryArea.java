/*
 * Device stand-in, hotspot area in its query/set command form (not the device itself): the same
 * chips, SSIDs and clients as HotspotArea, read with query* commands (lists come as
 * {"ResponseList":[...]}) and changed with set commands, for every chip; also chip settings
 * (country, mode, channel, bandwidth), DFS (60 s channel check after it is switched on), the channel
 * scan (3 s) against the networks around, channel optimizing and the guest block list.
 */
package standin.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HotspotQueryArea {
    private static final List<Integer> CHANNELS_24 = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
    private static final List<Integer> CHANNELS_5 = Arrays.asList(36, 40, 44, 48, 52, 56, 60, 64, 149, 153, 157, 161, 165);
    private final DeviceStandIn d;
    private final HotspotArea h;

    HotspotQueryArea(DeviceStandIn d, HotspotArea h) {
        this.d = d;
        this.h = h;
        gets();
        sets();
        d.onTick(s -> {
            for (HotspotArea.Chip c : h.chips) c.scanWait = Math.max(0, c.scanWait - s);
        });
    }

    private void gets() {
        d.onGet("queryWiFiModuleCapacity", q -> {
            Map<String, Object> m = new LinkedHashMap<>();
            String[][] caps = {{"IsSupportQrCode", "1"}, {"IsSupportWiFiSwitch", "1"}, {"IsSupportInternetWiFi", "1"},
                    {"WiFiChipCount", String.valueOf(h.chips.size())}, {"SupportedAccessControlMode", "2"},
                    {"IsSupportBandSwitch", "0"}, {"BlackWhiteListControlLevel", "0"}, {"CoverageControlLevel", "0"},
                    {"WiFiAdvancedSettingsControlLevel", "1"}, {"IsSupportGuestSsidTimeSwitch", "1"},
                    {"IsSupportSleepWeek", "1"}, {"IsDisplayQrCode", "1"}, {"IsDisplayMQrCode", "1"}};
            for (String[] kv : caps) m.put(kv[0], kv[1]);
            return m;
        });
        d.onGet("queryAccessPointInfo", q -> {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < h.aps.size(); i++) {
                HotspotArea.Ap a = h.aps.get(i);
                list.add(map("ChipIndex", a.chip, "AccessPointIndex", a.index, "AccessPointSwitchStatus", a.on ? 1 : 0,
                        "QrImageUrl", HotspotArea.QR[i], "SSID", a.ssid, "Password", HotspotArea.b64(a.pass), "AuthMode", a.auth,
                        "ApBroadcastDisabled", a.hide ? 1 : 0, "ApMaxStationNumber", a.max, "ApIsolate", a.isolate ? 1 : 0));
            }
            return HotspotArea.response(list);
        });
        d.onGet("queryWiFiChipCapacity", q -> {
            List<Object> list = new ArrayList<>();
            for (HotspotArea.Chip c : h.chips) {
                list.add(map("ChipIndex", c.index, "ApNumber", 2, "ApMaxStationNumber", d.get("wifi_attr_max_station_number")));
            }
            return HotspotArea.response(list);
        });
        d.onGet("queryWiFiChipAdvancedInfo", q -> {
            List<Object> list = new ArrayList<>();
            for (HotspotArea.Chip c : h.chips) {
                list.add(map("ChipIndex", c.index, "Band", c.band, "CountryCode", c.country, "WirelessMode", c.mode,
                        "Channel", c.channel, "BandWidth", c.width));
            }
            return HotspotArea.response(list);
        });
        d.onGet("queryStationAccessedTimeSpan", q -> HotspotArea.response(Collections.singletonList(map("MacTimeSpan", h.spans()))));
        d.onGet("queryWiFiCoverage", q -> map("WiFiCoverage", d.get("wifi_coverage")));
        d.onGet("queryDeviceAccessControlList", q -> map("WhiteMacList", d.get("wifi_mac_white_list"),
                "WhiteNameList", d.get("wifi_hostname_white_list"), "BlackMacList", d.get("wifi_mac_black_list"),
                "BlackNameList", d.get("wifi_hostname_black_list")));
        d.onGet("queryWpsStatus", q -> map("WpsStatus", h.wpsAp != null ? 1 : 0));
        d.onGet("queryDfsStatus", q -> map("DfsStatus", h.chips.get(1).dfsCheck > 0 ? 1 : 0));
        d.onGet("queryWiFiDfsSwitch", q -> map("SwitchOption", h.chips.get(1).dfs ? 1 : 0));
        d.onGet("queryAutoOptimizeWiFiChannelStatus", q -> map("SwitchOption", h.chips.get(0).autoOptimize ? 1 : 0));
        d.onGet("queryChannelScanStatus", q -> {
            HotspotArea.Chip c = chip(q.get("ChipIndex"));
            return map("ScanStatus", c == null || c.scanWait > 0 ? 0 : 1);
        });
        d.onGet("queryChannelScanResult", q -> {
            HotspotArea.Chip c = chip(q.get("ChipIndex"));
            List<Object> list = new ArrayList<>();
            if (c != null && c.scanWait == 0) {
                for (String[] n : ApStationArea.AROUND) {
                    int ch = Integer.parseInt(n[2]);
                    if ((ch > 14) == c.band.equals("5G")) {
                        int rssi = -90 + 12 * Integer.parseInt(n[1]);
                        list.add(map("Channel", ch, "ChannelRssiLevel", n[1], "ApRssi", rssi, "MacAddr", "", "Ssid", n[0], "isMe", 0));
                    }
                }
                for (HotspotArea.Ap a : h.aps) {
                    if (a.chip == c.index && a.on) list.add(map("Channel", channel(c), "ChannelRssiLevel", 5, "ApRssi", -20,
                            "MacAddr", d.get("BSSID"), "Ssid", a.ssid, "isMe", 1));
                }
            }
            return HotspotArea.response(list);
        });
        d.onGet("queryGuestHotspotAccessLimitation", q -> map("GuestLimitationSwitch", d.num("wifi_chip1_guest_access_time") > 0 ? 1 : 0,
                "GuestAccessExpireSpan", d.get("wifi_chip1_guest_access_time"),
                "GuestBlockMacList", String.join(";", h.guestBlocked.keySet()),
                "GuestBlockNameList", String.join(";", h.guestBlocked.values())));
    }

    private void sets() {
        d.onSet("setAccessPointInfo", p -> {
            HotspotArea.Ap a = h.find(p.get("ChipIndex"), p.get("AccessPointIndex"));
            if (a == null || !StatusArea.isFlag(p.get("AccessPointSwitchStatus"))) return "failure";
            if (p.containsKey("Password")) {
                String r = h.save(a, p.get("SSID"), p.get("ApBroadcastDisabled"), p.get("AuthMode"),
                        "TKIPCCMP".equals(p.get("EncrypType")) ? "2" : "1", p.get("Password"), p.get("ApMaxStationNumber"), p.get("ApIsolate"));
                if (!"success".equals(r)) return r;
            }
            h.switchAp(a, "1".equals(p.get("AccessPointSwitchStatus")));
            return "success";
        });
        d.onSet("switchWiFiModule", p -> {
            if (!StatusArea.isFlag(p.get("SwitchOption"))) return "failure";
            h.wifiOn = "1".equals(p.get("SwitchOption"));
            return "success";
        });
        d.onSet("switchWiFiChip", p -> {
            int chip = "2.4G".equals(p.get("ChipEnum")) ? 0 : "5G".equals(p.get("ChipEnum")) ? 1 : -1;
            if (chip < 0 || !StatusArea.isFlag(p.get("GuestEnable"))) return "failure";
            for (HotspotArea.Ap a : h.aps) h.switchAp(a, a.chip == chip && (a.index == 0 || "1".equals(p.get("GuestEnable"))));
            return "success";
        });
        d.onSet("setWiFiCoverage", p -> h.coverage(p.get("WiFiCoverage")));
        d.onSet("setDeviceAccessControlList", p -> {
            String white = trim(p.get("WhiteMacList")), black = trim(p.get("BlackMacList"));
            d.put("wifi_mac_white_list", white);
            d.put("wifi_hostname_white_list", trim(p.get("WhiteNameList")));
            d.put("wifi_mac_black_list", black);
            d.put("wifi_hostname_black_list", trim(p.get("BlackNameList")));
            d.put("ACL_mode", !white.isEmpty() ? "1" : !black.isEmpty() ? "2" : "0");
            return "success";
        });
        d.onSet("startWps", p -> h.wps(h.find(p.get("ChipIndex"), p.get("ActiveWpsAccessPointIndex")), p.get("WpsMode"), p.get("WpsPin")));
        d.onSet("setWiFiChipAdvancedInfo", p -> {
            HotspotArea.Chip c = chip(p.get("ChipIndex"));
            if (c == null || !p.getOrDefault("CountryCode", "").matches("[A-Z]{2}") || !TrafficArea.between(p.get("WirelessMode"), 0, 9)
                    || !TrafficArea.between(p.get("BandWidth"), 0, 3) || !TrafficArea.between(p.get("Channel"), 0, 165)
                    || !validChannel(c, Integer.parseInt(p.get("Channel")))) return "failure";
            c.country = p.get("CountryCode");
            c.mode = Integer.parseInt(p.get("WirelessMode"));
            c.channel = Integer.parseInt(p.get("Channel"));
            c.width = Integer.parseInt(p.get("BandWidth"));
            return "success";
        });
        d.onSet("switchWiFiDfs", p -> {
            if (!StatusArea.isFlag(p.get("SwitchOption"))) return "failure";
            HotspotArea.Chip c = h.chips.get(1);
            boolean on = "1".equals(p.get("SwitchOption"));
            if (on && !c.dfs) c.dfsCheck = 60;
            c.dfs = on;
            return "success";
        });
        d.onSet("startScanChannelForOptimization", p -> {
            HotspotArea.Chip c = chip(p.get("ChipIndex"));
            if (c == null) return "failure";
            c.scanWait = 3;
            return "success";
        });
        d.onSet("selectWiFiChannelManually", p -> {
            HotspotArea.Chip c = chip(p.get("ChipIndex"));
            if (c == null || !TrafficArea.between(p.get("SelectedChannel"), 0, 165) || !validChannel(c, Integer.parseInt(p.get("SelectedChannel")))) {
                return "failure";
            }
            c.channel = Integer.parseInt(p.get("SelectedChannel"));
            return "success";
        });
        d.onSet("optimizeWiFiChannelAutomatically", p -> {
            HotspotArea.Chip c = chip(p.get("ChipIndex"));
            if (c == null) return "failure";
            c.channel = quietest(c);
            return "success";
        });
        // the SDK sends the on/off flag of this command under ChipIndex
        d.onSet("enableOptimizeWiFiChannelAutomatically", p -> {
            if (!StatusArea.isFlag(p.get("ChipIndex"))) return "failure";
            for (HotspotArea.Chip c : h.chips) c.autoOptimize = "1".equals(p.get("ChipIndex"));
            return "success";
        });
        d.onSet("removeMacFromGuestBlockList", p -> {
            for (String mac : p.getOrDefault("RemovedMacList", "").split(";")) h.guestBlocked.remove(mac);
            return "success";
        });
    }

    private HotspotArea.Chip chip(String index) {
        for (HotspotArea.Chip c : h.chips) if (String.valueOf(c.index).equals(index)) return c;
        return null;
    }

    private static boolean validChannel(HotspotArea.Chip c, int ch) {
        return ch == 0 || (c.band.equals("5G") ? CHANNELS_5 : CHANNELS_24).contains(ch);
    }

    /** The channel the chip is on: its set one, or with 0 (automatic) the quietest. */
    private static int channel(HotspotArea.Chip c) { return c.channel != 0 ? c.channel : quietest(c); }

    /** Of the non-overlapping channels of the chip's band, the one fewest networks around use. */
    private static int quietest(HotspotArea.Chip c) {
        int best = 0, fewest = Integer.MAX_VALUE;
        for (int ch : c.band.equals("5G") ? new int[]{36, 40, 44, 48} : new int[]{1, 6, 11}) {
            int n = 0;
            for (String[] a : ApStationArea.AROUND) if (Math.abs(Integer.parseInt(a[2]) - ch) < (ch > 14 ? 4 : 5)) n++;
            if (n < fewest) {
                fewest = n;
                best = ch;
            }
        }
        return best;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
        return m;
    }

    private static String trim(String list) {
        String s = list == null ? "" : list;
        return s.endsWith(";") ? s.substring(0, s.length() - 1) : s;
    }
}
