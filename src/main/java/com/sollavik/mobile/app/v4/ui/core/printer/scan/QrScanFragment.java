/*
 * Runs one camera session per resume. onMAMResume opens the back camera and hooks the preview
 * surface. The preview starts once both a camera and a surface holder exist, whichever of resume
 * or surfaceCreated comes last. Each preview frame then goes through decode with the ZXing QR
 * reader. The decoded flag, the camera and the holder are shared across these callbacks. Pause,
 * surface loss and a successful decode all release the camera through stopCamera.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.scan;

import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.camera.CameraHelper;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment;
import com.sollavik.mobile.app.v4.ui.common.callback.printerlist.PrinterListCallback;

import java.io.IOException;

/**
 * Shows the back camera's preview and decodes its frames as QR codes. The first decoded text goes
 * to the host's onStatusUpdated(true, text), which reads the printer and service from it.
 */
public class QrScanFragment extends BaseListFragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Reused for every frame, so decode resets it after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    /**
     * Kept from surfaceCreated until surfaceDestroyed, so a resume whose surface is still alive
     * can restart the preview at once.
     */
    private SurfaceHolder holder;
    private boolean decoded;

    @Override
    public int getSectionId() {
        return R.id.module_entry_qr_code_scan;
    }

    @Override
    protected int[] getProgressRequestCodes() {
        return new int[0];
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // Reset on each resume so a new session can report a code again after an earlier one
        // decoded.
        decoded = false;
        camera = CameraHelper.openBackCamera();
        View view = getView();
        if (view == null) {
            return;
        }
        // When no camera opens, the hint shows the error text and nothing else is started.
        TextView hint = (TextView) view.findViewById(R.id.capture_hint_text);
        if (camera == null) {
            hint.setText(R.string.ERROR_NOCAMERA);
            return;
        }
        hint.setText(R.string.LABEL_QR_SCAN_HINT);
        SurfaceView surface = (SurfaceView) view.findViewById(R.id.capture_preview_view);
        SurfaceHolder surfaceHolder = surface.getHolder();
        surfaceHolder.addCallback(this);
        // Handles a surface that outlived the pause. On the first resume holder is null, and
        // surfaceCreated starts the preview instead.
        if (holder != null) {
            startPreview(holder);
        }
    }

    @Override
    public void onMAMPause() {
        stopCamera();
        super.onMAMPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startPreview(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        stopCamera();
    }

    private void startPreview(SurfaceHolder surfaceHolder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            // Rotates only what is drawn on the surface; the bytes passed to onPreviewFrame keep
            // the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame arrives for a released camera. Nulling the
            // field makes a second call, such as pause followed by surface loss, do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Decodes the luminance plane of a preview frame (NV21); frames without a QR code are skipped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (decoded || data == null || cam == null) {
            return;
        }
        // The current preview size gives the frame's width and height, which decode needs to find
        // the luminance plane.
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            // The flag is set and the camera stopped before the host is told. Frames already
            // queued are then ignored, and the host gets the text once.
            decoded = true;
            stopCamera();
            FragmentActivity activity = getActivity();
            if (activity instanceof PrinterListCallback) {
                ((PrinterListCallback) activity).onStatusUpdated(true, text);
            }
        }
    }

    String decode(byte[] data, int width, int height) {
        // Reads only the first width*height bytes, the Y plane of NV21. The crop is the whole
        // frame from (0,0), and the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            // Any ReaderException, such as no code found or a failed checksum, means this frame
            // has no readable code. Returning null lets the next frame try.
            return null;
        } finally {
            reader.reset();
        }
    }
}
