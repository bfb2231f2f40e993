// Stand-in for zxing-lite 1.x com.king.zxing.CaptureHelper (the camera QR scanner). There is no camera:
// the "camera" sees the image file named by the JVM setting guanyun.camera. Each time scanning resumes it
// decodes that image with ZXing core and hands the text to OnCaptureCallback on the main looper.
// No setting, or nothing decoded: nothing is reported.
package com.king.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

public class CaptureHelper {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnCaptureCallback mCallback;
    private boolean mScanning;

    public CaptureHelper(Fragment fragment, SurfaceView surfaceView, ViewfinderView viewfinderView, View ivTorch) {
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        mCallback = callback;
        return this;
    }

    /** The image does not change, so each resume scans it once whatever this is. */
    public CaptureHelper continuousScan(boolean continuousScan) {
        return this;
    }

    public void onCreate() {
    }

    public void onResume() {
        mScanning = true;
        String path = System.getProperty("guanyun.camera");
        final String text = path == null ? null : decode(path);
        if (text == null) return;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mScanning && mCallback != null) mCallback.onResultCallback(text);
            }
        });
    }

    public void onPause() {
        mScanning = false;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        onPause();
        mCallback = null;
    }

    /** The text of the barcode in the image file, or null. */
    static String decode(String path) {
        int width;
        int height;
        int[] pixels;
        BufferedImage image = null;
        try {
            // A JVM (Robolectric) reads real pixels with ImageIO; a device has no ImageIO.
            image = ImageIO.read(new File(path));
        } catch (Throwable noImageIo) {
        }
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
            pixels = image.getRGB(0, 0, width, height, null, 0, width);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) return null;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        }
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader()
                    .decode(binary, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE))
                    .getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
