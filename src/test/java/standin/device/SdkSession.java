package standin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.talletia.ztelink.SdCardUploadDownloadCallback;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** For SDK-level tests: the device stand-in as the phone's WiFi gateway, and SDK callbacks waited for. */
public final class SdkSession {
    private SdkSession() {
    }

    /** Starts a stand-in on 127.0.0.1:80 with these options (or none) and makes it the WiFi gateway. */
    public static DeviceStandIn startAsGateway(Map<String, String> options) throws IOException {
        DeviceStandIn device = new DeviceStandIn(Files.createTempDirectory("standin").toFile(), options);
        device.start("127.0.0.1", 80);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;  // 127.0.0.1, little-endian as WifiManager gives it
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        return device;
    }

    /** Runs the main looper a little while the SDK's HTTP threads answer. */
    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    /** A callback whose answer the test waits for, running the main looper meanwhile. */
    public static class Wait<T> extends SdCardUploadDownloadCallback<T> {
        private final int ignored;
        private T value;
        private Integer error;

        public Wait() {
            this(0);
        }

        /** Ignores failures with this code, such as the USSD flag while the device waits. */
        public Wait(int ignored) {
            this.ignored = ignored;
        }

        @Override
        public void onSuccess(T t) {
            value = t;
        }

        @Override
        public void onFailure(int errorCode) {
            if (errorCode != ignored) error = errorCode;
        }

        public T get() throws InterruptedException {
            await();
            assertEquals(null, error);
            assertNotNull(value);
            return value;
        }

        /** Waits for the call to fail and gives its code. */
        public int failure() throws InterruptedException {
            await();
            assertEquals(null, value);
            assertNotNull(error);
            return error;
        }

        private void await() throws InterruptedException {
            for (int i = 0; i < 500 && value == null && error == null; i++) idle();
        }
    }
}
