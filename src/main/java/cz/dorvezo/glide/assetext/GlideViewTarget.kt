package cz.dorvezo.glide.assetext

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.transition.Transition

/**
 * A Glide target implementation that renders on a view whenever the image changes.
 *
 * Implements three callback methods of the target by passing the drawable to [onResource]:
 * - [onResourceReady]
 * - [onLoadFailed]
 * - [onLoadCleared]
 *
 * Override [onResource]. [onLoadStarted], [onStart], [onStop] and [onDestroy] are empty methods.
 */
internal interface GlideViewTarget : com.bumptech.glide.request.target.Target<Drawable> {
    fun onResource(drawable: Drawable?)


    override fun onLoadStarted(placeholder: Drawable?) = Unit

    /**
     * The transition is ignored, so a new drawable is shown at once, without animation.
     */
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        onResource(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        onResource(errorDrawable)
    }

    /**
     * Under Glide's target contract the previous drawable must no longer be drawn after this call;
     * the placeholder may be null.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        onResource(placeholder)
    }

    override fun onStart() = Unit
    override fun onStop() = Unit
    override fun onDestroy() = Unit
}
