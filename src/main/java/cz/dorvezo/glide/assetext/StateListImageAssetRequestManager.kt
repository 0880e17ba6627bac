/*
 * Builds one state-list drawable from a separate image asset per drawable state and delivers it to
 * a single Glide target. into registers a fresh list of per-state targets for the destination in
 * the shared pendingTargets map, waits for the destination's size, then starts one load per state.
 * Each result goes into a builder. Once every state has reported, the assembled drawable is handed
 * to the destination and its map entry is removed. A later into or clear on the same destination
 * replaces or removes the entry, and callbacks check the entry by identity so stale results are
 * ignored.
 */
package cz.dorvezo.glide.assetext

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Size
import androidx.appcompat.graphics.drawable.AnimatedStateListDrawableCompat
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import cz.dorvezo.libsoftphone.assets.ImageAssetDescriptor
import cz.dorvezo.libsoftphone.glide.asImageAsset
import cz.dorvezo.libsoftphone.glide.startAnimationIfAnimatable

class StateListImageAssetRequestManager(private val delegate: RequestManager) {

    companion object {
        /**
         * Shared by all instances and keyed by destination target. The value list both marks the
         * current load and holds its per-state targets so they can be cleared.
         */
        val pendingTargets = mutableMapOf<Target<Drawable>, List<CustomTarget<Drawable>>>()
    }

    fun loadStateListImageAsset(stateListImageAsset: Map<IntArray, ImageAssetDescriptor>)
            = StateListDrawableRequestBuilder(
        stateListImageAsset.map { DrawableStateRequest(it.key, delegate.asImageAsset().load(it.value)) }
    )


    inner class StateListDrawableRequestBuilder(
        private val requests: List<DrawableStateRequest>,
    ) {
        fun into(target: Target<Drawable>) {
            loadStateListDrawable(target, requests)
        }

        private fun loadStateListDrawable(target: Target<Drawable>, requests: List<DrawableStateRequest>) {
            val builder = StateListDrawableBuilder()
            val newPendingTargets = mutableListOf<CustomTarget<Drawable>>()
            // Cancels any earlier load into this target before registering the new list, so only
            // the newest call can complete.
            clear(target)
            submitPending(target, newPendingTargets)

            target.getSize { width, height ->
                if (pendingTargets[target] === newPendingTargets) {
                    requests.forEach { request ->
                        val stateTarget = DrawableStateTarget(Size(width, height),
                            onResource = onResource@{ stateDrawable ->
                                if (pendingTargets[target] !== newPendingTargets)
                                    return@onResource
                                builder.addState(request.stateId, stateDrawable)

                                // A failed or cleared load still reports a fallback drawable, so
                                // every state is counted and the drawable is built once all of
                                // them are in.
                                if (builder.getCount() == requests.size) {
                                    target.onResourceReady(builder.build(), null)
                                    removePending(target)
                                }
                            }
                        )
                        newPendingTargets.add(stateTarget)
                        request.builder.into(stateTarget)
                    }
                    submitPending(target, newPendingTargets)
                }
            }
        }
    }

    fun clear(target: Target<Drawable>) {
        // Glide's clear makes each target report onLoadCleared, but those reports are dropped
        // because the map no longer holds their list.
        pendingTargets.remove(target)?.forEach { delegate.clear(it) }
    }


    private fun submitPending(target: Target<Drawable>, pending: List<CustomTarget<Drawable>>) {
        pendingTargets[target] = pending
    }

    private fun removePending(target: Target<Drawable>) {
        pendingTargets.remove(target)
    }

    private fun isPending(target: Target<Drawable>): Boolean {
        return pendingTargets.containsKey(target)
    }

    private class DrawableStateTarget(
        private val size: Size,
        private val handler: Handler = Handler(Looper.getMainLooper()),
        private val onResource: (Drawable) -> Unit,
    ) : CustomTarget<Drawable>(size.width, size.height) {
        /**
         * Makes each per-state target report at most once, even if it is cleared after loading.
         */
        private var isCompleted: Boolean = false

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            // Posting to the main looper runs every completion on one thread, in order.
            handler.post {
                reportComplete(resource)
            }

        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            handler.post {
                reportComplete(errorDrawable ?: ColorDrawable())
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            handler.post {
                reportComplete(placeholder ?: ColorDrawable())
            }
        }

        private fun reportComplete(drawable: Drawable?) {
            if (isCompleted)
                return
            isCompleted = true
            onResource.invoke(drawable ?: ColorDrawable())
        }
    }

    internal class StateListDrawableBuilder {
        /**
         * Keyed by the caller's IntArray instances, which compare by identity, so each request
         * keeps its own entry.
         */
        private val states = linkedMapOf<IntArray, Drawable>()

        fun addState(stateId: IntArray, drawable: Drawable) {
            states[stateId] = drawable
        }

        fun getCount() = states.size

        fun build(): AnimatedStateListDrawableCompat {
            val stateList = AnimatedStateListDrawableCompat()
            // States with more attributes come first
            states.entries.sortedBy { entry -> -entry.key.size }.forEachIndexed { index, entry ->
                stateList.addState(entry.key, entry.value, index)
                entry.value.startAnimationIfAnimatable()
            }
            return stateList
        }
    }

    class DrawableStateRequest(
        val stateId: IntArray,
        val builder: RequestBuilder<Drawable>,
    )
}

/**
 * Transforms this [RequestManager] to [StateListImageAssetRequestManager].
 */
@Suppress("detekt.MaxLineLength")
fun RequestManager.asStateListImageAsset(): StateListImageAssetRequestManager =
    StateListImageAssetRequestManager(this)
