package cz.dorvezo.android.reactive.softphone.imageloader

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Being static, a new value recomposes the whole provided subtree. Outside any provider, readers
 * get the noop pipeline.
 */
val LocalImagePipeline: ProvidableCompositionLocal<ImagePipeline> = staticCompositionLocalOf { ImagePipeline.noop() }

/**
 * Sets the image pipeline to be used by the composables under this [content].
 */
@Composable
fun SoftphoneImageLoader(
    imagePipeline: ImagePipeline,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(
        LocalImagePipeline provides imagePipeline,
        content = content
    )
}
