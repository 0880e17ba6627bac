/*
 * Wires app resources into Compose: SoftphoneTheme publishes an AcroResources through
 * LocalResources and wraps its content in a MaterialTheme whose colours come from those resources.
 * The remember helpers, each in a plain and an extension form, fetch a storage from AcroTheme and
 * cache the looked-up string, colour or image. The cached value is keyed on the storage and the
 * request, so it is looked up again only when either one changes.
 */
package cz.dorvezo.android.reactive.softphone.compose.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.android.reactive.softphone.repository.data.asset.TextKeyData
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.ColorRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

/**
 * Being static, reading this without a provider above it throws the error below, and swapping the
 * provided value recomposes the whole subtree under the provider.
 */
internal val LocalResources: ProvidableCompositionLocal<AcroResources> = staticCompositionLocalOf<AcroResources> {
    error("LocalResources not present. You are likely trying to access it outside of SoftphoneTheme composable. Make sure you are using SoftphoneTheme as a parent composable.")
}

@Composable
fun SoftphoneTheme(
    resources: AcroResources,
    content: @Composable() () -> Unit,
) {
    CompositionLocalProvider(
        LocalResources provides resources,
    ) {
        // The colour scheme is rebuilt from resources.colors, while typography and shapes come
        // from the fixed Softphone definitions.
        MaterialTheme(
            typography = SoftphoneTypography.typography(),
            colorScheme = resources.colors.toMaterialColorScheme(),
            shapes = SoftphoneShape.shapes(),
            content = content,
        )
    }
}

@Composable
fun rememberString(request: TranslationRequest): String {
    val storage = AcroTheme.translationsStorage

    // With the same storage and request, later recompositions reuse the stored string without
    // calling getTranslation.
    return remember(storage, request) {
        storage.getTranslation(request)
    }
}

@Composable
@JvmName("rememberStringTranslationRequestExt")
fun TranslationRequest.rememberString(): String {
    val storage = AcroTheme.translationsStorage

    return remember(storage, this) {
        storage.getTranslation(this)
    }
}

@Composable
fun rememberColor(request: ColorRequest): Color {
    val colorsStorage = AcroTheme.colorsStorage

    return remember(colorsStorage, request) {
        // The storage's raw colour value is wrapped into a Compose Color inside the cached block,
        // so the conversion also runs only on a key change.
        Color(colorsStorage.getColor(request))
    }
}

@Composable
@JvmName("rememberColorColorRequestExt")
fun ColorRequest.rememberColor(): Color {
    val colorsStorage = AcroTheme.colorsStorage

    return remember(colorsStorage, this) {
        Color(colorsStorage.getColor(this))
    }
}


@Composable
fun rememberImage(request: AssetRequest): ImageDescriptor {
    val imagesStorage = AcroTheme.imagesStorage

    return remember(imagesStorage, request) {
        imagesStorage.getImage(request)
    }
}

@Composable
@JvmName("rememberImageImageRequestExt")
fun AssetRequest.rememberImage(): ImageDescriptor {
    val imagesStorage = AcroTheme.imagesStorage

    return remember(imagesStorage, this) {
        imagesStorage.getImage(this)
    }
}

@Composable
fun rememberString(key: TextKeyData, vararg formatArgs: Any): String {
    val storage = AcroTheme.translationsStorage

    // The format arguments are spread into the keys, so changing any one of them, for example a
    // count going from 1 to 2, re-runs the lookup with the raw key text.
    return remember(storage, key, *formatArgs) {
        storage.getTranslation(key.value, *formatArgs)
    }
}

@Composable
@JvmName("rememberStringTextKeyDataExt")
fun TextKeyData.rememberString(vararg formatArgs: Any): String {
    val storage = AcroTheme.translationsStorage

    return remember(storage, this, *formatArgs) {
        storage.getTranslation(this.value, *formatArgs)
    }
}
