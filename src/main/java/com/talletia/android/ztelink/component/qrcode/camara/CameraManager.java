package com.talletia.android.ztelink.component.qrcode.camara;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of the QR scanner: opens it on a preview surface, hands out single preview frames,
 * and defines the framing rectangle that ViewfinderView draws and that decoding reads.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Rect framingRect;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        if (camera == null) {
            throw new IOException("no back camera");
        }
        camera.setPreviewDisplay(holder);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        boolean portrait = dm.heightPixels > dm.widthPixels;
        Camera.Parameters parameters = camera.getParameters();
        // The preview size nearest to the screen's shape, so the preview is not stretched.
        float screenRatio = (float) Math.max(dm.widthPixels, dm.heightPixels) / Math.min(dm.widthPixels, dm.heightPixels);
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width <= 1920 && (best == null || Math.abs((float) size.width / size.height - screenRatio)
                        < Math.abs((float) best.width / best.height - screenRatio))) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        // The sensor is landscape; a portrait screen shows it turned a quarter.
        camera.setDisplayOrientation(portrait ? 90 : 0);
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /** The next preview frame goes to callback once; nothing happens while the camera is closed. */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** A centred square of 5/8 of the screen's shorter side, in screen pixels. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The part of an NV21 preview frame that lies under the framing rectangle. On a portrait screen
     * the screen's x runs along the frame's y; a QR code reads in any rotation, so the frame is not turned.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Rect frame = getFramingRect();
        Rect rect;
        if (dm.heightPixels > dm.widthPixels) {
            rect = new Rect(frame.top * width / dm.heightPixels, frame.left * height / dm.widthPixels,
                    frame.bottom * width / dm.heightPixels, frame.right * height / dm.widthPixels);
        } else {
            rect = new Rect(frame.left * width / dm.widthPixels, frame.top * height / dm.heightPixels,
                    frame.right * width / dm.widthPixels, frame.bottom * height / dm.heightPixels);
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
