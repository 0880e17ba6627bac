/*
 * Builds random sample images, colors, strings and asset requests for Compose previews, plus
 * extensions that configure a PreviewSetup with translation, image and color providers. The
 * map-based setup extensions look each request up and fall back to a random sample or a marked
 * key; the list-based ones cycle through their items, starting over after the last. preview
 * applies the setup lambda to a new PreviewSetupImpl and remembers AcroResources built from its
 * theme flag, locales and providers. It then wraps the content in SoftphoneTheme and
 * SoftphoneImageLoader, using the setup's image pipeline.
 */
package cz.dorvezo.android.reactive.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import coil.request.ImageRequest
import cz.dorvezo.android.reactive.softphone.ThemeConfiguration
import cz.dorvezo.android.reactive.softphone.compat.ColorCompat
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroResources
import cz.dorvezo.android.reactive.softphone.compose.theme.SoftphoneTheme
import cz.dorvezo.android.reactive.softphone.imageloader.ImagePipeline
import cz.dorvezo.android.reactive.softphone.imageloader.SoftphoneImageLoader
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.android.reactive.softphone.repository.data.asset.TextKeyData
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.commons.getDrawableCompat
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.ColorRequest
import cz.dorvezo.libsoftphone.data.KeyedTranslationRequest
import cz.dorvezo.libsoftphone.data.RawTranslationRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * Tint and background each call previewColor separately, so they get independent random colors.
 * When no id is given, the default picks a random avatar on every call.
 */
fun previewImage(
    context: Context,
    @DrawableRes id: Int = previewAvatarResource()
) = ImageDescriptor(
    model = previewDrawable(context, id),
    scale = ImageDescriptor.ContentScale.Crop,
    tint = previewColor().toArgb(),
    background = previewColor().toArgb()
)

/**
 * Resource-based counterpart of previewImage that needs no Context; tint and background are again
 * two separate random colors.
 */
fun previewAssetRequest(@DrawableRes id: Int = previewAvatarResource()): AssetRequest = AssetRequest.resource(
    resId = id,
    tint = ColorRequest.colorInt(previewColor().toArgb()),
    background = ColorRequest.colorInt(previewColor().toArgb()),
)

@JvmName("previewColor")
fun previewColor(color: ColorRequest? = null) = Color(previewColorInt(color))

/**
 * A HexColorRequest keeps its own color. Any other request, or null, gets a random RGB value from
 * 0 to 0xFFFFFF with the alpha byte forced to 0xFF, so 0x123456 becomes the opaque 0xFF123456.
 */
@JvmName("previewColorInt")
fun previewColorInt(color: ColorRequest? = null): Int =
    if (color is ColorRequest.HexColorRequest) {
        color.color.toAndroidColor().toArgb()
    } else {
        (0..0x00FFFFFF).random() or 0xFF000000.toInt()
    }

/**
 * A given request is returned unchanged; only null gets a new random color.
 */
fun previewColorRequest(color: ColorRequest? = null): ColorRequest =
    color ?: ColorRequest.colorInt(previewColor().toArgb())

fun previewColorCompat(color: Int = previewColor().toArgb()): ColorCompat = ColorCompat.IntColor(
    color
)

fun previewColorScheme(): Theme.ColorScheme {
    // Each of the 55 arguments is a separate previewColorInt call, so the scheme's colors differ
    // from one another and from one call to the next.
    return Theme.ColorScheme(
        previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(),
        previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(),
        previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(),
        previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(),
        previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(),
        previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(),
        previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(),
        previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(),
        previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(),
        previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(),
        previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(), previewColorInt(),
    )
}

/**
 * Each part is picked on its own, giving 8 × 8 × 8 × 6 = 3072 possible sentences, such as "Quick
 * fox runs at night.".
 */
fun previewString(): String {
    val adjectives = listOf("Quick", "Lazy", "Happy", "Sad", "Bright", "Dark", "Silent", "Loud")
    val nouns = listOf("fox", "dog", "cat", "mouse", "owl", "lion", "tiger", "bear")
    val verbs = listOf("jumps", "runs", "sleeps", "eats", "flies", "sings", "roars", "hides")
    val adverbs = listOf("over the hill.", "in the forest.", "under the sun.", "by the river.", "at night.", "during the day.")

    return "${adjectives.random()} ${nouns.random()} ${verbs.random()} ${adverbs.random()}"
}

fun previewTranslationRequest(value: String = previewString()): TranslationRequest =
    TranslationRequest.raw(value)

/**
 * The receiver string becomes the raw text of the request.
 */
@JvmName("toPreviewTranslationRequest")
fun String.previewTranslationRequest(): TranslationRequest = previewTranslationRequest(this)

/**
 * The default id makes each call without an id show a randomly chosen avatar.
 */
@JvmName("previewDrawable")
fun previewDrawable(context: Context, @DrawableRes id: Int = previewAvatarResource()) = context.getDrawableCompat(id)

/**
 * Picks one of the six avatar drawables at random on each call.
 */
@DrawableRes
fun previewAvatarResource(): Int {
    val avatarResources = listOf(
        R.drawable.pw_avatar1,
        R.drawable.pw_avatar2,
        R.drawable.pw_avatar3,
        R.drawable.pw_avatar4,
        R.drawable.pw_avatar5,
        R.drawable.pw_avatar6
    )
    return avatarResources.random()
}

@JvmName("previewDrawableCompat")
fun previewDrawableCompat(@DrawableRes id: Int = previewAvatarResource()) =
    AssetRequest.resource(id)

