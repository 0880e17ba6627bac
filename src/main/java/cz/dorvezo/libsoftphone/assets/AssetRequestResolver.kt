package cz.dorvezo.libsoftphone.assets

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.ColorRequest
import kotlin.io.encoding.Base64

/**
 * Converts an [AssetRequest] into an [ImageAssetDescriptor].
 *
 * Theme assets are resolved from [themeAssetsProvider]. When not provided,
 * [ThemeAssetsProvider.Empty] is used, so `res:` references resolve to a
 * transparent [android.graphics.drawable.ColorDrawable] and named theme
 * assets fall back to an [AssetImageModel].
 *
 * @param themeAssetsProvider the resource provider used for theme lookups.
 * @param theming selects the light or dark variant of the request.
 * @return the resulting [ImageAssetDescriptor].
 */
@JvmOverloads
fun AssetRequest.toImageAssetDescriptor(
    themeAssetsProvider: ThemeAssetsProvider = ThemeAssetsProvider.Empty,
    theming: AssetTheming = AssetTheming.Light
): ImageAssetDescriptor {
    // Only the light or the dark variant is read. The other one plays no part in the result.
    val requestType = getRequestType(theming)
    // Color asset requests have no Common, so they always get Fit scale and no tint, background or
    // sub-image.
    return ImageAssetDescriptor(
        model = requestType.toModel(themeAssetsProvider),
        scale = requestType.getCommon()?.getScale() ?: ImageAssetDescriptor.ContentScale.Fit,
        tint = requestType.getCommon()?.getResolvedTint(themeAssetsProvider),
        background = requestType.getCommon()?.getBackGround(themeAssetsProvider),
        subImage = requestType.getCommon()?.getSubImage()
    )
}

/**
 * Converts a [ColorRequest] into an Android color [Int].
 *
 * Theme color references are resolved from [themeAssetsProvider].
 * When not provided, [ThemeAssetsProvider.Empty] is used, which returns 0
 * (transparent black).
 *
 * @param themeAssetsProvider the resource provider used for theme lookups.
 * @return an Android color [Int] in ARGB format.
 */
@JvmOverloads
fun ColorRequest.toColorInt(themeAssetsProvider: ThemeAssetsProvider = ThemeAssetsProvider.Empty): Int {
    // Hex colors never consult the provider. Only id colors depend on it.
    return when (this) {
        is ColorRequest.IdColorRequest -> resolveThemeColor(themeAssetsProvider, this.colorId)
        is ColorRequest.HexColorRequest -> this.color.toArgbInt()
    }
}

private fun AssetRequest.getRequestType(theming: AssetTheming): AssetRequest.RequestType {
    return when (theming) {
        AssetTheming.Light -> this.light
        AssetTheming.Dark -> this.dark
    }
}

private fun AssetRequest.RequestType.toModel(
    themeAssetsProvider: ThemeAssetsProvider
): ImageAssetDescriptor.Model {
    // The model id is the asset name, base64 text, color toString or URL. Model equality goes by
    // this id alone.
    return when (this) {
        is AssetRequest.ThemeAssetRequest -> ImageAssetDescriptor.Model(
            this.assetName,
            resolveThemeImage(themeAssetsProvider, this.assetName)
        )

        is AssetRequest.Base64AssetRequest -> ImageAssetDescriptor.Model(
            this.base64,
            resolveBase64Bitmap(this.base64)
        )

        is AssetRequest.ColorAssetRequest -> ImageAssetDescriptor.Model(
            this.color.toString(),
            resolveColorDrawable(themeAssetsProvider, this.color)
        )

        is AssetRequest.UrlAssetRequest -> ImageAssetDescriptor.Model(
            this.url,
            Uri.parse(this.url)
        )
    }
}

private fun AssetRequest.RequestType.getCommon(): AssetRequest.Common? {
    return when (this) {
        is AssetRequest.Base64AssetRequest -> this.common
        is AssetRequest.ColorAssetRequest -> null
        is AssetRequest.ThemeAssetRequest -> this.common
        is AssetRequest.UrlAssetRequest -> this.common
    }
}

