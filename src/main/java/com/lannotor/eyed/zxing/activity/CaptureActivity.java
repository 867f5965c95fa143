/*
 * Both input paths end in decode, which runs the shared zxing QR reader with UTF-8 and try-harder
 * hints and returns the text or null. The camera is open only while the activity is resumed, the
 * camera permission is granted and the preview surface exists: onResume registers the surface
 * callback and opens at once when the surface is already valid, surfaceCreated opens it otherwise,
 * and onPause or surfaceDestroyed closes it. The first text found goes to deliver, which sets
 * mDone, sets the result and finishes.
 */
package com.lannotor.eyed.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lannotor.eyed.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code, from the camera's preview frames or from a picture picked in the gallery, and
 * returns its text to the caller under "qr_scan_result" (RESULT_OK); back returns nothing.
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String EXTRA_RESULT = "qr_scan_result";
    /**
     * Request codes matched in onRequestPermissionsResult and onActivityResult respectively.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICTURE = 2;

    /**
     * One reader serves frames and gallery pictures alike; decode resets it after every attempt.
     */
    private final QRCodeReader mReader = new QRCodeReader();
    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);
    private SurfaceView mPreview;
    private Camera mCamera;
    /**
     * Set by deliver so that frames arriving before finish takes effect cannot deliver a second
     * result.
     */
    private boolean mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mPreview = findViewById(R.id.capture_preview);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.capture_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICTURE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission callback opens nothing itself; a grant takes effect the next time
        // onResume runs this check.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Added on every resume and removed in onPause, so the holder never has this callback
            // twice.
            mPreview.getHolder().addCallback(this);
            // A surface that survived the pause gets no new surfaceCreated, so the camera is
            // opened here instead.
            if (mPreview.getHolder().getSurface() != null && mPreview.getHolder().getSurface().isValid()) {
                openCamera(mPreview.getHolder());
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onPause() {
        mPreview.getHolder().removeCallback(this);
        closeCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, an interrupted request, counts as a denial.
        if (requestCode == REQUEST_CAMERA && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, R.string.capture_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    private void openCamera(SurfaceHolder holder) {
        // onResume and surfaceCreated can both call this in one resume; the second call must not
        // open another camera.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            // Camera.open returns null on a device with no back-facing camera; the screen then has
            // no preview and shows no message.
            if (mCamera == null) {
                return;
            }
            mCamera.setPreviewDisplay(holder);
            // Turns the shown preview for a portrait screen; the frame data passed to
            // onPreviewFrame keeps the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A failure part-way, such as the camera being in use, releases what was opened and
            // leaves mCamera null, so a later resume can try again.
            closeCamera();
            Toast.makeText(this, R.string.capture_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // Cleared before stopping so that no frame is delivered for a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Nulling it is what lets openCamera open a fresh camera next time.
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mDone || data == null) {
            return;
        }
        // Frames are in the default NV21 layout, whose first width*height bytes are the luminance
        // plane that PlanarYUVLuminanceSource reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The whole frame is scanned (offset 0,0, full size, not mirrored), so a code anywhere in
        // view can be found.
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false));
        if (text != null) {
            deliver(text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one without a picture URI is ignored with no message.
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = decodePicture(data.getData());
        if (text != null) {
            deliver(text);
        } else {
            // The same message covers a picture that could not be read and one with no QR code in
            // it.
            Toast.makeText(this, R.string.capture_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    private String decodePicture(Uri uri) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size, no pixels, to choose a sample size.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
        // The longer screen side limits both sides of the picture.
        int limit = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        int sample = 1;
        // Doubles the sample until both sides fit: a 4000x3000 picture with a limit of 1920 gives
        // 4000 at 1, 2000 at 2 (still over), 1000x750 at 4, which fits. If the size pass failed,
        // outWidth and outHeight are -1 and sample stays 1.
        while (limit > 0 && (options.outWidth / sample > limit || options.outHeight / sample > limit)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The stream is opened again because the size pass consumed the first one.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The pixels are copied out so the bitmap can be recycled before the slower decode.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.recycle();
        return decode(new RGBLuminanceSource(w, h, pixels));
    }

    private String decode(LuminanceSource source) {
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), mHints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    private void deliver(String text) {
        mDone = true;
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        finish();
    }
}
