/*
 * Device stand-in, login area (not the device itself): the admin password in the form the start
 * option sha256 selects (0 base64, 1 SHA-256 of base64, 2 SHA-256 of SHA-256 + the LD nonce),
 * LOGIN/LOGOUT/CHANGE_PASSWORD, wrong tries counting down to a timed lock, loginfo and the session
 * that lapses without heartbeat (check_web_conflict) or sets.
 */
package standin.device;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

class LoginArea {
    private static final int TRIES = 5;
    private static final int LOCK_SECONDS = 300;
    private final DeviceStandIn d;
    private final String mode;
    private String stored;          // base64(password) in modes 0/1, SHA-256(password) in mode 2
    private String ld = "";
    private int tries = TRIES;
    private long lock;

    LoginArea(DeviceStandIn d) {
        this.d = d;
        mode = d.options.get("sha256");
        stored = encode(d.options.get("password"));
        d.onGet("loginfo", q -> d.loggedIn ? "ok" : "no");
        d.onGet("psw_fail_num_str", q -> String.valueOf(tries));
        d.onGet("login_lock_time", q -> String.valueOf(lock));
        d.onGet("web_attr_if_support_sha256", q -> mode);
        d.onGet("LD", q -> ld = Long.toHexString(d.random.nextLong()).toUpperCase());
        d.onGet("check_web_conflict", q -> {
            d.idle = 0;
            return "0";
        });
        d.onSet("LOGIN", p -> {
            String right = expected();
            ld = Long.toHexString(d.random.nextLong());
            if (lock > 0) return "3";
            if (!right.equals(p.get("password"))) {
                if (--tries <= 0) {
                    tries = 0;
                    lock = LOCK_SECONDS;
                }
                return "3";
            }
            tries = TRIES;
            d.loggedIn = true;
            return "0";
        });
        d.onSet("LOGOUT", p -> {
            d.loggedIn = false;
            return "success";
        });
        d.onSet("CHANGE_PASSWORD", p -> {
            String old = "1".equals(mode) ? DeviceStandIn.sha256(stored) : stored;
            String neu = p.get("newPassword");
            if (!old.equals(p.get("oldPassword")) || neu == null || neu.isEmpty()) return "failure";
            stored = neu;
            return "success";
        });
        d.onTick(s -> {
            if (lock > 0 && (lock -= s) <= 0) {
                lock = 0;
                tries = TRIES;
            }
            if (d.loggedIn && (d.idle += s) > Long.parseLong(d.options.get("session_timeout"))) d.loggedIn = false;
        });
    }

    /** The password LOGIN must carry now. */
    private String expected() {
        if ("1".equals(mode)) return DeviceStandIn.sha256(stored);
        if ("2".equals(mode)) return DeviceStandIn.sha256(stored + ld);
        return stored;
    }

    private String encode(String password) {
        if ("2".equals(mode)) return DeviceStandIn.sha256(password);
        return Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }
}
