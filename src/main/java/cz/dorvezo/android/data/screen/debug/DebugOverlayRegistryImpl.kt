/*
 * Collects each registered flow while its lifecycle owner is resumed, keeps the latest overlay per
 * name in a map, and redraws the attached view after every change. Updates that arrive before
 * attachToView only fill the map, since updateView does nothing while no view exists. Collection
 * and map writes run on the main thread.
 */
package cz.dorvezo.android.data.screen.debug

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal class DebugOverlayRegistryImpl : DebugOverlayRegistry {

    private var view: DebugOverlayView? = null

    private val overlays = mutableMapOf<String, DebugOverlay>()

    public fun attachToView(parent: ViewGroup) {
        //only single view may be attached at time
        if(view != null) return
        view = DebugOverlayView(parent)
    }

    override fun registerOverlay(name: String, lifecycleOwner: LifecycleOwner, overlaySource: Flow<DebugOverlay>) {
        with(lifecycleOwner) {
            lifecycleScope.launch(Dispatchers.Main) {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    try {
                        overlaySource.collect { overlay ->
                            overlays[name] = overlay
                            updateView()
                        }
                    } finally {
                        // Runs when the owner drops below RESUMED or the flow ends, so a paused
                        // screen's block disappears; registering the same name again overwrites
                        // one entry.
                        overlays.remove(name)
                        updateView()
                    }
                }
            }
        }
    }

    private fun updateView() {
        view?.updateOverlays(overlays.map { (name, overlay) -> DebugOverlayView.NamedDebugOverlay(name, overlay.rows) })
    }
}
