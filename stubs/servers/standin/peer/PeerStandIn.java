/*
 * Stand-in for another phone running the app on the same WiFi (not the app itself): it speaks the
 * app's LAN protocol as FileShareBiz and NetworkBiz write it and does the work. UDP 15874: it
 * announces itself ({"mac_addr","device_model","manufacturer","device_name","version_info",
 * "msg_type":0}) to the broadcast address of the interface holding its own address (nowhere else)
 * and answers others' announcements with msg 5 over TCP. TCP 15875: frames of a 2-byte
 * little-endian length and UTF-8 JSON (1 offer, 2 auto-ack, 3 accept/refuse lists, 5 device info,
 * 106 are you online, 107 pushed version, 110 ask for the new version). TCP 15876: files as
 * FF FF FF FF, 1-byte name length, name, 8-byte little-endian size, body, the receiver answering
 * each chunk with {"msg_type":6,"recv_byte":n}.
 *
 * Start: java standin.peer.PeerStandIn ownAddress folder [option=value...]
 * Options: name (device name and model, "Peer phone"), manufacturer ("Xiaomi"), mac (""),
 * version_name ("1.0"), version_code ("1"), every (seconds between announcements, "10"),
 * answer (accept or refuse for offered files, "accept"), apk (a file in the folder pushed as the
 * app's newer version, on "push" or when asked with 110), pace (milliseconds it waits after each
 * chunk it sends or takes in, as a slow phone does; "0").
 * Commands on stdin, one a line: "offer <file in folder>...", "push", "answer accept|refuse",
 * "leave" (also on end of input). It tells what happens on stdout: READY, DEVICE ip name mac,
 * MSG type ip json, ACCEPTED name, REFUSED name, SENT name, RECEIVED name size, LEFT.
 */
package standin.peer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs a peer phone on its own address. start binds the UDP listener on every address and the
 * message and file servers on the own one, each served by daemon threads, and schedules the
 * announcements. An announcement heard from another address adds the sender to devices and gets
 * msg 5 back. send reuses or opens one socket per address in links, trying at most twice, and
 * every message socket gets a readFrames thread that feeds handle. Offers and pushes wait in
 * offered under address/name until a msg 3 answer. Accepted files go out one at a time on sender.
 * Received files are written to name.part and renamed once complete. leave closes everything and
 * exits.
 */
public class PeerStandIn {
    static final int UDP_PORT = 15874, MSG_PORT = 15875, FILE_PORT = 15876, CHUNK = 64 * 1024;

    final String ip;
    final File folder;
    final Map<String, String> opt = new LinkedHashMap<>();
    final Set<String> devices = ConcurrentHashMap.newKeySet();
    final Map<String, Socket> links = new ConcurrentHashMap<>();
    /** Files offered to a device, by device address and name, until it answers. */
    final Map<String, File> offered = new ConcurrentHashMap<>();
    final List<java.io.Closeable> open = new ArrayList<>();
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    final java.util.concurrent.ExecutorService sender = Executors.newSingleThreadExecutor();
    volatile boolean left;

    PeerStandIn(String ip, File folder, String[] options) {
        this.ip = ip;
        this.folder = folder;
        opt.put("name", "Peer phone");
        opt.put("manufacturer", "Xiaomi");
        opt.put("mac", "");
        opt.put("version_name", "1.0");
        opt.put("version_code", "1");
        opt.put("every", "10");
        opt.put("answer", "accept");
        opt.put("pace", "0");
        for (String o : options) {
            int i = o.indexOf('=');
            opt.put(o.substring(0, i), o.substring(i + 1));
        }
    }

