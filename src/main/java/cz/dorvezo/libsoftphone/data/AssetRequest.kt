package cz.dorvezo.libsoftphone.data

import android.graphics.Color
import android.net.Uri
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.Size
import cz.dorvezo.ali.JNI

/**
 * Asset could be specified as an [URL][Companion.url] or a [theme resource][Companion.themeAsset]
 * with the possibility of applying clipping, background and tint.
 *
 * @property light specifies the asset to use in the light theme.
 * @property dark specifies the asset to use in the dark theme.
 */
data class AssetRequest @JNI constructor(
    @JNI val light: RequestType,
    @JNI val dark: RequestType,
) {

    /**
     * Every factory here passes an equal request for light and dark, so the result looks the same
     * in both themes. Only the invoke builder gives different per-theme assets.
     */
    companion object {
        private val Transparent = color(Color.TRANSPARENT)
        /**
         * Specifies that the element should be completely transparent.
         *
         * @return [AssetRequest] wrapping the [ColorAssetRequest]
         */
        @Keep
        fun getTransparent(): AssetRequest = Transparent

        /**
         * Specifies that an asset loaded from [url] should be applied to the element.
         *
         * @param url is a String with a URL.
         * @param fit is an ImageView.ScaleType to be applied to adjust the way the image drawable fits the content element.
         * @param background [ColorRequest] to be used as a background for the image.
         * @param subImage specifies a rectangle in normalized coordinates. (0-1)
         * The element fits only the portion of the image within the rectangle.
         * For more information about specifying a rectangle, see [RectJNI].
         * @param tint [ColorRequest] to be used as a tint for the image.
         * @return [AssetRequest] wrapping the [UrlAssetRequest]
         */
        fun url(
            url: String,
            fit: Fit = Fit.Contain,
            background: ColorRequest? = null,
            subImage: SubImage? = null,
            tint: ColorRequest? = null,
        ) = AssetRequest(
            UrlAssetRequest(
                url = url,
                Common(
                    fit = fit,
                    background = background,
                    subImage = subImage,
                    tint = tint
                )
            ),
            UrlAssetRequest(
                url = url,
                Common(
                    fit = fit,
                    background = background,
                    subImage = subImage,
                    tint = tint
                )
            )
        )

        /**
         * Specifies that an asset loaded from [url] should be applied to the element.
         *
         * @param url an Uri with a URL.
         * @param fit is an ImageView.ScaleType to be applied to adjust the way the image drawable fits the content element.
         * @param background [ColorRequest] to be used as a background for the image.
         * @param subImage specifies a rectangle in normalized coordinates. (0-1)
         * The element fits only the portion of the image within the rectangle.
         * For more information about specifying a rectangle, see [RectJNI].
         * @param tint [ColorRequest] to be used as a tint for the image.
         * @return [AssetRequest] wrapping the [UrlAssetRequest]
         */
        fun url(
            url: Uri,
            fit: Fit = Fit.Contain,
            background: ColorRequest? = null,
            subImage: SubImage? = null,
            tint: ColorRequest? = null,
        ) = url(
            url.toString(),
            fit = fit,
            background = background,
            subImage = subImage,
            tint = tint
        )

        /**
         * Specifies that a theme asset should be loaded in the element.
         *
         * @param assetName is a name of the asset from the res/drawable folder.
         * @param fit an ImageView.scaleType to be applied to adjust the way the image drawable fits the content element.
         * The default value is [Fit.Contain].
         * @param background a [ColorRequest] to be used as a background for the image.
         * @param subImage specifies a rectangle in normalized coordinates. (0-1)
         * The element fits only the portion of the image within the rectangle.
         * For more information about specifying a rectangle, see: [RectJNI]
         * @param tint a [ColorRequest] to be used as a tint for the image.
         * @return [AssetRequest] wrapping the [ThemeAssetRequest]
         */
        fun themeAsset(
            assetName: String,
            fit: Fit = Fit.Contain,
            background: ColorRequest? = null,
            subImage: SubImage? = null,
            tint: ColorRequest? = null,
        ) = AssetRequest(
            ThemeAssetRequest(
                assetName = assetName,
                Common(
                    fit = fit,
                    background = background,
                    subImage = subImage,
                    tint = tint
                )
            ),
            ThemeAssetRequest(
                assetName = assetName,
                Common(
                    fit = fit,
                    background = background,
                    subImage = subImage,
                    tint = tint
                )
            )
        )

        /**
         * Specifies that a resource should be applied in the element.
         *
         * @param resId is a [resource][DrawableRes] from the res/drawable folder.
         * @param fit is an ImageView.ScaleType to be applied to adjust the way the image drawable fits the content element.
         * The default value is [Fit.Contain].
         * @param background a [ColorRequest] to be used as a background for the image.
         * @param subImage specifies a rectangle in normalized coordinates. (0-1)
         * The element fits only the portion of the image within the rectangle.
         * For more information about specifying a rectangle, see: [RectJNI]
         *
         * @param tint a [ColorRequest] to be used as a tint for the image.
         * @return [AssetRequest] wrapping the [ThemeAssetRequest]
         */
        fun resource(
            @DrawableRes resId: Int,
            fit: Fit = Fit.Contain,
            background: ColorRequest? = null,
            subImage: SubImage? = null,
            tint: ColorRequest? = null,
        ) = themeAsset("res:$resId", fit, background, subImage, tint)

        /**
         * Specifies that an asset generated from [base64] should be applied in the element.
         *
         * @param base64 is as String containing a base64 encoded image asset data,
         * for more information visit: [Base64AssetRequest]
         * @param imageType specifies how the drawable should be loaded from [base64].
         * @param fit is an ImageView.ScaleType to be applied to adjust the way the image drawable fits the content element.
         * The default value is [Fit.Contain].
         * @param background a [ColorRequest] to be used as a background for the image.
         * @param subImage specifies a rectangle in normalized coordinates. (0-1)
         * The element fits only the portion of the image within the rectangle.
         * For more information about specifying a rectangle, see: [RectJNI]
         *
         * @param tint a [ColorRequest] to be used as a tint for the image
         * @return [AssetRequest] wrapping the [Base64AssetRequest]
         */
        fun base64(
            base64: String,
            imageType: Base64ImageType,
            fit: Fit = Fit.Contain,
            background: ColorRequest? = null,
            subImage: SubImage? = null,
            tint: ColorRequest? = null,
        ) = AssetRequest(
            Base64AssetRequest(
                base64,
                imageType,
                Common(fit = fit, background = background, subImage = subImage, tint = tint)
            ),
            Base64AssetRequest(
                base64,
                imageType,
                Common(fit = fit, background = background, subImage = subImage, tint = tint)
            )
        )

        /**
         * Specifies that a color should be applied in the element.
         *
         * @param color specifies the color applied in the element.
         * @return [AssetRequest] wrapping the [ColorAssetRequest]
         */
        fun color(@Size(min = 1) color: ColorRequest) = AssetRequest(
            ColorAssetRequest(color),
            ColorAssetRequest(color)
        )

        @Size(min = 1)
        fun color(color: Color) = color(ColorRequest.hex(color))

        /**
         * Takes a packed ARGB Int such as Color.RED. A Kotlin Int literal resolves here rather
         * than to the Color overload.
         */
        @Size(min = 1)
        fun color(@ColorInt colorInt: Int) = color(ColorRequest.colorInt(colorInt))

        /**
         * Builder form, for example AssetRequest { light { url(a) }; dark { color(c) } }. Light
         * must be set; dark is optional and defaults to light.
         */
        operator fun invoke(builder: AssetRequestBuilderScope.() -> Unit): AssetRequest {
            // Local to invoke, so the scope cannot be kept and filled after invoke returns. One
            // instance is created per light or dark block.
            data class RequestTypeBuilderScopeImpl(
                var requestType: RequestType? = null,
            ) : AssetRequestBuilderScope.RequestTypeBuilderScope {
                /**
                 * Each setter in this scope overwrites requestType. If a block calls several of
                 * url, themeAsset, base64 or color, only the last call counts.
                 */
                override fun url(
                    url: String,
                    fit: Fit,
                    background: ColorRequest?,
                    subImage: SubImage?,
                    tint: ColorRequest?
                ) {
                    // Common is built positionally here, so the argument order must stay fit,
                    // background, subImage, tint, matching the Common constructor. Swapping
                    // background and tint would still compile, since both are ColorRequest?.
                    requestType = UrlAssetRequest(url, Common(fit, background, subImage, tint))
                }

                /**
                 * Unlike the companion, the builder scope has no resource(resId). The companion
                 * maps a resId to the asset name "res:<resId>", and passing that string here gives
                 * the same request.
                 */
                override fun themeAsset(
                    assetName: String,
                    fit: Fit,
                    background: ColorRequest?,
                    subImage: SubImage?,
                    tint: ColorRequest?
                ) {
                    // Same Common argument order as in url.
                    requestType = ThemeAssetRequest(assetName, Common(fit, background, subImage, tint))
                }

                override fun base64(
                    base64: String,
                    imageType: Base64ImageType,
                    fit: Fit,
                    background: ColorRequest?,
                    subImage: SubImage?,
                    tint: ColorRequest?
                ) {
                    // imageType is passed along as given. The companion factory and this scope set
                    // no default for it, so callers must always state it.
                    requestType = Base64AssetRequest(base64, imageType, Common(fit, background, subImage, tint))
                }

                /**
                 * The builder scope only accepts a ColorRequest. Int and Color values have to be
                 * wrapped with ColorRequest.colorInt or ColorRequest.hex first.
                 */
                override fun color(color: ColorRequest) {
                    requestType = ColorAssetRequest(color)
                }
            }

            // Holds the results of light and dark until invoke reads them. A null value means the
            // matching call never happened.
            data class AssetRequestBuilderScopeImpl(
                var lightRequestType: RequestType? = null,
                var darkRequestType: RequestType? = null,
            ) : AssetRequestBuilderScope {
                /**
                 * The block runs against a fresh scope, so nothing carries over from an earlier
                 * light call. If the block sets no request type, error() throws here, not later in
                 * invoke.
                 */
                override fun light(requestType: AssetRequestBuilderScope.RequestTypeBuilderScope.() -> Unit) {
                    lightRequestType = RequestTypeBuilderScopeImpl()
                        .apply(requestType)
                        .requestType ?: error("Light request type must be specified")
                }

                override fun dark(requestType: AssetRequestBuilderScope.RequestTypeBuilderScope.() -> Unit) {
                    // Calling dark with a block that sets nothing throws IllegalStateException at
                    // once. Leaving dark out entirely is allowed, because the light request is
                    // then reused.
                    darkRequestType = RequestTypeBuilderScopeImpl()
                        .apply(requestType)
                        .requestType ?: error("Dark request type must be specified")
                }
            }

            // The builder lambda runs once, in full, before the checks below. The order of light
            // and dark calls inside it does not matter, and a repeated light or dark call replaces
            // the earlier one.
            val scope = AssetRequestBuilderScopeImpl().apply(builder)
            // Throws IllegalStateException when light was never called. Light is the only
            // mandatory part of the builder.
            val lightRequestType = scope.lightRequestType ?: error("Light request type must be specified")
            // Dark falls back to the light request when not specified
            val darkRequestType = scope.darkRequestType ?: lightRequestType
            // When dark was omitted, both properties hold the same RequestType instance. Since
            // every request class is a data class, equality stays structural either way.
            return AssetRequest(lightRequestType, darkRequestType)
        }

        /**
         * Receiver for the invoke builder. Implementations record what light and dark configure;
         * they do not build the AssetRequest themselves.
         */
        interface AssetRequestBuilderScope {
            /**
             * Must set exactly one request type in its block; a later call replaces an earlier
             * one.
             */
            fun light(requestType: RequestTypeBuilderScope.() -> Unit)
            /**
             * Optional. When it is never called, the light request is used for the dark theme too.
             */
            fun dark(requestType: RequestTypeBuilderScope.() -> Unit)

            /**
             * Defaults are declared on the interface, so implementations must not redeclare them.
             * Callers get Fit.Contain and null background, subImage and tint unless they pass
             * them.
             */
            interface RequestTypeBuilderScope {

                /**
                 * Specifies that an asset loaded from [url] should be applied to the element.
                 *
                 * @param url is a string with a URL.
                 * @param fit an ImageView.scaleType to be applied to adjust the way the image drawable fits the content element.
                 * The default value is [Fit.Contain].
                 * @param background a [ColorRequest] to be used as a background for the image.
                 * @param subImage specifies a rectangle in normalized coordinates. (0-1)
                 * The element fits only the portion of the image within the rectangle.
                 * For more information about specifying a rectangle, see: [RectJNI]
                 *
                 * @param tint a [ColorRequest] to be used as a tint for the image.
                 */
                fun url(
                    url: String,
                    fit: Fit = Fit.Contain,
                    background: ColorRequest? = null,
                    subImage: SubImage? = null,
                    tint: ColorRequest? = null,
                )

                /**
                 * Specifies that a theme asset should be loaded in the element
                 * @param assetName is a name of the asset from the res/drawable folder
                 * @param fit an ImageView.scaleType to be applied to adjust the way the image drawable fits the content element.
                 * The default value is [Fit.Contain].
                 * @param background a [ColorRequest] to be used as a background for the image
                 * @param subImage specifies a rectangle in normalized coordinates. (0-1)
                 * The element fits only the portion of the image within the rectangle.
                 * For more information about specifying a rectangle, see: [RectJNI]
                 *
                 * @param tint a [ColorRequest] to be used as a tint for the image.
                 */
                fun themeAsset(
                    assetName: String,
                    fit: Fit = Fit.Contain,
                    background: ColorRequest? = null,
                    subImage: SubImage? = null,
                    tint: ColorRequest? = null,
                )

                /**
                 * Specifies that an asset generated from [base64] should be applied in the element.
                 *
                 * @param base64 is as String containing a base64 encoded image asset data,
                 * for more information visit: [Base64AssetRequest]
                 * @param imageType specifies how the drawable should be loaded from [base64].
                 * @param fit an ImageView.scaleType to be applied to adjust the way the image drawable fits the content element.
                 * The default value is [Fit.Contain].
                 * @param background a [ColorRequest] to be used as a background for the image.
                 * @param subImage specifies a rectangle in normalized coordinates. (0-1)
                 * The element fits only the portion of the image within the rectangle.
                 * For more information about specifying a rectangle, see: [RectJNI]
                 *
                 * @param tint a [ColorRequest] to be used as a tint for the image.
                 */
                fun base64(
                    base64: String,
                    imageType: Base64ImageType,
                    fit: Fit = Fit.Contain,
                    background: ColorRequest? = null,
                    subImage: SubImage? = null,
                    tint: ColorRequest? = null,
                )

                /**
                 * Specifies that a color should be applied in the element.
                 *
                 * @param color specifies the color applied in the element.
                 */
                fun color(@Size(min = 1) color: ColorRequest)
            }
        }
    }

    /**
     * Specifies that an URL should be used to load the asset for the element.
     *
     * @property url is a String with a URL.
     * @property common common asset request data
     */
    data class UrlAssetRequest @JNI constructor(
        @JNI val url: String,
        @JNI val common: Common,
    ) : RequestType

    /**
     * Specifies that a theme asset should be loaded for the element.
     *
     * @property assetName is a name of the asset from the res/drawable folder.
     * @property common common asset request data
     */
    data class ThemeAssetRequest @JNI constructor(
        @JNI val assetName: String,
        @JNI val common: Common,
    ) : RequestType

    /**
     * Specifies that an asset generated from a base64 string should be applied to the element.
     *
     * @property base64 is a base64 encoded image asset data.
     * @property imageType is a Base64ImageType which specifies how the drawable should be loaded from base64.
     * @property common common asset request data
     */
    data class Base64AssetRequest @JNI constructor(
        @JNI val base64: String,
        @JNI val imageType: Base64ImageType,
        @JNI val common: Common,
    ) : RequestType

    /**
     * Specifies that a color should be applied to the element.
     *
     * @property color specifies the color applied to the element, visit: [ColorRequest] for more information
     */
    data class ColorAssetRequest @JNI constructor(
        @JNI val color: ColorRequest,
    ) : RequestType

    /**
     * Specifies a rectangle in normalized coordinates. (0-1)
     *
     * The element fits only the portion of the image within the rectangle.
     *
     * @property rect is a rectangle to be used to crop the image before applying
     */
    data class SubImage @JNI constructor(
        @JNI val rect: RectJNI,
    )

    /**
     * Common parameters shared by all requests
     *
     * @property fit [Fit] to be applied to adjust the way the image drawable fits the content element.
     * @property background [ColorRequest] used as a background for the image.
     * @property subImage specifies the rectangle, in normalized coordinates, to which the element fits,
     * only portion of the image within a rectangle will be fitted inside the element.
     *
     * @property tint [ColorRequest] used as a tint for the image.
     */
    data class Common @JNI constructor(
        @JNI val fit: Fit,
        @JNI val background: ColorRequest?,
        @JNI val subImage: SubImage?,
        @JNI val tint: ColorRequest?,
    )

    /**
     * An ImageView.ScaleType with a different name to avoid possible conflict with Android SDK
     */
    @JNI
    enum class Fit {
        /**
         * Default Fit for every factory and builder method in this file.
         */
        Contain,
        Cover,
        Fill,
    }

    @JNI
    enum class Base64ImageType {
        PNG,
        JPEG,
        SVG,
    }

    /**
     * Sealed, so implementations must live in this package and module. A when over RequestType can
     * then be checked for exhaustiveness at compile time.
     */
    @JNI
    sealed interface RequestType
}
