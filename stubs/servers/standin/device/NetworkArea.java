/*
 * Device stand-in, mobile network area (not the device itself): the cells around it (made-up
 * operators on test codes 00101..00103), registration by bearer preference (auto) or by hand
 * (SET_NETWORK, settling after 3 s), the network scan (4 s), and the keys that follow from where it
 * is registered: operator, network type, roaming and a signal that moves with time.
 */
package standin.device;

import java.util.Arrays;

class NetworkArea {
    /** operator, mccmnc, rat (0 2G, 2 3G, 7 LTE), signal bars, forbidden */
    private static final String[][] CELLS = {
            {"Standin Mobile", "00101", "7", "4", "0"}, {"Standin Mobile", "00101", "2", "4", "0"},
            {"Testnet Two", "00102", "7", "3", "0"}, {"Closed Net", "00103", "0", "2", "1"}};
    private final DeviceStandIn d;
    private int cell = -1;          // the cell registered on, -1 none
    private int manual = -1;        // the cell chosen by hand, -1 automatic selection
    private int pending = -1;
    private long scanWait;
    private long selectWait;

    NetworkArea(DeviceStandIn d) {
        this.d = d;
        String[][] keys = {{"net_select", "NETWORK_auto"}, {"net_select_mode", "auto_select"}, {"signalbar_5g", "0"},
                {"m_netselect_status", ""}, {"m_netselect_contents", ""}, {"m_netselect_result", ""}};
        for (String[] kv : keys) d.put(kv[0], kv[1]);
        d.onGet("network_provider", q -> cell < 0 ? "" : CELLS[cell][0]);
        d.onGet("network_type", q -> cell < 0 ? "" : new String[]{"GSM", "", "WCDMA", "", "", "", "", "LTE"}[rat(cell)]);
        d.onGet("simcard_roam", q -> cell < 0 || d.get("sim_imsi").startsWith(CELLS[cell][1]) ? "Home" : "Internal");
        d.onGet("signalbar", q -> {
            if (cell < 0) return "0";
            long wobble = (d.now() / 20) % 3 - 1;
            return String.valueOf(Math.max(1, Math.min(5, Integer.parseInt(CELLS[cell][3]) + wobble)));
        });
        d.onSet("SET_BEARER_PREFERENCE", p -> {
            if (!Arrays.asList("NETWORK_auto", "Global_mode", "Only_LTE", "Only_WCDMA", "Only_GSM").contains(p.get("BearerPreference"))) {
                return "failure";
            }
            d.put("net_select", p.get("BearerPreference"));
            register();
            return "success";
        });
        d.onSet("SCAN_NETWORK", p -> {
            if (!simReady()) return "failure";
            d.put("m_netselect_status", "manual_selecting");
            scanWait = 4;
            return "success";
        });
        d.onSet("SET_NETWORK", p -> {
            int found = -1;
            for (int i = 0; i < CELLS.length; i++) {
                if (CELLS[i][1].equals(p.get("NetworkNumber")) && CELLS[i][2].equals(p.get("Rat"))) found = i;
            }
            if (found < 0 || !simReady()) return "failure";
            pending = found;
            selectWait = 3;
            d.put("m_netselect_result", "manual_selecting");
            return "success";
        });
        d.onTick(s -> {
            if (scanWait > 0 && (scanWait -= s) <= 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < CELLS.length; i++) {
                    String status = "1".equals(CELLS[i][4]) ? "3" : i == cell ? "2" : "1";
                    sb.append(status).append(',').append(CELLS[i][0]).append(',').append(CELLS[i][1]).append(',').append(CELLS[i][2]).append(';');
                }
                d.put("m_netselect_contents", sb.toString());
                d.put("m_netselect_status", "manual_selected");
            }
            if (selectWait > 0 && (selectWait -= s) <= 0) {
                boolean ok = "0".equals(CELLS[pending][4]) && allowed(pending);
                if (ok) {
                    manual = pending;
                    d.put("net_select_mode", "manual_select");
                }
                d.put("m_netselect_result", ok ? "manual_success" : "manual_fail");
            }
            register();
        });
        register();
    }

    /** Registers on the chosen cell, or in automatic mode on the first open cell the bearer allows. */
    private void register() {
        cell = -1;
        if (!simReady()) return;
        if (manual >= 0) {
            if (allowed(manual)) cell = manual;
            return;
        }
        for (int i = 0; i < CELLS.length && cell < 0; i++) {
            if ("0".equals(CELLS[i][4]) && allowed(i)) cell = i;
        }
    }

    private boolean allowed(int i) {
        String pref = d.get("net_select");
        int r = rat(i);
        return pref.equals("Only_LTE") ? r == 7 : pref.equals("Only_WCDMA") ? r == 2 : !pref.equals("Only_GSM") || r == 0;
    }

    private int rat(int i) { return Integer.parseInt(CELLS[i][2]); }

    private boolean simReady() { return "modem_init_complete".equals(d.get("modem_main_state")); }
}
