/*
 * Puts a solid color behind a bitmap, so its transparent areas show that color, as a Glide
 * transformation. transform stacks a color layer under the bitmap in a LayerDrawable and renders
 * the stack into a new ARGB_8888 bitmap through the private toBitmap helper. The cache key is the
 * class name plus the color as decimal text.
 */
package cz.dorvezo.libsoftphone.glide.transformations

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class BitmapBackground(@ColorInt private val backgroundColor: Int) : BitmapTransformation() {
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap {
        val bitmapDrawable = BitmapDrawable(Resources.getSystem(), toTransform)
        val backgroundDrawable = ColorDrawable(backgroundColor)
        // Layers draw in array order, so the color goes first to sit underneath. The stack takes
        // its size from the bitmap layer as the BitmapDrawable reports it.
        return LayerDrawable(arrayOf(backgroundDrawable, bitmapDrawable)).toBitmap()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(this::class.simpleName!!.toByteArray())
        messageDigest.update(backgroundColor.toString().toByteArray())
    }

    /**
     * A BitmapDrawable hands back its own bitmap without copying. Any other drawable, which here
     * is always the LayerDrawable, is drawn onto a fresh bitmap of its intrinsic size.
     */
    private fun Drawable.toBitmap(): Bitmap {
        if (this is BitmapDrawable) {
            return this.bitmap
        }
        val bitmap =
            Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).let {
            // Bounds must cover the canvas before draw, because the default bounds are empty and
            // nothing would be painted.
            setBounds(0, 0, it.width, it.height)
            draw(it)
        }
        return bitmap
    }
}
