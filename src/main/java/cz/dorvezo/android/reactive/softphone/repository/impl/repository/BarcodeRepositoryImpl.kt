/*
 * Turns a requested list of barcode formats into a decoder backed by ML Kit. An empty list yields
 * a stub decoder instead. Each decoder holds its scanner until dispose() and reports results as
 * Result values, not thrown exceptions.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

import cz.dorvezo.android.reactive.softphone.repository.BarcodeRepository

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class BarcodeRepositoryImpl @Inject constructor() : BarcodeRepository{

  /**
   * For example, [QR_CODE, EAN_13] maps to the ML Kit constants for those two formats in the same
   * order. Duplicates are passed through unchanged.
   */
  override fun createBarcodeDecoder(formats: List<BarcodeRepository.DecodeFormat>): BarcodeRepository.BarcodeDecoder {
    // Handle empty formats list - return a dummy decoder that always returns empty results
    if (formats.isEmpty()) return dummyDecoder()
    
    // Convert DecodeFormat to ML Kit barcode format constants
    val mlkitFormats = formats.map { format ->
      convertFormat(format)
    }

    // The list is non-empty at this point, which the Decoder constructor depends on for
    // formats.first().
    return Decoder(mlkitFormats)
  }

  private fun convertFormat(format: BarcodeRepository.DecodeFormat): Int = when (format) {
    BarcodeRepository.DecodeFormat.QR_CODE -> Barcode.FORMAT_QR_CODE
    BarcodeRepository.DecodeFormat.AZTEC -> Barcode.FORMAT_AZTEC
    BarcodeRepository.DecodeFormat.DATA_MATRIX -> Barcode.FORMAT_DATA_MATRIX
    BarcodeRepository.DecodeFormat.UPC_A -> Barcode.FORMAT_UPC_A
    BarcodeRepository.DecodeFormat.UPC_E -> Barcode.FORMAT_UPC_E
    BarcodeRepository.DecodeFormat.EAN_13 -> Barcode.FORMAT_EAN_13
    BarcodeRepository.DecodeFormat.EAN_8 -> Barcode.FORMAT_EAN_8
    BarcodeRepository.DecodeFormat.CODE_39 -> Barcode.FORMAT_CODE_39
    BarcodeRepository.DecodeFormat.CODE_93 -> Barcode.FORMAT_CODE_93
    BarcodeRepository.DecodeFormat.CODE_128 -> Barcode.FORMAT_CODE_128
    BarcodeRepository.DecodeFormat.ITF -> Barcode.FORMAT_ITF
    BarcodeRepository.DecodeFormat.PDF417 -> Barcode.FORMAT_PDF417
    BarcodeRepository.DecodeFormat.CODABAR -> Barcode.FORMAT_CODABAR
  }

  /**
   * The stub decoder keeps only a disposed flag. It returns an empty success until dispose() is
   * called and a failure after that, mirroring the real decoder's disposed behaviour.
   */
  private fun dummyDecoder() = object : BarcodeRepository.BarcodeDecoder {
    private var disposed = false
    override suspend fun decodeBarcode(barcodeData: BarcodeRepository.BarcodeData): Result<List<String>> =
      if (disposed)
        Result.failure(IllegalStateException("Decoder is disposed"))
      else
        Result.success(emptyList())

    override fun dispose() {
      disposed = true
    }

    override fun isDisposed(): Boolean = disposed

  }
  
  /**
   * Implementation of BarcodeDecoder using Google ML Kit
   */
  class Decoder(formats: List<Int>) : BarcodeRepository.BarcodeDecoder {
    /**
     * The first format is split from the rest to fit the builder's (first, vararg) signature. An
     * empty list would make first() throw here. Null after dispose() is the disposed marker.
     */
    private var scanner: BarcodeScanner? = BarcodeScanning.getClient(
      BarcodeScannerOptions.Builder()
        .setBarcodeFormats(formats.first(), *formats.drop(1).toIntArray())
        .build()
    )

    
    /**
     * Runs on the Default dispatcher so image conversion and result mapping stay off the caller's
     * thread.
     */
    override suspend fun decodeBarcode(barcodeData: BarcodeRepository.BarcodeData): Result<List<String>> = withContext(Dispatchers.Default) {
      // The field is read into a local once, so a dispose() during the call cannot null it between
      // the check and process().
      val scanner = this@Decoder.scanner
        ?: return@withContext Result.failure(IllegalStateException("Decoder is disposed"))

      // Failures from image conversion or from the scanner task become Result.failure instead of
      // propagating.
      return@withContext runCatching {
        val inputImage = convertInputData(barcodeData)

        // The raw value is preferred and the display value is the fallback. Barcodes with neither
        // are dropped.
        scanner.process(inputImage).await().mapNotNull { barcode ->
          barcode.rawValue ?: barcode.displayValue
        }
      }
    }
    
    /**
     * Repeated calls are harmless: once scanner is null, close() is skipped.
     */
    override fun dispose() {
      scanner?.close()
      scanner = null
    }
    
    override fun isDisposed(): Boolean = scanner == null

    /**
     * Convert BarcodeData to ML Kit InputImage
     */
    private fun convertInputData(barcodeData: BarcodeRepository.BarcodeData): InputImage {
      return when (barcodeData) {
        is BarcodeRepository.BarcodeData.ImageData ->
          InputImage.fromMediaImage(barcodeData.image, barcodeData.rotationDegrees)
        is BarcodeRepository.BarcodeData.BitmapData ->
          InputImage.fromBitmap(barcodeData.bitmap, barcodeData.rotationDegrees)
      }
    }
  }
}
