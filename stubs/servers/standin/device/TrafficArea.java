/*
 * Device stand-in, traffic area (not the device itself): byte and time counters (realtime, monthly,
 * total, per day) that grow while the PPP link is up at a rate set by the signal, the data limit
 * settings, manual calibration, counter reset and the monthly clear on the clear date.
 */
package standin.device;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class TrafficArea {
    private static final String[] SCOPES = {"realtime", "monthly", "total"};
    private final DeviceStandIn d;
    private final TreeMap<LocalDate, long[]> daily = new TreeMap<>();   // sent, received, seconds
    private boolean wasUp;
    private LocalDate today;

    TrafficArea(DeviceStandIn d) {
        this.d = d;
        for (String s : SCOPES) for (String k : new String[]{"_tx_bytes", "_rx_bytes", "_time"}) d.put(s + k, "0");
        String[][] keys = {
                {"realtime_tx_thrpt", "0"}, {"realtime_rx_thrpt", "0"}, {"traffic_clear_date", "1"},
                {"wan_auto_clear_flow_data_switch", "on"}, {"traffic_clear_date_support", "1"},
                {"data_volume_limit_switch", "0"}, {"data_volume_limit_size", "0"}, {"data_volume_alert_percent", "80"},
                {"data_volume_limit_unit", "data"}, {"calibration_data_unit", "B"}, {"calibration_time_unit", "s"}};
        for (String[] kv : keys) d.put(kv[0], kv[1]);
        today = date();
        d.onTick(this::tick);
        d.onReboot(() -> {
            for (String k : new String[]{"_tx_bytes", "_rx_bytes", "_time"}) d.put("realtime" + k, "0");
        });
        d.onSet("DATA_LIMIT_SETTING", p -> {
            String unit = p.getOrDefault("data_volume_limit_unit", "");
            String size = p.getOrDefault("data_volume_limit_size", "");
            boolean data = unit.equalsIgnoreCase("data");
            if (!data && !unit.equalsIgnoreCase("time") || !StatusArea.isFlag(p.get("data_volume_limit_switch"))
                    || !number(size.replaceFirst("_(1|1024|1048576)$", "")) || (!data && size.contains("_"))
                    || !between(p.get("data_volume_alert_percent"), 0, 100) || !between(p.get("traffic_clear_date"), 1, 31)
                    || !PppArea.onOff(p.get("wan_auto_clear_flow_data_switch"))) return "failure";
            for (String k : new String[]{"data_volume_limit_switch", "data_volume_limit_unit", "data_volume_limit_size",
                    "data_volume_alert_percent", "traffic_clear_date", "wan_auto_clear_flow_data_switch"}) d.put(k, p.get(k));
            return "success";
        });
        d.onSet("FLOW_CALIBRATION_MANUAL", p -> {
            String way = p.getOrDefault("calibration_way", "");
            if (way.equalsIgnoreCase("data") && between(p.get("data"), 0, Long.MAX_VALUE)) {
                long used = Long.parseLong(p.get("data"));
                long tx = d.num("monthly_tx_bytes"), all = tx + d.num("monthly_rx_bytes");
                long newTx = all == 0 ? 0 : (long) (used * (double) tx / all);
                d.put("monthly_tx_bytes", newTx);
                d.put("monthly_rx_bytes", used - newTx);
            } else if (way.equalsIgnoreCase("time") && between(p.get("time"), 0, Long.MAX_VALUE)) {
                d.put("monthly_time", p.get("time"));
            } else {
                return "failure";
            }
            return "success";
        });
        d.onSet("RESET_DATA_COUNTER", p -> {
            if (!"all".equals(p.get("option"))) return "failure";
            for (String s : SCOPES) for (String k : new String[]{"_tx_bytes", "_rx_bytes", "_time"}) d.put(s + k, "0");
            daily.clear();
            return "success";
        });
        d.onGet("daily_flow_information_within31_list_get", q -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<LocalDate, long[]> e : daily.descendingMap().entrySet()) {
                if (list.size() == 31) break;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("year", String.valueOf(e.getKey().getYear()));
                m.put("month", String.valueOf(e.getKey().getMonthValue()));
                m.put("day", String.valueOf(e.getKey().getDayOfMonth()));
                m.put("dailyDataSent", String.valueOf(e.getValue()[0]));
                m.put("dailyDataReceived", String.valueOf(e.getValue()[1]));
                m.put("dailyTimeUsed", String.valueOf(e.getValue()[2]));
                list.add(m);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("daily_flow_information_within31_list_get", list);
            return out;
        });
    }

    private void tick(long s) {
        LocalDate now = date();
        if (!now.equals(today)) {
            today = now;
            if ("on".equals(d.get("wan_auto_clear_flow_data_switch")) && now.getDayOfMonth() == d.num("traffic_clear_date")) {
                for (String k : new String[]{"_tx_bytes", "_rx_bytes", "_time"}) d.put("monthly" + k, "0");
            }
        }
        boolean up = d.linkUp();
        if (up && !wasUp) for (String k : new String[]{"_tx_bytes", "_rx_bytes", "_time"}) d.put("realtime" + k, "0");
        wasUp = up;
        long rx = up ? d.num("signalbar") * 60000 : 0, tx = rx / 5;
        d.put("realtime_rx_thrpt", rx);
        d.put("realtime_tx_thrpt", tx);
        if (!up) return;
        for (String scope : SCOPES) {
            d.put(scope + "_tx_bytes", d.num(scope + "_tx_bytes") + tx * s);
            d.put(scope + "_rx_bytes", d.num(scope + "_rx_bytes") + rx * s);
            d.put(scope + "_time", d.num(scope + "_time") + s);
        }
        long[] day = daily.computeIfAbsent(now, k -> new long[3]);
        day[0] += tx * s;
        day[1] += rx * s;
        day[2] += s;
    }

    private LocalDate date() { return Instant.ofEpochSecond(d.now()).atZone(ZoneId.systemDefault()).toLocalDate(); }

    static boolean number(String v) {
        try {
            return v != null && Double.parseDouble(v) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static boolean between(String v, long lo, long hi) {
        try {
            long n = Long.parseLong(v);
            return n >= lo && n <= hi;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
