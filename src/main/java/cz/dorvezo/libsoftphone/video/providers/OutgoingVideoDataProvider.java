/*
 * Defines the lifecycle that each outgoing video source implements and the callback through which
 * sources hand encoded buffers, format changes and raw frames to the consumer. Static helpers
 * choose a concrete source for a camera id. An id listed by the system CameraManager gets a
 * WebrtcCameraDataProvider, and the reserved blank id gets a BlackCameraDataProvider.
 * getCameraInfo maps camera2 characteristics into the CameraInfo that the camera source reports.
 */
package cz.dorvezo.libsoftphone.video.providers;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.data.CameraInfo;
import cz.dorvezo.libsoftphone.video.VideoCallConfig;

import java.nio.ByteBuffer;

import org.webrtc.EglBase;
import org.webrtc.VideoFrame;
import org.webrtc.VideoLogProvider;

/**
 * Basic class for every provider of the outgoing frames
 */
public abstract class OutgoingVideoDataProvider {
    private static final Log LOG = VideoLogProvider.createLog(OutgoingVideoDataProvider.class);
    /**
     * Subclasses pass this to their encoder, and the camera provider also forwards raw frames
     * through it.
     */
    protected OnDataReadyCallback mOnDataReadyCallback;

    OutgoingVideoDataProvider(OnDataReadyCallback onDataReadyCallback) {
        mOnDataReadyCallback = onDataReadyCallback;
    }

    /**
     * Tells whether an existing provider can serve the given id by dispatching on its concrete
     * type to that subclass's static check. Any other subclass logs a failure and yields false.
     */
    public static boolean canHandleCameraId(OutgoingVideoDataProvider provider, String cameraId) {
        if (provider instanceof WebrtcCameraDataProvider)
            return WebrtcCameraDataProvider.canHandleCameraId(cameraId);
        if (provider instanceof BlackCameraDataProvider)
            return BlackCameraDataProvider.canHandleCameraId(cameraId);


        LOG.fail("Unknown child of provider! It should be implemented here!!");
        return false;
    }

    public static OutgoingVideoDataProvider getInstanceForCamera(String cameraId, EglBase.Context context,
                                                                 OnDataReadyCallback onDataReadyCallback) {
        // Real cameras are checked first. An id that matches neither a system camera nor the blank
        // id yields null, which callers must handle. The camera provider gets a main-looper
        // Handler, so its events and restart attempts run on the main thread.
        if (WebrtcCameraDataProvider.canHandleCameraId(cameraId)) {
            return new WebrtcCameraDataProvider(
                    onDataReadyCallback,
                    context,
                    AndroidUtil.getSystemService(CameraManager.class),
                    new Handler(Looper.getMainLooper()));
        }

        if (BlackCameraDataProvider.canHandleCameraId(cameraId)) {
            return new BlackCameraDataProvider(onDataReadyCallback, context);
        }

        return null;
    }

    public static CameraInfo getCameraInfo(String id, CameraCharacteristics characteristics) {
        CameraInfo cameraInfo = new CameraInfo();

        cameraInfo.id = id;
        // No display name is derived, so the id doubles as the name.
        cameraInfo.name = id;
        cameraInfo.hasFlash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // Torch support is assumed exactly when a flash unit exists.
        cameraInfo.hasTorch = cameraInfo.hasFlash;

        // Front and back facings map directly. Any other facing, such as an external camera,
        // becomes Unknown.
        int lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
        if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
            cameraInfo.position = CameraInfo.Position.Front;
        } else if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
            cameraInfo.position = CameraInfo.Position.Back;
        } else {
            cameraInfo.position = CameraInfo.Position.Unknown;
        }

        cameraInfo.orientation = CameraInfo.Rotation.fromDegrees(
                characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION));

        return cameraInfo;
    }

    abstract public void start(VideoCallConfig videoCallConfig);

    /**
     * In both shown subclasses, pause halts frame production but keeps resources for a later
     * start, while stop also releases them.
     */
    abstract public void stop();

    abstract public void pause();

    abstract public boolean isRunning();

    abstract public CameraInfo getCurrentCameraInfo();

    abstract public void requestKeyframe();

    public interface OnDataReadyCallback {
        /**
         * @param encodedData - encoded frame
         * @param info        - metadata about encoded data
         */
        void gotEncodedBuffer(ByteBuffer encodedData, MediaCodec.BufferInfo info);

        /**
         * Called every time encoder output format should be changed, because the device or settings changed
         *
         * @param format - new format of the encoded data
         */
        void outputFormatChanged(MediaFormat format);

        /**
         * Called for every frame, which is retrieved from the camera
         *
         * @param localVideoFrame - captured frame
         */
        void onFrame(VideoFrame localVideoFrame);
    }

    /**
     * This should destroy all variables, if needed
     */
    public void deInit() {
    }
}
