package com.quararex.tt.qrcode.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

import java.io.IOException;

/**
 * Wraps the Camera object and handles preview frames, auto-focus requests and the framing
 * rectangle used for QR code scanning.
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Process-wide singleton; get() returns null until init() has run.
     */
    private static CameraManager instance;

    private final CameraConfigurationManager configManager;
    private Camera camera;
    private boolean initialized;
    private boolean previewing;
    private final boolean useOneShotPreview;

    private final Context context;

    private Rect framingRect;
    private Rect previewRect;

    private final PreviewFrameCallback previewCallback;
    private final AutoFocusListener autoFocusCallback;

    private boolean needsPreviewDelay = false;

    /**
     * Parsed from the string SDK field. An unparsable value becomes 10000, so it compares higher
     * than any real level.
     */
    static final int SDK_VERSION;

    static {
        int sdkInt;
        try {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            sdkInt = 10000;
        }
        SDK_VERSION = sdkInt;
    }

    private CameraManager(Context context) {

        this.context = context;
        this.configManager = new CameraConfigurationManager(context);

        // One-shot preview callbacks are only used above SDK level 3.
        this.useOneShotPreview = Integer.parseInt(Build.VERSION.SDK) > 3; // Cupcake
        this.previewCallback = new PreviewFrameCallback(configManager, useOneShotPreview);
        this.autoFocusCallback = new AutoFocusListener();

        // Device models whose name contains this string sleep 100 ms before each preview-frame
        // request.
        if (Build.MODEL.contains("MI 1S")) {
            this.needsPreviewDelay = true;
        }
    }

    public static CameraManager get() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls ignore their context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    /**
     * Crops to the whole preview rect, whose width and height are swapped from the camera
     * resolution. A 640x480 camera gives a crop 480 wide and 640 tall.
     */
    public PreviewLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getPreviewRect();
        int previewFormat = configManager.getPreviewFormat();
        String previewFormatString = configManager.getPreviewFormatString();
        // Two formats share one luminance path: semi-planar YCbCr, and planar yuv420p, which is
        // recognised only by its format string. Any other format throws.
        switch (previewFormat) {
        case PixelFormat.YCbCr_420_SP:
        case PixelFormat.YCbCr_422_SP:
            return new PreviewLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
                    rect.height());
        default:
            if ("yuv420p".equals(previewFormatString)) {
                return new PreviewLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
                        rect.height());
            }
        }

        throw new IllegalArgumentException("Unsupported picture format: " + previewFormat
                + '/' + previewFormatString);
    }

    /**
     * Asks for the next preview frame to be delivered to the given handler.
     *
     * @param handler The Handler to notify when the preview frame arrives.
     * @param message The message to deliver.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        AppLogger.debug(TAG, "requestPreviewFrame");
        // The sleep runs on the calling thread, and an interruption is only logged.
        if (needsPreviewDelay) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // If the camera is not open and previewing, the request is dropped and the handler gets
        // nothing.
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            // A one-shot callback fires once per request; the repeating callback stays installed
            // until stopPreview clears it.
            if (useOneShotPreview) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Calling again while the camera is open does nothing, and the holder is not reattached.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException();
            }
            camera.setPreviewDisplay(holder);

            // Camera parameters are read only on the first open. Later opens reuse them but still
            // reapply the desired settings.
            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(camera);
            }

            configManager.setDesiredCameraParameters(camera);

            // Notified only after the camera has been configured.
            CameraDriverEvents.onOpened();

        }
    }

    /**
     * Closes the camera driver if still in use.
     */
    public void closeDriver() {
        if (camera != null) {
            // Notified before release, while the camera is still held.
            CameraDriverEvents.onClosed();
            camera.release();
            camera = null;
        }
    }

    /**
     * Asks the camera hardware to execute {@link Camera#autoFocus(Camera.AutoFocusCallback)}. The camera
     * does not honor this request in all cases, and will also cancel the request if
     * {@link #stopPreview()} is called.
     *
     * @param handler The Handler to notify when the autofocus completes.
     * @param message The message to deliver.
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, message);
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (Exception re) {
                // Auto-focus failures are ignored.
            }
        }
    }

    /**
     * Tells the camera to start drawing preview frames.
     */
    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public void stopPreview() {
        if (camera != null && previewing) {
            // The repeating callback must be removed explicitly; a one-shot callback is removed
            // after it fires.
            if (!useOneShotPreview) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Handlers are cleared so late preview or focus callbacks deliver nothing after
            // preview stops.
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * Calculates the framing rect which the UI should draw to show the user where to place the
     * QR code.
     *
     * @return The rectangle to draw on screen in window coordinates, or null if the camera is
     *         not open.
     */
    public Rect getFramingRect() {
        Point screenResolution = configManager.getScreenResolution();
        // Computed once and cached, even after the camera closes. Null is returned only while
        // nothing is cached and no camera is open.
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }
            int qrcodeSize = context.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
            // Centred horizontally: a 720 px screen and a 500 px code give left 110 and right 610.
            int leftMargin = (screenResolution.x - qrcodeSize) / 2;
            // Centred vertically, then raised by the margin plus the title height. A 1280 px
            // screen, 500 px code, 40 px margin and 90 px title give top 390 - 130 = 260.
            int topMargin = ((screenResolution.y - qrcodeSize) / 2)
                    - (context.getResources().getDimensionPixelSize(R.dimen.qr_code_margin) + context
                            .getResources().getDimensionPixelSize(R.dimen.title_height));
            framingRect = new Rect(leftMargin, topMargin, leftMargin + qrcodeSize, topMargin
                    + qrcodeSize);
            AppLogger.debug(TAG, "Calculated framing rect: " + framingRect);
        }
        return framingRect;
    }

    /**
     * Rectangle covering the whole preview frame, with width and height swapped from the
     * camera resolution.
     */
    public Rect getPreviewRect() {
        // Cached after the first call, so a later change in camera resolution is not picked up.
        if (previewRect == null) {
            Point cameraResolution = configManager.getCameraResolution();
            previewRect = new Rect(0, 0, cameraResolution.y, cameraResolution.x);
        }
        return previewRect;
    }

}
