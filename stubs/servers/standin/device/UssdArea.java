/*
 * Device stand-in, USSD area (not the device itself): one session at a time with the operator's
 * USSD service, which answers a second after a code or reply (ussd_write_flag 15 meanwhile, then 16
 * with the answer in ussd_data as UCS-2 hex, or 1 without SIM or network). The service keeps the
 * account balance and a data bundle: *100# or *6363*3# tells the balance; *101# opens a menu that
 * takes a reply (1 balance, 2 buy a 1 GB bundle for 5.00); *6363*4# tells the data used this month,
 * *6363*2# the bundle, *6363*6# opens a menu to set its monthly renewal; the *117*NN# codes buy the
 * bundles of BUNDLES with the balance. A cancel ends the session (flag 0).
 */
package standin.device;

import java.util.Locale;

class UssdArea {
    private static final String MENU = "1. Balance\n2. Buy 1 GB for 5.00";
    private static final String RENEW_MENU = "1. Renew the bundle each month\n2. Do not renew";
    /** Bundle codes: code, GB, price. */
    private static final String[][] BUNDLES = {{"*117*71#", "25", "10"}, {"*117*73#", "60", "20"},
            {"*117*36#", "100", "30"}, {"*117*74#", "150", "40"}, {"*117*15#", "36", "15"}, {"*117*16#", "75", "25"}};
    private final DeviceStandIn d;
    private double balance = 20;
    private int bundleGb;
    private boolean renew;
    private long wait;
    private String request = "";
    private String menu = "";    // the menu waiting for a reply ("main", "renew"), "" for none

    UssdArea(DeviceStandIn d) {
        this.d = d;
        d.put("ussd_enable", "1");
        d.put("ussd_write_flag", "0");
        d.put("ussd_data", "");
        d.put("ussd_reply_enabled", "0");
        d.onSet("USSD_SEND", p -> {
            String code = p.get("ussd_code");
            if (code == null || !code.matches("[*#][0-9*#]*#") || "15".equals(d.get("ussd_write_flag"))) return "failure";
            menu = "";
            return start(code);
        });
        d.onSet("USSD_REPLY", p -> {
            String reply = p.get("ussd_reply");
            if (reply == null || reply.isEmpty() || !"16".equals(d.get("ussd_write_flag"))
                    || !"1".equals(d.get("ussd_reply_enabled"))) return "failure";
            return start(reply);
        });
        d.onSet("USSD_CANCEL", p -> {
            wait = 0;
            menu = "";
            answer("0", "", false);
            return "success";
        });
        d.onTick(s -> {
            if (wait > 0 && (wait -= s) <= 0) respond();
        });
    }

    private String start(String text) {
        request = text;
        wait = 1;
        answer("15", "", false);
        return "success";
    }

    /** The service's answer to the request, from the balance it keeps. */
    private void respond() {
        if (!"modem_init_complete".equals(d.get("modem_main_state")) || d.get("network_type").isEmpty()) {
            menu = "";
            answer("1", "", false);
            return;
        }
        String text, next = "";
        String[] bundle = null;
        for (String[] b : BUNDLES) if (menu.isEmpty() && b[0].equals(request)) bundle = b;
        if ("main".equals(menu) && "1".equals(request) || menu.isEmpty() && request.matches("\\*100#|\\*6363\\*3#")) {
            text = String.format(Locale.US, "Your balance is %.2f.", balance);
        } else if ("main".equals(menu) && "2".equals(request)) {
            text = buy(1, 5);
        } else if ("renew".equals(menu) && request.matches("[12]")) {
            renew = "1".equals(request);
            text = renew ? "Your bundle will renew each month." : "Your bundle will not renew.";
        } else if (!menu.isEmpty() || request.matches("\\*101#|\\*6363\\*6#")) {
            next = !menu.isEmpty() ? menu : "*101#".equals(request) ? "main" : "renew";
            text = (menu.isEmpty() ? "" : "Invalid choice.\n") + ("main".equals(next) ? MENU : RENEW_MENU);
        } else if ("*6363*4#".equals(request)) {
            text = "Data used this month: " + (d.num("monthly_rx_bytes") + d.num("monthly_tx_bytes")) / 1048576 + " MB.";
        } else if ("*6363*2#".equals(request)) {
            text = "Bundle: " + bundleGb + " GB, " + (renew ? "renews" : "does not renew") + " each month.";
        } else if (bundle != null) {
            text = buy(Integer.parseInt(bundle[1]), Integer.parseInt(bundle[2]));
        } else {
            text = "Unknown service code.";
        }
        menu = next;
        answer("16", text, !next.isEmpty());
    }

    private String buy(int gb, int price) {
        if (balance < price) return "Not enough credit.";
        balance -= price;
        bundleGb += gb;
        return String.format(Locale.US, "%d GB bought. Balance %.2f.", gb, balance);
    }

    private void answer(String flag, String text, boolean reply) {
        d.put("ussd_write_flag", flag);
        d.put("ussd_data", PhonebookArea.ucs2(text));
        d.put("ussd_reply_enabled", reply ? "1" : "0");
    }
}
