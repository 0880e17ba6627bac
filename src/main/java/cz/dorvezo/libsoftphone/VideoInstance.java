package cz.dorvezo.libsoftphone;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.data.CameraInfo;

/**
 * The engine's video capture: which cameras there are and which one is in use.
 */
public final class VideoInstance {
    private VideoInstance() {
    }

    /**
     * @return the camera capturing now, or null when none is
     */
    @Nullable
    public static native CameraInfo getCurrentCamera();

    /**
     * Makes the engine capture from the camera with the given id.
     */
    public static native void switchCamera(@NonNull String cameraId);

    /**
     * @return every camera the engine can capture from
     */
    @NonNull
    public static native CameraInfo[] enumerateCameras();
}
