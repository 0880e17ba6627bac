/*
 * Runs ML Kit QR-only barcode detection on camera frames and on still bitmaps, and reports results
 * to a listener on the main thread. analyze lets only one frame be in flight:
 * mIsDetectionInProgress, a volatile flag, skips new frames until detection ends. The flag is
 * cleared on empty results and on errors but not after codes are found, so later camera frames are
 * then closed without analysis. Each frame's ImageProxy is closed when its detection task
 * completes. The bitmap path shares detectImage and the listener callbacks but does not check or
 * set the flag.
 */
package cz.dorvezo.qrcode;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.camera.CameraXController;

import java.util.ArrayList;
import java.util.List;

public class QRScanningProcessor implements CameraXController.ImageAnalyzeCallback {

    private static final Log LOG = new Log(QRScanningProcessor.class);
    /**
     * Written by the analyzer thread and by ML Kit completion listeners, hence volatile.
     */
    private volatile boolean mIsDetectionInProgress;
    private BarcodeScanner mDetector;
    private OnQrCodeResultListener mOnQrCodeResultListener;

    /**
     * Throws IllegalStateException if ML Kit cannot create the barcode client.
     */
    public QRScanningProcessor(OnQrCodeResultListener onQrCodeResultListener) throws IllegalStateException {
        this.mOnQrCodeResultListener = onQrCodeResultListener;
        initDetector();
    }

    private void initDetector() {
        mDetector = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                .build());
    }

    /**
     * synchronized keeps two analyzer calls from both passing the flag check at once.
     */
    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public synchronized void analyze(@NonNull ImageProxy imageProxy) {
        // report the current detection state to the listener
        onQrDetection(mIsDetectionInProgress);

        // skip the frame while a previous one is still being processed
        if (mIsDetectionInProgress || imageProxy.getImage() == null) {
            imageProxy.close();
            return;
        }
        // Set before detection starts so frames that arrive during processing are skipped.
        mIsDetectionInProgress = true;
        InputImage image;
        try {
            image = InputImage.fromMediaImage(
                    imageProxy.getImage(),
                    imageProxy.getImageInfo().getRotationDegrees());
        } catch (IllegalStateException e) {
            // Some exceptions have no message, so toString is logged instead.
            if (e.getMessage() == null) {
                LOG.warning(e.toString());
            } else {
                LOG.warning(e.getMessage());
            }
            // The flag is cleared so the next frame is analysed.
            mIsDetectionInProgress = false;
            imageProxy.close();
            return;
        }
        // The frame stays open until ML Kit has finished with its image, whatever the outcome.
        detectImage(image).addOnCompleteListener(task -> imageProxy.close());
    }

    /**
     * Display.getRotation returns a Surface.ROTATION_* index, which is converted to degrees; for
     * example ROTATION_90 (1) becomes 90.
     */
    public void detectBarCodeFromBitmap(Bitmap bitmap, @Nullable Display display) {
        if (bitmap != null) {
            int rotationDegrees = display != null ? display.getRotation() : Surface.ROTATION_0;
            detectImage(InputImage.fromBitmap(bitmap, rotationDegreesToFirebaseRotation(rotationDegrees)));
        } else {
            // A bitmap that could not be decoded is reported as a failure.
            onQrResult(null);
        }
    }

    /**
     * Collects each barcode's display value; an empty result clears the flag without a callback,
     * and a failure reports a null list.
     */
    private Task<List<Barcode>> detectImage(InputImage image) {
        return mDetector.process(image)
                .addOnSuccessListener(codeMap -> {
                    ArrayList<String> qrCodeStringList = new ArrayList<>();
                    for(Barcode barcode : codeMap) {
                        qrCodeStringList.add(barcode.getDisplayValue());
                    }
                    if (!codeMap.isEmpty()) {
                        onQrResult(qrCodeStringList);
                    }
                    else {
                        mIsDetectionInProgress = false;
                    }
                })
                .addOnFailureListener(e -> {
                    onQrResult(null);
                    mIsDetectionInProgress = false;
                    LOG.error(e.getMessage());
                });
    }

    /**
     * Posted to the main thread; success requires a non-empty list whose first entry is non-empty,
     * and anything else calls onQrCodeFailure.
     */
    private void onQrResult(ArrayList<String> list) {
        AndroidUtil.handler.post(() -> {
            if (mOnQrCodeResultListener != null) {
                if (list != null && !list.isEmpty() && !TextUtils.isEmpty(list.get(0))) {
                    mOnQrCodeResultListener.onQrCodeSuccess(list);
                } else {
                    mOnQrCodeResultListener.onQrCodeFailure();
                }
            }
        });
    }

    /**
     * The value reported is the flag as read at the start of analyze, before this frame changes
     * it.
     */
    private void onQrDetection(boolean isDetecting) {
        AndroidUtil.handler.post(() -> {
            if (mOnQrCodeResultListener != null) {
                mOnQrCodeResultListener.onDetection(isDetecting);
            }
        });
    }

    /**
     * Only rotation indices 0 to 3 are accepted; any other value throws IllegalArgumentException.
     */
    private int rotationDegreesToFirebaseRotation(int rotationDegrees) {
        int rotation;
        switch (rotationDegrees) {
            case 0:
                rotation = 0;
                break;
            case 1:
                rotation = 90;
                break;
            case 2:
                rotation = 180;
                break;
            case 3:
                rotation = 270;
                break;
            default:
                throw new IllegalArgumentException("Not supported");
        }
        return rotation;
    }

    /**
     * All three callbacks are invoked on the main thread through AndroidUtil.handler.
     */
    public interface OnQrCodeResultListener {
        void onQrCodeSuccess(ArrayList<String> qrCodes);
        void onQrCodeFailure();
        void onDetection(boolean isDetectingQR);
    }
}
