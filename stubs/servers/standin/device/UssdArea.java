/*
 * Device stand-in, USSD area (not the device itself): one session at a time with the operator's
 * USSD service, which answers a second after a code or reply (ussd_write_flag 15 meanwhile, then 16
 * with the answer in ussd_data as UCS-2 hex, or 1 without SIM or network). The service keeps the
 * account balance: *100# tells it; *101# opens a menu that takes a reply (1 balance, 2 buy a 1 GB
 * bundle for 5.00). A cancel ends the session (flag 0).
 */
package standin.device;

import java.util.Locale;

class UssdArea {
    private static final String MENU = "1. Balance\n2. Buy 1 GB for 5.00";
    private final DeviceStandIn d;
    private double balance = 20;
    private long wait;
    private String request = "";
    private boolean inMenu;

    UssdArea(DeviceStandIn d) {
        this.d = d;
        d.put("ussd_enable", "1");
        d.put("ussd_write_flag", "0");
        d.put("ussd_data", "");
        d.put("ussd_reply_enabled", "0");
        d.onSet("USSD_SEND", p -> {
            String code = p.get("ussd_code");
            if (code == null || !code.matches("[*#][0-9*#]*#") || "15".equals(d.get("ussd_write_flag"))) return "failure";
            inMenu = false;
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
            inMenu = false;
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
            inMenu = false;
            answer("1", "", false);
            return;
        }
        String text;
        boolean menu = false;
        if (inMenu && "1".equals(request) || "*100#".equals(request)) {
            text = String.format(Locale.US, "Your balance is %.2f.", balance);
        } else if (inMenu && "2".equals(request)) {
            text = balance < 5 ? "Not enough credit." : String.format(Locale.US, "1 GB bought. Balance %.2f.", balance -= 5);
        } else if (inMenu || "*101#".equals(request)) {
            text = (inMenu ? "Invalid choice.\n" : "") + MENU;
            menu = true;
        } else {
            text = "Unknown service code.";
        }
        inMenu = menu;
        answer("16", text, menu);
    }

    private void answer(String flag, String text, boolean reply) {
        d.put("ussd_write_flag", flag);
        d.put("ussd_data", PhonebookArea.ucs2(text));
        d.put("ussd_reply_enabled", reply ? "1" : "0");
    }
}
