/*
 * Recolors every visible pixel of a bitmap with one color while keeping each pixel's alpha, as a
 * Glide transformation. The cache key is the class name plus the tint as decimal text.
 */
package cz.dorvezo.libsoftphone.glide.transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class BitmapTint(@ColorInt private val tintColor: Int) : BitmapTransformation() {

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap {
        val paint = Paint()
        // With SRC_IN, the tint color is kept only where the bitmap has alpha and is scaled by
        // that alpha. For example, with an opaque tint, a half-transparent pixel becomes the tint
        // at half alpha.
        paint.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        // Drawing into a new ARGB_8888 bitmap leaves the source untouched, even if it is
        // immutable, and keeps transparency. The pool is not used.
        val mutableBitmap = Bitmap.createBitmap(
            toTransform.width,
            toTransform.height,
            Bitmap.Config.ARGB_8888
        )
        Canvas(mutableBitmap).drawBitmap(toTransform, 0f, 0f, paint)
        return mutableBitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(this::class.simpleName!!.toByteArray())
        messageDigest.update(tintColor.toString().toByteArray())
    }
}
