/*
 * Device stand-in, mobile data area (not the device itself): the PPP link (connecting takes 2 s,
 * disconnecting 1 s; auto dial reconnects unless the user disconnected; it drops when the SIM, the
 * network or the data switch goes away), dial mode, roaming and data switches, and the wired WAN
 * modes (PPPoE, static, DHCP) of the operation mode. In PPPoE mode the same link is the PPPoE one
 * over the cable: it needs a user name, follows pppoe_dial_mode and is dialled or hung up by hand
 * with action_link only (the mobile CONNECT/DISCONNECT_NETWORK fail then); the DHCP and static
 * modes have no PPP link.
 */
package standin.device;

import java.util.Arrays;

class PppArea {
    private final DeviceStandIn d;
    private long wait;          // seconds until a connecting/disconnecting link settles
    private boolean userOff;

    PppArea(DeviceStandIn d) {
        this.d = d;
        String[][] keys = {
                {"ppp_status", "ppp_disconnected"}, {"dial_mode", "auto_dial"}, {"roam_setting_option", "off"},
                {"mobile_data_switch", "on"}, {"data_switch_state", "2"}, {"opms_wan_mode", "PPP"},
                {"opms_wan_auto_mode", "AUTO_PPPOE"}, {"pppoe_username", ""}, {"pppoe_password", ""},
                {"pppoe_dial_mode", "auto_dial"}, {"dhcp_wan_status", ""}, {"static_wan_status", ""},
                {"wan_ipaddr", ""}, {"ipv6_wan_ipaddr", ""}};
        for (String[] kv : keys) d.put(kv[0], kv[1]);
        d.onSet("CONNECT_NETWORK", p -> {
            if (pppoe() || !canConnect()) return "failure";
            userOff = false;
            if (!d.linkUp()) begin("ppp_connecting", 2);
            return "success";
        });
        d.onSet("DISCONNECT_NETWORK", p -> {
            if (pppoe()) return "failure";
            userOff = true;
            if (!"ppp_disconnected".equals(d.get("ppp_status"))) begin("ppp_disconnecting", 1);
            return "success";
        });
        d.onSet("SET_CONNECTION_MODE", p -> {
            String mode = p.get("ConnectionMode");
            if (mode == null || mode.isEmpty() || !onOff(p.get("roam_setting_option"))) return "failure";
            d.put("dial_mode", mode);
            d.put("roam_setting_option", p.get("roam_setting_option"));
            return "success";
        });
        d.onSet("DATA_ROAMING_SWITCH_SET", p -> {
            if (!onOff(p.get("roam_setting_option"))) return "failure";
            d.put("roam_setting_option", p.get("roam_setting_option"));
            return "success";
        });
        d.onSet("MOBILE_DATA_SWITCH_SET", p -> {
            if (!onOff(p.get("mobile_data_switch"))) return "failure";
            d.put("mobile_data_switch", p.get("mobile_data_switch"));
            return "success";
        });
        d.onSet("SET_DATA_SWITCH_STATE", p -> {
            if (!"1".equals(p.get("data_switch_state")) && !"2".equals(p.get("data_switch_state"))) return "failure";
            d.put("data_switch_state", p.get("data_switch_state"));
            return "success";
        });
        d.onSet("OPERATION_MODE", p -> {
            if (!Arrays.asList("PPP", "PPPOE", "BRIDGE", "AUTO").contains(p.get("opMode"))) return "failure";
            d.put("opms_wan_mode", p.get("opMode"));
            return "success";
        });
        d.onSet("WAN_GATEWAYMODE_PPPOE", p -> {
            if (p.get("pppoe_username") == null || p.get("pppoe_username").isEmpty()) return "failure";
            d.put("opms_wan_mode", "PPPOE");
            d.put("pppoe_username", p.get("pppoe_username"));
            d.put("pppoe_password", p.getOrDefault("pppoe_password", ""));
            d.put("pppoe_dial_mode", p.getOrDefault("dial_mode", "auto_dial"));
            userOff = !"connect".equals(p.get("action_link"));
            if (!userOff && !d.linkUp()) begin("ppp_connecting", 2);
            if (userOff && !"ppp_disconnected".equals(d.get("ppp_status"))) begin("ppp_disconnecting", 1);
            return "success";
        });
        d.onSet("WAN_GATEWAYMODE_STATIC", p -> {
            for (String k : new String[]{"static_wan_ipaddr", "static_wan_gateway", "static_wan_netmask"}) {
                if (!ipv4(p.get(k))) return "failure";
            }
            for (String k : new String[]{"static_wan_ipaddr", "static_wan_gateway", "static_wan_netmask",
                    "static_wan_primary_dns", "static_wan_secondary_dns"}) d.put(k, p.getOrDefault(k, ""));
            d.put("opms_wan_mode", "STATIC");
            d.put("static_wan_status", "connected");
            return "success";
        });
        d.onSet("WAN_GATEWAYMODE_DHCP", p -> {
            d.put("opms_wan_mode", "DHCP");
            d.put("dhcp_wan_status", "connected");
            return "success";
        });
        d.onTick(this::tick);
        d.onReboot(() -> {
            userOff = false;
            wait = 0;
            settle("ppp_disconnected");
        });
    }

    private void tick(long s) {
        String st = d.get("ppp_status");
        if (wait > 0 && (wait -= s) <= 0) {
            wait = 0;
            if ("ppp_connecting".equals(st) && canConnect()) settle(upState());
            else settle("ppp_disconnected");
        } else if (d.linkUp() && !canConnect()) {
            settle("ppp_disconnected");
        } else if ("ppp_disconnected".equals(st) && !userOff && "auto_dial".equals(d.get(pppoe() ? "pppoe_dial_mode" : "dial_mode"))
                && canConnect()) {
            begin("ppp_connecting", 2);
        }
    }

    private void begin(String st, long seconds) {
        d.put("ppp_status", st);
        wait = seconds;
    }

    private void settle(String st) {
        d.put("ppp_status", st);
        boolean up = !"ppp_disconnected".equals(st);
        String pdp = d.get("pdp_type");
        d.put("wan_ipaddr", up && !"IPv6".equals(pdp) ? "100.64." + d.random.nextInt(256) + "." + (1 + d.random.nextInt(254)) : "");
        d.put("ipv6_wan_ipaddr", up && pdp.startsWith("IPv") && !"IPv4".equals(pdp) ? "2001:db8::" + Integer.toHexString(1 + d.random.nextInt(0xfffe)) : "");
    }

    private String upState() {
        String pdp = pppoe() ? "IP" : d.get("pdp_type");
        return "IPv6".equals(pdp) ? "ipv6_connected" : "IPv4v6".equals(pdp) ? "ipv4_ipv6_connected" : "ppp_connected";
    }

    private boolean pppoe() { return "PPPOE".equals(d.get("opms_wan_mode")); }

    private boolean canConnect() {
        if (pppoe()) return !d.get("pppoe_username").isEmpty();
        if (!Arrays.asList("PPP", "AUTO").contains(d.get("opms_wan_mode"))) return false;
        boolean roaming = !"Home".equals(d.get("simcard_roam"));
        return "modem_init_complete".equals(d.get("modem_main_state")) && !d.get("network_type").isEmpty()
                && "on".equals(d.get("mobile_data_switch")) && (!roaming || "on".equals(d.get("roam_setting_option")));
    }

    static boolean onOff(String v) { return "on".equals(v) || "off".equals(v); }

    static boolean ipv4(String v) {
        return v != null && v.matches("(25[0-5]|2[0-4]\\d|1?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|1?\\d?\\d)){3}");
    }
}
