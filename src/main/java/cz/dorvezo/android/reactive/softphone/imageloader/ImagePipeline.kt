/*
 * Defines how an image descriptor becomes a Coil request builder.
 */
package cz.dorvezo.android.reactive.softphone.imageloader

import android.content.Context
import coil.request.ImageRequest
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor

fun interface ImagePipeline : (Context, ImageDescriptor) -> ImageRequest.Builder {
    companion object {
        /**
         * Default pipeline ignores the descriptor and returns a bare builder for the context.
         */
        fun noop(): ImagePipeline = ImagePipeline { context, _ -> ImageRequest.Builder(context) }
    }
}
