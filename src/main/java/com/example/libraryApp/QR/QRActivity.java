/*
 * Shows the camera preview full-screen and tries to read a QR code from each preview frame with
 * the ZXing QRCodeReader. The first frame that decodes ends the activity with its text under
 * EXTRA_RESULT and RESULT_OK. The camera is opened in onResume and released in onPause, so it is
 * held only while the activity is in front; mCamera is null in between.
 */
package com.example.libraryApp.QR;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.SurfaceView;

import com.example.libraryApp.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Scans a QR code from the camera's preview frames and returns its text under "Result" with
 * RESULT_OK. Back returns without a result.
 */
public class QRActivity extends ActionBarActivity implements Camera.PreviewCallback {
    public static final String EXTRA_RESULT = "Result";
    private SurfaceView mPreview;
    private Camera mCamera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreview = new SurfaceView(this);
        setContentView(mPreview);
        getSupportActionBar().setTitle(R.string.qr_search);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCamera = Camera.open();
        try {
            // The preview surface is set before startPreview; if it cannot be set, the error is
            // only printed and the preview still starts.
            mCamera.setPreviewDisplay(mPreview.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // The callback is cleared before release so no further frame reaches onPreviewFrame
            // once the camera is given up.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** Decodes the frame's luminance (the first width x height bytes of NV21). */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop starts at (0,0) and spans the whole preview, and false leaves the image
        // unflipped; a 640x480 preview reads 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT, text);
            setResult(RESULT_OK, intent);
            // finish() returns the result to the caller; later frames that are already queued are
            // not needed.
            finish();
        } catch (ReaderException e) {
            // No code in this frame: the next one is tried.
        }
    }
}
