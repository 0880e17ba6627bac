/*
 * Shows a live preview from an android.hardware.Camera on a SurfaceView. It picks a supported
 * preview size and resizes or moves itself so the preview keeps the camera's aspect ratio.
 * switchToCamera is the entry point. On the first call it registers the surface callback and
 * records the view's original size. On each call it releases the previous camera, restores the
 * original layout, picks a preview size and restarts the preview. Sizes are compared in portrait:
 * a camera size's width is matched against the view's height.
 */
package cz.dorvezo.softphone.media.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import cz.dorvezo.ali.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoCameraPreview extends SurfaceView implements SurfaceHolder.Callback {


    /**
     * Preferred portrait size; camera sizes are matched against it swapped, as 1920x1080.
     */
    private final static int PREFERRED_VIDEO_WIDTH = 1080;
    private final static int PREFERRED_VIDEO_HEIGHT = 1920;
    private final static Log LOG = new Log(VideoCameraPreview.class);
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Size mPreviewSize;
    /**
     * The view's size, recorded once while still zero. It is the reference for every later reset
     * and scaling step.
     */
    int originalWidth;
    int originalHeight;
    /**
     * The chosen camera preview size in camera orientation, exposed through getCameraSize.
     */
    private Size mCameraSize;
    private boolean mInitialized = false;

    public VideoCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Until a camera is assigned there is nothing to show; switchToCamera starts the preview
        // itself once it has one.
        if (mCamera == null)
            return;
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            LOG.error("Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera == null)
            return;
        // This view owns the camera it was given. The camera is released here when the surface
        // goes away, and again on every switch.
        mCamera.release();
        mCamera = null;
    }

    private void surfaceChanged(SurfaceHolder holder, int width, int height) {
        // Only the first reported size is kept, so later resizes made by handleCameraPreviewSize
        // do not replace the original size.
        if (originalWidth == 0) {
            originalWidth = width;
            originalHeight = height;
        }

        if (mCamera == null || mHolder.getSurface() == null) {
            return;
        }

        // stop preview before making changes
        try {
            // stopPreview may throw if no preview is running yet, so failures are ignored.
            mCamera.stopPreview();
        } catch (Exception e){
            // ignore: tried to stop a non-existent preview
        }
        // start preview with new settings

        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();

        } catch (Exception e){
            LOG.error("Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // The pixel format is not used.
        surfaceChanged(holder, width, height);
    }

    /**
     * Passing null releases the current camera and restores the original layout without starting a
     * preview.
     */
    public void switchToCamera(Camera camera) {
        if (!mInitialized) {
            mHolder = getHolder();
            mHolder.addCallback(this);
            if (originalWidth == 0) {
                // These are zero if the view has not been measured yet.
                originalWidth = getMeasuredWidth();
                originalHeight = getMeasuredHeight();
            }
            mInitialized = true;
        }

        // Releases the previous camera before taking the new one, so the caller must not use the
        // old camera afterwards.
        surfaceDestroyed(mHolder);
        mCamera = camera;


        resetSizeToOriginal();

        if (mCamera != null) {

            mPreviewSize = handleCameraPreviewSize();
            // The computed size only triggers a preview restart; it is recorded only if no
            // original size was known.
            surfaceChanged(mHolder, mPreviewSize.getWidth(), mPreviewSize.getHeight());
        }
    }

    private Size handleCameraPreviewSize() {
        Camera.Size size = chooseBestFittingPreviewSize(originalHeight, originalWidth);
        mCameraSize = new Size(size.width, size.height);
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPreviewSize(size.width, size.height);
        mCamera.setParameters(parameters);
        // This is an exact floating-point ratio match. Example: a 1080x2000 view with a 1920x1080
        // camera size does not match, so the surface height becomes 1920*(1080/1080)=1920 and Y
        // becomes 2000-1920=80. The preview then sits at the bottom of the view.
        boolean hasSameRotation = (double) size.width / size.height == (double) originalHeight / originalWidth; // height is width, as it's rotated by 90 deg
        if (hasSameRotation) {
            return new Size(originalWidth, originalHeight);
        }
        int scaledSurfaceHeight = (int) ((double)size.width * ((double)originalWidth/(double)size.height));
        setX(0);
        setY(originalHeight - scaledSurfaceHeight);
        setLayoutParams(new RelativeLayout.LayoutParams(originalWidth, scaledSurfaceHeight));
        return new Size(originalWidth, scaledSurfaceHeight);
    }

    private void resetSizeToOriginal() {
        setX(0);
        setY(0);
        setLayoutParams(new RelativeLayout.LayoutParams(originalWidth, originalHeight));
    }

   /**
    * Example: a 720x1280 view gives a ratio of 1.777. Sizes of 1920x1080, 1280x720 and 640x480
    * leave the first two as matches, and 1920x1080 wins even though it is larger than the view.
    * When nothing matches, the largest size that fits is taken, and index 0 is used if none fits.
    */
   private Camera.Size chooseBestFittingPreviewSize(int surfaceHeight, int surfaceWidth) {
        double surfaceRatio = (double)surfaceHeight / surfaceWidth;
        List<Camera.Size> supportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();

        int maxSize = 0;
        int maxIndex = 0;
        List<Camera.Size> biggerOnesWithSameRatio = new ArrayList<>();

        // A shortcut applies only when the view is at least 1080x1920.
        boolean useDefaultVideoSize = surfaceHeight >= PREFERRED_VIDEO_HEIGHT && surfaceWidth >= PREFERRED_VIDEO_WIDTH;

        for (Camera.Size size : supportedPreviewSizes) {
            if (useDefaultVideoSize && size.width == PREFERRED_VIDEO_HEIGHT && size.height == PREFERRED_VIDEO_WIDTH) {
                return size;
            }

            if ((double)size.width / size.height == surfaceRatio) {
                biggerOnesWithSameRatio.add(size);
            }
        }

        if (!biggerOnesWithSameRatio.isEmpty()) {
            supportedPreviewSizes = biggerOnesWithSameRatio;
        }

        for (int i = 0; i < supportedPreviewSizes.size(); i++) {
            Camera.Size size = supportedPreviewSizes.get(i);
            int area = size.width * size.height;
            boolean shouldPreferThisResolution = area > maxSize;
            // The identity test tells whether the ratio-matched list is in use. In that case the
            // fit-inside-view bound is skipped.
            shouldPreferThisResolution = shouldPreferThisResolution && (biggerOnesWithSameRatio == supportedPreviewSizes || (size.width <= surfaceHeight && size.height <= surfaceWidth));
            if (shouldPreferThisResolution) {
                maxIndex = i;
                maxSize = area;
            }
        }
        return supportedPreviewSizes.get(maxIndex);
    }

    boolean isInitialized() {
        return mInitialized;
    }

    Size getCameraSize() {
        return mCameraSize;
    }
}
