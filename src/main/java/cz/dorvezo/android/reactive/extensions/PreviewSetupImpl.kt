/*
 * Holds the preview configuration that PreviewSetup calls change in place. Each setter either runs
 * its mapper once and stores the result, or wraps it in a preview provider and replaces the
 * matching property. The defaults give a light theme, the default locale, previewString text,
 * previewColorInt colors and previewImage images.
 */
package cz.dorvezo.android.reactive.extensions

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import cz.dorvezo.android.reactive.softphone.ColorsProvider
import cz.dorvezo.android.reactive.softphone.ImagesProvider
import cz.dorvezo.android.reactive.softphone.TranslationsProvider
import cz.dorvezo.android.reactive.softphone.imageloader.ImagePipeline
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.ColorRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.util.Locale

/**
 * As a data class, two setups are equal only when every field, context included, is equal.
 */
internal data class PreviewSetupImpl(
	override val context: Context,
	var isDarkTheme: Boolean = false,
	var locales: List<Locale> = listOf(Locale.getDefault()),
	var translations: TranslationsProvider = PreviewTranslationsProvider { previewString() },
	var colors: ColorsProvider = PreviewColorsProvider { previewColorInt(it) },
	var images: ImagesProvider = PreviewImagesProvider { previewImage(context) },
	override var imagePipeline: ImagePipeline = previewImagePipline(),
	override var background: Boolean = true,
) : PreviewSetup {
	// The mapper runs once, right now. Only the Boolean it returns is kept, so later changes
	// behind the lambda are not seen.
	override fun darkTheme(mapper: () -> Boolean) {
		isDarkTheme = mapper()
	}

	override fun translations(mapper: (TranslationRequest) -> String) {
		translations = PreviewTranslationsProvider(mapper)
	}

	// ColorsProvider returns Int, so each Color from the mapper is converted to ARGB when it is
	// requested.
	override fun colors(mapper: (ColorRequest) -> Color) {
		colors = PreviewColorsProvider { mapper(it).toArgb() }
	}

	override fun images(mapper: (AssetRequest) -> ImageDescriptor) {
		images = PreviewImagesProvider(mapper)
	}

	// Like darkTheme, this stores the list the mapper returns at call time, not the mapper.
	override fun locales(mapper: () -> List<Locale>) {
		locales = mapper()
	}
}