/**
 * Contain maps to Fit and Cover maps to Crop, so the names differ between request and descriptor.
 */
private fun AssetRequest.Common.getScale(): ImageAssetDescriptor.ContentScale {
    return when (this.fit) {
        AssetRequest.Fit.Contain -> ImageAssetDescriptor.ContentScale.Fit
        AssetRequest.Fit.Cover -> ImageAssetDescriptor.ContentScale.Crop
        AssetRequest.Fit.Fill -> ImageAssetDescriptor.ContentScale.Fill
    }
}

private fun AssetRequest.Common.getResolvedTint(
    themeAssetsProvider: ThemeAssetsProvider
): Int? {
    return this.tint?.toColorInt(themeAssetsProvider)
}

private fun AssetRequest.Common.getBackGround(
    themeAssetsProvider: ThemeAssetsProvider
): Int? {
    return this.background?.toColorInt(themeAssetsProvider)
}

private fun AssetRequest.Common.getSubImage(): ImageAssetDescriptor.SubImage? {
    // A sub-image without a rect gives null, the same as no sub-image at all.
    return this.subImage?.rect?.let { rect ->
        ImageAssetDescriptor.SubImage(
            rect.x,
            rect.y,
            rect.width,
            rect.height
        )
    }
}

/**
 * Resolves a theme image reference.
 *
 * If the reference starts with `"res:"`, it is parsed as a resource ID
 * and resolved via [ThemeAssetsProvider.getDrawableRes]; an unparsable ID
 * throws, and an unresolved one yields a transparent drawable. Otherwise, the
 * name is resolved via [ThemeAssetsProvider.getDrawable], falling back to an
 * [AssetImageModel] for that name.
 */
private fun resolveThemeImage(
    themeAssetsProvider: ThemeAssetsProvider,
    assetName: String,
): Any {
    return if (assetName.startsWith("res:")) {
        // "res:42" gives 42. A non-numeric suffix such as "res:abc" throws instead of falling
        // back.
        val resId = assetName.removePrefix("res:").toIntOrNull()
            ?: throw IllegalArgumentException(
                "Invalid resource ID in drawable reference: $assetName"
            )
        // An unresolved resource ID never falls back to a name lookup. It renders as a fully
        // transparent drawable.
        themeAssetsProvider.getDrawableRes(resId) ?: ColorDrawable(0)
    } else {
        // An unknown name still yields a model, so this branch never returns null.
        themeAssetsProvider.getDrawable(assetName)
            ?: AssetImageModel(assetName)
    }
}

/**
 * Resolves a [ColorRequest] to a [ColorDrawable].
 *
 * For [ColorRequest.IdColorRequest], the color is resolved from the
 * [themeAssetsProvider]. If it cannot be resolved, transparent is used.
 */
private fun resolveColorDrawable(
    themeAssetsProvider: ThemeAssetsProvider,
    colorRequest: ColorRequest,
): ColorDrawable {
    val colorInt = colorRequest.toColorInt(themeAssetsProvider)
    return ColorDrawable(colorInt)
}

/**
 * Resolves a theme color by ID from the [ThemeAssetsProvider].
 * Returns 0 (transparent) if the color cannot be resolved.
 */
private fun resolveThemeColor(
    themeAssetsProvider: ThemeAssetsProvider,
    colorId: String,
): Int {
    // A missing color and a real transparent-black color both come back as 0.
    return themeAssetsProvider.getColor(colorId) ?: 0
}

/**
 * Decodes a base64-encoded string into a [Bitmap].
 */
private fun resolveBase64Bitmap(base64String: String): Bitmap {
    // Decoding runs eagerly during conversion. Malformed base64 or undecodable image data throws
    // IllegalArgumentException here.
    val bytes = Base64.Default.decode(base64String)
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        ?: throw IllegalArgumentException("Base64 data is not a decodable image")
}
