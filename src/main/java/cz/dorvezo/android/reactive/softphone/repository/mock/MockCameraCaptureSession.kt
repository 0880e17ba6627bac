package cz.dorvezo.android.reactive.softphone.repository.mock

import android.net.Uri
import androidx.camera.core.ImageProxy
import androidx.camera.core.SurfaceRequest
import androidx.lifecycle.LifecycleOwner
import cz.dorvezo.android.reactive.softphone.repository.CameraRepository
import cz.dorvezo.commons.loopFlow
import java.io.File
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * A mock implementation of the CameraCaptureSession interface.
 * It mocks its state and functionality and does nothing else.
 */
internal class MockCameraCaptureSession : CameraRepository.CameraCaptureSession {

    /**
     * The four current* fields are the source of truth for the session state, and each setter
     * writes one field and then calls updateState so that observers see the change. A new session
     * starts as Back camera, torch Off, flash Off and Idle.
     */
    private var currentCameraType = CameraRepository.CameraType.Back
    private var currentTorchState = CameraRepository.TorchState.Off
    private var currentFlashMode = CameraRepository.FlashMode.Off
    private var currentCaptureMode: CameraRepository.CaptureMode = CameraRepository.CaptureMode.Idle

    /**
     * The state is seeded from the current* fields, so a collector that subscribes before any
     * setter runs receives Back, Off, Off and Idle.
     */
    private val _stateFlow = MutableStateFlow(
        CameraRepository.SessionState(
            currentCaptureMode,
            currentCameraType,
            currentTorchState,
            currentFlashMode,
        )
    )

    /**
     * The state is a StateFlow underneath, so a new collector gets the latest state at once. A
     * setter call that leaves every value equal emits nothing new.
     */
    override val captureState: Flow<CameraRepository.SessionState> = _stateFlow


    override fun setCameraType(cameraType: CameraRepository.CameraType) {
        currentCameraType = cameraType
        updateState()
    }

    private fun updateState() {
        // The state is rebuilt positionally from all four fields, so the argument order must match
        // the order used at construction: mode, camera type, torch, flash.
        _stateFlow.value = _stateFlow.value.copy(
            currentCaptureMode,
            currentCameraType,
            currentTorchState,
            currentFlashMode)
    }

    override fun setTorchState(torchState: CameraRepository.TorchState) {
        currentTorchState = torchState
        updateState()
    }

    override fun setFlashMode(flashMode: CameraRepository.FlashMode) {
        currentFlashMode = flashMode
        updateState()
    }


    /**
     * The flow is cold, so each collection replays Initializing, then Capturing after 500 ms, then
     * Completed after a further 1000 ms, about 1.5 s in total.
     */
    override fun captureImage(target: File?): Flow<Result<CameraRepository.CameraCapture>> {
        return flow {
            // Without a file, a mock URI built from the current millisecond timestamp is used.
            val targetUri = target?.let { Uri.fromFile(it) } ?: Uri.parse("mock://image_${System.currentTimeMillis()}")
            emit(Result.success(CameraRepository.CameraCapture.Initializing(targetUri)))
            delay(500)
            emit(Result.success(CameraRepository.CameraCapture.Capturing(targetUri)))
            delay(1000) // Simulate capture time
            emit(Result.success(CameraRepository.CameraCapture.Completed(targetUri)))
        }.onStart {
            // The mode is Image from the first collection until onCompletion sets it back to Idle,
            // whether the flow ends normally, fails or is cancelled.
            currentCaptureMode = CameraRepository.CaptureMode.Image
            updateState()
        }.onCompletion {
            currentCaptureMode = CameraRepository.CaptureMode.Idle
            updateState()
        }
    }

    override fun captureVideo(target: File?): Flow<Result<CameraRepository.CameraCapture>> {
        // Unlike captureImage, this flow never finishes on its own: after Initializing and
        // Capturing it suspends in awaitClose until the collector stops.
        return callbackFlow<Result<CameraRepository.CameraCapture>> {
            val targetUri = target?.let { Uri.fromFile(it) } ?: Uri.parse("mock://video_${System.currentTimeMillis()}")

            trySendBlocking(Result.success(CameraRepository.CameraCapture.Initializing(targetUri)))
            delay(500)
            trySendBlocking(Result.success(CameraRepository.CameraCapture.Capturing(targetUri)))

            // Keep capturing until the channel gets closed.
            awaitClose {
                // Runs as the channel closes and attempts a final Completed for the same URI.
                trySendBlocking(Result.success(CameraRepository.CameraCapture.Completed(targetUri)))
            }

        }.onStart {
            // The mode stays Video for the whole recording, because completion happens only once
            // collection stops.
            currentCaptureMode = CameraRepository.CaptureMode.Video
            updateState()
        }.onCompletion {
            currentCaptureMode = CameraRepository.CaptureMode.Idle
            updateState()
        }
    }


    /**
     * Each pass waits 100 ms and then emits one MockImageProxy, and the mode stays Analyze until
     * the flow completes or is cancelled.
     */
    override fun analyzeImage(): Flow<ImageProxy> = loopFlow {
        delay(100)
        emit(MockImageProxy())
    }
        .onStart {
            currentCaptureMode = CameraRepository.CaptureMode.Analyze
            updateState()
        }.onCompletion {
            currentCaptureMode = CameraRepository.CaptureMode.Idle
            updateState()
        }

    /**
     * Emits one mock surface request and then completes without changing the mode, so previewing
     * leaves the session state untouched.
     */
    override fun previewImage(): Flow<SurfaceRequest> = flow {
        emit(mockSurfaceRequest())
    }

    /**
     * This always reports false, and neither dispose nor bindToLifecycle changes any state.
     */
    override fun isDisposed() = false

    override fun bindToLifecycle(lifecycleOwner: LifecycleOwner) {
        // no-op
    }

    override fun dispose() {
        // no-op
    }
}
