/*
 * The camera stays open only while the preview surface exists. surfaceCreated opens the camera,
 * routes preview to the holder and registers this activity for frames. onPreviewFrame tries each
 * frame as a QR code, and the first success posts the event, releases the camera and finishes.
 * releaseCamera runs on pause, on surface destruction and on success; it nulls the field, so
 * repeated calls do nothing.
 */
package app.startup.camera.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;

import browser.MessageEvent;

/**
 * The camera screen: shows the camera preview and reads a QR code from its frames. The text it
 * reads goes to the web view as the event 33221, and the screen closes.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public Camera camera;
    public SurfaceView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open returns null when there is no back-facing camera. The next call then
            // throws, and the catch closes the screen, as it does for any other failure to start.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read on every frame, so the luminance source always matches the
        // buffer's dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = readCode(data, size.width, size.height);
        // null means this frame held no readable code; the preview keeps delivering frames.
        if (text != null) {
            MessageEvent event = new MessageEvent(33221);
            event.obj = text;
            EventBus.getDefault().post(event);
            // The camera is released before finish so no further frame can post a second event.
            releaseCamera();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    /** The QR code's text in a preview frame (NV21: its luminance plane comes first), or null. */
    public static String readCode(byte[] frame, int width, int height) {
        // The crop is the whole frame with no horizontal flip. Only the first width × height bytes
        // are read, which in NV21 are the luminance plane.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            // The frame callback is cleared before stopping and releasing, so no frame arrives for
            // a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
