/*
 * Drives a QR scanner screen. A camera capture session feeds preview surfaces and torch state into
 * one UiState flow. Analysis frames are turned into barcode input for a decoder limited to QR
 * codes, and gallery images go through the same decoder after being read into a bitmap off the
 * main thread. Both paths end in onBarcodeDecoded, the only writer of qrOutput. The screen must
 * call bindCamera to attach the session to its lifecycle, and both session and decoder are
 * disposed in onCleared.
 */
package cz.dorvezo.android.reactive.softphone.screen.qrscan.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.camera.core.ImageProxy
import androidx.camera.core.SurfaceRequest
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope

import cz.dorvezo.android.reactive.softphone.repository.BarcodeRepository
import cz.dorvezo.android.reactive.softphone.repository.CameraRepository
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.bindTo

import java.io.FileNotFoundException
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

class QrScannerViewModel @Inject constructor(
    cameraRepository: CameraRepository,
    barcodeRepository: BarcodeRepository
) : BaseViewModel() {

    data class TorchUiState(
        val enabled: Boolean = false,
        val active: Boolean = false,
    )

    data class UiState(
        val preview: SurfaceRequest? = null,
        val torchState: TorchUiState = TorchUiState(),
        val qrOutput: String? = null,
    )

    /**
     * Maps the session torch state to the UI pair: On gives enabled and active, Off gives enabled
     * but not active, and Unavailable gives neither.
     */
    private fun CameraRepository.SessionState.getTorchState(): TorchUiState =
        TorchUiState(
            enabled = torchState != CameraRepository.TorchState.Unavailable,
            active = torchState == CameraRepository.TorchState.On
        )

    /**
     * A frame whose underlying image is null yields null, so the analyzer skips it without
     * decoding. The frame's rotation travels with the image to the decoder.
     */
    private fun ImageProxy.asBarcodeData(): BarcodeRepository.BarcodeData? {
        return image?.let {
            BarcodeRepository.BarcodeData.ImageData(
                image = it,
                rotationDegrees = imageInfo.rotationDegrees
            )
        }
    }

    private fun Bitmap.asBarcodeData(): BarcodeRepository.BarcodeData =
        BarcodeRepository.BarcodeData.BitmapData(
            bitmap = this,
            rotationDegrees = 0
        )

    /**
     * Configured once at construction with the back camera, torch off and flash off; onToggleTorch
     * later changes only the torch.
     */
    private val cameraSession = cameraRepository.createCaptureSession().apply {
        setCameraType(CameraRepository.CameraType.Back)
        setTorchState(CameraRepository.TorchState.Off)
        setFlashMode(CameraRepository.FlashMode.Off)
    }
    private val barcodeDecoder = barcodeRepository.createBarcodeDecoder(
        format = BarcodeRepository.DecodeFormat.QR_CODE
    )

    /**
     * Starts from a default UiState and folds each new preview surface and capture state into it
     * through the bound reducers, keeping the other fields such as qrOutput.
     */
    private val mutableUiState = mutableUiState(
        UiState(),
        cameraSession.previewImage().bindTo {
            copy(preview = it)
        },
        cameraSession.captureState.bindTo {
            copy(torchState = it.getTorchState())
        },
    )
    val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    init {
        // Each frame is closed by use after decoding, even when it has no image, which releases it
        // so the camera can deliver the next one.
        inScope(cameraSession.analyzeImage()) { imageProxy ->
            imageProxy.use {
                imageProxy.asBarcodeData()?.let { barcodeData ->
                    onBarcodeDecoded(
                        barcodeDecoder.decodeBarcode(barcodeData)
                    )
                }
            }
        }
    }

    /**
     * Releases the camera session and decoder, which this view model created.
     */
    override fun onCleared() {
        cameraSession.dispose()
        barcodeDecoder.dispose()
    }

    fun bindCamera(lifecycleOwner: LifecycleOwner) {
        cameraSession.bindToLifecycle(lifecycleOwner)
    }

    /**
     * Reads only the current capture state via first, then flips the torch. When the torch is
     * Unavailable, nothing is sent to the session.
     */
    fun onToggleTorch(): Job = viewModelScope.launch {
        when (cameraSession.captureState.first().torchState) {
            CameraRepository.TorchState.Unavailable -> {
                // Torch is disabled
            }
            CameraRepository.TorchState.On -> {
                cameraSession.setTorchState(CameraRepository.TorchState.Off)
            }
            CameraRepository.TorchState.Off -> {
                cameraSession.setTorchState(CameraRepository.TorchState.On)
            }
        }
    }

    fun onSelectedImageFromGallery(context: Context, uri: Uri) {
        viewModelScope.launch {
            // Opening the stream and decoding the bitmap run on the IO dispatcher. A null stream,
            // an undecodable image, a missing file or a denied permission all end as null
            // barcodeData.
            val barcodeData = withContext(Dispatchers.IO) {
                try {
                    context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream)
                } catch (e: FileNotFoundException) {
                    null
                } catch (e: SecurityException) {
                    null
                }
            }?.asBarcodeData()
            // A failed read becomes a failure Result, which onBarcodeDecoded ignores, so qrOutput
            // keeps its previous value.
            if (barcodeData == null) {
                Result.failure<List<String>>(Throwable("Failed to decode image from gallery"))
            } else {
                barcodeDecoder.decodeBarcode(barcodeData)
            }.also(::onBarcodeDecoded)
        }
    }

    private fun onBarcodeDecoded(result: Result<List<String>>) {
        // Only the first decoded text is kept: for a result with two strings, the second is
        // dropped. A failure or an empty list leaves the state unchanged.
        result.getOrNull()?.firstOrNull()?.let { barcodeData ->
            mutableUiState.update {
                copy(qrOutput = barcodeData)
            }
        }
    }
}
