/*
 * Drives one CameraX session: it binds preview, still capture and frame analysis to a lifecycle
 * owner and exposes their output as flows. Settings live in a shared state flow that is updated
 * through compare-and-set loops. A camera type change rebinds everything on the main-thread scope,
 * while torch and flash changes go straight to the bound camera or capture use case.
 * bindToLifecycle must run before preview requests, frames or captures can appear, and dispose
 * tears everything down once.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository

import android.content.Context
import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import cz.dorvezo.android.reactive.softphone.repository.CameraRepository
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

internal class CameraXCaptureSession(
    private val context: Context,
) : CameraRepository.CameraCaptureSession {
    /**
     * Guards dispose so its teardown runs only on the first call.
     */
    private val disposed = AtomicBoolean(false)
    /**
     * Binding runs on the main thread. SupervisorJob keeps one failed bind from cancelling the
     * scope for later rebinds.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Replay keeps the latest surface request for a collector that subscribes after binding. The
     * extra slot gives tryEmit room while a collector is still busy.
     */
    private val previewRequests = MutableSharedFlow<SurfaceRequest>(
        replay = 1,
        extraBufferCapacity = 1,
    )
    /**
     * Frames left in the channel when it is cancelled are closed here so CameraX can reuse their
     * buffers. A collector must close every frame it receives.
     */
    private val imageFrames = Channel<ImageProxy>(
        capacity = Channel.UNLIMITED,
        onUndeliveredElement = { it.close() },
    )
    private val state = MutableStateFlow(
        CameraRepository.SessionState(
            captureMode = CameraRepository.CaptureMode.Idle,
            cameraType = CameraRepository.CameraType.Back,
            torchState = CameraRepository.TorchState.Off,
            flashMode = CameraRepository.FlashMode.Off,
        )
    )

    /**
     * These fields stay null until the first successful bindUseCases, and each bind replaces them.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private var preview: Preview? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var imageCapture: ImageCapture? = null
    private var camera: Camera? = null

    override fun bindToLifecycle(lifecycleOwner: LifecycleOwner) {
        // The owner is kept so later camera type changes can rebind to it.
        this.lifecycleOwner = lifecycleOwner
        scope.launch {
            bindUseCases()
        }
    }

    override fun setCameraType(cameraType: CameraRepository.CameraType) {
        // Retries if another writer changed the state between the read and the write, so no other
        // field is lost.
        while (true) {
            val current = state.value
            if (state.compareAndSet(current, current.copy(cameraType = cameraType))) {
                // The rebind reads the new camera type from the state when it runs.
                scope.launch {
                    bindUseCases()
                }
                return
            }
        }
    }

    /**
     * Before binding, only the state changes. bindUseCases later applies it, or replaces it with
     * Unavailable if the camera has no flash unit.
     */
    override fun setTorchState(torchState: CameraRepository.TorchState) {
        while (true) {
            val current = state.value
            if (state.compareAndSet(current, current.copy(torchState = torchState))) {
                val enableTorch = torchState == CameraRepository.TorchState.On
                camera?.cameraControl?.enableTorch(enableTorch)
                return
            }
        }
    }

    override fun setFlashMode(flashMode: CameraRepository.FlashMode) {
        while (true) {
            val current = state.value
            if (state.compareAndSet(current, current.copy(flashMode = flashMode))) {
                val mode = when (flashMode) {
                    CameraRepository.FlashMode.On -> ImageCapture.FLASH_MODE_ON
                    CameraRepository.FlashMode.Off -> ImageCapture.FLASH_MODE_OFF
                    CameraRepository.FlashMode.Auto -> ImageCapture.FLASH_MODE_AUTO
                }
                // Changes the live use case. A later rebind rebuilds it from the stored flashMode.
                imageCapture?.flashMode = mode
                return
            }
        }
    }

    override fun previewImage(): Flow<SurfaceRequest> = previewRequests

    override fun analyzeImage(): Flow<ImageProxy> = imageFrames.receiveAsFlow()

    override val captureState: Flow<CameraRepository.SessionState> get() = state

    /**
     * Emits Initializing and then Capturing, followed by Completed or a failure. If nothing is
     * bound, it emits a single failure and closes.
     */
    override fun captureImage(target: File?): Flow<Result<CameraRepository.CameraCapture>> = callbackFlow {
        val capture = imageCapture
        if (capture == null) {
            trySend(Result.failure(IllegalStateException("Camera is not bound")))
            close()
            return@callbackFlow
        }

        // Without a target, the file goes to the cache directory as capture-<epoch millis>.jpg.
        val outputFile = target ?: File(context.cacheDir, "capture-${System.currentTimeMillis()}.jpg")
        val outputUri = Uri.fromFile(outputFile)
        trySend(Result.success(CameraRepository.CameraCapture.Initializing(outputUri)))

        val outputOptions = ImageCapture.OutputFileOptions.Builder(outputFile).build()
        trySend(Result.success(CameraRepository.CameraCapture.Capturing(outputUri)))
        capture.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(result: ImageCapture.OutputFileResults) {
                    trySend(Result.success(CameraRepository.CameraCapture.Completed(outputUri)))
                    close()
                }

                override fun onError(exception: ImageCaptureException) {
                    trySend(Result.failure(exception))
                    close()
                }
            },
        )

        // Keeps the flow open until one of the callbacks closes it.
        awaitClose()
    }

    override fun captureVideo(target: File?): Flow<Result<CameraRepository.CameraCapture>> = flow {
        emit(Result.failure(NotImplementedError("Add VideoCapture implementation separately")))
    }

    /**
     * Returns early until a lifecycle owner is set, and creates the provider only on the first
     * call.
     */
    private suspend fun bindUseCases() {
        val currentLifecycleOwner = lifecycleOwner ?: return
        val provider = cameraProvider ?: context.getCameraProvider().also {
            cameraProvider = it
        }

        // Releases the previous use cases, so each call rebuilds them with the current flash mode
        // and camera.
        provider.unbindAll()

        preview = Preview.Builder().build().apply {
            // Each surface request is forwarded to previewImage collectors, which must supply the
            // surface.
            setSurfaceProvider { surfaceRequest ->
                previewRequests.tryEmit(surfaceRequest)
            }
        }
        imageCapture = ImageCapture.Builder()
            .setFlashMode(
                when (state.value.flashMode) {
                    CameraRepository.FlashMode.On -> ImageCapture.FLASH_MODE_ON
                    CameraRepository.FlashMode.Off -> ImageCapture.FLASH_MODE_OFF
                    CameraRepository.FlashMode.Auto -> ImageCapture.FLASH_MODE_AUTO
                }
            )
            .build()
        // While the analyzer is busy, CameraX keeps only the newest frame and drops older ones.
        imageAnalysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
            .apply {
                setAnalyzer(
                    ContextCompat.getMainExecutor(context),
                ) { image ->
                    val result = imageFrames.trySend(image)
                    // A failed send means the channel is closed, so the frame is closed here
                    // rather than leaked.
                    if (!result.isSuccess) {
                        image.close()
                    }
                }
            }

        val selector = when (state.value.cameraType) {
            CameraRepository.CameraType.Back -> CameraSelector.DEFAULT_BACK_CAMERA
            CameraRepository.CameraType.Front -> CameraSelector.DEFAULT_FRONT_CAMERA
        }

        camera = provider.bindToLifecycle(
            currentLifecycleOwner,
            selector,
            preview,
            imageCapture,
            imageAnalysis,
        )

        // Example: the state is Unavailable after a front camera without flash, and the user
        // switches to a back camera with flash, so the state becomes Off. If it was On, it stays
        // On and the torch is enabled below.
        val hasTorch = camera?.cameraInfo?.hasFlashUnit() == true
        while (true) {
            val current = state.value
            val torchState = when {
                !hasTorch -> CameraRepository.TorchState.Unavailable
                current.torchState == CameraRepository.TorchState.Unavailable -> CameraRepository.TorchState.Off
                else -> current.torchState
            }
            // A finished bind always marks the session as analyzing.
            val next = current.copy(
                captureMode = CameraRepository.CaptureMode.Analyze,
                torchState = torchState,
            )
            if (state.compareAndSet(current, next)) break
        }
        if (hasTorch) {
            camera?.cameraControl?.enableTorch(state.value.torchState == CameraRepository.TorchState.On)
        }
    }

    override fun dispose() {
        // Clears the analyzer before cancelling the channel so no new frames arrive. Cancelling
        // then closes any frames still buffered, and cancelling the scope stops pending binds.
        if (!disposed.compareAndSet(false, true)) return
        imageAnalysis?.clearAnalyzer()
        imageFrames.cancel()
        cameraProvider?.unbindAll()
        scope.cancel()
    }

    override fun isDisposed(): Boolean = disposed.get()
}
