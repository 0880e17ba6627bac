package cz.dorvezo.imageloader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * We want to load a single (combined) image for an event stream with multiple stream parties.
 * This class collects images using individual glide requests and combines them when all images are loaded
 */
class MultiImageViewTarget(
    view: ImageView,
    private val imageCount: Int,
    private val avatarProvider: (List<Drawable>) -> Drawable
) : DrawableImageViewTarget(view) {
    private val images = ArrayList<Drawable>()
    private var onCleared = {}

    override fun onLoadCleared(placeholder: Drawable?) {
        super.onLoadCleared(placeholder)
        // Runs after super has cleared the view, and stops the per-party requests.
        onCleared.invoke()
    }

    fun onRequestCleared(onCleared: () -> Unit) {
        this.onCleared = onCleared
    }

    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        images.add(resource)
        if (images.size == imageCount) {
            // The combined drawable goes to the view with the transition of the last image to
            // arrive.
            super.onResourceReady(avatarProvider(images), transition)
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) = Unit
}
