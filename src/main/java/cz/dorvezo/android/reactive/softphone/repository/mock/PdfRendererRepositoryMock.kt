package cz.dorvezo.android.reactive.softphone.repository.mock

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import cz.dorvezo.android.reactive.softphone.repository.PdfRendererRepository
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Renders no document: every request gives [PAGE_COUNT] white pages of the requested size, after a
 * short simulated rendering time. The uri is not opened.
 */
class PdfRendererRepositoryMock @Inject constructor() : PdfRendererRepository {

    override fun renderImages(data: PdfRendererRepository.PdfData): Flow<List<Bitmap>> =
        flow {
            delay(RENDER_DELAY_MS)
            emit(renderPages(data))
        }

    /**
     * The pages are encoded like the real renderer does: compressed with the requested quality,
     * then Base64 (DEFAULT flags).
     */
    override fun renderStrings(data: PdfRendererRepository.PdfData): Flow<List<String>> =
        flow {
            delay(RENDER_DELAY_MS)
            val strings = renderPages(data).map { bitmap ->
                ByteArrayOutputStream().use { output ->
                    bitmap.compress(data.quality.compressFormat, data.quality.rate, output)
                    bitmap.recycle()
                    Base64.encodeToString(output.toByteArray(), Base64.DEFAULT)
                }
            }
            emit(strings)
        }

    private fun renderPages(data: PdfRendererRepository.PdfData): List<Bitmap> =
        List(PAGE_COUNT) {
            Bitmap.createBitmap(
                data.size.width.coerceAtLeast(1),
                data.size.height.coerceAtLeast(1),
                Bitmap.Config.ARGB_8888,
            ).apply { eraseColor(Color.WHITE) }
        }

    private companion object {
        const val PAGE_COUNT = 3
        const val RENDER_DELAY_MS = 500L
    }
}
