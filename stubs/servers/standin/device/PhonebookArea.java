/*
 * Device stand-in, phonebook area (not the device itself): the contacts kept on the SIM, listed in
 * pbm_list with their names in UCS-2 hex (four upper-case hex digits per UTF-16 unit) as the device
 * keeps them; empty while the SIM is not ready.
 */
package standin.device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PhonebookArea {
    private static final String[][] CONTACTS = {
            {"Alice Martin", "0100000021"}, {"Bob Chen", "+33100000022"}, {"Service Desk", "100"}};

    PhonebookArea(DeviceStandIn d) {
        d.onGet("pbm_list", q -> {
            List<Object> list = new ArrayList<>();
            if (!"modem_init_complete".equals(d.get("modem_main_state"))) return list;
            for (int i = 0; i < CONTACTS.length; i++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", String.valueOf(i + 1));
                item.put("name", ucs2(CONTACTS[i][0]));
                item.put("number", CONTACTS[i][1]);
                list.add(item);
            }
            return list;
        });
    }

    static String ucs2(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) sb.append(String.format("%04X", (int) c));
        return sb.toString();
    }
}
