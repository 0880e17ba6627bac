/*
 * Describes an image to draw: any model object, a scaling mode, optional tint and background, and
 * an optional sub-rectangle.
 */
package cz.dorvezo.android.reactive.softphone.repository.data

data class ImageDescriptor(
    val model: Any,
    val scale: ContentScale = ContentScale.Fit,
    val tint: Int? = null,
    val background: Int? = null,
    val subImage: SubImage? = null
) {
    enum class ContentScale {
        Fill, Crop, Fit
    }

    data class SubImage(
        val x: Int,
        val y: Int,
        val width: Int,
        val height: Int
    )
}
