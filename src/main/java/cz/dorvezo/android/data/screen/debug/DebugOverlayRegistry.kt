package cz.dorvezo.android.data.screen.debug

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.Flow

/**
 * Overlays are keyed by name, so reusing a name replaces that overlay's rows.
 */
public interface DebugOverlayRegistry {
    //name should be unique, consistent identifier which allows to collect updates to the same overlay
    public fun registerOverlay(name: String, lifecycleOwner: LifecycleOwner, overlaySource: Flow<DebugOverlay>)
}
