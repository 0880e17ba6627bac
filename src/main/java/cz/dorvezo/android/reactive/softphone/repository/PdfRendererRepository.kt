/*
 * Declares rendering of the PDF at a URI into a flow of bitmap lists or of string lists,
 * configured by a target size and a quality made of a rate and a compression format.
 */
package cz.dorvezo.android.reactive.softphone.repository

import android.graphics.Bitmap
import android.net.Uri
import android.util.Size

import kotlinx.coroutines.flow.Flow

interface PdfRendererRepository {
    fun renderImages(
            data: PdfData,
    ): Flow<List<Bitmap>>

    fun renderStrings(
            data: PdfData,
    ): Flow<List<String>>

    data class PdfData(
            val uri: Uri,
            val quality: Quality,
            val size: Size,
    )

    data class Quality(
            val rate: Int = 100,
            val compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    )
}
