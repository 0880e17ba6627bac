/*
 * Relays one party's avatar load to a shared result target. When the load fails, it sends the
 * party's default avatar instead, so the combined image still gets an entry for that party.
 */
package cz.dorvezo.imageloader

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil

/**
 * image request for one stream party.
 * The result is then provided to resultTarget
 */
class MultiImageAvatarItemTarget(
    private val streamParty: StreamParty,
    private val resultTarget: Target<Drawable>,
) : CustomTarget<Drawable>() {
    /**
     * Clearing does nothing here, and drawables already handed to the result target stay there.
     */
    override fun onLoadCleared(placeholder: Drawable?) = Unit

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        resultTarget.onResourceReady(resource, transition)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        resultTarget.onResourceReady(
            DrawableUtil.getDefaultAvatarForStreamParty(streamParty),
            null
        )
    }
}
