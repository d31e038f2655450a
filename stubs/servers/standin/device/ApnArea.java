/*
 * Device stand-in, APN area (not the device itself): the APN profile slots APN_config0..19 and
 * ipv6_APN_config0..19, built-in ones first and read-only, saved, deleted (later slots move down)
 * and chosen as default, plus the auto APN. A slot holds its fields joined by "($)", in the order
 * profile name, APN, auth mode, user name, password, PDP type, DNS mode, primary DNS, secondary DNS
 * (the ipv6_ slot the same with the IPv6 values).
 */
package standin.device;

import java.util.Arrays;
import java.util.Map;

class ApnArea {
    static final String SEP = "($)";
    private static final String[] V4 = {"profile_name", "wan_apn", "ppp_auth_mode", "ppp_username", "ppp_passwd",
            "pdp_type", "dns_mode", "prefer_dns_manual", "standby_dns_manual"};
    private final DeviceStandIn d;

    ApnArea(DeviceStandIn d) {
        this.d = d;
        String builtIn = String.join(SEP, "Standin", "internet", "none", "", "", "IP", "auto", "", "");
        String[][] keys = {
                {"pppd_attr_ipv6_support", "1"}, {"apn_attr_default_apn_size", "1"}, {"apn_attr_max_apn_size", "10"},
                {"apn_profile_name_max_length", "30"}, {"apn_attr_forbidden_auto_apn", "0"},
                {"allow_apn_operation_when_ppp_connected", "1"}, {"apn_mode", "auto"},
                {"apn_auto_config", builtIn}, {"ipv6_apn_auto_config", builtIn}, {"APN_config0", builtIn},
                {"ipv6_APN_config0", builtIn}, {"Current_index", "0"}};
        for (String[] kv : keys) d.put(kv[0], kv[1]);
        use("apn_auto_config", "ipv6_apn_auto_config");
        d.onSet("APN_PROC_EX", this::proc);
        d.onSet("APN_PROC_EX_ONE_SHOT", p -> {
            String r = proc(p);
            // the one-shot save also makes the saved profile the default
            if ("success".equals(r) && "save".equals(p.get("apn_action")) && "manual".equals(p.get("apn_mode"))) {
                return setDefault(Integer.parseInt(p.get("index")));
            }
            return r;
        });
    }

    private String proc(Map<String, String> p) {
        if ("auto".equals(p.get("apn_mode"))) {
            if ("1".equals(d.get("apn_attr_forbidden_auto_apn"))) return "failure";
            d.put("apn_mode", "auto");
            use("apn_auto_config", "ipv6_apn_auto_config");
            return "success";
        }
        if (!"manual".equals(p.get("apn_mode")) || !TrafficArea.between(p.get("index"), 0, 19)) return "failure";
        int index = Integer.parseInt(p.get("index"));
        int used = used();
        int builtIn = (int) d.num("apn_attr_default_apn_size");
        switch (p.getOrDefault("apn_action", "")) {
            case "save":
                if (index < builtIn || index > used || index >= d.num("apn_attr_max_apn_size") || !valid(p, "")
                        || !valid(p, "ipv6_")) return "failure";
                d.put("APN_config" + index, slot(p, ""));
                d.put("ipv6_APN_config" + index, slot(p, "ipv6_"));
                if ("manual".equals(d.get("apn_mode")) && index == d.num("Current_index")) setDefault(index);
                return "success";
            case "delete":
                if (index < builtIn || index >= used || index == d.num("Current_index")) return "failure";
                for (int i = index; i < used; i++) {
                    d.put("APN_config" + i, i + 1 < used ? d.get("APN_config" + (i + 1)) : "");
                    d.put("ipv6_APN_config" + i, i + 1 < used ? d.get("ipv6_APN_config" + (i + 1)) : "");
                }
                if (d.num("Current_index") > index) d.put("Current_index", d.num("Current_index") - 1);
                return "success";
            case "set_default":
                return index < used ? setDefault(index) : "failure";
            default:
                return "failure";
        }
    }

    private String setDefault(int index) {
        d.put("apn_mode", "manual");
        d.put("Current_index", index);
        use("APN_config" + index, "ipv6_APN_config" + index);
        return "success";
    }

    /** Makes the profile in these slots the one in use. */
    private void use(String v4Key, String v6Key) {
        String[] v4 = fields(d.get(v4Key)), v6 = fields(d.get(v6Key));
        d.put("m_profile_name", v4[0]);
        d.put("wan_apn", v4[1]);
        d.put("pdp_type", v4[5]);
        d.put("ipv6_wan_apn", v6[1]);
        d.put("ipv6_pdp_type", v6[5]);
    }

    private int used() {
        int n = 0;
        while (n < 20 && !d.get("APN_config" + n).isEmpty()) n++;
        return n;
    }

    private boolean valid(Map<String, String> p, String pre) {
        String name = p.getOrDefault("profile_name", ""), dns = p.getOrDefault(pre + "dns_mode", "");
        String pdp = p.getOrDefault("pdp_type", "");
        boolean needed = pre.isEmpty() ? !"IPv6".equals(pdp) : !"IP".equals(pdp);
        if (name.isEmpty() || name.length() > d.num("apn_profile_name_max_length") || name.contains(SEP)
                || !Arrays.asList("IP", "IPv6", "IPv4v6").contains(pdp)) return false;
        if (!needed) return true;
        return !p.getOrDefault(pre + "wan_apn", "").isEmpty()
                && Arrays.asList("none", "chap", "pap").contains(p.getOrDefault(pre + "ppp_auth_mode", "").toLowerCase())
                && ("auto".equalsIgnoreCase(dns) || "manual".equalsIgnoreCase(dns) && PppArea.ipv4(p.get(pre + "prefer_dns_manual")));
    }

    private static String slot(Map<String, String> p, String pre) {
        String[] f = new String[V4.length];
        for (int i = 0; i < V4.length; i++) {
            String key = i == 0 || i == 5 ? V4[i] : pre + V4[i];
            f[i] = p.getOrDefault(key, "");
        }
        return String.join(SEP, f);
    }

    static String[] fields(String slot) {
        String[] f = Arrays.copyOf(slot.split("\\(\\$\\)", -1), V4.length);
        for (int i = 0; i < f.length; i++) if (f[i] == null) f[i] = "";
        return f;
    }
}
