package cz.dorvezo.android.reactive.softphone.repository.mock

import android.util.Size
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraInternal

/**
 * Builds a 1920x1080 surface request on a mock camera, with a no-op callback.
 */
private fun mockSurfaceRequest(
    resolution: Size = Size(1920, 1080),
    camera: CameraInternal = MockCameraInternal(),
) = SurfaceRequest(resolution, camera) {}
