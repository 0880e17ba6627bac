package cz.dorvezo.libsoftphone.glide.transformations

import com.bumptech.glide.load.Key
import cz.dorvezo.libsoftphone.assets.ImageAssetDescriptor.ContentScale
import org.junit.Assert.assertNotEquals
import org.junit.Test
import java.security.MessageDigest

/**
 * Glide keeps transformed images in its disk cache under a key that each transformation adds to: the same image
 * tinted, backed or scaled another way must get another key, or the cached image of the first way comes back.
 */
class TransformationCacheKeyTest {
    private fun diskCacheKey(key: Key): List<Byte> =
        MessageDigest.getInstance("SHA-256").also { key.updateDiskCacheKey(it) }.digest().toList()

    @Test
    fun transformationsOfAnotherColorOrScaleGetAnotherKey() {
        assertNotEquals(diskCacheKey(BitmapTint(0xFFFF0000.toInt())), diskCacheKey(BitmapTint(0xFF0000FF.toInt())))
        assertNotEquals(diskCacheKey(BitmapBackground(0xFFFF0000.toInt())), diskCacheKey(BitmapBackground(0xFF0000FF.toInt())))
        assertNotEquals(diskCacheKey(DrawableTint(0xFFFF0000.toInt())), diskCacheKey(DrawableTint(0xFF0000FF.toInt())))
        assertNotEquals(diskCacheKey(DrawableBackground(0xFFFF0000.toInt())), diskCacheKey(DrawableBackground(0xFF0000FF.toInt())))
        assertNotEquals(diskCacheKey(DrawableScale(ContentScale.Fit)), diskCacheKey(DrawableScale(ContentScale.Crop)))
    }
}
