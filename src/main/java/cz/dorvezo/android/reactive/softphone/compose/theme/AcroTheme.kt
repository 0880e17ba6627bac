/*
 * Exposes the AcroResources held in the LocalResources composition local as getters, so each value
 * comes from the nearest resources provided above the caller. Every getter except dimensions is
 * @Composable because it reads LocalResources.current. dimensions returns the AcroDimensions
 * object and can be read outside composition.
 */
package cz.dorvezo.android.reactive.softphone.compose.theme

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.ColorsProvider
import cz.dorvezo.android.reactive.softphone.ImagesProvider
import cz.dorvezo.android.reactive.softphone.ThemeConfiguration
import cz.dorvezo.android.reactive.softphone.TranslationsProvider
import java.util.Locale

/**
 * To access translations, colors, and images in the theme hierarchy, use [AcroTheme].
 */
object AcroTheme {

    val resources: AcroResources
        /**
         * Reading current subscribes the calling composable, so it recomposes when a different
         * AcroResources is provided.
         */
        @Composable get() = LocalResources.current

    val translationsStorage: TranslationsProvider.Bounded
        @Composable get() = resources.translationsStorage

    val colorsStorage: ColorsProvider.Bounded
        @Composable get() = resources.colorsStorage

    val colors: AcroColors
        @Composable get() = resources.colors

    val imagesStorage: ImagesProvider.Bounded
        @Composable get() = resources.imagesStorage

    val configuration: ThemeConfiguration
        @Composable get() = resources.configuration

    val isDarkTheme: Boolean
        @Composable get() = resources.configuration.isDarkTheme

    val locales: List<Locale>
        @Composable get() = configuration.locales

    val dimensions: AcroDimensions
        get() = AcroDimensions
}
