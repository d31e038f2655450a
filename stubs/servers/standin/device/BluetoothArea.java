/*
 * Device stand-in, Bluetooth area (not the device itself): the device's own Bluetooth with its
 * switch and discoverable flag, the devices around it that a search finds, pairing and unpairing,
 * and connecting one paired device at a time. Switching off drops the connection and the search.
 */
package standin.device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BluetoothArea {
    /** mac, name of the devices in range */
    private static final String[][] AROUND = {
            {"02:00:00:00:B0:01", "Car Kit"}, {"02:00:00:00:B0:02", "Headset"}, {"02:00:00:00:B0:03", "Speaker"}};
    private final DeviceStandIn d;
    private final Set<String> found = new LinkedHashSet<>();
    private final Set<String> paired = new LinkedHashSet<>();
    private String connected = "";

    BluetoothArea(DeviceStandIn d) {
        this.d = d;
        String[][] keys = {{"bt_attr_support", "1"}, {"bt_enable", "0"}, {"bt_discoverable", "0"},
                {"bt_mac", "02:00:00:00:01:02"}, {"bt_name", "SI-MF1"}};
        for (String[] kv : keys) d.put(kv[0], kv[1]);
        d.onGet("bt_paired_list", q -> list(paired));
        d.onGet("bt_unpaired_list", q -> list(found));
        d.onSet("BT_SWITCH", p -> {
            if (!StatusArea.isFlag(p.get("bt_enable"))) return "failure";
            d.put("bt_enable", p.get("bt_enable"));
            if (!on()) {
                d.put("bt_discoverable", "0");
                found.clear();
                connected = "";
            }
            return "success";
        });
        d.onSet("BT_DISCOVERABLE", p -> on() ? StatusArea.flag(d, "bt_discoverable", p.get("bt_discoverable")) : "failure");
        d.onSet("BT_SEARCH", p -> {
            if (!on()) return "failure";
            found.clear();
            for (String[] a : AROUND) if (!paired.contains(a[0])) found.add(a[0]);
            return "success";
        });
        d.onSet("BT_PAIR", p -> {
            String mac = p.getOrDefault("bt_mac", "");
            if (!on()) return "failure";
            if ("1".equals(p.get("bt_pair"))) {
                if (!found.remove(mac)) return "failure";
                paired.add(mac);
            } else {
                if (!paired.remove(mac)) return "failure";
                if (mac.equals(connected)) connected = "";
            }
            return "success";
        });
        d.onSet("BT_CONNECT", p -> {
            String mac = p.getOrDefault("bt_mac", "");
            if (!on() || !paired.contains(mac)) return "failure";
            if ("1".equals(p.get("bt_connect"))) {
                connected = mac;
            } else if (mac.equals(connected)) {
                connected = "";
            }
            return "success";
        });
    }

    private boolean on() { return "1".equals(d.get("bt_enable")); }

    private List<Object> list(Set<String> macs) {
        List<Object> out = new ArrayList<>();
        for (String mac : macs) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("mac", mac);
            for (String[] a : AROUND) if (a[0].equals(mac)) item.put("name", a[1]);
            item.put("connected", mac.equals(connected) ? "1" : "0");
            out.add(item);
        }
        return out;
    }
}
