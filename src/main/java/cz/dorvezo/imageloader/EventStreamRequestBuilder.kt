/*
 * Turns one event stream into a single combined avatar. Each party not marked isMe gets its own
 * circle-cropped avatar request, and each request feeds a shared multi-image target. That target
 * builds the combined drawable once it has as many images as there are parties. The per-party
 * requests are cleared when the combined target's load is cleared. The two into overloads differ
 * only in whether the result goes to a generic Target or an ImageView.
 */
package cz.dorvezo.imageloader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import cz.dorvezo.libsoftphone.event.EventStream
import cz.dorvezo.libsoftphone.event.StreamParty

/**
 * This class allows loading avatars in a Glide way
 */
class EventStreamRequestBuilder(
    private val imageLoader: ImageLoader,
    private val eventStream: EventStream,
    builder: RequestBuilder<Drawable>
) : RequestBuilder<Drawable>(Drawable::class.java, builder) {

    override fun <Y : Target<Drawable>> into(target: Y): Y {
        // The list size becomes imageCount, so it counts only parties that are not marked isMe.
        val streamParties = getStreamParties()
        val multiTarget = MultiImageTarget(
            target = target,
            imageCount = streamParties.size,
            avatarProvider = EventStreamAvatarProvider()
        )

        // Starts one request per party, and each result counts toward multiTarget's imageCount.
        val request = intoImageTargets(streamParties, multiTarget)
        // Ties the per-party requests' lifetime to the combined target, so clearing it also clears
        // every item request.
        multiTarget.onRequestCleared {
            request.forEach(imageLoader::clear)
        }

        // This must run before reading multiTarget.request below, because into() is what assigns
        // that request.
        super.into(multiTarget)
        // The caller's target shares the combined request, so clearing it also clears the
        // per-party requests.
        target.request = multiTarget.request
        return target
    }

    override fun into(view: ImageView): ViewTarget<ImageView, Drawable> {
        val streamParties = getStreamParties()
        val multiTarget = MultiImageViewTarget(
            view = view,
            imageCount = streamParties.size,
            avatarProvider = EventStreamAvatarProvider()
        )

        val request = intoImageTargets(streamParties, multiTarget)
        multiTarget.onRequestCleared {
            request.forEach(imageLoader::clear)
        }

        return super.into(multiTarget)
    }

    private fun getStreamParties(): List<StreamParty> = buildList {
        repeat(eventStream.streamPartyCount) { index ->
            val streamParty = eventStream.getStreamParty(index)
            // For example, parties A (isMe), B and C yield [B, C], so the combined avatar is built
            // from two images.
            if (!streamParty.hasAttribute("isMe")) {
                add(streamParty)
            }
        }
    }

    private fun intoImageTargets(
        streamParties: List<StreamParty>,
        target: Target<Drawable>,
    ): List<MultiImageAvatarItemTarget> = streamParties.map { streamParty ->
        val builder = imageLoader
            .asStreamPartyAvatar(streamParty, ImageLoader.AvatarParams(false))
            .circleCrop()
        // The item target passes on either the loaded avatar or a default one, so a failed load
        // still adds an image.
        builder.into(MultiImageAvatarItemTarget(streamParty, target))
    }
}
