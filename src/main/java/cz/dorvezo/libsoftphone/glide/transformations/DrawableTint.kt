/*
 * Tints a drawable with one color. transform calls mutate before setTint so the tint does not
 * reach other drawables that share the same constant state, and it returns that mutated instance.
 * The key is a fixed name plus the color, in UTF-8.
 */
package cz.dorvezo.libsoftphone.glide.transformations

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import java.security.MessageDigest

class DrawableTint(
    @ColorInt private val tintColor: Int,
) : DrawableTransformation() {

    override fun transform(toTransform: Drawable, outWidth: Int, outHeight: Int): Drawable {
        return toTransform.mutate().apply {
            setTint(tintColor)
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("TintDrawableTransformation".toByteArray(Charsets.UTF_8))
        messageDigest.update(tintColor.toString().toByteArray(Charsets.UTF_8))
    }
}
