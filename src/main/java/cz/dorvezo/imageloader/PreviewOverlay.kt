/*
 * Glide bitmap transformation that draws a play icon over the preview when the media is a video.
 * The icon is a play arrow on a filled circle slightly wider than the arrow. A null URI or any
 * non-video media returns the input bitmap unchanged.
 */
package cz.dorvezo.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.appcompat.content.res.AppCompatResources
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.internal.MediaType
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil
import cz.dorvezo.softphone.util.MediaUtils
import java.security.MessageDigest

class PreviewOverlay(private val context: Context, private val mediaUri: Uri?) : BitmapTransformation() {
    /**
     * The cache key depends only on the class name, not on context or mediaUri.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(this::class.simpleName!!.toByteArray(Charsets.UTF_8))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        mediaUri?.let {
            // The media type comes from the URI's MIME type, and only VIDEO gets the overlay.
            if (MediaType.fromMimeType(MediaUtils.getMimeType(it)) == MediaType.VIDEO) {
                // stroked arrow for a triangle. Video preview icon
                val arrowIcon = AvatarDrawable.drawableToBitmap(
                    AppCompatResources.getDrawable(context, R.drawable.ic_play_arrow_24px)
                )
                // filled circle for a background, should be larger than an arrow,
                val backgroundIcon = DrawableUtil.getCircleCropBitmap(
                    DrawableUtil.getColorBitmap(
                        context.resources.getColor(R.color.play_video_btn_bg_color, null),
                        (arrowIcon.width * 1.1f).toInt()
                    )
                )

                // For example, an arrow 24 px wide gives a circle of (24 * 1.1).toInt() = 26 px.
                return DrawableUtil.mergeOverlayImage(toTransform, arrayOf(backgroundIcon, arrowIcon))
            }
        }
        // Reached when mediaUri is null or the media is not a video, and the input bitmap is
        // returned as it is.
        return toTransform
    }
}
