/*
 * Fits a drawable into the size Glide requests, using Fill, Fit or Crop, without turning it into a
 * bitmap. transform wraps the input in the private ScaledDrawable. That wrapper reports the
 * requested size as its intrinsic size and, on each draw, sets the wrapped drawable's bounds to
 * the scaled, centred rectangle. It also registers as the wrapped drawable's callback and passes
 * invalidation, scheduling, alpha, color filter, tint and animation calls through, so animated
 * content keeps running inside it. Equality, hash and cache key depend only on the scale mode.
 */
package cz.dorvezo.libsoftphone.glide.transformations

import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import cz.dorvezo.libsoftphone.assets.ImageAssetDescriptor.ContentScale
import cz.dorvezo.libsoftphone.glide.isRunningIfAnimatable
import cz.dorvezo.libsoftphone.glide.startAnimationIfAnimatable
import cz.dorvezo.libsoftphone.glide.stopAnimationIfAnimatable
import java.security.MessageDigest
import kotlin.math.max
import kotlin.math.min

internal class DrawableScale(private val contentScale: ContentScale) : DrawableTransformation() {

    override fun transform(toTransform: Drawable, outWidth: Int, outHeight: Int): Drawable {
        return ScaledDrawable(toTransform, contentScale, outWidth, outHeight)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(("ContentScaleDrawableTransformation" + contentScale.name).toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is DrawableScale && other.contentScale == contentScale

    override fun hashCode(): Int = "ContentScaleDrawableTransformation".hashCode() * 31 + contentScale.hashCode()

    /**
     * width and height are the target size from transform. The drawing code never reads this
     * drawable's own bounds, so it always lays out from the canvas origin.
     */
    private class ScaledDrawable(
        private val wrapped: Drawable,
        private val scale: ContentScale,
        private val width: Int,
        private val height: Int
    ) : Drawable(), Drawable.Callback, Animatable {

        init {
            // Without this, the wrapped drawable's invalidate and schedule requests, such as
            // animation frames, would go nowhere. They are forwarded below to this wrapper's own
            // callback.
            wrapped.callback = this
        }

        override fun draw(canvas: Canvas) {
            // Nothing is drawn when any side is zero or negative. So a wrapped drawable with no
            // intrinsic size, reporting -1, is skipped entirely.
            if (wrapped.intrinsicWidth > 0 && wrapped.intrinsicHeight > 0 && width > 0 && height > 0) {
                wrapped.bounds = when (scale) {
                    ContentScale.Fill -> {
                        // Stretches to the full target, ignoring the aspect ratio.
                        Rect(0, 0, width, height)
                    }

                    ContentScale.Fit -> {
                        // The smaller ratio makes the whole image fit, centred with empty bands.
                        // For example, 200x100 into 100x100 gives s=0.5, w=100, h=50 and bounds
                        // (0,25)-(100,75). toInt truncates, so a side can come out one pixel
                        // short.
                        val s = min(width.toFloat() / wrapped.intrinsicWidth, height.toFloat() / wrapped.intrinsicHeight)
                        val w = (wrapped.intrinsicWidth * s).toInt()
                        val h = (wrapped.intrinsicHeight * s).toInt()
                        val startW = (width - w) / 2
                        val startH = (height - h) / 2
                        Rect(
                            startW,
                            startH,
                            startW + w,
                            startH + h
                        )
                    }

                    ContentScale.Crop -> {
                        // The larger ratio makes the image cover the target and overflow it. For
                        // example, 200x100 into 100x100 gives s=1, w=200, h=100 and bounds
                        // (-50,0)-(150,100). The overflow lands outside the target unless the
                        // canvas clips it.
                        val s = max(width.toFloat() / wrapped.intrinsicWidth, height.toFloat() / wrapped.intrinsicHeight)
                        val w = (wrapped.intrinsicWidth * s).toInt()
                        val h = (wrapped.intrinsicHeight * s).toInt()
                        val startW = (width - w) / 2
                        val startH = (height - h) / 2
                        Rect(
                            startW,
                            startH,
                            startW + w,
                            startH + h
                        )
                    }
                }
                // Bounds are recomputed on every draw, overwriting any bounds set on the wrapped
                // drawable elsewhere.
                wrapped.draw(canvas)
            }
        }

        override fun setAlpha(alpha: Int) {
            wrapped.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            wrapped.colorFilter = colorFilter
        }

        override fun getColorFilter(): ColorFilter? {
            return wrapped.colorFilter
        }

        @Suppress("DEPRECATION")
        override fun getOpacity(): Int {
            return wrapped.opacity
        }

        @Deprecated("Deprecated in Java")
        override fun setColorFilter(color: Int, mode: PorterDuff.Mode) {
            wrapped.setColorFilter(color, mode)
        }

        override fun setTint(tintColor: Int) {
            wrapped.setTint(tintColor)
        }

        override fun setTintBlendMode(blendMode: BlendMode?) {
            wrapped.setTintBlendMode(blendMode)
        }

        // Reports the target size rather than the wrapped size, so layout and the size estimate in
        // DrawableTransformation see the scaled dimensions.
        override fun getIntrinsicHeight(): Int {
            return height
        }

        override fun getIntrinsicWidth(): Int {
            return width
        }

        override fun setTintMode(tintMode: PorterDuff.Mode?) {
            wrapped.setTintMode(tintMode)
        }

        override fun setTintList(tint: ColorStateList?) {
            wrapped.setTintList(tint)
        }

        // These callbacks ignore who and route through this wrapper's own callback, so the host
        // redraws and schedules frames for the wrapper.
        override fun invalidateDrawable(who: Drawable) {
            invalidateSelf()
        }

        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
            scheduleSelf(what, `when`)
        }

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {
            unscheduleSelf(what)
        }

        // start, stop and isRunning go to the wrapped drawable through the glide package's
        // IfAnimatable helpers. This lets a host treat the wrapper as Animatable.
        override fun start() {
            wrapped.startAnimationIfAnimatable()
        }

        override fun stop() {
            wrapped.stopAnimationIfAnimatable()
        }

        override fun isRunning(): Boolean = wrapped.isRunningIfAnimatable()
    }
}
