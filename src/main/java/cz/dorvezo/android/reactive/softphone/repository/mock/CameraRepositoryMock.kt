package cz.dorvezo.android.reactive.softphone.repository.mock

import android.util.Size
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraInternal
import cz.dorvezo.android.reactive.softphone.repository.CameraRepository

import javax.inject.Inject
import cz.dorvezo.android.reactive.softphone.repository.CameraRepository.CameraCaptureSession

internal class CameraRepositoryMock @Inject constructor() : CameraRepository {
    /**
     * Each call returns a fresh session; nothing is cached or shared.
     */
    override fun createCaptureSession(): CameraCaptureSession {
        return MockCameraCaptureSession()
    }
}

/**
 * Builds a 1920x1080 surface request on a mock camera, with a no-op callback. Internal, so that
 * MockCameraCaptureSession can emit it.
 */
internal fun mockSurfaceRequest(
    resolution: Size = Size(1920, 1080),
    camera: CameraInternal = MockCameraInternal(),
) = SurfaceRequest(resolution, camera) {}
