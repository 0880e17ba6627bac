package cz.dorvezo.android.reactive.softphone.compose.theme

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.android.reactive.softphone.repository.data.asset.TextKeyData
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.ColorRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

/*
 * Callers name the extensions of SoftphoneResources.kt by their JVM names (for example
 * rememberStringTranslationRequestExt), both as extensions and as plain functions taking the
 * request. These wrappers give those names to Kotlin callers and forward to the theme lookups, so
 * they remember their result the same way. They live in their own file so that their JVM
 * signatures do not clash with the @JvmName'd originals.
 */

/** Translated text of this request from [AcroTheme.translationsStorage]. */
@Composable
fun TranslationRequest.rememberStringTranslationRequestExt(): String = rememberString()

/**
 * Translated text of a request. Callers pass the request positionally or by the name
 * `stringRequest` or `id`; exactly one of them must be given.
 */
@Composable
fun rememberStringTranslationRequestExt(
    stringRequest: TranslationRequest? = null,
    id: TranslationRequest? = null,
): String = rememberString(
    requireNotNull(stringRequest ?: id) { "rememberStringTranslationRequestExt needs a request" }
)

/** Same as [rememberStringTranslationRequestExt]. */
@Composable
fun TranslationRequest.rememberStringExt(): String = rememberString()

/** Translated text of this request, as a property: `request.tr`. */
val TranslationRequest.tr: String
    @Composable get() = rememberString()

/** Translated text of this key, formatted with [formatArgs]. */
@Composable
fun TextKeyData.rememberStringTextKeyDataExt(vararg formatArgs: Any): String =
    rememberString(this, *formatArgs)

/** Translated text of [key], formatted with [formatArgs]. */
@Composable
@JvmName("rememberStringTextKeyDataPlain")
fun rememberStringTextKeyDataExt(key: TextKeyData, vararg formatArgs: Any): String =
    rememberString(key, *formatArgs)

/** Image of this request from [AcroTheme.imagesStorage]. */
@Composable
fun AssetRequest.rememberImageImageRequestExt(): ImageDescriptor = rememberImage(this)

/** Image of [imageRequest] from [AcroTheme.imagesStorage]. */
@Composable
@JvmName("rememberImageImageRequestPlain")
fun rememberImageImageRequestExt(imageRequest: AssetRequest): ImageDescriptor = rememberImage(imageRequest)

/** Color of this request from [AcroTheme.colorsStorage]. */
@Composable
fun ColorRequest.rememberColorColorRequestExt(): androidx.compose.ui.graphics.Color = rememberColor(this)

/** Color of [request] from [AcroTheme.colorsStorage]. */
@Composable
@JvmName("rememberColorColorRequestPlain")
fun rememberColorColorRequestExt(request: ColorRequest): androidx.compose.ui.graphics.Color = rememberColor(request)
