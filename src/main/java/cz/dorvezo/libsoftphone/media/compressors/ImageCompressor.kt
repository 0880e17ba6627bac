package cz.dorvezo.libsoftphone.media.compressors

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Re-encodes an image so it fits a maximum resolution (longest side, in pixels) and a maximum
 * file size, in the preferred format. A limit of zero or less means no limit.
 */
class ImageCompressor {

    /**
     * Limits of one compression.
     *
     * @param preferredCompressFormats comma separated format names or MIME types, best first; the
     * first one this compressor can write is used, JPEG when none is
     */
    class CompressionParams(
        maxSizeBytes: Int?,
        maxResolution: Int?,
        preferredCompressFormats: String?,
    ) {
        val maxSizeBytes: Int = maxSizeBytes ?: 0
        val maxResolution: Int = maxResolution ?: 0
        val preferredImageFormat: ImageFormat = preferredCompressFormats
            ?.split(',')
            ?.firstNotNullOfOrNull { ImageFormat.fromName(it.trim()) }
            ?: ImageFormat.Jpeg
    }

    /**
     * Formats the compressor writes.
     */
    enum class ImageFormat(
        private val extension: String,
        internal val compressFormat: Bitmap.CompressFormat,
        private val names: Set<String>,
    ) {
        Jpeg("jpg", Bitmap.CompressFormat.JPEG, setOf("jpg", "jpeg", "image/jpeg")),
        Png("png", Bitmap.CompressFormat.PNG, setOf("png", "image/png")),
        @Suppress("DEPRECATION")
        Webp("webp", Bitmap.CompressFormat.WEBP, setOf("webp", "image/webp"));

        fun toExtension(): String = extension

        companion object {
            fun fromName(name: String): ImageFormat? =
                entries.firstOrNull { name.lowercase() in it.names }
        }
    }

    /**
     * Writes the compressed image to [files]'s result file.
     *
     * @throws IOException when the source cannot be decoded or the result cannot be written
     */
    @Throws(IOException::class)
    fun compress(files: CompressorFileParams, params: CompressionParams) {
        val source = files.sourceFile.absolutePath
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw IOException("Cannot decode image $source")
        }

        // Decode at the smallest power-of-two reduction that still covers the resolution limit.
        val longest = max(bounds.outWidth, bounds.outHeight)
        var sampleSize = 1
        if (params.maxResolution > 0) {
            while (longest / (sampleSize * 2) >= params.maxResolution) {
                sampleSize *= 2
            }
        }
        val decoded = BitmapFactory.decodeFile(source, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: throw IOException("Cannot decode image $source")

        val bitmap = scaleToLimit(decoded, params.maxResolution)
        try {
            val bytes = encode(bitmap, params)
            files.resultFile.outputStream().use { it.write(bytes) }
        } finally {
            if (bitmap !== decoded) bitmap.recycle()
            decoded.recycle()
        }
    }

    private fun scaleToLimit(bitmap: Bitmap, maxResolution: Int): Bitmap {
        val longest = max(bitmap.width, bitmap.height)
        if (maxResolution <= 0 || longest <= maxResolution) return bitmap
        val scale = maxResolution.toFloat() / longest
        return Bitmap.createScaledBitmap(
            bitmap,
            max(1, (bitmap.width * scale).roundToInt()),
            max(1, (bitmap.height * scale).roundToInt()),
            true,
        )
    }

    /**
     * Lowers the quality step by step until the size limit is met; the lowest quality is kept
     * even when it is still too large. PNG ignores quality, so it is written once.
     */
    private fun encode(bitmap: Bitmap, params: CompressionParams): ByteArray {
        var quality = INITIAL_QUALITY
        while (true) {
            val out = ByteArrayOutputStream()
            if (!bitmap.compress(params.preferredImageFormat.compressFormat, quality, out)) {
                throw IOException("Cannot encode image as ${params.preferredImageFormat}")
            }
            val fits = params.maxSizeBytes <= 0 || out.size() <= params.maxSizeBytes
            if (fits || quality <= MIN_QUALITY || params.preferredImageFormat == ImageFormat.Png) {
                return out.toByteArray()
            }
            quality -= QUALITY_STEP
        }
    }

    private companion object {
        const val INITIAL_QUALITY = 90
        const val MIN_QUALITY = 10
        const val QUALITY_STEP = 10
    }
}
