/*
 * Supplies preview colors by sending every color request to the mapper and ignoring the theme
 * configuration, while the color scheme is always previewColorScheme().
 */
package cz.dorvezo.android.reactive.extensions

import cz.dorvezo.android.reactive.softphone.ColorsProvider
import cz.dorvezo.android.reactive.softphone.ThemeConfiguration
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.libsoftphone.data.ColorRequest

internal class PreviewColorsProvider(
	private val mapper: (ColorRequest) -> Int,
) : ColorsProvider {
	override fun getColor(theme: ThemeConfiguration, key: ColorRequest): Int = mapper(key)
	override fun getColorScheme(theme: ThemeConfiguration): Theme.ColorScheme = previewColorScheme()
}
