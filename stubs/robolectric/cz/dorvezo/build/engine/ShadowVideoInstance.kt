// Engine stand-in (a Robolectric shadow): the engine's video capture. The engine lists the device's cameras as the
// system's camera service reports them (id, facing, sensor orientation, flash), and keeps the one it captures from,
// which switchCamera changes.
package cz.dorvezo.build.engine

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.libsoftphone.VideoInstance
import cz.dorvezo.libsoftphone.data.CameraInfo
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(VideoInstance::class)
class ShadowVideoInstance {
    companion object {
        private var currentCameraId: String? = null

        @Implementation @JvmStatic
        fun enumerateCameras(): Array<CameraInfo> {
            val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(CameraManager::class.java)
                ?: return emptyArray()
            return manager.cameraIdList.map { id ->
                val characteristics = manager.getCameraCharacteristics(id)
                CameraInfo().apply {
                    this.id = id
                    name = id
                    position = when (characteristics.get(CameraCharacteristics.LENS_FACING)) {
                        CameraCharacteristics.LENS_FACING_FRONT -> CameraInfo.Position.Front
                        CameraCharacteristics.LENS_FACING_BACK -> CameraInfo.Position.Back
                        else -> CameraInfo.Position.Unknown
                    }
                    orientation = CameraInfo.Rotation.fromDegrees(characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION))
                    hasFlash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
                    hasTorch = hasFlash
                }
            }.toTypedArray()
        }

        @Implementation @JvmStatic
        fun getCurrentCamera(): CameraInfo? = currentCameraId?.let { id -> enumerateCameras().firstOrNull { it.id == id } }

        @Implementation @JvmStatic
        fun switchCamera(cameraId: String) {
            if (enumerateCameras().any { it.id == cameraId }) currentCameraId = cameraId
        }
    }
}
