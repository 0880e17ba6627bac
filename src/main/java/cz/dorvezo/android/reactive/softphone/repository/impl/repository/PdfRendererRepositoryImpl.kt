/*
 * Renders every page of a PDF opened from a content URI into bitmaps scaled to fit a requested
 * size, re-encodes each with the requested format and rate, and emits them once through a cold,
 * cancellable flow, either as bitmaps or as Base64 strings. Rendering runs on Dispatchers.Default
 * inside nested use blocks for the descriptor, renderer and page, so each is closed even when a
 * step fails. RenderResult owns the intermediate bitmaps and recycles them on close, which is why
 * callers receive copies. Failures while opening or rendering become null, so a page is skipped or
 * the list ends up empty.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Base64
import android.util.Size

import cz.dorvezo.android.reactive.softphone.repository.PdfRendererRepository

import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.ByteArrayOutputStream

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class PdfRendererRepositoryImpl @Inject constructor(
    @ApplicationContext val context: Context,
) : PdfRendererRepository {
    override fun renderImages(data: PdfRendererRepository.PdfData): Flow<List<Bitmap>> {
        return flow {
            emit(renderImagesInternal(data))
        }.cancellable()
    }

    override fun renderStrings(data: PdfRendererRepository.PdfData): Flow<List<String>> {
        return flow {
            val stringResult = convertToString(renderImagesInternal(data), data.quality)
            emit(stringResult)
        }.cancellable()
    }

    private suspend fun renderImagesInternal(data: PdfRendererRepository.PdfData) =
        withContext(Dispatchers.Default) {
            RenderResult().use { result ->
                getDescriptor(data.uri)?.use { fileDescriptor ->
                    getRenderer(fileDescriptor)?.use { renderer ->
                        val pageCount = renderer.pageCount
                        // A negative count skips rendering, but copyImages still runs, so the
                        // result is an empty list.
                        if (pageCount < 0) return@use

                        for (index in 0 until pageCount) {
                            // Cancellation is checked before each page, so a cancelled collector
                            // stops the loop between pages.
                            ensureActive()

                            val renderedBitmap = renderPage(renderer, index, data.size)
                            if (renderedBitmap != null) {
                                val quality = data.quality
                                val bitmap = compress(
                                    renderedBitmap,
                                    quality.compressFormat,
                                    quality.rate
                                )
                                result.add(bitmap)
                            }
                        }
                    }
                }
                // Copies are taken while the originals still exist, because closing the
                // RenderResult recycles every bitmap it holds.
                result.copyImages()
            }
        }

    private suspend fun convertToString(
        images: List<Bitmap>,
        quality: PdfRendererRepository.Quality = PdfRendererRepository.Quality(),
    ) = withContext(Dispatchers.Default) {
        // Wrapping the input means these bitmaps are recycled once encoding ends, so the copies
        // made by renderImagesInternal are freed here.
        RenderResult(images.toMutableList()).use { container ->
            val result = mutableListOf<String>()
            for (bitmap in container.getImages()) {

                ensureActive()

                ByteArrayOutputStream().use { outputStream ->
                    bitmap.compress(quality.compressFormat, quality.rate, outputStream)
                    // Base64.DEFAULT wraps its output with line breaks.
                    val base64 = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
                    result.add(base64)
                }
            }
            result
        }
    }

    /**
     * A missing file or denied access becomes null, and the renderer ends with an empty list.
     */
    private fun getDescriptor(uri: Uri): ParcelFileDescriptor? = runCatching {
        context.contentResolver.openFileDescriptor(uri, "r")
    }.getOrNull()

    private fun getRenderer(fileDescriptor: ParcelFileDescriptor): PdfRenderer? = runCatching {
        PdfRenderer(fileDescriptor)
    }.getOrNull()

    private fun renderPage(renderer: PdfRenderer, pageIndex: Int, size: Size): Bitmap? =
        runCatching {
            renderer.openPage(pageIndex).use { page ->
                val ratioX = size.width.toFloat() / page.width.toFloat()
                val ratioY = size.height.toFloat() / page.height.toFloat()

                // The smaller ratio fits the page inside the target box and keeps its aspect
                // ratio. For example, a 612x792 page with a 1080x1920 target gives ratioX 1.76 and
                // ratioY 2.42, so the bitmap is 1080x1397.
                val ratio = ratioX.coerceAtMost(ratioY)

                val bitmap = Bitmap.createBitmap(
                    (page.width * ratio).toInt(),
                    (page.height * ratio).toInt(),
                    Bitmap.Config.ARGB_8888
                )
                // Passing null for the clip and the transform makes the page fill the whole
                // bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                bitmap
            }
        }.getOrNull()

    // Re-encodes the bitmap; on failure a blank bitmap of the same size is returned.
    private fun compress(
        bitmap: Bitmap,
        format: Bitmap.CompressFormat,
        quality: Int
    ): Bitmap {
        // The encode and decode round trip gives a bitmap that shows the effect of the chosen
        // format and rate.
        return runCatching {
            ByteArrayOutputStream().use { stream ->
                bitmap.compress(format, quality, stream)
                BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            }
        }.getOrDefault(
            Bitmap.createBitmap(
                bitmap.width,
                bitmap.height,
                bitmap.config ?: Bitmap.Config.ARGB_8888
            )
        )
    }

    /**
     * After close, the list is null, so add does nothing and getImages returns an empty list.
     */
    private class RenderResult(
        private var images: MutableList<Bitmap>? = mutableListOf()
    ) : AutoCloseable {
        fun getImages(): List<Bitmap> = images ?: emptyList()

        fun add(image: Bitmap) = images?.add(image)

        /**
         * Each copy keeps its source's mutability and config, and uses ARGB_8888 when the config
         * is null.
         */
        fun copyImages() = getImages().map { bitmap ->
            bitmap.copy(
                bitmap.config ?: Bitmap.Config.ARGB_8888,
                bitmap.isMutable
            )
        }

        fun size() = (images ?: emptyList()).size

        override fun close() {
            images?.forEach { it.recycle() }
            images = null
        }
    }
}
