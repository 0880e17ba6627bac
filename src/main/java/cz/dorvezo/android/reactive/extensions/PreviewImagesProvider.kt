/*
 * Answers every image request with the mapper's descriptor and ignores the theme configuration, so
 * previews get images from the mapper rather than from theme assets.
 */
package cz.dorvezo.android.reactive.extensions

import cz.dorvezo.android.reactive.softphone.ImagesProvider
import cz.dorvezo.android.reactive.softphone.ThemeConfiguration
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.libsoftphone.data.AssetRequest

internal class PreviewImagesProvider(
	private val mapper: (AssetRequest) -> ImageDescriptor,
) : ImagesProvider {
	override fun getImage(theme: ThemeConfiguration, key: AssetRequest): ImageDescriptor = mapper(key)
}
