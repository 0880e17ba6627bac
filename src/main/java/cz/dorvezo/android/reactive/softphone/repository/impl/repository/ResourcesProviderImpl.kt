/*
 * Answers image and color lookups for a theme from name-to-color and name-to-drawable maps
 * captured at construction. Requests go through the library's asset conversion functions via an
 * inner ThemeAssetsProvider, which reads those maps or loads resources from the context. Light and
 * dark color schemes are computed once up front, and providers compare only by their generation
 * number.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import cz.dorvezo.android.reactive.softphone.ColorsProvider
import cz.dorvezo.android.reactive.softphone.ImagesProvider
import cz.dorvezo.android.reactive.softphone.ThemeConfiguration
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.libsoftphone.assets.AssetTheming
import cz.dorvezo.libsoftphone.assets.ImageAssetDescriptor
import cz.dorvezo.libsoftphone.assets.ThemeAssetsProvider
import cz.dorvezo.libsoftphone.assets.toColorInt
import cz.dorvezo.libsoftphone.assets.toImageAssetDescriptor
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.ColorRequest

/**
 * A [ThemeConfiguration]-oriented bridge between [ThemeAssetsProvider] lookups and the
 * generic [ImagesProvider]/[ColorsProvider] interfaces.
 *
 * The light and dark color schemes are built from the legacy theme colors.
 */
internal class ResourcesProviderImpl(
    private val _context: Context,
    private val _colorsMap: Map<String, Int>,
    private val _imagesMap: Map<String, Drawable>,
    private val _generation: Long,
) : ImagesProvider, ColorsProvider {
    /**
     * Both schemes are computed eagerly from the same color map, so getColorScheme only picks one
     * and never rebuilds.
     */
    private val _lightColorScheme: Theme.ColorScheme = buildColorSchemeFromLegacyTheme(_colorsMap, isDark = false)
    private val _darkColorScheme: Theme.ColorScheme = buildColorSchemeFromLegacyTheme(_colorsMap, isDark = true)
    /**
     * Shared by getImage and getColor: names resolve only against the maps and return null when
     * absent, while resource ids are loaded through the stored context.
     */
    private val _themeAssetsProvider = object : ThemeAssetsProvider {
        override fun getColor(name: String): Int? =
            _colorsMap[name]

        override fun getDrawable(name: String): Drawable? {
            return _imagesMap[name]
        }

        override fun getDrawableRes(id: Int): Drawable? {
            return ContextCompat.getDrawable(_context, id)
        }
    }

    override fun getImage(
        theme: ThemeConfiguration,
        key: AssetRequest
    ): ImageDescriptor {
        // The configuration's dark flag selects the Light or Dark theming used for the lookup
        // before the library result is converted.
        return key.toImageAssetDescriptor(
            themeAssetsProvider = _themeAssetsProvider,
            theming = theme.toAssetTheming()
        ).toImageDescriptor()
    }

    override fun getColor(
        theme: ThemeConfiguration,
        key: ColorRequest
    ): Int {
        return key.toColorInt(_themeAssetsProvider)
    }

    override fun getColorScheme(
        theme: ThemeConfiguration
    ): Theme.ColorScheme {
        return if (theme.isDarkTheme) {
            _darkColorScheme
        } else {
            _lightColorScheme
        }
    }

    /**
     * Field-for-field copy; a null subImage stays null.
     */
    private fun ImageAssetDescriptor.toImageDescriptor(): ImageDescriptor =
        ImageDescriptor(
            model = model.resource,
            scale = scale.toImageDescriptorScale(),
            tint = tint,
            background = background,
            subImage = subImage?.toImageDescriptorSubImage()
        )

    private fun ImageAssetDescriptor.ContentScale.toImageDescriptorScale(): ImageDescriptor.ContentScale =
        when (this) {
            ImageAssetDescriptor.ContentScale.Fit -> ImageDescriptor.ContentScale.Fit
            ImageAssetDescriptor.ContentScale.Crop -> ImageDescriptor.ContentScale.Crop
            ImageAssetDescriptor.ContentScale.Fill -> ImageDescriptor.ContentScale.Fill
        }

    private fun ImageAssetDescriptor.SubImage.toImageDescriptorSubImage():
            ImageDescriptor.SubImage =
        ImageDescriptor.SubImage(
            x = x,
            y = y,
            width = width,
            height = height
        )

    private fun ThemeConfiguration.toAssetTheming(): AssetTheming =
        if (isDarkTheme) AssetTheming.Dark else AssetTheming.Light

    /**
     * Two providers with different maps still compare equal if they share a generation, so the
     * generation has to change whenever the maps do for equality checks to notice an update.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourcesProviderImpl) return false

        // Providers built from the same generation are considered equal.
        return this._generation == other._generation
    }

    /**
     * Hashes only the generation, which keeps it consistent with equals.
     */
    override fun hashCode(): Int =
        _generation.hashCode()
}
