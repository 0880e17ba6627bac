/*
 * Supplies Coil transformations that put a bitmap onto a solid color, tint it, or fit it to the
 * requested size by stretching, center-cropping or fitting inside. Each one reads the target width
 * and height from Coil's Size. It uses a dimension only when that dimension is given in Pixels,
 * and otherwise keeps the input's value. Scale picks one of the three fitting objects from an
 * ImageDescriptor.ContentScale and delegates to it, and those objects return the input itself when
 * its size already matches.
 */
package cz.dorvezo.android.reactive.softphone.imageloader.transformations

import android.graphics.Bitmap
import android.graphics.Bitmap.Config.ARGB_8888
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Paint.DITHER_FLAG
import android.graphics.Paint.FILTER_BITMAP_FLAG
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter

import coil.size.Dimension.Pixels
import coil.size.Size
import coil.transform.Transformation

import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor

import kotlin.math.min

internal object Transformations {

    /**
     * Puts image on provided [color].
     * */
    data class Background(val color: Int) : Transformation {
        /**
         * The color is part of the key, so one image on two different backgrounds is cached twice.
         */
        override val cacheKey = javaClass.name + "-" + color

        /**
         * The input is drawn at the top-left corner without scaling. A smaller input leaves the
         * color showing on the right and bottom, and a larger one is cut off at the target edges.
         */
        override suspend fun transform(input: Bitmap, size: Size): Bitmap =
            Bitmap.createBitmap(
                (size.width as? Pixels)?.px ?: input.width,
                (size.height as? Pixels)?.px ?: input.height,
                ARGB_8888,
            ).apply {
                Canvas(this).apply {
                    drawColor(color)
                    drawBitmap(input, 0f, 0f, Paint(FILTER_BITMAP_FLAG or DITHER_FLAG))
                }
            }
    }

    /**
     * Scales the image to the dimensions given by [size]. A dimension that is not given in
     * [Pixels] keeps the value of the input image. If neither dimension changes, the input
     * image is returned as it is.
     * */
    data object FillXY : Transformation {
        override val cacheKey = javaClass.name

        override suspend fun transform(input: Bitmap, size: Size): Bitmap {
            val wantedWidth = (size.width as? Pixels)?.px ?: input.width
            val wantedHeight = (size.height as? Pixels)?.px ?: input.height

            if (input.width == wantedWidth && input.height == wantedHeight) {
                return input
            }

            // The axes scale independently, so the aspect ratio is not kept: 200x100 to 50x50
            // halves the height but quarters the width.
            return Bitmap.createScaledBitmap(input, wantedWidth, wantedHeight, true)
        }
    }

    /**
     * Crops image to wanted dimensions from the center.
     * */
    data object CenterCrop : Transformation {

        override val cacheKey = javaClass.name

        override suspend fun transform(input: Bitmap, size: Size): Bitmap {
            val wantedWidth = (size.width as? Pixels)?.px ?: input.width
            val wantedHeight = (size.height as? Pixels)?.px ?: input.height

            if (input.width == wantedWidth && input.height == wantedHeight) {
                return input
            }

            // Cross products compare the aspect ratios without dividing. For input 400x200 and
            // target 100x100, 40000 > 20000, so the input is the wider one and its height sets the
            // scale to 0.5. The x offset is then (100 - 200) * 0.5 = -50, which cuts 50 px off
            // each side.
            val (
                finalScale,
                finalTransformationX,
                finalTransformationY,
            ) = if (input.width * wantedHeight > input.height * wantedWidth) {
                val scale = wantedHeight.toFloat() / input.height
                Triple(
                    scale,
                    (wantedWidth - input.width * scale) * 0.5f,
                    0f
                )
            } else {
                // Otherwise the width sets the scale, and the overflow is split between the top
                // and the bottom.
                val scale = wantedWidth.toFloat() / input.width
                Triple(
                    scale,
                    0f,
                    (wantedHeight - input.height * scale) * 0.5f
                )
            }

            val matrix = Matrix().apply {
                setScale(finalScale, finalScale)
                // Adding 0.5 and truncating snaps the offset to whole pixels, and postTranslate
                // applies it after the scaling.
                postTranslate((finalTransformationX + 0.5f).toInt().toFloat(), (finalTransformationY + 0.5f).toInt().toFloat())
            }

            return Bitmap.createBitmap(
                wantedWidth,
                wantedHeight,
                input.config ?: ARGB_8888
            ).apply {
                Canvas(this).apply {
                    drawBitmap(input, matrix, Paint(FILTER_BITMAP_FLAG or DITHER_FLAG))
                }
            }
        }

    }

    /**
     * Resizes image to provided dimensions without breaking aspect ratio. Maximum width or height
     * of the final image is set according to provided dimensions.
     * */
    data object FitCenter : Transformation {

        override val cacheKey = javaClass.name

        override suspend fun transform(input: Bitmap, size: Size): Bitmap {
            val wantedWidth = (size.width as? Pixels)?.px ?: input.width
            val wantedHeight = (size.height as? Pixels)?.px ?: input.height

            // The smaller ratio fits the whole image inside the target: 200x100 into 100x100 gives
            // min(0.5, 1.0) = 0.5, so the result is 100x50. A ratio above 1 enlarges the image.
            val finalScale = min(
                wantedWidth.toFloat() / input.width,
                wantedHeight.toFloat() / input.height,
            )

            // Truncation can make the result one pixel smaller than the exact scaled size.
            val finalWidth = (input.width * finalScale).toInt()
            val finalHeight = (input.height * finalScale).toInt()

            if (input.width == finalWidth && input.height == finalHeight) {
                return input
            }

            val matrix = Matrix().apply {
                setScale(finalScale, finalScale)
            }

            return Bitmap.createBitmap(
                finalWidth,
                finalHeight,
                input.config ?: ARGB_8888,
            ).apply {
                Canvas(this).apply {
                    drawBitmap(input, matrix, Paint(FILTER_BITMAP_FLAG or DITHER_FLAG))
                }
            }
        }

    }

    /**
     * SRC_IN paints every pixel in [color] while keeping the input's alpha, so the shape stays and
     * the colors are replaced.
     */
    data class Tint(val color: Int) : Transformation {
        override val cacheKey = javaClass.name + "-" + color

        override suspend fun transform(input: Bitmap, size: Size): Bitmap {
            val paint = Paint()
            paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)

            // Sized like Background; the input is drawn at the origin without scaling, and the
            // rest of the bitmap stays transparent.
            val bitmap = Bitmap.createBitmap(
                (size.width as? Pixels)?.px ?: input.width,
                (size.height as? Pixels)?.px ?: input.height,
                ARGB_8888
            )

            Canvas(bitmap).apply {
                drawBitmap(input, 0f, 0f, paint)
            }

            return bitmap
        }
    }

    /**
     * The delegate is chosen once at construction, so cacheKey and transform both come from it,
     * and Scale(Fill) shares cache entries with FillXY.
     */
    data class Scale(
        val scaleType: ImageDescriptor.ContentScale,
    ) : Transformation by when (scaleType) {
        ImageDescriptor.ContentScale.Fill -> FillXY
        ImageDescriptor.ContentScale.Crop -> CenterCrop
        ImageDescriptor.ContentScale.Fit -> FitCenter
    }

}
