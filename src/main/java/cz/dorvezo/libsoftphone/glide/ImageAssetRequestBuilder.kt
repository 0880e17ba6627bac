/*
 * Extends Glide's drawable request builder so an AssetRequest or ImageAssetDescriptor can be
 * loaded directly. The descriptor's resource becomes the load model, and its sub-image crop,
 * scale, tint and background become transformations in two chains, one for bitmaps and one for
 * drawables, each applied in a fixed order. Loading through an AssetRequest first resolves a
 * descriptor using the theme assets provider and the theming.
 */
package cz.dorvezo.libsoftphone.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation

import cz.dorvezo.libsoftphone.assets.AssetTheming
import cz.dorvezo.libsoftphone.assets.ImageAssetDescriptor
import cz.dorvezo.libsoftphone.assets.ThemeAssetsProvider
import cz.dorvezo.libsoftphone.assets.toImageAssetDescriptor
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.glide.transformations.BitmapAtlasCrop
import cz.dorvezo.libsoftphone.glide.transformations.BitmapBackground
import cz.dorvezo.libsoftphone.glide.transformations.BitmapScale
import cz.dorvezo.libsoftphone.glide.transformations.BitmapTint
import cz.dorvezo.libsoftphone.glide.transformations.DrawableBackground
import cz.dorvezo.libsoftphone.glide.transformations.DrawableScale
import cz.dorvezo.libsoftphone.glide.transformations.DrawableTint

class ImageAssetRequestBuilder(builder: RequestBuilder<Drawable>) :
    RequestBuilder<Drawable>(Drawable::class.java, builder) {

    /**
     * With no arguments, uses an empty theme provider and light theming.
     */
    fun load(
        assetRequest: AssetRequest,
        themeAssetsProvider: ThemeAssetsProvider = ThemeAssetsProvider.Empty,
        theming: AssetTheming = AssetTheming.Light,
    ): ImageAssetRequestBuilder {
        return load(assetRequest.toImageAssetDescriptor(themeAssetsProvider, theming))
    }

    fun load(imageAsset: ImageAssetDescriptor?): ImageAssetRequestBuilder {
        // A null descriptor, or one with a null model, loads null. Transformations are added only
        // when the descriptor is non-null. The result is cast back so callers keep this builder
        // type.
        return super.load(imageAsset?.model?.resource).let { it as ImageAssetRequestBuilder }
            .apply {
                if (imageAsset != null) transform(imageAsset)
            }
    }

    /**
     * The bitmap chain is set as the default transformation, and the drawable chain is set for
     * Drawable resources. Both are MultiTransformation, so their steps run in list order.
     */
    private fun transform(imageAsset: ImageAssetDescriptor): ImageAssetRequestBuilder = this
        .transform(MultiTransformation(getBitmapTransformations(imageAsset)))
        .transform(
            Drawable::class.java, MultiTransformation(getDrawableTransformations(imageAsset))
        ) as ImageAssetRequestBuilder

    private fun getBitmapTransformations(imageAsset: ImageAssetDescriptor): List<Transformation<Bitmap>> {
        return buildList {
            // Cropping to the atlas sub-image comes first so that scale, tint and background act
            // on the cropped region. Scale is always added; the other steps are added only when
            // set.
            imageAsset.subImage?.let { add(BitmapAtlasCrop(it.x, it.y, it.width, it.height)) }
            add(BitmapScale(imageAsset.scale))
            imageAsset.tint?.let { add(BitmapTint(it)) }
            imageAsset.background?.let { add(BitmapBackground(it)) }
        }
    }

    private fun getDrawableTransformations(imageAsset: ImageAssetDescriptor): List<Transformation<Drawable>> {
        return buildList {
            // The drawable chain has no crop step, and scale is always present.
            add(DrawableScale(imageAsset.scale))
            imageAsset.tint?.let { add(DrawableTint(it)) }
            imageAsset.background?.let { add(DrawableBackground(it)) }
        }
    }
}
