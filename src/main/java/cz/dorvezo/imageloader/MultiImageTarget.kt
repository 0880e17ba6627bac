package cz.dorvezo.imageloader

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

/**
 * We want to load a single (combined) image for an event stream with multiple stream parties.
 * This class collects images using individual glide requests and combines them when all images are loaded
 * in the result target.
 */
class MultiImageTarget(
    val target: Target<Drawable>,
    private val imageCount: Int,
    private val avatarProvider: (List<Drawable>) -> Drawable
) : CustomTarget<Drawable>() {
    private val images = ArrayList<Drawable>()
    private var onCleared = {}

    override fun onLoadCleared(placeholder: Drawable?) = onCleared()

    fun onRequestCleared(onCleared: () -> Unit) {
        this.onCleared = onCleared
    }

    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        images.add(resource)
        // The combined drawable is delivered once, when the count is first reached. The list is
        // never emptied, so later deliveries push the size past imageCount.
        if (images.size == imageCount) {
            target.onResourceReady(avatarProvider(images), transition)
        }
    }

    /**
     * Failures are ignored here. The per-party item targets turn them into default avatars.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) = Unit
}
