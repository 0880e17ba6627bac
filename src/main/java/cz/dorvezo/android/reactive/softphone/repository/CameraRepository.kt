package cz.dorvezo.android.reactive.softphone.repository

import android.net.Uri
import androidx.camera.core.ImageProxy
import androidx.camera.core.SurfaceRequest
import androidx.lifecycle.LifecycleOwner
import cz.dorvezo.commons.Disposable
import java.io.File
import kotlinx.coroutines.flow.Flow

/**
 * A camera repository providing API to taking pictures and recording videos.
 */
interface CameraRepository {

    /**
     * Creates a new camera capture session - [CameraCaptureSession.bindToLifecycle] is needed to
     * initialize it.
     */
    fun createCaptureSession(): CameraCaptureSession

    enum class CameraType {
        Front,
        Back,
    }

    enum class TorchState {
        On,
        Off,
        Unavailable,
    }

    enum class FlashMode {
        On,
        Off,
        Auto,
    }

    enum class CaptureMode {
        Image,
        Video,
        Analyze,
        Idle,
    }

    /**
     * captureState emits this whole snapshot, so a change to any one setting arrives together with
     * the other three.
     */
    data class SessionState(
        val captureMode: CaptureMode,
        val cameraType: CameraType,
        val torchState: TorchState,
        val flashMode: FlashMode,
    )

    /**
     * Every state carries the destination Uri, so a collector can read it at any stage. A failure
     * arrives as a failed Result from the capture flows, not as a state here.
     */
    sealed interface CameraCapture {
        val target: Uri
        data class Initializing(override val target: Uri) : CameraCapture
        data class Capturing(override val target: Uri) : CameraCapture
        data class Completed(override val target: Uri) : CameraCapture
    }

    /**
     * Created by createCaptureSession, and bindToLifecycle must be called before anything else.
     * Because it is a Disposable, its owner releases it when done.
     */
    interface CameraCaptureSession : Disposable {

        /**
         * Emits current captureState of the session.
         */
        val captureState: Flow<SessionState>

        /**
         * Initializes the capture session.
         */
        fun bindToLifecycle(lifecycleOwner: LifecycleOwner)

        /**
         * Exposes [SurfaceRequest] which should be attached to a [androidx.camera.core.Preview]
         */
        fun previewImage(): Flow<SurfaceRequest>

        /**
         * Takes a photo and saves it in the target location.
         */
        fun captureImage(target: File? = null): Flow<Result<CameraCapture>>

        /**
         * Records a video and saves it in the target location.
         */
        fun captureVideo(target: File? = null): Flow<Result<CameraCapture>>

        /**
         * Exposes [ImageProxy] of every frame in the preview.
         */
        fun analyzeImage(): Flow<ImageProxy>

        /**
         * Updates torch state of the supporting camera.
         */
        fun setTorchState(torchState: TorchState)

        /**
         * Updates flash mode of the supporting camera.
         */
        fun setFlashMode(flashMode: FlashMode)

        /**
         * Updates the used camera.
         */
        fun setCameraType(cameraType: CameraType)
    }
}
