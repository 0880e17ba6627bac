package cz.dorvezo.android.reactive.extensions

import android.content.Context
import androidx.compose.ui.graphics.Color
import cz.dorvezo.android.reactive.softphone.imageloader.ImagePipeline
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.ColorRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.util.Locale

/**
 * A little scope with access to the [Context] and its methods.
 */
interface PreviewSetup {
	/**
	 * Mark an available custom image mapping, defaults to: [previewImage]
	 */
	fun images(mapper: (AssetRequest) -> ImageDescriptor)

	/**
	 * Mark an available custom translations  mapping, defaults to: [previewString]
	 */
	fun translations(mapper: (TranslationRequest) -> String)

	/**
	 * Mark an available custom colors mapping, defaults to: [previewColorInt]
	 */
	fun colors(mapper: (ColorRequest) -> Color)

	/**
	 * Mark an available locals mapping, defaults to: [Locale.getDefault]
	 */
	fun locales(mapper: () -> List<Locale>)

	/**
	 * Mark an overriding dark theme [mapper], defaults to `false` / light theme
	 */
	fun darkTheme(mapper: () -> Boolean)

	/**
	 * true if preview should draw Compose-like "Underneath"
	 * example use case: transparent icons
	 */
	var background: Boolean

	/**
	 * Image loader used by previews; the implementation defaults to previewImagePipline().
	 */
	var imagePipeline: ImagePipeline

	/**
	 * Context the preview runs in; the default image mapper is built from it.
	 */
	val context: Context
}
