/*
 * Cuts a fixed rectangle out of a larger source bitmap as a Glide transformation, whatever output
 * size is requested. The four crop values form both the disk cache key and the equality test, so
 * instances with the same rectangle share cached results.
 */
package cz.dorvezo.libsoftphone.glide.transformations

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class BitmapAtlasCrop(
    private val x: Int,
    private val y: Int,
    private val width: Int,
    private val height: Int,
) : BitmapTransformation() {

    /**
     * Bitmap.createBitmap throws if the rectangle reaches past the source edges. The pool and the
     * requested output size are not used.
     */
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap = Bitmap.createBitmap(toTransform, x, y, width, height)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        val name = "${this::class.simpleName}_${x}_${y}_${width}_$height"
        messageDigest.update(name.toByteArray())
    }

    override fun equals(other: Any?): Boolean {
        if (other is BitmapAtlasCrop) {
            return x == other.x
                    && y == other.y
                    && width == other.width
                    && height == other.height
        }
        return false
    }

    override fun hashCode(): Int {
        // Same 31-based mixing as a data class would use; for example, x=1, y=2, width=3, height=4
        // gives ((1*31+2)*31+3)*31+4 = 31810.
        return ((x * 31 + y) * 31 + width) * 31 + height
    }
}
