package com.talletia.android.ztelink.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.activity.wifi.MipcaActivityCapture;
import com.talletia.android.ztelink.activity.wifi.MipcaActivityCaptureTest;
import com.talletia.android.ztelink.testing.Phone;
import com.talletia.android.ztelink.testing.PhoneTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The phone off the device's WiFi: the middle of the traffic view leads to LoginWiFIActivity and its ways to join. */
public class LoginWiFITest extends PhoneTest {
    private static final String MANUAL = "Choose Wi-Fi network";
    private static final String SCAN = "Scan Wi-Fi QR code";

    /** Back leads home; "manual" opens the system WiFi settings, and once joined the page goes home by itself. */
    @Test
    public void manualJoinLeavesForHome() {
        open();
        phone.back();
        assertTrue(phone.top() instanceof HomeActivity_);
        open();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, tap(MANUAL));
        phone.wifiOn();
        assertTrue(phone.waitFor(() -> phone.top() instanceof HomeActivity_, 15000));
    }

    /** On Android 10 and later "scan" hands over to the system's WiFi QR scanner. */
    @Test
    public void scanUsesTheSystemScanner() {
        open();
        assertEquals("android.settings.WIFI_DPP_ENROLLEE_QR_CODE_SCANNER", tap(SCAN));
    }

    /** Below Android 10 the app's own scanner: an invalid code brings the alert, a WiFi code joins its network. */
    @Test
    public void ownScannerBelowAndroid10() {
        open();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            phone.clickText(SCAN);  // the camera permission is asked for and allowed
            scan("https://example.org/");
            assertTrue(phone.top() instanceof LoginWiFIActivity);
            assertEquals(phone.app().getString(R.string.qrcode_invalid_alert),
                    ((TextView) phone.dialog().findViewById(android.R.id.message)).getText().toString());
            phone.button(DialogInterface.BUTTON_POSITIVE);

            phone.clickText(SCAN);
            scan("WIFI:S:" + Phone.SSID + ";T:WPA;P:pass1234;;");
            assertTrue(phone.top() instanceof LoginWiFIActivity);
            assertNull(phone.dialog());
            WifiManager wifi = (WifiManager) phone.app().getSystemService(Context.WIFI_SERVICE);
            int joined = shadowOf(wifi).getLastEnabledNetwork().first;
            assertEquals("\"" + Phone.SSID + "\"", shadowOf(wifi).getWifiConfiguration(joined).SSID);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Home without the device's WiFi; a tap in the middle of the traffic view. */
    private void open() {
        phone.wifiOff();
        if (!(phone.top() instanceof HomeActivity_)) phone.home();
        phone.shot("login-wifi-home");  // drawn, so the traffic view knows its middle
        View traffic = phone.view(R.id.trafficView);
        float x = traffic.getWidth() / 2f;
        float y = traffic.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        traffic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        traffic.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(phone.waitFor(() -> phone.top() instanceof LoginWiFIActivity, 2000));
    }

    /** Taps the page's button with this text; the action of the system screen it asks for. */
    private String tap(String text) {
        ViewGroup page = (ViewGroup) ((ViewGroup) phone.top().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            View v = page.getChildAt(i);
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                v.performClick();
                return shadowOf(phone.app()).peekNextStartedActivity().getAction();
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Shows the scanner's camera a frame holding a QR code of text; the scanner then closes. */
    private void scan(String text) {
        assertTrue(phone.top() instanceof MipcaActivityCapture);
        SurfaceView preview = phone.view(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        MipcaActivityCaptureTest.showCode(text);
        assertTrue(phone.waitFor(() -> !(phone.top() instanceof MipcaActivityCapture), 5000));
    }
}
