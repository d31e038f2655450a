/*
 * Scans a QR code with the camera: once the preview surface exists the camera is opened and asked
 * for one preview frame, each frame is decoded on a background HandlerThread, and the result goes
 * back to the UI thread, which either requests the next frame or hands the text on. The camera is
 * closed in onPause and reopened in onResume, and the decode thread quits in onDestroy.
 */
package com.talletia.android.ztelink.activity.wifi;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.component.WifiConnect;
import com.talletia.android.ztelink.component.qrcode.camara.CameraManager;
import com.talletia.android.ztelink.utils.LanguageUtil;
import com.talletia.android.ztelink.utils.SystemUtils;

import java.io.IOException;

/**
 * QR scanner started by LoginWiFIActivity: decodes camera preview frames off the UI thread until a
 * code is read, then joins the WiFi network it names (HandData, WifiConnect) and finishes. The
 * outcome is left in WifiConnect.ERROR_TYPE / SSID_SCAN for LoginWiFIActivity.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "MipcaActivityCapture";

    /**
     * Reused for every frame; decode resets it after each attempt, and decode only runs on the
     * decode thread.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Whether the preview surface exists; set by surfaceCreated, cleared by surfaceDestroyed, and
     * read in onResume to choose between opening the camera now and waiting for the callback.
     */
    private boolean hasSurface;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.checkLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before the layout, since ViewfinderView asks CameraManager for the framing rectangle.
        CameraManager.init(getApplication());
        setContentView(R.layout.activity_capture);
        // Frames are decoded on this thread so the UI thread stays free; it lives from onCreate to
        // onDestroy.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            // The surface is not ready yet, so opening the camera waits for surfaceCreated.
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Preview stops before the driver closes; onResume opens both again.
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        decodeThread.quit();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera not opened", e);
            finish();
            return;
        }
        CameraManager.get().startPreview();
        // Only one frame is requested here; the next is requested only after the current one fails
        // to decode, so at most one decode is pending.
        CameraManager.get().requestPreviewFrame(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps the camera from being opened twice if the callback fires while a surface is
        // already recorded.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Read here, while the camera is open, because the decode runs later on another thread.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the decode thread; the result is posted back so the next frame request
                // and handleText run on the UI thread.
                final String text = decode(data, size.width, size.height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text == null) {
                            // No code found in this frame: asking for the next one restarts the
                            // loop.
                            CameraManager.get().requestPreviewFrame(MipcaActivityCapture.this);
                        } else {
                            handleText(text);
                        }
                    }
                });
            }
        });
    }

    /** The text of a QR code inside the framing rectangle, or null. */
    private String decode(byte[] data, int width, int height) {
        // buildLuminanceSource takes the frame's brightness values, and HybridBinarizer turns them
        // into black and white for the reader.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                CameraManager.get().buildLuminanceSource(data, width, height)));
        try {
            return reader.decode(bitmap).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Clears the reader's state so the next frame starts fresh, whether decoding worked or
            // not.
            reader.reset();
        }
    }

    private void handleText(String text) {
        Log.d(TAG, "decoded: " + text);
        HandData handData = new HandData(this);
        if (!handData.sliceString(text)) {
            // Not a WiFi code: LoginWiFIActivity shows qrcode_invalid_alert.
            WifiConnect.SSID_SCAN = "";
            WifiConnect.ERROR_TYPE = 5;
            finish();
            return;
        }
        // HandData may first ask to leave the current WiFi; the scanner closes once joining was tried.
        handData.connect(new WifiConnect(this) {
            @Override
            public void Connect(String ssid, String password, String encryptType) {
                super.Connect(ssid, password, encryptType);
                finish();
            }
        });
    }

    /** Cancel in HandData's dialog: leave the scan and go back to the home screen. */
    public void goHome() {
        SystemUtils.returnHome(this, true);
        finish();
    }
}
