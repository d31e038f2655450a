/*
 * Speaks to DeviceStandIn over plain HTTP, without the SDK, to pin down its protocol. get() reads
 * one key through goform_get_cmd_process. set() first fetches RD, wa_inner_version and cr_version
 * and builds AD as md5(md5(wa_inner_version + cr_version) + RD). It then posts the form through
 * post(), which sends it unchanged and returns the result field. Every answer is picked apart by
 * value(), which expects the key as a quoted string.
 */
package standin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The device stand-in spoken to over HTTP as the SDK does: token, login, sets and read-back. */
public class DeviceStandInTest {
    private DeviceStandIn device;
    private String base;

    @Before
    public void start() throws Exception {
        device = new DeviceStandIn(Files.createTempDirectory("standin").toFile(), Collections.singletonMap("sha256", "2"));
        // Port 0 lets the system pick a free port, and start() returns the one it bound.
        base = "http://127.0.0.1:" + device.start("127.0.0.1", 0);
    }

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void loginTakesOnlyTheRightPasswordAndCountsWrongOnes() throws Exception {
        assertEquals("3", set("goformId=LOGIN&password=" + ldPassword("wrong")));
        // One wrong try lowers psw_fail_num_str to 4, and the right login below brings it back to
        // 5.
        assertEquals("4", get("psw_fail_num_str"));
        assertEquals("no", get("loginfo"));
        assertEquals("0", set("goformId=LOGIN&password=" + ldPassword("admin")));
        assertEquals("ok", get("loginfo"));
        assertEquals("5", get("psw_fail_num_str"));
    }

    @Test
    public void setIsRefusedWithoutLoginAndReadBackUnderTheGetNamesAfterIt() throws Exception {
        // The passphrase is Base64-encoded and then URL-encoded, since Base64 may contain +, / and
        // =, which form encoding would change.
        String ssid1 = "goformId=SET_WIFI_SSID1_SETTINGS&ssid=Lab&broadcastSsidEnabled=1&security_mode=WPA2PSK&cipher=1"
                + "&security_shared_mode=2&passphrase=" + enc(Base64.getEncoder().encodeToString("lab-pass-1".getBytes()))
                + "&MAX_Access_num=5&NoForwarding=0";
        // Before login the set fails and SSID1 keeps its first value.
        assertEquals("failure", set(ssid1));
        assertEquals("Standin-2.4G", get("SSID1"));
        set("goformId=LOGIN&password=" + ldPassword("admin"));
        assertEquals("success", set(ssid1));
        assertEquals("Lab", get("SSID1"));
        // The form's values come back under other names: broadcastSsidEnabled=1 reads as HideSSID,
        // and the Base64 passphrase reads as plain WPAPSK1.
        assertEquals("1", get("HideSSID"));
        assertEquals("lab-pass-1", get("WPAPSK1"));
        assertEquals("5", get("MAX_Access_num"));
    }

    @Test
    public void setWithAnAdNotMadeFromAnIssuedRdIsRefused() throws Exception {
        set("goformId=LOGIN&password=" + ldPassword("admin"));
        // An AD not built from an issued RD is refused and sysIdleTimeToSleep stays 10, while the
        // same form sent through set() succeeds.
        assertEquals("failure", post("goformId=SET_WIFI_SLEEP_INFO&sysIdleTimeToSleep=20&AD=" + DeviceStandIn.md5("x")));
        assertEquals("10", get("sysIdleTimeToSleep"));
        assertEquals("success", set("goformId=SET_WIFI_SLEEP_INFO&sysIdleTimeToSleep=20"));
        assertEquals("20", get("sysIdleTimeToSleep"));
    }

    /** The LOGIN password of the SHA-256 + LD form: SHA256(SHA256(pwd) + LD), upper-case hex. */
    private String ldPassword(String pwd) throws Exception {
        return DeviceStandIn.sha256(DeviceStandIn.sha256(pwd) + get("LD"));
    }

    /** A set as the SDK sends it: token first, then the form with AD. */
    private String set(String form) throws Exception {
        // multi_data=1 returns all three keys in one answer, and a new RD is fetched for every
        // set.
        String token = http("GET", "/goform/goform_get_cmd_process?cmd=RD,wa_inner_version,cr_version&multi_data=1", null);
        String ad = DeviceStandIn.md5(DeviceStandIn.md5(value(token, "wa_inner_version") + value(token, "cr_version")) + value(token, "RD"));
        return post(form + "&AD=" + ad);
    }

    private String post(String form) throws Exception {
        // The answer's result field holds the outcome, such as 0, 3, success or failure.
        return value(http("POST", "/goform/goform_set_cmd_process", form), "result");
    }

    private String get(String key) throws Exception {
        return value(http("GET", "/goform/goform_get_cmd_process?cmd=" + key, null), key);
    }

    private String http(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        // Only a form turns the request into one that carries a body; setDoOutput must come before
        // getOutputStream.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Copies until read signals the end of stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String value(String json, String key) {
        // Matches "key":"value" with the key quoted literally. Only string values without quotes
        // inside can match, and the first match wins.
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\":\"([^\"]*)\"").matcher(json);
        // A missing key fails the test, with the whole answer as the message.
        assertTrue(json, m.find());
        return m.group(1);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
