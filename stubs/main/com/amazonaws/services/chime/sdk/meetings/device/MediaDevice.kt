// Stand-in for the meetings SDK, which no package registry serves and which cannot be had here.
// The meetings service is not rebuilt; this holds only the types and members the project calls,
// so that the project's own code compiles and runs (a session here cannot connect).
package com.amazonaws.services.chime.sdk.meetings.device

import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.VideoCaptureFormat

/**
 * An audio route or a camera. [order] ranks devices of a list: lower comes first.
 * [id] is the camera id for cameras.
 */
data class MediaDevice(
    val label: String,
    val type: MediaDeviceType,
    val id: String? = null,
) {
    val order: Int
        get() = when (type) {
            MediaDeviceType.AUDIO_BLUETOOTH -> 0
            MediaDeviceType.AUDIO_WIRED_HEADSET -> 1
            MediaDeviceType.AUDIO_BUILTIN_SPEAKER -> 2
            MediaDeviceType.AUDIO_HANDSET -> 3
            MediaDeviceType.VIDEO_FRONT_CAMERA -> 4
            MediaDeviceType.VIDEO_BACK_CAMERA -> 5
            MediaDeviceType.OTHER -> 6
        }

    companion object {
        /**
         * The cameras of the device, typed by the way their lens faces.
         */
        fun listVideoDevices(cameraManager: CameraManager): List<MediaDevice> =
            cameraManager.cameraIdList.map { cameraId ->
                val facing = cameraManager.getCameraCharacteristics(cameraId)
                    .get(CameraCharacteristics.LENS_FACING)
                val type = when (facing) {
                    CameraCharacteristics.LENS_FACING_FRONT -> MediaDeviceType.VIDEO_FRONT_CAMERA
                    CameraCharacteristics.LENS_FACING_BACK -> MediaDeviceType.VIDEO_BACK_CAMERA
                    else -> MediaDeviceType.OTHER
                }
                MediaDevice("$cameraId ($type)", type, cameraId)
            }

        /**
         * The sizes [mediaDevice] can capture into a surface texture, largest first, at 30 fps.
         */
        fun listSupportedVideoCaptureFormats(
            cameraManager: CameraManager,
            mediaDevice: MediaDevice,
        ): List<VideoCaptureFormat> {
            val cameraId = mediaDevice.id ?: return emptyList()
            val map = cameraManager.getCameraCharacteristics(cameraId)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: return emptyList()
            return map.getOutputSizes(SurfaceTexture::class.java).orEmpty()
                .sortedByDescending { it.width * it.height }
                .map { VideoCaptureFormat(it.width, it.height, 30) }
        }
    }
}
