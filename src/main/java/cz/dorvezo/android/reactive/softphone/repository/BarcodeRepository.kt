package cz.dorvezo.android.reactive.softphone.repository

import android.graphics.Bitmap
import android.media.Image
import cz.dorvezo.commons.Disposable

/**
 * Repository for decoding barcodes using Barcode Decoder.
 */
interface BarcodeRepository {

    enum class DecodeFormat {
        QR_CODE,
        AZTEC,
        DATA_MATRIX,
        UPC_A,
        UPC_E,
        EAN_13,
        EAN_8,
        CODE_39,
        CODE_93,
        CODE_128,
        ITF,
        PDF417,
        CODABAR,
        ;
    }

    /**
     * Container for barcode data providing decoder with enough information to decode the barcode.
     */
    sealed interface BarcodeData {

        data class ImageData(
            val image: android.media.Image,
            override val rotationDegrees: Int,
        ) : BarcodeData

        data class BitmapData(
            val bitmap: Bitmap,
            override val rotationDegrees: Int,
        ) : BarcodeData

        /**
         * Declared on the sealed interface so a decoder reads rotation the same way for an Image
         * or a Bitmap.
         */
        val rotationDegrees: Int
    }

    /**
     * A wrapper for barcode decoder specific for the requested [DecodeFormat]s.
     */
    interface BarcodeDecoder : Disposable {
        /**
         * Suspends, so it can be cancelled with its coroutine; failure is returned inside the
         * Result, and success holds a list because one image may contain several barcodes.
         */
        suspend fun decodeBarcode(barcodeData: BarcodeData): Result<List<String>>
    }

    /**
     * Create a decoder fixated on a single [format] and with possibility to cancel the decode job
     */
    fun createBarcodeDecoder(format: DecodeFormat) = createBarcodeDecoder(listOf(format))

    /**
     * Creates a decoder which can decode all the formats provided in a single call.
     */
    fun createBarcodeDecoder(formats: List<DecodeFormat>): BarcodeDecoder
}
