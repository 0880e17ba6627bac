/*
 * Builds Coil image requests and painters in Compose from an ImageDescriptor. rememberImageRequest
 * takes the image pipeline and context from composition locals, lets the pipeline turn the
 * descriptor into a request builder, and keeps the built request across recompositions. The
 * painter functions copy that request with a size resolver, which defaults to the original image
 * size. The Dp variants turn a size into pixels with the current density, and a single Dp becomes
 * a square. The ImageDescriptor extensions only forward to these functions.
 */
package cz.dorvezo.android.reactive.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.SizeResolver
import cz.dorvezo.android.reactive.softphone.imageloader.LocalImagePipeline
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor

@Composable
fun rememberImageRequest(descriptor: ImageDescriptor): ImageRequest {
    val context = LocalContext.current
    val imagePipeline = LocalImagePipeline.current

    // Rebuilt only when the descriptor, context or pipeline changes, so recomposition reuses the
    // same request object.
    val imageRequest = remember(descriptor, context, imagePipeline) {
        imagePipeline.invoke(context, descriptor).build()
    }

    return imageRequest
}

@Composable
fun rememberImagePainter(
    descriptor: ImageDescriptor,
    resolver: SizeResolver = SizeResolver(coil.size.Size.ORIGINAL),
): AsyncImagePainter {
    val request = rememberImageRequest(descriptor)

    // newBuilder copies the remembered request, so the cached request keeps its own size. The copy
    // is rebuilt on every recomposition.
    return rememberAsyncImagePainter(
        request
            .newBuilder()
            .size(resolver)
            .build()
    )
}

@Composable
fun ImageDescriptor.rememberImageRequestFromDescriptorExt(): ImageRequest =
    rememberImageRequest(this)

@Composable
fun ImageDescriptor.rememberImagePainterFromDescriptorExt(
    resolver: SizeResolver = SizeResolver(coil.size.Size.ORIGINAL),
): AsyncImagePainter =
    rememberImagePainter(this, resolver)

@Composable
fun ImageDescriptor.rememberImagePainterFromDescriptorDpSizeExt(dpSize: DpSize): AsyncImagePainter {
    val density = LocalDensity.current
    return rememberImagePainterFromDescriptorExt(
        resolver = with(density) {
            sizeResolver(dpSize)
        }
    )
}

@Composable
fun ImageDescriptor.rememberImagePainterFromDescriptorDpExt(size: Dp): AsyncImagePainter =
    rememberImagePainterFromDescriptorDpSizeExt(DpSize(width = size, height = size))

// An unspecified size falls back to the original image size.
private fun Density.sizeResolver(dpSize: DpSize): SizeResolver {
    if (dpSize == DpSize.Unspecified) {
        return SizeResolver(coil.size.Size.ORIGINAL)
    }
    // toPx then toInt truncates: 33.dp at density 2.75 is 90.75 px, which becomes 90.
    return SizeResolver(
        size = coil.size.Size(
            width = dpSize.width.toPx().toInt(),
            height = dpSize.height.toPx().toInt(),
        )
    )
}
