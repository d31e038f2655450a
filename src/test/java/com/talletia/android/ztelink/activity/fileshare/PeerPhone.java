package com.talletia.android.ztelink.activity.fileshare;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The other phone for a test: the peer stand-in (standin.peer.PeerStandIn) run as its own java
 * process in a network namespace of its own, joined to the test JVM's namespace by a veth pair
 * that carries TEST-NET-1 addresses only (the app's end 192.0.2.1, the peer's 192.0.2.host).
 * Closing it makes the peer leave and removes the namespace and the link.
 */
final class PeerPhone implements Closeable {
    static final String APP_IP = "192.0.2.1";
    /**
     * Static, so every peer in this JVM gets distinct names (fsa1, fsa2 and so on). ns also
     * carries the pid, so concurrent JVMs do not clash.
     */
    private static int count;

    final String ip;
    final File folder;
    private final String ns;
    private final String link;
    /**
     * Appended by the reader thread while test threads iterate it in told(), hence a copy-on-write
     * list.
     */
    private final List<String> lines = new CopyOnWriteArrayList<>();
    private Process process;
    private Writer commands;

    PeerPhone(int host, String... options) throws Exception {
        // Any interface other than loopback and this class's own fsa links fails the run, so the
        // 192.0.2.x addresses can reach only the peer.
        for (java.net.NetworkInterface face : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
            if (!face.isLoopback() && !face.getName().startsWith("fsa")) {
                throw new AssertionError("the test JVM must run in a network namespace with loopback alone, not beside " + face);
            }
        }
        // For the third peer in a process with pid 4242 this gives namespace fsp4242_3, link fsa3
        // and peer end fsb3.
        int n = ++count;
        ip = "192.0.2." + host;
        ns = "fsp" + ProcessHandle.current().pid() + "_" + n;
        link = "fsa" + n;
        folder = Files.createTempDirectory("peer").toFile();
        // A failure partway through start is undone by close(), which copes with a null process
        // and missing ip objects. The error is then rethrown to the test.
        try {
            start(n, options);
        } catch (Exception | AssertionError e) {
            close();
            throw e;
        }
    }

    private void start(int n, String... options) throws Exception {
        sh("ip", "link", "add", link, "type", "veth", "peer", "name", "fsb" + n);
        sh("ip", "addr", "add", APP_IP + "/24", "brd", "+", "dev", link);
        sh("ip", "link", "set", link, "up");
        sh("ip", "netns", "add", ns);
        sh("ip", "link", "set", "fsb" + n, "netns", ns);
        sh("ip", "netns", "exec", ns, "ip", "addr", "add", ip + "/24", "brd", "+", "dev", "fsb" + n);
        sh("ip", "netns", "exec", ns, "ip", "link", "set", "fsb" + n, "up");
        // Loopback inside a fresh namespace starts down, so it is raised for the peer process.
        sh("ip", "netns", "exec", ns, "ip", "link", "set", "lo", "up");
        // The child JVM reuses the test classpath to find PeerStandIn. It receives its address and
        // folder first, then the caller's options.
        List<String> cmd = new ArrayList<>(Arrays.asList("ip", "netns", "exec", ns, "java", "-cp",
                System.getProperty("java.class.path"), "standin.peer.PeerStandIn", ip, folder.getPath()));
        cmd.addAll(Arrays.asList(options));
        // stderr is merged into stdout, so exceptions from the peer also land in lines and show in
        // await's failure message.
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        commands = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        // Drains the peer's output until EOF, when the process exits. A read failure is recorded
        // as an ERROR line rather than lost. As a daemon thread it cannot keep the test JVM alive.
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = out.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                lines.add("ERROR " + e);
            }
        });
        reader.setDaemon(true);
        reader.start();
        // Throws with every line told so far if READY does not appear within 20 s.
        await("READY", 20);
    }

    /** Writes a file of the given size into the peer's folder. */
    File file(String name, int size) throws IOException {
        // Seeded by size like FileShareTest.app, so the same size always gives the same bytes.
        byte[] b = new byte[size];
        new java.util.Random(size).nextBytes(b);
        File f = new File(folder, name);
        Files.write(f.toPath(), b);
        return f;
    }

    void command(String line) throws IOException {
        // One command per line, flushed at once so the peer acts on it before the test's next
        // wait.
        commands.write(line + "\n");
        commands.flush();
    }

    /** The lines the peer has told so far. */
    List<String> lines() {
        // A copy, so callers can stream over it while the reader keeps appending.
        return new ArrayList<>(lines);
    }

    boolean told(String start) {
        // Prefix match: told("SENT clip") is also true for a line "SENT clip.mp4".
        for (String line : lines) {
            if (line.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    private void await(String start, int seconds) throws Exception {
        // The multiplication is done in long, so a large seconds value cannot overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!told(start)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("peer never told " + start + ": " + lines);
            }
            Thread.sleep(50);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            if (process != null) {
                try {
                    // Asks the peer to leave first. Writing fails with IOException when its stdin
                    // is already closed, which is ignored.
                    command("leave");
                } catch (IOException e) {
                    // already gone
                }
                // Waits 5 s for an orderly exit before killing the process and waiting for it to
                // end.
                if (!process.waitFor(5, TimeUnit.SECONDS)) {
                    process.destroyForcibly().waitFor();
                }
            }
            // Exit codes are not checked here, so close also works after a start that failed
            // before the namespace or link existed.
            new ProcessBuilder("ip", "netns", "del", ns).start().waitFor();
            new ProcessBuilder("ip", "link", "del", link).start().waitFor();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller still sees the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reads all output before waitFor, so a chatty command cannot block on a full pipe. A nonzero
     * exit throws with the command line and its output.
     */
    private static void sh(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", cmd) + ": " + out);
        }
    }
}
