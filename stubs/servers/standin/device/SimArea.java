/*
 * Device stand-in, SIM area (not the device itself): a SIM with a PIN and PUK that counts wrong
 * entries like a card does (3 PIN tries, then PUK; 10 PUK tries, then the card is destroyed), the
 * PIN lock switch, and modem_main_state following it.
 */
package standin.device;

class SimArea {
    private final DeviceStandIn d;
    private String pin;
    private final String puk;
    private int pinLeft = 3;
    private int pukLeft = 10;
    private boolean pinEnabled;
    private String modem;

    SimArea(DeviceStandIn d) {
        this.d = d;
        pin = d.options.get("pin");
        puk = d.options.get("puk");
        pinEnabled = "1".equals(d.options.get("pin_enabled"));
        modem = pinEnabled ? "modem_waitpin" : "modem_init_complete";
        d.onGet("modem_main_state", q -> modem);
        d.onGet("pinnumber", q -> String.valueOf(pinLeft));
        d.onGet("puknumber", q -> String.valueOf(pukLeft));
        d.onGet("pin_status", q -> pinEnabled ? "1" : "0");
        d.onSet("ENTER_PIN", p -> {
            if (!"modem_waitpin".equals(modem) || !pinRight(p.get("PinNumber"))) return "failure";
            modem = "modem_init_complete";
            return "success";
        });
        d.onSet("ENTER_PUK", p -> {
            String newPin = p.get("PinNumber");
            if (!"modem_waitpuk".equals(modem) || newPin == null || !newPin.matches("\\d{4,8}")) return "failure";
            if (!puk.equals(p.get("PUKNumber"))) {
                if (--pukLeft <= 0) modem = "modem_sim_destroy";
                return "failure";
            }
            pin = newPin;
            pinLeft = 3;
            pukLeft = 10;
            modem = "modem_init_complete";
            return "success";
        });
        d.onSet("ENABLE_PIN", p -> {
            String newPin = p.get("NewPinNumber");
            boolean change = newPin != null;
            if (!"modem_init_complete".equals(modem) || (change && (!pinEnabled || !newPin.matches("\\d{4,8}")))) return "failure";
            if (!pinRight(p.get("OldPinNumber"))) return "failure";
            if (change) pin = newPin;
            pinEnabled = true;
            return "success";
        });
        d.onSet("DISABLE_PIN", p -> {
            if (!"modem_init_complete".equals(modem) || !pinEnabled || !pinRight(p.get("OldPinNumber"))) return "failure";
            pinEnabled = false;
            return "success";
        });
    }

    /** Checks a PIN entry; a wrong one uses up a try, and the last try locks the card to PUK. */
    private boolean pinRight(String entered) {
        if (pin.equals(entered)) {
            pinLeft = 3;
            return true;
        }
        if (--pinLeft <= 0) {
            pinLeft = 0;
            modem = "modem_waitpuk";
        }
        return false;
    }
}
