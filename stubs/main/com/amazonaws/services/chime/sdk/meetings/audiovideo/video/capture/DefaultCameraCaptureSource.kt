// Stand-in for the meetings SDK, which no package registry serves and which cannot be had here.
// The meetings service is not rebuilt; this holds only the types and members the project calls,
// so that the project's own code compiles and runs (a session here cannot connect).
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture

import android.content.Context
import android.hardware.camera2.CameraManager
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSource
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger

/**
 * Local camera as a video source. It keeps which camera ([device]) and [format] are chosen and
 * whether capture runs; frames are not sent anywhere, as there is no meeting service here.
 */
class DefaultCameraCaptureSource(
    private val context: Context,
    private val logger: Logger,
    private val surfaceTextureCaptureSourceFactory: DefaultSurfaceTextureCaptureSourceFactory,
) : VideoSource {

    var device: MediaDevice? = null
    var format: VideoCaptureFormat? = null

    var isStarted: Boolean = false
        private set

    fun start() {
        if (isStarted) return
        isStarted = true
        logger.info(TAG, "Camera capture started on ${device?.label} with $format")
    }

    fun stop() {
        if (!isStarted) return
        isStarted = false
        logger.info(TAG, "Camera capture stopped")
    }

    /**
     * Moves to the first camera facing the other way (front and back), if there is one.
     */
    fun switchCamera() {
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager ?: return
        val wanted = if (device?.type == MediaDeviceType.VIDEO_FRONT_CAMERA) {
            MediaDeviceType.VIDEO_BACK_CAMERA
        } else {
            MediaDeviceType.VIDEO_FRONT_CAMERA
        }
        MediaDevice.listVideoDevices(cameraManager).firstOrNull { it.type == wanted }?.let {
            device = it
            logger.info(TAG, "Switched camera to ${it.label}")
        }
    }

    private companion object {
        const val TAG = "DefaultCameraCaptureSource"
    }
}
