package cz.dorvezo.libsoftphone.assets

import android.net.Uri

/**
 * Image descriptor for rendering.
 *
 * Captures all asset properties needed for rendering: the resolved model
 * (bitmap, drawable, or URI), tint color, background color, and
 * sub-image cropping rectangle.
 */
data class ImageAssetDescriptor(
    val model: Model,
    val scale: ContentScale = ContentScale.Fit,
    /** Tint color resolved from [AssetRequest.Common.tint], or null for no tinting. */
    val tint: Int? = null,
    /** Background color resolved from [AssetRequest.Common.background], or null if not set. */
    val background: Int? = null,
    /**
     * Sub-image cropping rectangle from [AssetRequest.SubImage.rect].
     * When non-null, only the specified sub-region is rendered.
     */
    val subImage: SubImage? = null,
) {
    /**
     * Rendering model: an identifier plus the resolved resource
     * (empty [Uri] until one is given). Equality depends on the id only.
     */
    data class Model(val id: String) {
        /**
         * Because resource is outside the primary constructor, equals, hashCode and toString
         * ignore it. copy() returns a Model whose resource is back to Uri.EMPTY.
         */
        var resource: Any = Uri.EMPTY
            private set

        /**
         * This is the only place resource is set, since the setter is private. It is fixed after
         * construction.
         */
        constructor(id: String, resource: Any) : this(id) {
            this.resource = resource
        }
    }

    /** How the drawable should scale to fit its bounds. */
    enum class ContentScale { Fill, Crop, Fit }

    /**
     * Sub-image cropping rectangle.
     * The x, y represent the top-left corner; width, height the size.
     */
    data class SubImage(
        val x: Int,
        val y: Int,
        val width: Int,
        val height: Int,
    )
}
