package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.CameraRepository

import javax.inject.Inject

internal class CameraRepositoryMock @Inject constructor() : CameraRepository {
    /**
     * Each call returns a fresh session; nothing is cached or shared.
     */
    override fun createCaptureSession(): CameraCaptureSession {
        return MockCameraCaptureSession()
    }
}
