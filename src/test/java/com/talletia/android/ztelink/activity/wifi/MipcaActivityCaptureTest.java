/*
 * Checks that scanning a QR code joins the WiFi network it encodes, and that a code of other text
 * joins nothing. Each test starts the capture screen under Robolectric and tells the preview
 * surface's callbacks that the surface exists. It then feeds the scanner's camera one NV21 preview
 * frame drawn from a generated QR code. The outcome is read from WifiConnect's static ERROR_TYPE
 * and SSID_SCAN, and from the network the shadow WifiManager saw enabled last.
 */
package com.talletia.android.ztelink.activity.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.component.SysApplication;
import com.talletia.android.ztelink.component.WifiConnect;
import com.talletia.android.ztelink.component.qrcode.camara.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        // WifiConnect's fields are static and outlive a test, so they are reset here after
        // SysApplication is pointed at this test's application.
        SysApplication.refreshInstance(RuntimeEnvironment.getApplication());
        wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConnect.ERROR_TYPE = 0;
        WifiConnect.SSID_SCAN = "";
    }

    /** Starts the scanner, shows its camera a frame holding a QR code of text, and waits for it to finish. */
    private void scan(String text) throws Exception {
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        SurfaceHolder holder = ((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder();
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view))
                .getFakeSurfaceHolder().getCallbacks()) {
            // Robolectric's fake holder does not report a surface on its own, so every registered
            // callback is told of one, as a shown SurfaceView would be.
            callback.surfaceCreated(holder);
        }
        showCode(text);
        // Polls up to 500 rounds of 10 ms, about 5 s, idling the main looper each round, and stops
        // as soon as the scanner is finishing; the assert fails a scan that never ended.
        for (int i = 0; i < 500 && !scanner.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(scanner.isFinishing());
    }

    /** Shows the scanner's open camera a preview frame holding a QR code of text. */
    public static void showCode(String text) {
        // Reads CameraManager's private camera field, so the scanner must have opened its camera
        // before this runs.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21: a white luminance plane with the code's dark modules in its middle, then the chroma.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling every byte with 255 gives a white luminance plane; the chroma bytes get the same
        // value.
        Arrays.fill(frame, (byte) 255);
        // The code takes half the shorter side and is centred. For a 640×480 preview: side = 240,
        // left = 200, top = 120, and the frame holds 640 × 480 × 3 / 2 = 460800 bytes.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code;
        try {
            // QRCodeWriter scales the code to side × side pixels, quiet zone included, so each
            // matrix cell maps to one luminance byte.
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        } catch (WriterException e) {
            // WriterException is checked; rethrowing it unchecked lets showCode declare no throws.
            throw new IllegalStateException(e);
        }
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Row-major luminance index: row top + y times the width, plus column left + x.
                // Only dark cells are written, as 0.
                if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
            }
        }
        // Hands the frame to the preview callback the scanner set on the camera.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void wifiCodeJoinsItsNetwork() throws Exception {
        // The WIFI string's fields: S is the network name, T the security type, P the passphrase.
        scan("WIFI:S:HotspotTest;T:WPA;P:pass1234;;");
        assertEquals(0, WifiConnect.ERROR_TYPE);
        assertEquals("HotspotTest", WifiConnect.SSID_SCAN);
        // The Pair's first element is the id of the network enabled last.
        int netId = shadowOf(wifiManager).getLastEnabledNetwork().first;
        WifiConfiguration config = shadowOf(wifiManager).getWifiConfiguration(netId);
        // WifiConfiguration holds an SSID and a text passphrase inside double quotes, hence the
        // escaped quotes.
        assertEquals("\"HotspotTest\"", config.SSID);
        assertEquals("\"pass1234\"", config.preSharedKey);
    }

    @Test
    public void otherCodeIsReportedInvalid() throws Exception {
        scan("https://example.org/");
        // A code that is not a WiFi string must move ERROR_TYPE from the 0 setUp left to 5, and no
        // network may be enabled.
        assertEquals(5, WifiConnect.ERROR_TYPE);
        assertNull(shadowOf(wifiManager).getLastEnabledNetwork());
    }
}
