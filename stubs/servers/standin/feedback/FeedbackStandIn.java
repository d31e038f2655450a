/*
 * Stand-in for the app maker's feedback server (not the server itself): an HTTPS server on this
 * machine with the key pair server.p12 beside this file, whose certificate is the one the app pins
 * (src/main/assets/client_key.cer, for 127.0.0.1 and localhost). It stores the feedback it receives
 * (GET /api/feedback), answers an app's conversation (GET /api/feedback/getfeedback) from that
 * feedback plus the replies it holds (addReply), and keeps the replies' read flags (POST
 * /api/feedback/setread marks them read). Replies are JSON as the app's beans read them.
 *
 * Start: java standin.feedback.FeedbackStandIn [address [port [keyStore]]]
 * (defaults 127.0.0.1, 8443, stubs/servers/standin/feedback/server.p12); point the app at it with
 * ApplicationConfiguration.set_feedbackServer("address:port").
 */
package standin.feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static standin.device.DeviceStandIn.form;
import static standin.device.DeviceStandIn.json;

public class FeedbackStandIn {
    public static final String KEY_STORE = "stubs/servers/standin/feedback/server.p12";
    public static final String PASSWORD = "standin";
    public static final String TYPE_FEEDBACK = "0";
    public static final String TYPE_REPLY = "1";

    /** One entry of a conversation: the user's feedback (with the parameters it came with) or a reply. */
    public static class Entry {
        public final int feedbackid;
        public final String appid;
        public final String type;
        public final long time;
        public final String content;
        public final Map<String, String> params;
        public volatile boolean read;

        Entry(int feedbackid, String appid, String type, String content, Map<String, String> params, boolean read) {
            this.feedbackid = feedbackid;
            this.appid = appid;
            this.type = type;
            this.time = System.currentTimeMillis();
            this.content = content;
            this.params = params;
            this.read = read;
        }
    }

    private final File keyStore;
    private final List<Entry> entries = new ArrayList<>();
    private int lastId;
    private HttpsServer server;
    private ExecutorService pool;

    public FeedbackStandIn(File keyStore) {
        this.keyStore = keyStore;
    }

    /** Starts listening; port 0 takes a free port. Returns the port. */
    public synchronized int start(String host, int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(host, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "feedback-standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
    }

    /** The stored entries of an app, in the order they came. */
    public synchronized List<Entry> entries(String appid) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : entries) {
            if (e.appid.equals(appid)) list.add(e);
        }
        return list;
    }

    /** Answers a stored feedback; the reply starts unread. */
    public synchronized Entry addReply(int feedbackid, String content) {
        for (Entry e : entries) {
            if (e.feedbackid == feedbackid && TYPE_FEEDBACK.equals(e.type)) {
                Entry reply = new Entry(feedbackid, e.appid, TYPE_REPLY, content, null, false);
                entries.add(reply);
                return reply;
            }
        }
        throw new IllegalArgumentException("no feedback " + feedbackid);
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> q = form(x.getRequestURI().getRawQuery());
            q.putAll(form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String appid = q.get("appid");
            String out;
            int code = 200;
            if (appid == null || appid.isEmpty()) {
                code = 400;
                out = "{\"status\":400,\"msg\":\"appid missing\"}";
            } else if ("/api/feedback".equals(path) && "GET".equals(x.getRequestMethod())) {
                synchronized (this) {
                    entries.add(new Entry(++lastId, appid, TYPE_FEEDBACK, q.get("respcontent"), q, true));
                }
                out = "{\"status\":200,\"msg\":\"OK\"}";
            } else if ("/api/feedback/getfeedback".equals(path)) {
                List<Map<String, Object>> data = new ArrayList<>();
                for (Entry e : entries(appid)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("feedbackid", e.feedbackid);
                    m.put("type", e.type);
                    m.put("isread", e.read ? "1" : "0");
                    m.put("time", String.valueOf(e.time));
                    m.put("content", e.content == null ? "" : e.content);
                    data.add(m);
                }
                out = "{\"status\":200,\"msg\":\"OK\",\"data\":" + json(data) + "}";
            } else if ("/api/feedback/setread".equals(path) && "POST".equals(x.getRequestMethod())) {
                synchronized (this) {
                    for (Entry e : entries(appid)) e.read = true;
                }
                out = "{\"status\":200,\"msg\":\"OK\"}";
            } else {
                code = 404;
                out = "{\"status\":404,\"msg\":\"not found\"}";
            }
            byte[] body = out.getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            x.sendResponseHeaders(code, body.length);
            try (OutputStream os = x.getResponseBody()) {
                os.write(body);
            }
        } finally {
            x.close();
        }
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8443;
        File ks = new File(args.length > 2 ? args[2] : KEY_STORE);
        int p = new FeedbackStandIn(ks).start(host, port);
        System.out.println("feedback stand-in on https://" + host + ":" + p);
    }
}