/**
 * Streams a new random sentence encoded as UTF-8, the default charset of toByteArray.
 */
@JvmName("previewContent")
fun previewContent(): InputStream = ByteArrayInputStream(previewString().toByteArray())

/**
 * Sets only a placeholder. An Int model is treated as a drawable resource id, a Drawable is used
 * as it is, and any other model gets a random avatar.
 */
@JvmName("previewImagePipline")
fun previewImagePipline() = ImagePipeline { context, descriptor ->
    ImageRequest.Builder(context)
        .placeholder(
            when (val model = descriptor.model) {
                is Int -> previewDrawable(context, model)
                is Drawable -> model
                else -> previewDrawable(context)
            }
        )
}

fun PreviewSetup.darkMode() {
    darkTheme { true }
}

fun PreviewSetup.translationsFromTranslationRequests(
    vararg strings: Pair<TranslationRequest, String>
) = translations(strings = strings.toMap())

fun PreviewSetup.translationsFromTranslationKeys(
    vararg strings: Pair<TextKeyData, String>
) {
    // If two keys build equal requests, associate keeps the value of the later pair.
    val requests: Map<TranslationRequest, String> = strings.associate { (key, value) -> key.build() to value }
    translations(strings = requests)
}

fun PreviewSetup.translations(strings: Map<TranslationRequest, String>) {
    // Lookup order starts with an exact match. A keyed request then retries with keyed(key), which
    // has no args, and formats the value found with the request's args: "Count %s" with args [3]
    // gives "Count 3". A keyed request that still has no match yields "!key!". A raw request not
    // in the map is formatted with its own args. Any other request shows as "!request!".
    translations { request ->
        strings[request] ?: when (request) {
            is KeyedTranslationRequest -> strings[TranslationRequest.keyed(request.key)]?.let { value ->
                String.format(value, *request.args.toTypedArray())
            } ?: "!${request.key}!"

            is RawTranslationRequest -> String.format(request.raw, *request.args.toTypedArray())
            else -> "!$request!"
        }
    }
}

/**
 * Hands the strings to the Iterable overload, which cycles through them.
 */
fun PreviewSetup.translations(vararg strings: String) {
    translations(strings = strings.toList())
}

fun PreviewSetup.translations(strings: Iterable<String>) {
    // The iterator lives outside the provider lambda, so successive requests take successive
    // strings whatever they ask for. After the last string it restarts at the first. An empty
    // iterable makes next() throw NoSuchElementException.
    var iterator = strings.iterator()
    translations {
        if (!iterator.hasNext()) {
            iterator = strings.iterator()
        }
        iterator.next()
    }
}

fun PreviewSetup.images(
    vararg images: Pair<AssetRequest, Int>
) = images(images = images.toMap())

/**
 * A request without a mapped id still gets a random avatar, with random tint and background.
 */
fun PreviewSetup.images(images: Map<AssetRequest, Int>) {
    images { request ->
        images[request]?.let { previewImage(context = context, id = it) }
            ?: previewImage(context = context)
    }
}

fun PreviewSetup.images(vararg images: Int) = images(
    images = images.toList()
)

fun PreviewSetup.images(images: Iterable<Int>) {
    // Cycles through drawable ids the same way as the string-list translations overload, and an
    // empty list throws in the same way.
    var iterator = images.iterator()
    images {
        if (!iterator.hasNext()) {
            iterator = images.iterator()
        }

        previewImage(context = context, id = iterator.next())
    }
}

fun PreviewSetup.colors(vararg colors: Pair<ColorRequest, Int>) = colors(
    colors = colors.toMap()
)

/**
 * A request without a mapped color gets a new random color each time it is looked up.
 */
fun PreviewSetup.colors(colors: Map<ColorRequest, Int>) {
    colors { request ->
        colors[request]?.let { Color(it) } ?: previewColor()
    }
}

fun PreviewSetup.colors(vararg colors: Int) = colors(
    colors = colors.toList()
)

fun PreviewSetup.colors(colors: Iterable<Int>) {
    // Cycles through ARGB ints in order, restarting after the last; with an empty list, next()
    // throws.
    var iterator = colors.iterator()
    colors {
        if (!iterator.hasNext()) {
            iterator = colors.iterator()
        }
        Color(iterator.next())
    }
}

@Composable
fun preview(setup: PreviewSetup.() -> Unit = {}, content: @Composable () -> Unit) {
    LocalInspectionMode.current

    val context = LocalContext.current
    // A new setup is created on every composition, and the setup lambda configures it before its
    // values are read.
    val previewSetup = PreviewSetupImpl(context).also(setup)
    val resources = with(previewSetup) {
        // The resources are rebuilt only when one of these keys changes by equality.
        remember(isDarkTheme, translations, colors, images, locales) {
            AcroResources.createFromUnbound(
                configuration = ThemeConfiguration(
                    isDarkTheme = isDarkTheme,
                    locales = locales,
                ),
                translationsProvider = translations,
                colorsProvider = colors,
                imagesProvider = images,
            )
        }
    }

    // Content sits inside both the theme and the image loader, so it can use the resources and the
    // preview pipeline.
    SoftphoneTheme(resources) {
        SoftphoneImageLoader(
            imagePipeline = previewSetup.imagePipeline,
            content = {
                content()
            },
        )
    }
}

/**
 * Same as [preview], called on the setup lambda itself (as preview parameters provide it).
 */
@Composable
fun (PreviewSetup.() -> Unit).preview(content: @Composable () -> Unit) = preview(this, content)
