package cz.dorvezo.data.asset

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import cz.dorvezo.ali.AppGlobals
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.libsoftphone.assets.AssetTheming
import cz.dorvezo.libsoftphone.assets.ImageAssetDescriptor
import cz.dorvezo.libsoftphone.assets.ThemeAssetsProvider
import cz.dorvezo.libsoftphone.assets.toColorInt
import cz.dorvezo.libsoftphone.assets.toImageAssetDescriptor
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.ColorRequest

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import kotlin.jvm.JvmStatic

/**
 * Resolves asset requests to image asset descriptors and colors using the current theme.
 */
internal object ThemedAssetRequestResolver {

    /**
     * Resolve image asset request to the image asset descriptor.
     *
     * @param request Asset request.
     * @param theming Active theming.
     * @return Resolved image asset descriptor.
     */
    @JvmStatic
    fun resolveImageAssetRequest(
        request: AssetRequest,
        theming: AssetTheming = AssetTheming.Light,
    ): ImageAssetDescriptor {
        // Without an explicit theming, the light variant is used.
        return request.toImageAssetDescriptor(themeAssetsProvider, theming)
    }

    /**
     * Resolve color request to the color.
     *
     * @param request Color request.
     * @return Resolved color.
     */
    @JvmStatic
    fun resolveColorAssetRequest(request: ColorRequest): Int {
        return request.toColorInt(themeAssetsProvider)
    }

    /**
     * This must stay declared above themeAssetsProvider. Object properties initialize in text
     * order, and the provider reads context while it is being built.
     */
    private val context = AppGlobals.getInitialApplication()!!

    private val themeAssetsProvider = object : ThemeAssetsProvider {

        // The repository is fetched once, through a Hilt entry point, when the provider is
        // created. This object is not injected, so it cannot receive the repository directly.
        private val themeRepository = EntryPointAccessors.fromApplication(
            context,
            ThemeAssetsProviderEntryPoint::class.java,
        ).getThemeRepository()

        override fun getColor(name: String): Int? {
            // Returns null when the theme has no color of this name.
            return themeRepository.getNamedColor(name)?.value
        }

        override fun getDrawableRes(id: Int): Drawable? {
            return ContextCompat.getDrawable(context, id)
        }

        override fun getDrawable(name: String): Drawable? {
            // Returns null when the theme has no image of this name.
            return themeRepository.getNamedImage(name)?.value
        }
    }

    /**
     * Entry point to get [ThemeRepository].
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ThemeAssetsProviderEntryPoint {

        fun getThemeRepository(): ThemeRepository
    }
}
