/*
 * Device stand-in, SMS area (not the device itself): the messages it keeps in its own memory (100 at
 * most) and on the SIM, each with an id, number, date, content, read flag and box (inbox, sent,
 * failed, draft). A send is stored as sent while the SIM and the network are up, as failed
 * otherwise; one to the device's own number also comes back as a new unread message. Drafts saved
 * for several numbers share a group id. receive() delivers a message as the network would, which
 * raises sms_received_flag (cleared when the list is read) and sms_unread_num.
 */
package standin.device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SmsArea {
    static final int DEVICE_MAX = 100;
    private final DeviceStandIn d;
    private final TreeMap<Long, Msg> messages = new TreeMap<>();
    private long nextId = 1;
    private long nextGroup = 1;

    private static class Msg {
        long id;
        long date;
        String number;
        String content;
        String box;
        String store = "device";
        String group = "";
        boolean read = true;
    }

    SmsArea(DeviceStandIn d) {
        this.d = d;
        store("100", "Welcome to Standin Mobile.", "inbox", true).store = "sim";
        d.put("sms_received_flag", "");
        d.onGet("sms_unread_num", q -> {
            int n = 0;
            for (Msg m : messages.values()) if ("inbox".equals(m.box) && !m.read) n++;
            return String.valueOf(n);
        });
        d.onGet("sms_device_max", q -> String.valueOf(DEVICE_MAX));
        d.onGet("sms_device_num", q -> String.valueOf(deviceCount()));
        d.onGet("sms_list", q -> {
            String store = q.getOrDefault("sms_store", "");
            long from = 0;
            try {
                from = Long.parseLong(q.getOrDefault("from_id", "0"));
            } catch (NumberFormatException e) {
                // no lower bound
            }
            List<Object> list = new ArrayList<>();
            for (Msg m : messages.tailMap(from, false).values()) {
                if (!store.isEmpty() && !store.equals(m.store)) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", String.valueOf(m.id));
                item.put("number", m.number);
                item.put("content", m.content);
                item.put("date", String.valueOf(m.date));
                item.put("box", m.box);
                item.put("read", m.read ? "1" : "0");
                item.put("group_id", m.group);
                list.add(item);
            }
            d.put("sms_received_flag", "");
            return list;
        });
        d.onSet("SEND_SMS", p -> {
            List<String> numbers = numbers(p.get("number"));
            String content = p.get("content");
            if (numbers == null || content == null || deviceCount() + numbers.size() > DEVICE_MAX) return "failure";
            boolean up = "modem_init_complete".equals(d.get("modem_main_state")) && !d.get("network_type").isEmpty();
            for (String number : numbers) {
                store(number, content, up ? "sent" : "failed", true);
                String own = d.get("msisdn");
                if (up && !own.isEmpty() && number.replace("+", "").endsWith(own)) receive(own, content);
            }
            return up ? "success" : "failure";
        });
        d.onSet("SAVE_SMS", p -> {
            List<String> numbers = numbers(p.get("number"));
            String content = p.get("content");
            if (numbers == null || content == null || deviceCount() + numbers.size() > DEVICE_MAX) return "failure";
            String group = numbers.size() > 1 ? String.valueOf(nextGroup++) : "";
            for (String number : numbers) store(number, content, "draft", true).group = group;
            return "success";
        });
        d.onSet("DELETE_SMS", p -> {
            List<Long> ids = ids(p.get("id"));
            if (ids == null) return "failure";
            for (Long id : ids) messages.remove(id);
            return "success";
        });
        d.onSet("SET_SMS_READ", p -> {
            List<Long> ids = ids(p.get("id"));
            if (ids == null) return "failure";
            for (Long id : ids) if (messages.containsKey(id)) messages.get(id).read = true;
            return "success";
        });
    }

    /** A message from the network; false when the device memory is full. */
    public boolean receive(String number, String content) {
        synchronized (d) {
            if (deviceCount() >= DEVICE_MAX) return false;
            store(number, content, "inbox", false);
            d.put("sms_received_flag", "1");
            return true;
        }
    }

    private Msg store(String number, String content, String box, boolean read) {
        Msg m = new Msg();
        m.id = nextId++;
        m.date = d.now();
        m.number = number;
        m.content = content;
        m.box = box;
        m.read = read;
        messages.put(m.id, m);
        return m;
    }

    private int deviceCount() {
        int n = 0;
        for (Msg m : messages.values()) if ("device".equals(m.store)) n++;
        return n;
    }

    /** The numbers of a list "n1;n2;", or null when one is no phone number. */
    private static List<String> numbers(String list) {
        if (list == null || list.isEmpty()) return null;
        List<String> out = new ArrayList<>();
        for (String n : list.split(";")) {
            if (!n.matches("\\+?[0-9*#]{1,20}")) return null;
            out.add(n);
        }
        return out;
    }

    private static List<Long> ids(String list) {
        if (list == null || list.isEmpty()) return null;
        List<Long> out = new ArrayList<>();
        try {
            for (String id : list.split(";")) out.add(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
        return out;
    }
}