    public static void main(String[] args) throws Exception {
        String[] options = new String[Math.max(0, args.length - 2)];
        System.arraycopy(args, 2, options, 0, options.length);
        PeerStandIn peer = new PeerStandIn(args[0], new File(args[1]), options);
        peer.folder.mkdirs();
        peer.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !peer.left; ) {
            peer.command(line.trim());
        }
        peer.leave();
    }

    static synchronized void say(String line) {
        System.out.println(line);
        System.out.flush();
    }

    void start() throws IOException {
        InetAddress own = InetAddress.getByName(ip);
        DatagramSocket udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.setBroadcast(true);
        udp.bind(new InetSocketAddress(UDP_PORT));
        ServerSocket msgServer = new ServerSocket(MSG_PORT, 50, own);
        ServerSocket fileServer = new ServerSocket(FILE_PORT, 50, own);
        open.add(udp);
        open.add(msgServer);
        open.add(fileServer);
        thread(() -> {
            byte[] buf = new byte[1024];
            while (!left) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                String from = p.getAddress().getHostAddress();
                Map<String, Object> m = Json.object(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
                if (!from.equals(ip) && num(m.get("msg_type")) == 0) {
                    learn(from, m);
                    send(from, deviceInfo(5));
                }
            }
        });
        thread(() -> {
            while (!left) {
                Socket s = msgServer.accept();
                links.putIfAbsent(s.getInetAddress().getHostAddress(), s);
                thread(() -> readFrames(s));
            }
        });
        thread(() -> {
            while (!left) {
                Socket s = fileServer.accept();
                thread(() -> receiveFile(s));
            }
        });
        InetAddress broadcast = broadcastOf(own);
        if (broadcast != null) {
            long every = Long.parseLong(opt.get("every"));
            timer.scheduleWithFixedDelay(() -> {
                byte[] b = deviceInfo(0).getBytes(StandardCharsets.UTF_8);
                try (DatagramSocket s = new DatagramSocket(new InetSocketAddress(own, 0))) {
                    s.setBroadcast(true);
                    s.send(new DatagramPacket(b, b.length, broadcast, UDP_PORT));
                } catch (IOException e) {
                    say("ERROR announce " + e);
                }
            }, 0, every, TimeUnit.SECONDS);
        }
        say("READY " + ip);
    }

    /** The broadcast address of the interface that holds the own address, or null. */
    static InetAddress broadcastOf(InetAddress own) throws IOException {
        NetworkInterface face = NetworkInterface.getByInetAddress(own);
        if (face != null) {
            for (InterfaceAddress a : face.getInterfaceAddresses()) {
                if (own.equals(a.getAddress())) {
                    return a.getBroadcast();
                }
            }
        }
        return null;
    }

    void command(String line) throws IOException {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "offer": {
                List<Object> list = new ArrayList<>();
                for (int i = 1; i < w.length; i++) {
                    list.add(fileEntry(new File(folder, w[i])));
                }
                for (String d : devices) {
                    for (int i = 1; i < w.length; i++) {
                        offered.put(d + "/" + w[i], new File(folder, w[i]));
                    }
                    send(d, Json.write(map("file_list", list, "msg_type", 1)));
                }
                break;
            }
            case "push":
                for (String d : devices) {
                    push(d);
                }
                break;
            case "answer":
                opt.put("answer", w[1]);
                break;
            case "leave":
                leave();
                break;
            default:
                say("ERROR unknown command " + line);
        }
    }

    void push(String device) throws IOException {
        String apk = opt.get("apk");
        if (apk == null) {
            return;
        }
        File file = new File(folder, apk);
        String name = "ztelink-upgrade_" + opt.get("version_name") + "_" + opt.get("version_code") + ".apk";
        offered.put(device + "/" + name, file);
        Map<String, Object> entry = map("file_size", file.length(), "file_name", name);
        send(device, Json.write(map("file_list", List.of(entry), "version_code",
                Integer.parseInt(opt.get("version_code")), "msg_type", 107)));
    }

    String deviceInfo(int type) {
        return Json.write(map("mac_addr", opt.get("mac"), "device_model", opt.get("name"),
                "manufacturer", opt.get("manufacturer"), "device_name", opt.get("name"),
                "version_info", opt.get("version_name") + " " + opt.get("version_code"), "msg_type", type));
    }

    void learn(String from, Map<String, Object> m) {
        if (devices.add(from)) {
            say("DEVICE " + from + " " + m.get("device_name") + " " + m.get("mac_addr"));
        }
    }

    void readFrames(Socket s) {
        String from = s.getInetAddress().getHostAddress();
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (!left) {
                int len = in.readUnsignedByte() | in.readUnsignedByte() << 8;
                byte[] b = new byte[len];
                in.readFully(b);
                String json = new String(b, StandardCharsets.UTF_8);
                Map<String, Object> m = Json.object(json);
                int type = num(m.get("msg_type"));
                say("MSG " + type + " " + from + " " + json);
                handle(from, type, m);
            }
        } catch (IOException e) {
            links.remove(from, s);
        }
    }

    @SuppressWarnings("unchecked")
    void handle(String from, int type, Map<String, Object> m) throws IOException {
        switch (type) {
            case 5:
            case 106:
                learn(from, m);
                if (type == 106) {
                    send(from, deviceInfo(5));
                }
                break;
            case 1:
            case 107: {
                List<Object> files = (List<Object>) m.get("file_list");
                send(from, Json.write(map("file_list", files, "msg_type", 2)));
                boolean accept = "accept".equals(opt.get("answer"));
                send(from, Json.write(map("accept_list", accept ? files : List.of(),
                        "refuse_list", accept ? List.of() : files, "msg_type", 3)));
                break;
            }
            case 3:
                for (Object o : (List<Object>) m.get("refuse_list")) {
                    String name = (String) ((Map<String, Object>) o).get("file_name");
                    offered.remove(from + "/" + name);
                    say("REFUSED " + name);
                }
                for (Object o : (List<Object>) m.get("accept_list")) {
                    String name = (String) ((Map<String, Object>) o).get("file_name");
                    File file = offered.remove(from + "/" + name);
                    say("ACCEPTED " + name);
                    if (file != null) {
                        sender.execute(() -> sendFile(from, name, file));
                    }
                }
                break;
            case 110:
                push(from);
                break;
            default:
                break;
        }
    }

    /** Sends one TCP message frame over the long connection to the device, opening it when needed. */
    void send(String device, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        for (int attempt = 0; attempt < 2; attempt++) {
            Socket s = links.get(device);
            if (s == null || s.isClosed()) {
                Socket opened = new Socket(device, MSG_PORT);
                s = opened;
                links.put(device, s);
                thread(() -> readFrames(opened));
            }
            try {
                synchronized (s) {
                    OutputStream out = s.getOutputStream();
                    out.write(new byte[] {(byte) b.length, (byte) (b.length >> 8)});
                    out.write(b);
                    out.flush();
                }
                return;
            } catch (IOException e) {
                links.remove(device, s);
                s.close();
            }
        }
    }

    void sendFile(String device, String name, File file) {
        long size = file.length();
        try (Socket s = new Socket(device, FILE_PORT); InputStream body = new FileInputStream(file)) {
            s.setSoTimeout(30000);
            OutputStream out = s.getOutputStream();
            byte[] n = name.getBytes(StandardCharsets.UTF_8);
            out.write(new byte[] {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) n.length});
            out.write(n);
            out.write(longBytes(size));
            byte[] buf = new byte[CHUNK];
            for (int r; (r = body.read(buf)) != -1; ) {
                out.write(buf, 0, r);
                pace();
            }
            out.flush();
            DataInputStream acks = new DataInputStream(s.getInputStream());
            long got = -1;
            while (got != size) {
                byte[] b = new byte[acks.readUnsignedByte() | acks.readUnsignedByte() << 8];
                acks.readFully(b);
                got = ((Number) Json.object(new String(b, StandardCharsets.UTF_8)).get("recv_byte")).longValue();
            }
            say("SENT " + name);
        } catch (IOException e) {
            say("ERROR send " + name + " " + e);
        }
    }

    void receiveFile(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(30000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            in.readInt();
            byte[] n = new byte[in.readUnsignedByte()];
            in.readFully(n);
            String name = new File(new String(n, StandardCharsets.UTF_8)).getName();
            byte[] sb = new byte[8];
            in.readFully(sb);
            long size = 0;
            for (int i = 7; i >= 0; i--) {
                size = size << 8 | (sb[i] & 0xff);
            }
            File part = new File(folder, name + ".part");
            long got = 0;
            try (OutputStream file = new FileOutputStream(part)) {
                byte[] buf = new byte[CHUNK];
                while (got < size) {
                    int r = in.read(buf, 0, (int) Math.min(buf.length, size - got));
                    if (r == -1) {
                        throw new IOException("stream ended at " + got + " of " + size);
                    }
                    file.write(buf, 0, r);
                    got += r;
                    byte[] ack = Json.write(map("msg_type", 6, "recv_byte", got)).getBytes(StandardCharsets.UTF_8);
                    out.write(new byte[] {(byte) ack.length, (byte) (ack.length >> 8)});
                    out.write(ack);
                    pace();
                }
            }
            File whole = new File(folder, name);
            if (!part.renameTo(whole)) {
                throw new IOException("cannot store " + whole);
            }
            say("RECEIVED " + name + " " + size);
        } catch (IOException e) {
            say("ERROR receive " + e);
        }
    }

    void pace() throws IOException {
        try {
            Thread.sleep(Long.parseLong(opt.get("pace")));
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    synchronized void leave() {
        if (left) {
            return;
        }
        left = true;
        timer.shutdownNow();
        sender.shutdownNow();
        for (Socket s : links.values()) {
            close(s);
        }
        for (java.io.Closeable c : open) {
            close(c);
        }
        say("LEFT");
        System.exit(0);
    }

    static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    interface Work {
        void run() throws IOException;
    }

    void thread(Work work) {
        Thread t = new Thread(() -> {
            try {
                work.run();
            } catch (IOException e) {
                if (!left) {
                    say("ERROR " + e);
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    Map<String, Object> fileEntry(File file) {
        return map("file_size", file.length(), "file_name", file.getName());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : -1;
    }

    static byte[] longBytes(long l) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (l >> (8 * i));
        }
        return b;
    }
}
