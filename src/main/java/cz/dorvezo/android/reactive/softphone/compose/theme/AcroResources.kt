/*
 * Bundles one theme configuration with translation, color and image lookups that are bound to it,
 * plus a color set derived from its scheme. The companion factory takes providers that need the
 * configuration on every call and wraps each one in a Bounded object that always passes that
 * configuration. It then reads the color scheme once to build the colors. The instance getters
 * only forward to those bound objects.
 */
package cz.dorvezo.android.reactive.softphone.compose.theme

import androidx.compose.ui.graphics.Color
import cz.dorvezo.android.reactive.softphone.ColorsProvider
import cz.dorvezo.android.reactive.softphone.ImagesProvider
import cz.dorvezo.android.reactive.softphone.ThemeConfiguration
import cz.dorvezo.android.reactive.softphone.TranslationsProvider
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.ColorRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

data class AcroResources(
    val configuration: ThemeConfiguration,
    val translationsStorage: TranslationsProvider.Bounded,
    val colorsStorage: ColorsProvider.Bounded,
    val imagesStorage: ImagesProvider.Bounded,
    val colors: AcroColors,
) {

    fun getTranslation(key: TranslationRequest): String = translationsStorage.getTranslation(key)
    /**
     * formatArgs is spread again so the storage receives the arguments as separate varargs rather
     * than as one array element.
     */
    fun getTranslation(key: String, vararg formatArgs: Any): String = translationsStorage.getTranslation(key, *formatArgs)
    /**
     * The storage returns a packed Int, and Compose's Color(Int) reads it as ARGB.
     */
    fun getColor(key: ColorRequest) = Color(colorsStorage.getColor(key))
    fun getImage(key: AssetRequest) = imagesStorage.getImage(key)

    companion object {
        // The configuration is captured by all three anonymous objects, so every lookup made
        // through the result answers for this configuration only.
        fun createFromUnbound(
            configuration: ThemeConfiguration,
            translationsProvider: TranslationsProvider,
            colorsProvider: ColorsProvider,
            imagesProvider: ImagesProvider,
        ) : AcroResources {
            // Bind each unbound provider to the given configuration
            val translationsStorage = object : TranslationsProvider.Bounded {
                override fun getTranslation(key: TranslationRequest): String {
                    return translationsProvider.getTranslation(configuration, key)
                }

                override fun getTranslation(textKey: String, vararg formatArgs: Any): String {
                    return translationsProvider.getTranslation(configuration, textKey, *formatArgs)
                }
            }
            val colorsStorage = object : ColorsProvider.Bounded {
                override fun getColor(key: ColorRequest): Int {
                    return colorsProvider.getColor(configuration, key)
                }

                // This getter asks the provider on each read, so nothing is cached here.
                override val colorScheme: Theme.ColorScheme get() {
                    return colorsProvider.getColorScheme(configuration)
                }
            }
            val imagesStorage = object : ImagesProvider.Bounded {
                override fun getImage(key: AssetRequest): ImageDescriptor {
                    return imagesProvider.getImage(configuration, key)
                }
            }
            // with makes colorsStorage the receiver for this call. The colors field keeps the
            // scheme as it was read at creation, while colorsStorage.colorScheme reads the
            // provider again each time.
            val colors = with (colorsStorage) { colorScheme.toAcroColors() }
            return AcroResources(configuration, translationsStorage, colorsStorage, imagesStorage, colors)
        }
    }
}
