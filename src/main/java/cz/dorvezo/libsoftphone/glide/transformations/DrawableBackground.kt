/*
 * Places a solid color layer beneath a drawable by wrapping both in a LayerDrawable, with the
 * color first so it draws underneath. The requested size is ignored. The key joins a fixed name
 * with the color's decimal text.
 */
package cz.dorvezo.libsoftphone.glide.transformations

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.annotation.ColorInt
import java.security.MessageDigest

class DrawableBackground(@ColorInt private val backgroundColor: Int) : DrawableTransformation() {

    override fun transform(toTransform: Drawable, outWidth: Int, outHeight: Int): Drawable {
        return LayerDrawable(arrayOf(ColorDrawable(backgroundColor), toTransform))
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("BackgroundDrawableTransformation".toByteArray())
        messageDigest.update(backgroundColor.toString().toByteArray())
    }
}
